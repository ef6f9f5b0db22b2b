/*
 * Drives the notifications screen under Robolectric after a login. The first test waits for the
 * first page of ten rows and binds the last row to pull a second page. It then refreshes back to
 * ten rows and taps one row of each notification type, checking the dialog text and the intent
 * that "View" starts. The second test starts the screen offline and checks that both the first
 * load and a pull-to-refresh end with the spinner hidden and the list enabled.
 */
package com.gartevik.storelove;

import static com.gartevik.storelove.CheckoutJobsTest.dialogMessage;
import static com.gartevik.storelove.CheckoutJobsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** J11: the notifications list (paging, refresh), each notification type acted on, and offline (S9). */
public class NotificationJobsTest extends AppTestBase {

	/**
	 * The screen's list has header or footer views, so getAdapter returns a HeaderViewListAdapter
	 * whose count would include them. The wrapped adapter counts notifications only. The result is
	 * null until the screen sets an adapter, which the waits below rely on.
	 */
	private static ListAdapter rows(ListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the row, then "View" on the dialog that shows its message. */
	private static void view(ListView list, int position, String message) {
		// No row view is passed; the position doubles as the item id.
		list.performItemClick(null, position, position);
		assertEquals(message, dialogMessage());
		// The positive button is the dialog's "View" action, which acts on the notification's
		// type.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void j11_pagedListRefreshAndEachTypeActedOn() throws Exception {
		logIn("demo", "demo123");
		NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_listview);
		// The first page holds ten notifications.
		waitFor(() -> rows(list) != null && rows(list).getCount() == 10);

		// Binding index 9, the last of ten, starts the next page; that page adds two rows, giving
		// 12.
		rows(list).getView(9, null, list); // reaching the last row loads page 2
		waitFor(() -> rows(list).getCount() == 12);

		activity.onRefresh(); // the pull-to-refresh listener
		// A refresh reloads from page one, so the count drops back to ten, and the list is
		// disabled until that load ends.
		waitFor(() -> list.isEnabled() && rows(list).getCount() == 10);

		view(list, 1, "Thanks for shopping with us"); // none: the message
		// This type starts no other screen, so the latest dialog still carries the notification's
		// text after "View".
		assertEquals("Thanks for shopping with us", dialogMessage());

		view(list, 4, "Our store timings have changed"); // link: the browser
		Intent browser = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.example/stores", browser.getDataString());
		shadowOf(activity).clearNextStartedActivities(); // Robolectric records the unresolved intent twice

		view(list, 0, "Goa Stories is now available"); // product: its details
		Intent product = nextStarted(activity);
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		// The details screen receives the whole product as a JSON string in its "data" extra.
		assertEquals(113, new JSONObject(product.getStringExtra("data")).getInt("product_ID"));

		view(list, 8, "Your order #1001 is now completed"); // status_changed: the order
		Intent order = nextStarted(activity);
		assertEquals(MyOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		// The order id travels as a string inside the "data" JSON.
		assertEquals("1001", new JSONObject(order.getStringExtra("data")).getString("orderID"));
	}

	@Test
	public void j11_offlineEndsTheLoadingState() {
		goOffline();
		NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		// With no network the load gives up at once: a dialog explains why, the progress bar is
		// hidden and the list stays usable.
		assertEquals(activity.getString(R.string.no_connection), dialogMessage());
		assertEquals(View.GONE, activity.findViewById(R.id.loading_progressbar).getVisibility());
		assertTrue(activity.findViewById(R.id.list_listview).isEnabled());

		SwipeRefreshLayout pulled = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_container);
		pulled.setRefreshing(true); // as the layout does before it calls its listener
		activity.onRefresh();
		// onRefresh must clear the layout's spinner itself when offline, or it would keep
		// spinning.
		assertFalse(pulled.isRefreshing());
		assertTrue(activity.findViewById(R.id.list_listview).isEnabled());
	}
}
