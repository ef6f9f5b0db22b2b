/*
 * Shows a one-button alert with the notification title, the caller's message and the localized OK
 * label, and reports the OK press through the optional delegate. The login and review dialogs
 * create instances without a delegate, so their OK only dismisses the alert.
 */
package com.gartevik.storelove.dilog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gartevik.storelove.R;
import com.gartevik.storelove.interfaces.DialogFragmentInterface;

public class DialogFragment_SingleButton {
    public DialogFragmentInterface delegate;

    public void showDialog(Context context, String message) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);
        myAlertDialog.setTitle(context.getResources().getString(R.string.notification));
        myAlertDialog.setMessage(message);
        myAlertDialog.setPositiveButton(
                context.getResources().getString(R.string.alert_dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (delegate != null) {
                            delegate.onOKPressed();
                        }
                    }
                });
        myAlertDialog.show();
    }
}
