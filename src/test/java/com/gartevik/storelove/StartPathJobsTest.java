/*
 * Tests for the app's start path, run under Robolectric. Each test builds activities directly,
 * clicks or calls their handlers, then checks which activity was started next (read from the
 * activity's shadow), what the screen shows, what the local database holds and what notifications
 * were posted. The bottom helpers do the shared work: started takes the next started intent off
 * the queue, startedLater first waits until one exists, content reads the fragment in the content
 * frame, and texts and find walk a view tree. Because started consumes the intent, each click must
 * be matched by exactly one read.
 */
package com.gartevik.storelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartevik.storelove.adapter.ProductsAdapter;
import com.gartevik.storelove.database.SQLGetHelper;
import com.gartevik.storelove.fragment.CategoriesFragment;
import com.gartevik.storelove.fragment.ProductsFragment;
import com.gartevik.storelove.Model.CartModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start path: help pages (J1), splash sync (J2), dashboard (J3), home list (J4), contact us (J26), push (J27). */
public class StartPathJobsTest extends AppTestBase {

	@Test
	public void j1_helpPagesOnceThenStraightToSplash() {
		// setup() runs the full create, start and resume sequence, so the pager and its adapter
		// are in place before the assertions.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(texts(pager).contains("Browse"));
		// Proceed must both start the splash and finish the help screen; both are checked.
		main.findViewById(R.id.proceed_textview).performClick();
		assertEquals(SplashScreenActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());

		// The second launch is built with create() alone. It is expected to go straight to the
		// splash and finish without inflating the pager, based on state left by the first launch's
		// Proceed click.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(SplashScreenActivity.class.getName(), started(again));
		assertTrue(again.isFinishing());
		assertNull(again.findViewById(R.id.pager));
	}

	@Test
	public void j2_splashSyncsLogsInAndOpensDashboard() {
		// Credentials are stored before the splash is built so that its sync can log in with them.
		storeCredentials("demo", "demo123");
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// The sync runs asynchronously, so this uses startedLater; started would find an empty
		// queue here and fail.
		assertEquals(DashboardActivity.class.getName(), startedLater(splash));
		assertTrue(splash.isFinishing());
		SQLGetHelper db = UILApplication.getGetHelper();
		assertEquals("listall", db.getSettingsCategoryOption());
		assertEquals(Arrays.asList("All Regions", "North Goa", "South Goa", "Mumbai"), db.getRegionDetails().getRegionArray());
		assertEquals(3, db.getHomeAppearance().size());
		assertEquals("All Regions", db.getSelectedRegion());
		assertTrue(db.getProducts("0").contains("Cotton Shirt"));
		// Product data is stored as text, so the check for key "1" looks for a JSON field name,
		// while key "0" is checked for a product name.
		assertTrue(db.getProducts("1").contains("\"product_ID\""));
		assertEquals(1, db.getUserId());
	}

	@Test
	public void j2_wrongStoredPasswordLeavesNoUser() {
		storeCredentials("demo", "wrong");
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals(DashboardActivity.class.getName(), startedLater(splash));
		assertEquals(0, UILApplication.getGetHelper().getUserId());
	}

	@Test
	public void j2_offlineOpensDashboardAtOnce() {
		goOffline();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Offline, the dashboard start must already be queued when setup returns, so started is
		// used without waiting. No home sections are synced.
		assertEquals(DashboardActivity.class.getName(), started(splash));
		assertEquals(0, UILApplication.getGetHelper().getHomeAppearance().size());
	}

