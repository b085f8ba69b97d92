/*
 * Stand-in for the OTP text view library, which is not served: one digit field that tells its
 * listener of each change and when all the digits are in.
 */
package com.otpview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import otp.OtpListener;

public class OTPTextView extends EditText {
    private static final int LENGTH = 4;
    private OtpListener otpListener;

    public OTPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpListener != null) {
                    otpListener.onInteractionListener();
                    if (s.length() == LENGTH) {
                        otpListener.onOTPComplete(s.toString());
                    }
                }
            }
        });
    }

    public void setOtpListener(OtpListener otpListener) {
        this.otpListener = otpListener;
    }

    public String getOtp() {
        return getText().toString();
    }

    public void setOTP(String otp) {
        setText(otp == null ? "" : otp);
    }

    public void showError() {
        setTextColor(Color.RED);
    }

    public void showSuccess() {
        setTextColor(Color.rgb(46, 125, 50));
    }
}
