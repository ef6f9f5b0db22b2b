/*
 * Runs the settings screen, where a guest either logs in or registers. Sign-up first checks the
 * form in onClick, field by field. Then EmailVerificationAsyncTask checks the address, and its
 * finish callback starts SignupAsyncTask. Login goes through LoginDialog, whose onLoginPressed
 * callback starts LoginAsyncTask. Both paths end in loggedIn, which reads the stored user details
 * and saves the login name with mPassword, so mPassword has to be set before either task starts.
 * One shared ProgressDialog is shown in each pre-execute callback and dismissed at the start of
 * each finish callback.
 */
package com.gartevik.storelove;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.asynctask.EmailVerificationAsyncTask;
import com.gartevik.storelove.asynctask.LoginAsyncTask;
import com.gartevik.storelove.asynctask.SignupAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.dilog.LoginDialog;
import com.gartevik.storelove.interfaces.DatePickerInterface;
import com.gartevik.storelove.interfaces.EmailVerificationInterface;
import com.gartevik.storelove.interfaces.LoginDialogInterface;
import com.gartevik.storelove.interfaces.LoginInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;
import com.gartevik.storelove.utils.Utills;

import java.io.File;
import java.util.Calendar;

/**
 * Log in (through LoginDialog) or sign up for a guest. The sign-up e-mail is checked first, then
 * SignupAsyncTask registers the user and uploads the picked photo (userimage.png). Both tasks
 * return true for a reply the server rejected, so success is a stored user id; otherwise the
 * stored reason is shown. On success the credentials are stored and the screen finishes.
 */
