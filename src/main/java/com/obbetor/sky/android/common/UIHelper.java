/*
 * Wraps two confirmations in yes/no dialogs through DialogHelper, one for dialing a phone number
 * and one for exiting the app, each with a fixed prompt title. The action runs only from the
 * positive button; the negative listener is passed as null, so that button just dismisses.
 */
package com.obbetor.sky.android.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ui.MainActivity;

public class UIHelper {

    public static void onPhoneDial(final Activity activity, int messageId, final String phoneNumber) {
        DialogHelper.showAlertPositiveNegative(activity, R.string.title_promt, messageId,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = activity.getResources()
                                .getString(R.string.title_phone_dail_chooser);
                        Intent intent = CommonIntent.phoneDial(title, phoneNumber);
                        activity.startActivity(intent);
                    }
                }, null);
    }
    
    public static void onExitApp(final Activity activity) {
        DialogHelper.showAlertPositiveNegative(activity, R.string.title_promt, R.string.message_exit_app,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity must be a MainActivity; any other type throws
                        // ClassCastException when the user confirms, not when the dialog is shown.
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.exitApp();
                    }
                }, null);
    }
}
