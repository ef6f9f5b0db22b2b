/*
 * Builds a custom login dialog from the dialog_login layout, can prefill the username, and hands
 * the entered credentials to the delegate. showDialog must run first, because it stores the
 * context and creates the dialog and views that onClick and closeDialog use. A login press with
 * both fields filled only notifies the delegate and leaves the dialog open. The owner dismisses it
 * later through closeDialog, while the cancel button closes it directly.
 */
package com.gartevik.storelove.dilog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartevik.storelove.R;
import com.gartevik.storelove.interfaces.LoginDialogInterface;

public class LoginDialog implements View.OnClickListener {
    public LoginDialogInterface delegate;
    private AlertDialog alertDialog;
    private EditText mUsername_Edittext, mPassword_Edittext;
    private Button mCancel_Button, mLogin_Button;
    private Context context;

    public void showDialog(Context context, String eMail) {
        this.context = context;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_login,
                null);
        mUsername_Edittext = (EditText) view
                .findViewById(R.id.username_edittext);
        mPassword_Edittext = (EditText) view
                .findViewById(R.id.password_edittext);
        mCancel_Button = (Button) view.findViewById(R.id.cancel_button);
        mLogin_Button = (Button) view.findViewById(R.id.login_button);

        alertBuilder.setView(view);
        alertDialog = alertBuilder.create();
        alertDialog.show();

        mCancel_Button.setOnClickListener(this);
        mLogin_Button.setOnClickListener(this);

        // The prefill is skipped for an empty string or for any value containing "not", so in
        // those cases the username field starts blank.
        if (!eMail.contains("not") && !eMail.equals("")) {
            mUsername_Edittext.setText(eMail);
        }


    }

    public void closeDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:

                String username = mUsername_Edittext.getText().toString();
                String password = mPassword_Edittext.getText().toString();

                // An empty username or password shows an alert over this dialog and never reaches
                // the delegate. The login dialog stays open and keeps what was typed.
                if (username.equals("") || password.equals("")) {
                    new DialogFragment_SingleButton().showDialog(context,
                            context.getResources().getString(R.string.alert_enter_credentails));
                } else {
                    delegate.onLoginPressed(username, password);
                }


                break;

            case R.id.cancel_button:

                alertDialog.cancel();

                break;

            default:
                break;
        }
    }

}
