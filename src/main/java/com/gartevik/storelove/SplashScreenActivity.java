/*
 * Shows a splash screen while running startup requests in a fixed chain: settings, then regions,
 * then dashboard data, then a login only when no user id is stored. Each finish callback checks
 * the network again and jumps straight to the dashboard when offline. The task results are never
 * inspected, so every path ends in displayDashboard, which opens DashboardActivity and closes the
 * splash. When no push id is saved, push registration is started just before the settings request.
 */
package com.gartevik.storelove;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.asynctask.GetDashboardDataAsyncTask;
import com.gartevik.storelove.asynctask.GetRegionsAsyncTask;
import com.gartevik.storelove.asynctask.LoginAsyncTask;
import com.gartevik.storelove.asynctask.SettingsAsyncTask;
import com.gartevik.storelove.gcm.GCMUtilClient;
import com.gartevik.storelove.interfaces.GetDashboardDataInterface;
import com.gartevik.storelove.interfaces.GetRegionsInterface;
import com.gartevik.storelove.interfaces.LoginInterface;
import com.gartevik.storelove.interfaces.SettingsInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

/**
 * Displays Splash screen and get initial set of data
 */
public class SplashScreenActivity extends FragmentActivity implements
		GetDashboardDataInterface, SettingsInterface, LoginInterface, GetRegionsInterface {
	public static SplashScreenActivity splashScreen;
	private SettingsAsyncTask mSettingsAsyncTask;
	private GetDashboardDataAsyncTask mDashboardAsyncTask;
	private LoginAsyncTask mLoginAsyncTask;
	private GetRegionsAsyncTask mGetRegionsAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splashscreen);
		// When offline at launch, all requests are skipped and the dashboard opens straight away.
		if (isNetworkAvailable())
			getSettingsData();
		else
			displayDashboard();
	}

	/**
	 * 
	 * @return true: network available false: network not available
	 */
	private boolean isNetworkAvailable() {
		return Networking.isNetworkAvailable(this);
	}

	/**
	 * Hit SettingsApi
	 */
	private void getSettingsData() {
		//Check for push id is empty
		if(!didRegisterForPush())
			GCMUtilClient.register(this);
		
		// Starts the chain; each task is given this activity as its delegate, and its finish
		// callback launches the next step.
		mSettingsAsyncTask = new SettingsAsyncTask();
		mSettingsAsyncTask.delegate = this;
		AsyncTaskTools.execute(mSettingsAsyncTask);
	}

	/**
	 * Hit DashboardApi
	 */
	private void getDashboardData() {

		mDashboardAsyncTask = new GetDashboardDataAsyncTask();
		mDashboardAsyncTask.delegate = this;
		AsyncTaskTools.execute(mDashboardAsyncTask);
	}
	
	/**
	 * Select regions on API call
	 */
	private void getSelectedRegionData() {
		mGetRegionsAsyncTask = new GetRegionsAsyncTask();
		mGetRegionsAsyncTask.delegate = this;
		AsyncTaskTools.execute(mGetRegionsAsyncTask);
	}

	/**
	 * 
	 * Hit to login api
	 */
	private void getLoginData() {
		LogindetailsModel loginData = UILApplication.getGetHelper()
				.getLoginDetails();
		mLoginAsyncTask = new LoginAsyncTask();
		mLoginAsyncTask.delegate = this;
		// Logs in with the stored username and password, passing the device's ANDROID_ID as the
		// third argument.
		AsyncTaskTools.execute(mLoginAsyncTask, loginData.getUserName(),
				loginData.getPassword(), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)); // ANDROID ID
	}

	/**
	 * Displays Dashboard
	 */
	private void displayDashboard() {
		Intent intent = new Intent(this, DashboardActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Reads "pushid" from the private "PUSHID" preferences. A missing or empty value counts as not
	 * registered.
	 */
	private boolean didRegisterForPush() {
		SharedPreferences pushIdPrefs = getSharedPreferences("PUSHID",
				Context.MODE_PRIVATE);
		String pushid = pushIdPrefs.getString("pushid", "");
		if (pushid.equals(""))
			return false;
		else
			return true;
	}

	@Override
	public void onSettingsPreexecute() {
	}

	@Override
	public void onSettingsProcessFinish(boolean result, String message) {
		// The settings result and message are ignored; when online, the regions step always
		// follows.
		if (isNetworkAvailable())
			getSelectedRegionData();
		else
			displayDashboard();
	}

	@Override
	public void onSelectRegionPreexecute() {
		
	}

	@Override
	public void onSelectRegionProcessFinish(boolean result, String message) {
		if(isNetworkAvailable())
			getDashboardData();
		else
			displayDashboard();
	}
	
	@Override
	public void onDashboardPreexecute() {
	}

	@Override
	public void onDashboardProcessFinish(boolean result, String errorMessage) {

		// log in when no user is stored yet
		if (isNetworkAvailable()) {
			// A nonzero stored user id is treated as already logged in and goes straight to the
			// dashboard; an id of 0 triggers a login attempt first.
			if (UILApplication.getGetHelper().getUserId() != 0)
				displayDashboard();
			else
				getLoginData();
		} else
			displayDashboard();
	}

	@Override
	public void onLoginPreexecute() {
	}

	@Override
	public void onLoginProcessFinish(boolean result, String message) {
		// The login outcome is ignored, and the dashboard opens either way.
		displayDashboard();
	}

	@Override
	public void onSignUpFinish(boolean result, String message) {
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// On offline paths some tasks are never created. Each cancel is therefore guarded on its
		// own so a null field does not stop the others.
		try{
			mDashboardAsyncTask.cancel(true);
		}catch(Exception e){}
		try{
			mSettingsAsyncTask.cancel(true);
		}catch(Exception e){}
		try{
			mLoginAsyncTask.cancel(true);
		}catch(Exception e){}
		try{
			mGetRegionsAsyncTask.cancel(true);
		}catch(Exception e){}
		super.onDestroy();
	}
}
