/*
 * Robolectric tests for the store screens, run against a test shop backend. Each test builds
 * activities, waits until lists fill, then checks rows, started intents, dialogs and the follow
 * and region state kept by the app's helpers. The helpers below find a hosted fragment by class,
 * read rows by binding them through the adapter, tap rows with performItemClick and poll for the
 * next started intent. syncAsSplash, logIn, waitFor, settle, goOffline, goOnline, app and server
 * are inherited from AppTestBase. Tests that drop the network build the screen and call goOffline
 * while holding server's monitor.
 */
package com.gartevik.storelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gartevik.storelove.fragment.stores.AllStoresFragment;
import com.gartevik.storelove.fragment.stores.StoresFollowedFragment;
import com.gartevik.storelove.fragment.stores.StoresNearByFragment;
import com.gartevik.storelove.utils.Url;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Stores, a store's page, following, the nearby map and the region choice (J8, J19, J20, J21, J23). */
public class StoresJobsTest extends AppTestBase {

	/**
	 * Opens the region screen, finds the row whose text equals the given name and taps it. The
	 * loop stops only on a match, so the name must be one of the listed regions.
	 */
	private void selectRegion(String name) {
		SelectRegion screen = Robolectric.buildActivity(SelectRegion.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.region_listview);
		int position = 0;
		while (!name.equals(regionAt(list, position))) {
			position++;
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Picking a region closes the screen, so a finishing activity shows the click was handled.
		assertTrue(screen.isFinishing());
	}

	/**
	 * Binds a fresh row view from the adapter instead of reading an on-screen child, so a position
	 * outside the visible rows can still be read.
	 */
	private static String regionAt(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.regionname_textview)).getText().toString();
	}

	/**
	 * Returns the first fragment of the given class in the manager's list. If none is hosted yet,
	 * the test fails with an AssertionError naming the class.
	 */
	private static <T extends Fragment> T page(StoresActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not hosted");
	}

	private static AdapterView<?> storeList(StoresActivity activity, Class<? extends Fragment> type) {
		// The all-stores and followed pages both keep their list under browser_listview. getView()
		// is null until the fragment has created its view.
		return page(activity, type).getView().findViewById(R.id.browser_listview);
	}

	/** Rows of a list, not counting its footer. */
	private static int rows(AdapterView<?> list) {
		// Only a ListView has footers; for a GridView or any other AdapterView, every item counts.
		int footers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getFooterViewsCount() : 0;
		// -1 means no adapter yet, so a wait such as rows(list) == 4 keeps polling instead of
		// matching an empty list. Example: a ListView holding 4 stores and one footer gives 5 - 1
		// = 4.
		return list.getAdapter() == null ? -1 : list.getCount() - footers;
	}

	private static String storeNameAt(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.storename_textview)).getText().toString();
	}

	private static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so the lambda keeps the first non-null
	 * one in a one-slot array while it polls. A later call would see only the following start.
	 */
	private Intent nextStarted(android.app.Activity from) {
		final Intent[] next = { null };
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Opens a store page directly, with the same storeid and storeName extras a list tap puts on
	 * its intent, and an empty image name.
	 */
	private AllStoresDetailsActivity storePage(int id, String name) {
		Intent intent = new Intent(app(), AllStoresDetailsActivity.class).putExtra("storeid", id).putExtra("storeName", name)
				.putExtra("storeImage", "");
		return Robolectric.buildActivity(AllStoresDetailsActivity.class, intent).setup().get();
	}

	private static AlertDialog latestDialog() {
		// ShadowAlertDialog keeps the dialog shown last, so this helper and press and
		// dialogMessage act on that dialog only.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Presses a button of the latest dialog; the click reaches its listener through the main looper. */
	private static void press(int button) {
		latestDialog().getButton(button).performClick();
		settle(50);
	}

	private static String dialogMessage() {
		return shadowOf(latestDialog()).getMessage().toString();
	}

	@Test
	public void j23_pickedRegionDrivesHomeStoresSearchAndCategories() {
		// After the splash sync the region is All Regions, the start state checked next.
		syncAsSplash();
		assertEquals("All Regions", UILApplication.getGetHelper().getSelectedRegion());

		selectRegion("North Goa");

		assertEquals("North Goa", UILApplication.getGetHelper().getSelectedRegion());
		// The chosen region is URL-encoded into each region-aware URL, so North Goa appears as
		// North+Goa. In the category-items URL it is the last parameter.
		assertTrue(UILApplication.getGetHelper().getHomeAppearanceProductUrl().contains("get-feature-productbylocation&location=North+Goa&"));
		assertTrue(Url.getAllStoresUrl(0).contains("location=North+Goa&"));
		assertTrue(Url.searchByKeyword("shirt", "1").contains("location=North+Goa&"));
		assertTrue(Url.getCategoryItems("11", "1").endsWith("location=North+Goa"));
		// The region list ticks the chosen region.
		SelectRegion again = Robolectric.buildActivity(SelectRegion.class).setup().get();
		AdapterView<?> regions = (AdapterView<?>) again.findViewById(R.id.region_listview);
		// Four regions are listed and North Goa is row 1, so its tick shows while row 0's stays
		// hidden.
		assertEquals(4, regions.getAdapter().getCount());
		assertEquals(View.VISIBLE, regions.getAdapter().getView(1, null, regions).findViewById(R.id.tickimage_imageview).getVisibility());
		assertEquals(View.GONE, regions.getAdapter().getView(0, null, regions).findViewById(R.id.tickimage_imageview).getVisibility());

		// The store list holds only the region's stores.
		StoresActivity stores = Robolectric.buildActivity(StoresActivity.class).setup().get();
		AdapterView<?> list = storeList(stores, AllStoresFragment.class);
		// The count is checked once the list fills and again after settle(300), so a second load
		// arriving late would change the count and fail the test here.
		waitFor(() -> rows(list) == 2);
		settle(300);
		assertEquals(2, rows(list));
		assertEquals("Candolim Crafts", storeNameAt(list, 0));
		assertEquals("Mapusa Market Hub", storeNameAt(list, 1));
	}

	@Test
	public void j19_allStoresPageByPageAndAStoresProducts() {
		syncAsSplash();
		StoresActivity stores;
		synchronized (server) { // the network drops while the first page is on its way
			stores = Robolectric.buildActivity(StoresActivity.class).setup().get();
			goOffline();
		}
		// The stores screen opens on the all-stores page, pager item 0.
		assertEquals(0, ((ViewPager) stores.findViewById(R.id.pager)).getCurrentItem());
		AdapterView<?> list = storeList(stores, AllStoresFragment.class);
		// 5 stores come in pages of 4: the second page is asked for when the last row shows, and
		// offline it is asked for again once the network is back.
		waitFor(() -> rows(list) == 4);
		settle(100);
		goOnline();
		// With 4 rows, scrollToEnd binds row 3, the last one.
		scrollToEnd(list);
		waitFor(() -> rows(list) == 5);
		// Row 4 is the only store on the second page.
		assertEquals("Bandra Books & Gifts", storeNameAt(list, 4));

		tap(list, 0);
		Intent intent = nextStarted(stores);
		assertEquals(AllStoresDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("storeid", 0));
		assertEquals("Candolim Crafts", intent.getStringExtra("storeName"));

		AllStoresDetailsActivity page;
		synchronized (server) {
			page = Robolectric.buildActivity(AllStoresDetailsActivity.class, intent).setup().get();
			goOffline();
		}
		// A GridView has no footers, so getCount() is the number of products shown.
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.allstoresproducts_gridview);
		// The store's 3 products come in pages of 2: the second page is asked for when the last item
		// shows, and again once the network is back.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		settle(100);
		goOnline();
		scrollToEnd(grid);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// The page title shows the store name in capitals.
		assertEquals("CANDOLIM CRAFTS", ((TextView) page.findViewById(R.id.storename_textview)).getText().toString());
	}

	@Test
	public void j19_storesLoadAgainWhenTheScreenReturnsMidLoad() {
		ActivityController<StoresActivity> controller;
		synchronized (server) { // the server holds its reply while the screen is left
			controller = Robolectric.buildActivity(StoresActivity.class).setup();
			// The screen is paused inside the block. After resume(), the wait below passes only if
			// the stores load again.
			controller.pause();
		}
		controller.resume();
		AdapterView<?> list = storeList(controller.get(), AllStoresFragment.class);
		waitFor(() -> rows(list) > 0);
	}

	@Test
	public void j8_followUnfollowAStoreAndGoToAProductsStore() {
		// The demo user has id 1. Follow state is read from the app's helper, so each wait ends
		// once the stored state has changed.
		logIn("demo", "demo123");
		assertEquals(1, UILApplication.getGetHelper().getUserId());
		assertFalse(UILApplication.getGetHelper().isStoreFollowed("2"));
		AllStoresDetailsActivity page = storePage(2, "Mapusa Market Hub");
		View follow = page.findViewById(R.id.follow_textview);

		follow.performClick();
		waitFor(() -> UILApplication.getGetHelper().isStoreFollowed("2"));
		// A second click on the same view unfollows, so the view works as a toggle.
		follow.performClick();
		waitFor(() -> !UILApplication.getGetHelper().isStoreFollowed("2"));

		// A product of the store leads back to its store.
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.allstoresproducts_gridview);
		// The store's 3 products come in pages of 2: the second page is asked for when the last item shows.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// This is the first product of store 2's grid, so its details page must lead back to store
		// 2.
		tap(grid, 0);
		Intent product = nextStarted(page);
		ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, product).setup().get();
		// Gives the product screen time to load before its go-to-store control is clicked.
		settle(300);
		details.findViewById(R.id.gotostore_linearlayout).performClick();
		Intent store = nextStarted(details);
		assertEquals(AllStoresDetailsActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(2, store.getIntExtra("storeid", 0));
		assertEquals("Mapusa Market Hub", store.getStringExtra("storeName"));
	}

	@Test
	public void j8_guestFollowAsksToLogIn() {
		// No logIn here, so the store page is opened as a guest.
		AllStoresDetailsActivity page = storePage(1, "Candolim Crafts");
		page.findViewById(R.id.follow_textview).performClick();
		// As a guest, tapping follow shows the please-login dialog.
		assertEquals(page.getString(R.string.pleaselogin), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(SettingsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The positive button starts SettingsActivity and finishes the store page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void j20_followedTabListsFollowedStoresAndEmptiesAfterLastUnfollow() throws Exception {
		logIn("demo", "demo123");
		// A refresh that fails keeps the followed stores stored.
		String shop = Url.MAIN_URL;
		// Binding port 0 and then closing the socket leaves a local port with no listener, so each
		// request the app sends to MAIN_URL in the try block is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			Url.MAIN_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		try {
			StoresActivity failing = Robolectric.buildActivity(StoresActivity.class).setup().get();
			TextView failed = page(failing, StoresFollowedFragment.class).getView().findViewById(R.id.message_textview);
			// The followed page shows its message once the refresh has failed.
			waitFor(() -> failed.getVisibility() == View.VISIBLE);
		} finally {
			// The address is restored in finally, so the steps below reach the server again even
			// if the wait fails.
			Url.MAIN_URL = shop;
		}
		// Store 1 is still followed after the failed refresh, so the stored follow state was kept.
		assertTrue(UILApplication.getGetHelper().isStoreFollowed("1"));

		ActivityController<StoresActivity> controller = Robolectric.buildActivity(StoresActivity.class).setup();
		StoresActivity stores = controller.get();
		AdapterView<?> list = storeList(stores, StoresFollowedFragment.class);
		// Visibility is checked too, since the list can hold a row while the message is showing in
		// its place.
		waitFor(() -> rows(list) == 1 && list.getVisibility() == View.VISIBLE);
		assertEquals("Candolim Crafts", storeNameAt(list, 0));

		tap(list, 0);
		// The stores screen is paused while the store page is in front. The resume() below is what
		// must bring the followed page up to date.
		controller.pause();
		AllStoresDetailsActivity page = Robolectric.buildActivity(AllStoresDetailsActivity.class, nextStarted(stores)).setup().get();
		page.findViewById(R.id.follow_textview).performClick();
		waitFor(() -> !UILApplication.getGetHelper().isStoreFollowed("1"));
		controller.resume();

		TextView message = page(stores, StoresFollowedFragment.class).getView().findViewById(R.id.message_textview);
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		// After the last unfollow the list is hidden and the message takes its place.
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void j20_guestSeesTheLoginMessage() {
		StoresActivity stores = Robolectric.buildActivity(StoresActivity.class).setup().get();
		TextView message = page(stores, StoresFollowedFragment.class).getView().findViewById(R.id.message_textview);
		// Gives the followed page time to choose between list and message before visibility is
		// checked.
		settle(200);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(stores.getString(R.string.stores_follow), message.getText().toString());
	}

	@Test
	public void j21_nearbyWithAllRegionsAsksForARegion() {
		syncAsSplash();
		StoresActivity stores = Robolectric.buildActivity(StoresActivity.class).setup().get();
		ViewPager pager = (ViewPager) stores.findViewById(R.id.pager);

		// Tab 2 is the nearby page. With All Regions selected, it shows a dialog asking for a
		// region.
		stores.getSupportActionBar().getTabAt(2).select();
		settle(100);
		assertEquals(stores.getString(R.string.setregion), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		// The positive button opens SelectRegion.
		assertEquals(SelectRegion.class.getName(), shadowOf(stores).getNextStartedActivity().getComponent().getClassName());

		// Leaving tab 2 and coming back shows the dialog again.
		stores.getSupportActionBar().getTabAt(0).select();
		stores.getSupportActionBar().getTabAt(2).select();
		settle(100);
		// The negative button sends both the pager and the action bar back to tab 0.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, stores.getSupportActionBar().getSelectedNavigationIndex());
	}

	private LocationManager gpsOn() {
		// Enables the GPS provider in the shadow LocationManager; no location is set here.
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return lm;
	}

	@Test
	public void j21_noLocationFixInTimeSaysLocationNotFound() {
		// With a real region stored, the nearby page looks for a location instead of asking for a
		// region.
		UILApplication.getInsertHelper().insertSelectedRegion("North Goa");
		gpsOn();
		StoresActivity stores = Robolectric.buildActivity(StoresActivity.class).setup().get();
		TextView message = page(stores, StoresNearByFragment.class).getView().findViewById(R.id.message_textview);
		assertEquals(stores.getString(R.string.finding_location), message.getText().toString());
		// Runs the main-looper tasks due within the next 31 seconds. With no last known location
		// set, the message changes to location not found.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals(stores.getString(R.string.location_notfound), message.getText().toString());
	}

	@Test
	public void j21_nearbyStoresListedWithDistanceAndMarkedOnTheMap() {
		syncAsSplash();
		UILApplication.getInsertHelper().insertSelectedRegion("North Goa");
		LocationManager lm = gpsOn();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(15.55);
		here.setLongitude(73.78);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		ActivityController<StoresActivity> controller = Robolectric.buildActivity(StoresActivity.class).setup();
		StoresActivity stores = controller.get();
		stores.getSupportActionBar().getTabAt(2).select();
		// Selecting the nearby tab shows the map layout.
		assertEquals(View.VISIBLE, stores.findViewById(R.id.map_layout).getVisibility());
		AdapterView<?> list = page(stores, StoresNearByFragment.class).getView().findViewById(R.id.region_listview);
		// Stores within 50 km of the user: Candolim, Mapusa and Margao.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Candolim Crafts", ((TextView) row.findViewById(R.id.storename_textview)).getText().toString());
		// The distance has one decimal digit and the unit km, for example 1.2 km. The pattern
		// accepts either a dot or a comma as the decimal mark, so the test does not depend on the
		// locale.
		assertTrue(((TextView) row.findViewById(R.id.distance_textview)).getText().toString().matches("\\d+[.,]\\d km"));

		SupportMapFragment map = (SupportMapFragment) stores.getSupportFragmentManager().findFragmentById(R.id.map);
		List<Marker> markers = map.getMap().getMarkers();
		// Four markers: one for each of the 3 listed stores, then one at the user's position. That
		// last marker is index 3, at latitude 15.55.
		assertEquals(4, markers.size());
		assertEquals(15.55, markers.get(3).getPosition().latitude, 1e-9);
		assertEquals("Candolim Crafts", markers.get(0).getTitle());

		// Row 1 is Mapusa Market Hub, store 2. The nearby list also passes the store's address.
		tap(list, 1);
		Intent store = nextStarted(stores);
		assertEquals(AllStoresDetailsActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(2, store.getIntExtra("storeid", 0));
		assertEquals("Mapusa Market Hub", store.getStringExtra("storeName"));
		assertNotNull(store.getStringExtra("storeAddress"));

		// Another region, and no store near the new place: the old list goes.
		Location far = new Location(LocationManager.GPS_PROVIDER);
		far.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, far);
		UILApplication.getInsertHelper().insertSelectedRegion("Mumbai");
		// Pausing and resuming makes the page read the new region and position.
		controller.pause().resume();
		waitFor(() -> list.getVisibility() == View.GONE);
		TextView message = page(stores, StoresNearByFragment.class).getView().findViewById(R.id.message_textview);
		assertEquals(stores.getString(R.string.no_stores), message.getText().toString());
	}

	/** Binds the last row, as scrolling to the end of the list does. */
	private static void scrollToEnd(AdapterView<?> list) {
		// Binds position rows(list) - 1 through the adapter, so its paging runs without a real
		// scroll. For example, a grid holding 2 products binds position 1.
		list.getAdapter().getView(rows(list) - 1, null, list);
	}
}
