/*
 * Shows the user's profile as two action-bar tabs, "My Profile" and "Account", which
 * ProfileAdapter links to a ViewPager, and offers logout from the menu. Choosing logout opens a
 * confirmation dialog, and its OK button reaches onViewPressed, which reads ANDROID_ID and starts
 * LogoutAsyncTask. The task reports back through the LoginInterface callbacks, which show and
 * dismiss a progress dialog that cannot be cancelled. A successful logout leaves through
 * onBackPressed, which also deletes a cached userimage.png.
 */
package com.gartevik.storelove;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.gartevik.storelove.adapter.ProfileAdapter;
import com.gartevik.storelove.asynctask.LogoutAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_DoubleButton;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.fragment.AccountFragment;
import com.gartevik.storelove.fragment.MyProfileFragment;
import com.gartevik.storelove.interfaces.DoubleDialogFragmentInterface;
import com.gartevik.storelove.interfaces.LoginInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;
import com.gartevik.storelove.utils.Utills;

import java.io.File;

public class ProfileActivity extends ActionBarActivity implements LoginInterface, DoubleDialogFragmentInterface {
    private ViewPager mPager;
    private ProfileAdapter adapter;
    /**
     * Not cancellable by back or by touching outside, so it stays up until the logout task reports
     * back.
     */
    private ProgressDialog progressDialog;
    private LogoutAsyncTask mLogoutAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        mPager = (ViewPager) findViewById(R.id.pager);

        final ActionBar bar = getSupportActionBar();
        // Tab navigation must be set before ProfileAdapter adds the tabs below.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // This clears only the show-title flag, which is set again once both tabs have been added.
        bar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        adapter = new ProfileAdapter(this, mPager);
        adapter.addTab(bar.newTab().setText("My Profile"), MyProfileFragment.class, null);
        adapter.addTab(bar.newTab().setText("Account"), AccountFragment.class, null);

        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle("Profile");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_logout:
                // The dialog's OK button arrives in onViewPressed, and "not now" arrives in
                // onClosePressed, which does nothing.
                showDialog_doublebutton(getResources().getString(R.string.notification_logout), getString(R.string.alert_dialog_ok), getString(R.string.alert_dialog_notnow));
                break;
        }
        return true;
    }

    private void showDialog_doublebutton(String message, String alert_ok, String notNow) {
        DialogFragment_DoubleButton dialogFragment = new DialogFragment_DoubleButton();
        dialogFragment.delegate = this;
        dialogFragment.showDialog(ProfileActivity.this, message, alert_ok, notNow);
    }

    private void disableView() {
        progressDialog.show();
    }

    private void enableView() {
        progressDialog.dismiss();
    }

    /**
     * deviceId is the device's ANDROID_ID and is the only value sent to the logout task.
     */
    private void setlogoutData(String deviceId) {
        if (Networking.isNetworkAvailable(ProfileActivity.this)) {
            mLogoutAsyncTask = new LogoutAsyncTask();
            mLogoutAsyncTask.delegate = ProfileActivity.this;
            AsyncTaskTools.execute(mLogoutAsyncTask, deviceId);
        } else {
            showDialog_singlebutton(getResources().getString(R.string.no_connection));
        }
    }

    private void showDialog_singlebutton(String message) {
        DialogFragment_SingleButton dialogFragment = new DialogFragment_SingleButton();
        dialogFragment.showDialog(ProfileActivity.this, message);
    }

    /**
     * The logout task reports through the login interface, so this sets the sign-out text before
     * the dialog is shown.
     */
    @Override
    public void onLoginPreexecute() {
        progressDialog.setMessage(getResources().getString(R.string.signout));
        disableView();
    }

    @Override
    public void onLoginProcessFinish(boolean result, String message) {
        enableView();
        if (result) {
            onBackPressed();
        } else {
            showDialog_singlebutton(message);
        }
    }

    @Override
    public void onSignUpFinish(boolean result, String message) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Deleted on every back press. A missing storage directory or a failed delete is
            // ignored, and finish() still runs.
            File file = new File(Utills.getExternalStorageDirectoryForWriting().getAbsolutePath(), "userimage.png");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void onViewPressed() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        setlogoutData(deviceId);
    }

    @Override
    public void onClosePressed() {
    }

    @Override
    protected void onDestroy() {
        // The task is null if logout never started; the catch absorbs that. A cancelled task no
        // longer dismisses its dialog, so it goes here.
        try {
            // The dialog is dismissed here whether or not the task ran, so it is not left on
            // screen after this activity is destroyed.
            mLogoutAsyncTask.cancel(true);
        } catch (Exception e) {
        }
        progressDialog.dismiss();
        super.onDestroy();
    }
}
