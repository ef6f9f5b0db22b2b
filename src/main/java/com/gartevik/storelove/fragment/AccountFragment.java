/*
 * A screen for changing the logged-in user's password. It shows the stored username, checks the
 * three password fields in a fixed order, and when all checks pass runs AccountAsyncTask with the
 * username, current password and new password. The task reports through UpdateProfileInterface:
 * the pre-execute callback shows a shared non-cancelable progress dialog. The finish callback
 * dismisses that dialog, clears the fields on success, and shows the result in a single-button
 * alert. Views are bound in onCreateView and get their values and listeners in onActivityCreated,
 * so the second depends on the first having run.
 */
package com.gartevik.storelove.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.asynctask.AccountAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.DialogFragmentInterface;
import com.gartevik.storelove.interfaces.UpdateProfileInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

public class AccountFragment extends Fragment implements View.OnClickListener, UpdateProfileInterface, DialogFragmentInterface {
    EditText mAccountUserName_Edittext, mCurrentPassword_Edittext, mNewPassword_Edittext, mAccount_RetypePassword_Edittext;
    Button mChangePassword_Button;
    private ProgressDialog progressDialog;
    /**
     * Holds the most recent update task so onPause can cancel it; each new launch replaces it.
     */
    private AccountAsyncTask mAccountAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container,
                false);

        mAccountUserName_Edittext = (EditText) view
                .findViewById(R.id.accountusername_edittext);
        mCurrentPassword_Edittext = (EditText) view
                .findViewById(R.id.currentpassword_edittext);
        mNewPassword_Edittext = (EditText) view
                .findViewById(R.id.newpassword_edittext);
        mAccount_RetypePassword_Edittext = (EditText) view
                .findViewById(R.id.account_retypepassword_edittext);
        mChangePassword_Button = (Button) view
                .findViewById(R.id.changepassword_button);

        // Return the View for the fragment's UI
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The username field is filled from the stored login details, and the username actually
        // sent is read from that same store, not from this field.
        mAccountUserName_Edittext.setText(UILApplication.getGetHelper()
                .getLoginDetails().getUserName());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        mChangePassword_Button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.changepassword_button:

                // The checks run in order and stop at the first failure, each showing its own
                // alert: empty current password, current password different from the stored one,
                // empty new password, new password shorter than five characters ("abcd" fails,
                // "abcde" passes), empty retype, and retype not equal to the new password.
                if (Networking.isNetworkAvailable(getActivity())) {
                    String username = UILApplication.getGetHelper()
                            .getLoginDetails().getUserName();
                    String password = mCurrentPassword_Edittext.getText().toString();
                    String newpassword = mNewPassword_Edittext.getText().toString();
                    String retypepassword = mAccount_RetypePassword_Edittext.getText()
                            .toString();

                    if (password.equals("")) {

                        showDialog_singlebutton("Please Enter "
                                + getResources().getString(R.string.password));

                    } else if (!password.equals(UILApplication.getGetHelper()
                            .getLoginDetails().getPassword())) {
                        showDialog_singlebutton("Please Enter Correct "
                                + getResources().getString(R.string.password));

                    } else if (newpassword.equals("")) {

                        showDialog_singlebutton("Please Enter new "
                                + getResources().getString(R.string.password));

                    } else if (newpassword.length() < 5) {

                        showDialog_singlebutton(getResources().getString(
                                R.string.password_size));

                    } else if (retypepassword.equals("")) {

                        showDialog_singlebutton("Please Retype new "
                                + getResources().getString(R.string.password));

                    } else if (!newpassword.equals(retypepassword)) {

                        showDialog_singlebutton(getResources().getString(
                                R.string.password)
                                + " Does not match");

                    } else {
                        updatepassword(username, password, newpassword);
                    }
                } else {
                    showDialog_singlebutton(getResources().getString(
                            R.string.no_connection));
                }

                break;

            default:
                break;
        }
    }

    private void updatepassword(String username, String password,
                                String newpassword) {
        // Connectivity is checked again when the task is about to start. When offline, no task is
        // created and the same no-connection alert appears.
        if (Networking.isNetworkAvailable(getActivity())) {
            mAccountAsyncTask = new AccountAsyncTask();
            mAccountAsyncTask.delegate = this;
            AsyncTaskTools.execute(mAccountAsyncTask, username, password,
                    newpassword);
        } else {
            showDialog_singlebutton(getResources().getString(
                    R.string.no_connection));
        }

    }

    /**
     * Every alert from this screen uses this fragment as its delegate. Its onOKPressed does
     * nothing, so OK just dismisses the alert.
     */
    private void showDialog_singlebutton(String message) {
        DialogFragment_SingleButton dialogFragment_SingleButton = new DialogFragment_SingleButton();
        dialogFragment_SingleButton.delegate = this;
        dialogFragment_SingleButton.showDialog(getActivity(), message);
    }

    @Override
    public void onOKPressed() {

    }

    /**
     * The message is set after the dialog is shown. The dialog was made non-cancelable in
     * onActivityCreated, so it blocks input while the update runs.
     */
    private void disableView() {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.updating));

    }

    private void enableView() {
        progressDialog.dismiss();
    }


    @Override
    public void onUpdateProfilePreexecute() {

        disableView();
    }

    /**
     * The progress dialog is dismissed before either outcome is handled. On failure the fields
     * keep their text and the task's message is shown unchanged.
     */
    @Override
    public void onUpdateProfileProcessFinish(boolean result, String message) {

        enableView();

        if (result) {
            progressDialog.dismiss();
            mCurrentPassword_Edittext.setText("");
            mNewPassword_Edittext.setText("");
            mAccount_RetypePassword_Edittext.setText("");

            showDialog_singlebutton(getResources().getString(R.string.password)
                    + " Changed");

        } else {

            showDialog_singlebutton(message);
        }

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels a running update. If no update was ever started, the field is null and
        // the resulting exception is caught and ignored, as is any other exception.
        try {
            mAccountAsyncTask.cancel(true);
        } catch (Exception e) {

        }
    }
}
