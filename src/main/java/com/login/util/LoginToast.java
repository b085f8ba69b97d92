/*
 * Shows user feedback either as toasts or as a two-button confirmation dialog. The toast helpers
 * use AppToast when given an Activity and fall back to a centred toast from LoginUtil for any
 * other context. The dialog reports back only through its primary button, which dismisses it and
 * calls the response with true; the secondary button and the extra view close it without a
 * callback.
 */
package com.login.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.helper.callback.Response;
import com.helper.util.AppToast;

import iplocation.Ids;
import iplocation.Layouts;
import iplocation.Strings;
import iplocation.Styles;

public class LoginToast {

    /**
     * The instanceof check picks AppToast only for an Activity; an application or service context
     * gets the centred toast instead.
     */
    public static void failure(Context context, String message) {
        if (context instanceof Activity) {
            AppToast.failure(context, message);
        } else {
            LoginUtil.showToastCentre(context, message);
        }
    }

    public static void success(Context context, String message) {
        if (context instanceof Activity) {
            AppToast.success(context, message);
        } else {
            LoginUtil.showToastCentre(context, message);
        }
    }

    /**
     * The dialog cannot be cancelled by back press or an outside tap, so one of its three click
     * targets must close it. Only the primary one calls response, so the caller gets no signal
     * when the dialog is closed any other way.
     */
    public static void openDialog(Activity activity, String heading, String content, String buttonPrimaryText, String buttonSecondaryText, Response.Status<Boolean> response) {
        final Dialog dialog = new Dialog(activity, Styles.c);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own background in place of the
        // default dialog frame.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(Layouts.x);

        TextView tvHeading = (TextView) dialog.findViewById(Ids.W3);
        TextView tvContent = (TextView) dialog.findViewById(Ids.U3);
        TextView tvButtonPrimary = (TextView) dialog.findViewById(Ids.o);
        TextView tvButtonSecondary = (TextView) dialog.findViewById(Ids.p);

        if (TextUtils.isEmpty(heading)) {
            tvHeading.setText("");
        } else {
            tvHeading.setText(heading);
        }

        // The content view is made visible only when text is given; otherwise it keeps whatever
        // visibility the layout sets.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        }

        tvButtonPrimary.setText(buttonPrimaryText);
        tvButtonSecondary.setText(buttonSecondaryText);

        tvButtonPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                response.onSuccess(true);
            }
        });

        tvButtonSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(Ids.S).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Uses fixed OK and Cancel labels, with the heading and body taken from string resources.
     */
    public static void openDialogProfile(Activity activity, Response.Status<Boolean> response) {
        openDialog(activity,
                activity.getString(Strings.k),
                activity.getString(Strings.l),
                "OK",
                "Cancel",
                response
        );
    }
}
