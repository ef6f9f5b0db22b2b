package com.gartevik.storelove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.asynctask.GetDashboardDataAsyncTask;
import com.gartevik.storelove.asynctask.GetRegionsAsyncTask;
import com.gartevik.storelove.asynctask.LoginAsyncTask;
import com.gartevik.storelove.interfaces.GetDashboardDataInterface;
import com.gartevik.storelove.interfaces.GetRegionsInterface;
import com.gartevik.storelove.interfaces.LoginInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Starts the shop-server replacement once per sandbox, resets it before each test and offers waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final ShopServer server = ShopServer.startForApp();

	@Before
	public void resetServer() {
		server.reset();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the background tasks and the main looper run for a while. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	private NetworkInfo online;

	protected void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected void goOnline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	/** Stores credentials as the login screen does after a successful login. */
	protected static void storeCredentials(String user, String password) {
		LogindetailsModel model = new LogindetailsModel();
		model.setUserName(user);
		model.setPassword(password);
		UILApplication.getInsertHelper().insertLoginDetails(model);
	}

	/** Logs the user in as the splash does (LoginAsyncTask), then stores the credentials as the login screen does. */
	protected static void logIn(String user, String password) {
		final boolean[] done = {false};
		LoginAsyncTask task = new LoginAsyncTask();
		task.delegate = new LoginInterface() {
			public void onLoginPreexecute() {}
			public void onLoginProcessFinish(boolean ok, String info) { done[0] = true; }
			public void onSignUpFinish(boolean ok, String info) {}
		};
		AsyncTaskTools.execute(task, user, password, "test-device");
		waitFor(() -> done[0]);
		storeCredentials(user, password);
	}

	/** The splash's region and home-section sync: the regions, the home sections and their products are cached. */
	protected static void syncAsSplash() {
		final int[] done = {0};
		GetRegionsAsyncTask regions = new GetRegionsAsyncTask();
		regions.delegate = new GetRegionsInterface() {
			public void onSelectRegionPreexecute() {}
			public void onSelectRegionProcessFinish(boolean ok, String info) { done[0]++; }
		};
		AsyncTaskTools.execute(regions);
		GetDashboardDataAsyncTask home = new GetDashboardDataAsyncTask();
		home.delegate = new GetDashboardDataInterface() {
			public void onDashboardPreexecute() {}
			public void onDashboardProcessFinish(boolean ok, String info) { done[0]++; }
		};
		AsyncTaskTools.execute(home);
		waitFor(() -> done[0] == 2);
	}

	/** Runs the IntentServices that the app started (Robolectric only records startService). */
	@SuppressWarnings("unchecked")
	protected void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
			IntentService service = Robolectric.buildIntentService(cls, intent).create().get();
			java.lang.reflect.Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			m.setAccessible(true);
			m.invoke(service, intent);
		}
	}
}
