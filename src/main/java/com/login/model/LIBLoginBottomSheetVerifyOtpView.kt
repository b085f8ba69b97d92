package com.login.model

import android.widget.TextView

/**
 * Views of the OTP bottom sheet that the resend timer drives.
 */
class LIBLoginBottomSheetVerifyOtpView(val btnResendOtp: TextView)