	@Test
	public void j3_drawerRowsHeaderSearchAndBackTwice() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		assertEquals("Guest", ((TextView) dashboard.findViewById(R.id.username_textview)).getText().toString());
		ListView drawer = (ListView) dashboard.findViewById(R.id.left_drawer);
		// Each entry is indexed by drawer row. Rows 0 and 5 are null because they swap fragments
		// instead of starting an activity; they are checked after the loop.
		Class<?>[] screens = {null, MyFeedActivity.class, StoresActivity.class, MyOrderActivity.class, CartActivity.class,
				null, SelectRegion.class, SettingsActivity.class, ContactUsActivity.class};
		for (int row = 1; row < screens.length; row++) {
			if (screens[row] != null) {
				// The row index is passed as both position and id.
				drawer.performItemClick(null, row, row);
				assertEquals(screens[row].getName(), started(dashboard));
			}
		}
		drawer.performItemClick(null, 5, 5);
		// Idling the main looper lets the fragment transaction commit before content reads the
		// frame.
		ShadowLooper.idleMainLooper();
		assertTrue(content(dashboard) instanceof CategoriesFragment);
		drawer.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(content(dashboard) instanceof ProductsFragment);

		// Search switches to the categories fragment with its SearchView already expanded; settle
		// gives the switch time to finish.
		dashboard.findViewById(R.id.search_linearlayout).performClick();
		settle(200);
		assertTrue(content(dashboard) instanceof CategoriesFragment);
		SearchView search = find(dashboard.getWindow().getDecorView(), SearchView.class);
		assertFalse(search.isIconified());

		// The first back press only shows the toast, and the second one finishes. The order of the
		// two presses is what is tested.
		dashboard.onBackPressed();
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(dashboard.isFinishing());
		dashboard.onBackPressed();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void j3_loggedInUserInHeaderAndProfileRow() {
		DashboardActivity dashboard = dashboardAfterSplash("demo", "demo123");
		assertEquals("demo", ((TextView) dashboard.findViewById(R.id.username_textview)).getText().toString());
		((ListView) dashboard.findViewById(R.id.left_drawer)).performItemClick(null, 7, 7);
		assertEquals(ProfileActivity.class.getName(), started(dashboard));
	}

	@Test
	public void j4_homeListPagesAndRefreshes() {
		DashboardActivity dashboard = dashboardAfterSplash("", "");
		ListView list = (ListView) dashboard.findViewById(R.id.list_listview);
		ProductsAdapter adapter = (ProductsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A page holds 10 rows. Row 0's first three texts are the name, the price with the rupee
		// sign, and a third field.
		assertEquals(10, adapter.getCount());
		assertEquals(Arrays.asList("Cotton Shirt", "\u20B9 499", "3"), texts(adapter.getView(0, null, list)).subList(0, 3));

		// Asking for position 9, the last row of the page, triggers the load of the next page. The
		// count becoming 11 shows that page 2 adds one product.
		adapter.getView(9, null, list); // the last row asks for the next page
		waitFor(() -> adapter.getCount() == 11);
		assertTrue(texts(adapter.getView(10, null, list)).containsAll(Arrays.asList("Beach Tee", "From \u20B9 299")));

		((ProductsFragment) content(dashboard)).onRefresh(); // pull to refresh: page 1 again
		// A refresh replaces the list with page 1, so the count drops from 11 back to 10 instead
		// of growing.
		waitFor(() -> adapter.getCount() == 10);
	}

	@Test
	public void j4_regionPickedWhileAwayReloadsOnceOnline() {
		syncAsSplash();
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.list_listview);
		// This counts rows of the header wrapper, which also counts any header or footer rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
		// The dashboard is paused before the region is picked, so its later resumes see the
		// change.
		controller.pause();
		SelectRegion regions = Robolectric.buildActivity(SelectRegion.class).setup().get();
		((ListView) regions.findViewById(R.id.region_listview)).performItemClick(null, 1, 1); // North Goa

		goOffline(); // back offline: the cached list stays
		controller.resume();
		// While offline, the resume keeps showing the cached list instead of hiding it.
		assertEquals(View.VISIBLE, list.getVisibility());
		goOnline(); // the next return loads the region's 5 featured products
		// A second pause and resume, now online, reloads the list; the region's list holds 5
		// products.
		controller.pause().resume();
		ProductsAdapter adapter = (ProductsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> list.getVisibility() == View.VISIBLE && adapter.getCount() == 5);
	}

