/*
 * Shows a two-button alert with the notification string as its title and the caller's message,
 * then passes the pressed button on to the public delegate. The positive button calls
 * onViewPressed and the negative button calls onClosePressed. The delegate is read at click time,
 * so it can be set after showDialog. When it is null, a press only dismisses the dialog.
 */
package com.gartevik.storelove.dilog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gartevik.storelove.R;
import com.gartevik.storelove.interfaces.DoubleDialogFragmentInterface;

public class DialogFragment_DoubleButton {
    public DoubleDialogFragmentInterface delegate;

    /**
     * Both button labels come from the caller as plain strings, while the title comes from a
     * resource.
     */
    public void showDialog(Context context, String message,
                           String alertOk, String notNow) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);
        myAlertDialog.setTitle(R.string.notification).setMessage(message);
        myAlertDialog.setPositiveButton(alertOk,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (delegate != null) {
                            delegate.onViewPressed();
                        }
                    }
                });
        myAlertDialog.setNegativeButton(notNow,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (delegate != null) {
                            delegate.onClosePressed();
                        }
                    }
                });
        myAlertDialog.show();
    }
}