public class SettingsActivity extends ActionBarActivity implements View.OnClickListener, LoginInterface, LoginDialogInterface,
        EmailVerificationInterface, DatePickerInterface {
    /**
     * Request code for the photo chooser. onActivityResult acts only on a result that carries this
     * code.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * The sign-up fields are read twice: once in onClick to validate them, and again in
     * onVerficationFinish to build the request. So the values sent are the ones on screen when
     * verification finishes.
     */
    private EditText mUserName_Edittext, mEmail_Edittext, mFirstName_Edittext, mLastName_Edittext, mPassword_Edittext,
            mAddress_Edittext, mPhone_Edittext;
    /**
     * Only displays the chosen date. The value that is checked and sent is mDateOfBirth.
     */
    private TextView mDateOfBirth_Textview;
    private ImageView mUserImage_Imageview;
    private Button mLogin_Button, mSignup_Button;
    /**
     * A single non-cancelable dialog, reused for verification, login and sign-up through
     * disableView and enableView.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so that onLoginProcessFinish can close the dialog after a successful login. It is set
     * in onClick before the dialog can call onLoginPressed.
     */
    private LoginDialog mLoginDialog;
    /**
     * The three task fields are kept only so onDestroy can cancel whichever of them was started.
     */
    private LoginAsyncTask mLoginAsyncTask;
    private SignupAsyncTask mSignupAsyncTask;
    private EmailVerificationAsyncTask mEmailVerificationAsyncTask;
    /**
     * The password of the running login or sign-up, stored when it succeeds.
     */
    private String mPassword = "";
    /**
     * Stays empty until a date is picked, and the sign-up checks refuse to go on while it is
     * empty. onDateSelected fills it as year-month-day.
     */
    private String mDateOfBirth = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The Up arrow is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings_title));

        mUserName_Edittext = (EditText) findViewById(R.id.signupusername_edittext);
        mEmail_Edittext = (EditText) findViewById(R.id.signupemail_edittext);
        mFirstName_Edittext = (EditText) findViewById(R.id.signupfirstname_edittext);
        mLastName_Edittext = (EditText) findViewById(R.id.signuplastname_edittext);
        mPassword_Edittext = (EditText) findViewById(R.id.signuppassword_edittext);
        mAddress_Edittext = (EditText) findViewById(R.id.signupaddress_edittext);
        mPhone_Edittext = (EditText) findViewById(R.id.signupphone_edittext);
        mDateOfBirth_Textview = (TextView) findViewById(R.id.dateofbirth_textview);
        mUserImage_Imageview = (ImageView) findViewById(R.id.signup_circularimageview);
        mLogin_Button = (Button) findViewById(R.id.settingslogin_button);
        mSignup_Button = (Button) findViewById(R.id.signup_button);

        // Not cancelable by back press or an outside touch, so the screen stays covered until a
        // finish callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        mLogin_Button.setOnClickListener(this);
        mSignup_Button.setOnClickListener(this);
        mDateOfBirth_Textview.setOnClickListener(this);
        mUserImage_Imageview.setOnClickListener(this);

        // The sign-up uploads whatever userimage.png holds, so a photo left from an earlier visit
        // is removed.
        try {
            new File(Utills.getExternalStorageDirectoryForWriting().getAbsolutePath(), "userimage.png").delete();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this activity. Every other item falls through.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so each menu selection counts as handled here.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingslogin_button:
                // A new dialog is made for each press and handed the current text of the sign-up
                // e-mail field. It reports back through onLoginPressed.
                mLoginDialog = new LoginDialog();
                mLoginDialog.delegate = this;
                mLoginDialog.showDialog(this, mEmail_Edittext.getText().toString());
                break;

            case R.id.dateofbirth_textview:
                // The picker always opens on today's date, even after a date has already been
                // chosen.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Sends the picked date through onDateSelected, so it is formatted and
                        // stored in one place.
                        onDateSelected(year, monthOfYear, dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.signup_circularimageview:
                // Lets the user pick any image. The result comes back to onActivityResult with
                // PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_photo)), PICK_IMAGE);
                break;

            // The password must be at least five characters: "abcd" (4) is refused with
            // password_size, while "abcde" passes. The date of birth is checked through
            // mDateOfBirth, not through the text view.
            case R.id.signup_button:
                // Checks run in order and only the first empty field is reported.
                if (mUserName_Edittext.getText().toString().equals(""))
                    showDialog_singlebutton("Please Enter " + getString(R.string.signup_username));
                else if (mEmail_Edittext.getText().toString().equals(""))
                    showDialog_singlebutton("Please Enter " + getString(R.string.email));
                else if (mFirstName_Edittext.getText().toString().equals(""))
                    showDialog_singlebutton("Please Enter " + getString(R.string.firstname));
                else if (mLastName_Edittext.getText().toString().equals(""))
                    showDialog_singlebutton("Please Enter " + getString(R.string.lastname));
                else if (mPassword_Edittext.getText().toString().equals(""))
                    showDialog_singlebutton("Please Enter " + getString(R.string.password));
                else if (mPassword_Edittext.getText().toString().length() < 5)
                    showDialog_singlebutton(getString(R.string.password_size));
                else if (mAddress_Edittext.getText().toString().equals(""))
                    showDialog_singlebutton("Please Enter " + getString(R.string.address));
                else if (mPhone_Edittext.getText().toString().equals(""))
                    showDialog_singlebutton("Please Enter " + getString(R.string.phone));
                else if (mDateOfBirth.equals(""))
                    showDialog_singlebutton("Please Enter " + getString(R.string.dateofbirth));
                else if (Networking.isNetworkAvailable(this)) {
                    // The e-mail check starts only once every field has passed and a connection is
                    // present. The sign-up itself starts later, from onVerficationFinish.
                    mEmailVerificationAsyncTask = new EmailVerificationAsyncTask();
                    mEmailVerificationAsyncTask.delegate = this;
                    // Only the e-mail address is sent for verification.
                    AsyncTaskTools.execute(mEmailVerificationAsyncTask, mEmail_Edittext.getText().toString());
                } else
                    showDialog_singlebutton(getString(R.string.no_connection));
                break;

            default:
                break;
        }
    }

    /**
     * Example: 7 March 1990 arrives as month 2 and is stored as 1990-03-07. The %02d padding keeps
     * the month and day at two digits.
     */
    @Override
    public void onDateSelected(int year, int month, int day) {
        // month counts from 0, as DatePicker gives it.
        mDateOfBirth = String.format("%04d-%02d-%02d", year, month + 1, day);
        mDateOfBirth_Textview.setText(mDateOfBirth);
    }

    /**
     * Writes the picked photo to userimage.png, the file the sign-up uploads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or an empty result changes nothing: the image view and userimage.png
        // keep what they had.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // The returned bitmap is shown at once. If saving throws, the view keeps its old
                // image and the error is only logged.
                mUserImage_Imageview.setImageBitmap(Utills.saveUserImage(this, data.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for every validation, network and server message on this screen.
     */
    private void showDialog_singlebutton(String message) {
        DialogFragment_SingleButton dialogFragment = new DialogFragment_SingleButton();
        dialogFragment.showDialog(SettingsActivity.this, message);
    }

    /**
     * Sets the message before showing, so each phase shows its own text in the one dialog.
     */
    private void disableView(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void enableView() {
        progressDialog.dismiss();
    }

    /**
     * The device id sent as an argument to both the login and the sign-up tasks.
     */
    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onLoginPressed(String userName, String password) {
        // Connectivity is checked here too, because login comes from the dialog and skips the
        // sign-up checks.
        if (Networking.isNetworkAvailable(this)) {
            // Saved before the task starts, since loggedIn stores mPassword only when the reply
            // arrives.
            mPassword = password;
            mLoginAsyncTask = new LoginAsyncTask();
            mLoginAsyncTask.delegate = this;
            // Task arguments in order: user name, password, device id.
            AsyncTaskTools.execute(mLoginAsyncTask, userName, password, getAndroidId());
        } else {
            showDialog_singlebutton(getString(R.string.no_connection));
        }
    }

    @Override
    public void onVerficationPreExecute() {
        disableView(getString(R.string.checking_email));
    }

    /**
     * status is the check-user reply as text, null when the request failed.
     */
    @Override
    public void onVerficationFinish(String status, String message) {
        // The dialog is dismissed before any branch, including the one that starts the sign-up
        // task.
        enableView();
        if (status == null) {
            showDialog_singlebutton(message);
        } else if (status.trim().equals("exists")) {
            showDialog_singlebutton(getString(R.string.email_registered));
        } else if (Networking.isNetworkAvailable(this)) {
            // Saved into mPassword so loggedIn can store it once the sign-up reply arrives.
            mPassword = mPassword_Edittext.getText().toString();
            mSignupAsyncTask = new SignupAsyncTask();
            mSignupAsyncTask.delegate = this;
            // Argument order: user name, e-mail, first name, last name, password, device id,
            // address, phone, date of birth. SignupAsyncTask reads them by position.
            AsyncTaskTools.execute(mSignupAsyncTask, mUserName_Edittext.getText().toString(), mEmail_Edittext.getText().toString(),
                    mFirstName_Edittext.getText().toString(), mLastName_Edittext.getText().toString(), mPassword,
                    getAndroidId(), mAddress_Edittext.getText().toString(), mPhone_Edittext.getText().toString(), mDateOfBirth);
        } else {
            showDialog_singlebutton(getString(R.string.no_connection));
        }
    }

    @Override
    public void onLoginPreexecute() {
        disableView(getString(R.string.loading));
    }

    @Override
    public void onLoginProcessFinish(boolean result, String message) {
        enableView();
        // On failure the login dialog stays open so the user can try again. On success both the
        // dialog and the screen close.
        if (loggedIn(result, message)) {
            mLoginDialog.closeDialog();
            finish();
        }
    }

    @Override
    public void onSignUpFinish(boolean result, String message) {
        enableView();
        // Sign-up has no dialog to close, so success just finishes the screen.
        if (loggedIn(result, message)) {
            finish();
        }
    }

    /**
     * A stored user id means the server accepted the login or sign-up; then the credentials are
     * stored, with the user's login name (the login dialog also takes an e-mail). Otherwise the
     * stored reason, or the task's error, is shown.
     */
    private boolean loggedIn(boolean result, String message) {
        // Both conditions must hold. If result is true but the id is 0, the server's stored reason
        // is shown. If result is false, the task's own message is shown.
        if (result && UILApplication.getGetHelper().getUserDetails().getId() != 0) {
            LogindetailsModel model = new LogindetailsModel();
            // The name is taken from the stored user details, not from what was typed. So logging
            // in with an e-mail still saves the login name.
            model.setUserName(UILApplication.getGetHelper().getUserDetails().getUserName());
            model.setPassword(mPassword);
            UILApplication.getInsertHelper().insertLoginDetails(model);
            return true;
        }
        showDialog_singlebutton(result ? UILApplication.getGetHelper().getUserDetails().getMainReason() : message);
        return false;
    }

    @Override
    protected void onDestroy() {
        // A task is null if it never started; the catch absorbs that.
        try {
            mLoginAsyncTask.cancel(true);
        } catch (Exception e) {
        }
        try {
            mSignupAsyncTask.cancel(true);
        } catch (Exception e) {
        }
        try {
            mEmailVerificationAsyncTask.cancel(true);
        } catch (Exception e) {
        }
        // The tasks are cancelled first, before the activity is torn down.
        super.onDestroy();
    }
}