	@Test
	public void j4_emptyListCartBadgeAndNotifications() {
		// The item is inserted before the dashboard is built so the badge reads it at creation. A
		// quantity of 2 still gives a badge of "1", so the badge counts products rather than
		// units.
		CartModel item = new CartModel();
		item.setProductId(101);
		item.setProductCount(2);
		item.setProductName("Cotton Shirt");
		item.setProductPrice(499.0);
		UILApplication.getInsertHelper().insertCartProducts(item);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// No sync has run, so the list is empty and shows the no-products message.
		assertEquals(dashboard.getString(R.string.no_products_found),
				((TextView) dashboard.findViewById(R.id.message_textview)).getText().toString());

		TextView badge = (TextView) dashboard.findViewById(R.id.cart_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		dashboard.findViewById(R.id.cart_linearlayout).performClick();
		assertEquals(CartActivity.class.getName(), started(dashboard));
		dashboard.findViewById(R.id.action_notification).performClick();
		assertEquals(NotificationActivity.class.getName(), started(dashboard));
	}

	@Test
	public void j4_refreshWithNothingCachedRestartsSplashOrSaysOffline() {
		// With nothing cached, an online refresh restarts the splash and finishes the dashboard.
		// Offline, the same refresh leaves the dashboard open with the no-connection message.
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		((ProductsFragment) content(dashboard)).onRefresh();
		assertEquals(SplashScreenActivity.class.getName(), started(dashboard));
		assertTrue(dashboard.isFinishing());

		goOffline();
		DashboardActivity offline = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		((ProductsFragment) content(offline)).onRefresh();
		assertEquals(offline.getString(R.string.no_connection),
				((TextView) offline.findViewById(R.id.message_textview)).getText().toString());
	}

	@Test
	public void j26_contactUsShowsTheShopDetails() {
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		List<String> shown = texts(contact.getWindow().getDecorView());
		assertTrue(shown.containsAll(Arrays.asList(contact.getString(R.string.contactus_address),
				contact.getString(R.string.contactus_phone), contact.getString(R.string.contactus_email))));
		// The home/up item finishes the screen.
		contact.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(contact.isFinishing());
	}

	@Test
	public void j27_registersOnceAndPostsPushNotification() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// The splash starts the registration service, and runStartedServices runs it. The test
		// then waits until the stub server has recorded exactly one device.
		runStartedServices();
		waitFor(() -> server.pushDevices().size() == 1);
		// The splash's dashboard start is consumed here so it does not affect the later checks.
		startedLater(splash);
		String pushId = app().getSharedPreferences("PUSHID", Context.MODE_PRIVATE).getString("pushid", "");
		assertEquals(server.pushDevices().get(0), pushId);
		startedLater(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
		// Once a push id is stored, a second splash starts no service.
		assertNull(shadowOf(app()).getNextStartedService());

		// The alert and ImageUrl extras become the notification text, and the alert becomes the
		// pushticker extra on the intent that opens the splash when the notification is tapped.
		app().startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app(), GCMIntentService.class)
				.putExtra("alert", "Monsoon sale today").putExtra("ImageUrl", System.getProperty("storelove.url") + "img/p101.png"));
		runStartedServices();
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Monsoon sale today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("Monsoon sale today", tap.getStringExtra("pushticker"));
	}

	/** The splash run to its end (with the given stored credentials), then the dashboard it opens. */
	private DashboardActivity dashboardAfterSplash(String user, String password) {
		// An empty user name skips storing credentials, so the splash runs as a guest.
		if (!user.isEmpty()) {
			storeCredentials(user, password);
		}
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		// Lets the dashboard's list load before callers inspect it.
		settle(200);
		return dashboard;
	}

	/**
	 * This removes the intent from the shadow's queue and fails if no activity was started.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * peek waits without consuming, so the following started call still sees the intent.
	 */
	private static String startedLater(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return started(activity);
	}

	private static Fragment content(DashboardActivity dashboard) {
		return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The texts of the visible TextViews under the view, in tree order. */
	private static List<String> texts(View view) {
		// The result includes empty texts and texts of views scrolled off screen. A view that is
		// not VISIBLE hides its whole subtree.
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}

	/**
	 * Depth-first search in tree order: the view itself is tested first, the first match is
	 * returned, and the result is null when nothing matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
