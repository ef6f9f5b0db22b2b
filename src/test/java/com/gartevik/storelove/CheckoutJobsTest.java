/*
 * Tests the path from cart to placed order, and the order history, in Robolectric against the
 * reset test server. It covers adding a product with a quantity from a popup, the cart list, the
 * billing and shipping forms, the priced summary with coupons and payment, the confirmation
 * screen, and filtered orders with their details and notes. Each screen is built from the intent
 * the previous one started. Results are checked in the shown dialog, the screen's text, the local
 * store behind UILApplication, or the server's reply to a later login. The helpers call the server
 * directly and poll for started activities and dialogs.
 */
package com.gartevik.storelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartevik.storelove.utils.Url;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** J7, J14-J18: cart, checkout (billing, shipping, summary, order) and my orders, against the stub server. */
public class CheckoutJobsTest extends AppTestBase {

	// ------------------------------------------------------------------ helpers

	static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// With a form the request becomes a POST carrying it; without one it stays a plain GET.
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The product JSON as the server's single-product reply gives it (element 0). */
	static String product(int id) throws Exception {
		// The single-product URL has a # where the id goes, so 101 turns it into the URL for
		// product 101; the reply is an array, and its first object is what ProductDetailsActivity
		// takes as its data extra.
		return new JSONArray(http(Url.product_URL.replace("#", String.valueOf(id)), null)).getJSONObject(0).toString();
	}

	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// Each poll consumes the next started activity; the assignment inside the condition keeps
		// the first non-null intent for the caller, and that intent is not seen again.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert dialog has been shown yet, so tests can poll this before the
		// expected dialog appears.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String string(int id) {
		return app().getString(id);
	}

	/** Opens the product's details, taps Add to Cart and picks the quantity from the popup; returns the details screen. */
	private ProductDetailsActivity addToCart(int productId, int quantity) throws Exception {
		Intent intent = new Intent(app(), ProductDetailsActivity.class).putExtra("data", product(productId));
		ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
		details.findViewById(R.id.addtocart_textview).performClick();
		// A quantity of 0 leaves the popup open for the caller, for tests that look at the stock
		// or at the menu itself.
		if (quantity > 0) {
			// Menu rows start at quantity 1, so quantity n is row n - 1; for 2 that is row 1.
			quantityMenu().performItemClick(null, quantity - 1, quantity - 1);
			// Picking a quantity starts the cart; taking that intent off the queue here keeps
			// later nextStarted calls from getting it.
			shadowOf(details).getNextStartedActivity(); // the cart it opens
		}
		return details;
	}

	private ListView quantityMenu() {
		return (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private static int stateIndex(String code) {
		// State spinner positions follow R.array.statecodearrays, so a code's index there is the
		// position to select; an unknown code gives -1.
		return Arrays.asList(UILApplication.sContext.getResources().getStringArray(R.array.statecodearrays)).indexOf(code);
	}

	/** Logs in, puts 2 Cotton Shirts (101, 499) in the cart and goes through the shipping step ("same as billing"). */
	private Intent summaryIntent() throws Exception {
		// Two shirts at 499 make the 998.00 subtotal that the summary totals below build on.
		logIn("demo", "demo123");
		addToCart(101, 2);
		ShippingActivity shipping = Robolectric.buildActivity(ShippingActivity.class).setup().get();
		shipping.findViewById(R.id.samehasbilling_button).performClick();
		// The summary intent is returned without building the screen, so each test creates
		// CartSummaryActivity from it itself.
		Intent summary = nextStarted(shipping);
		assertEquals(CartSummaryActivity.class.getName(), summary.getComponent().getClassName());
		return summary;
	}

	// ------------------------------------------------------------------ J7

	@Test
	public void j7_addToCartWithQuantityCappedByStock() throws Exception {
		ProductDetailsActivity details = addToCart(104, 0); // Floral Dress, 5 in stock
		// Floral Dress has 5 in stock, so the popup offers exactly 5 quantities; row 2 then means
		// quantity 3.
		assertEquals(5, quantityMenu().getAdapter().getCount());
		quantityMenu().performItemClick(null, 2, 2);

		assertEquals(CartActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		// getCartCount counts cart lines, not items: three dresses are one line with a product
		// count of 3.
		assertEquals(1, UILApplication.getGetHelper().getCartCount()); // what the cart badge shows
		assertEquals(3, UILApplication.getGetHelper().getCartDetails().get(0).getProductCount());

		// The out-of-stock product shows the outofstock message, and the cart keeps its single
		// line.
		addToCart(105, 0); // Summer Dress, out of stock
		assertEquals(string(R.string.outofstock), dialogMessage());
		assertEquals(1, UILApplication.getGetHelper().getCartCount());
	}

	// ------------------------------------------------------------------ J14

	@Test
	public void j14_cartListsDeletesReopensAndAsksGuestToLogIn() throws Exception {
		addToCart(101, 2);
		addToCart(113, 1);
		CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		ListView list = (ListView) cart.findViewById(R.id.products_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// 2 × 499 for product 101 plus 299 for product 113 gives the pre-total 1297.00.
		assertTrue(text(cart, R.id.pretotal_textview).endsWith("1297.00"));

		cart.findViewById(R.id.checkout_textView).performClick();
		// No one is logged in here, so checkout stops at the pleaselogin message.
		assertEquals(string(R.string.pleaselogin), dialogMessage());

		list.performItemClick(null, 1, 1);
		Intent reopen = nextStarted(cart);
		assertEquals(ProductDetailsActivity.class.getName(), reopen.getComponent().getClassName());
		// Reopening from the cart passes a cart flag set to true along with the product JSON.
		assertTrue(reopen.getBooleanExtra("cart", false));
		assertEquals(113, new JSONObject(reopen.getStringExtra("data")).getInt("product_ID"));

		// The row is taken from the adapter directly, which gives a view whose delete button can
		// be clicked.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.delete_imageview).performClick();
		assertEquals(string(R.string.deletmsg), dialogMessage());
		// Nothing is deleted until the confirmation's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row goes at once; the reload that recomputes the pre-total follows.
		waitFor(() -> list.getAdapter().getCount() == 1 && text(cart, R.id.pretotal_textview).endsWith("299.00"));
		// Row 0 was product 101, so product 113 is the line left in the local store.
		assertEquals(113, UILApplication.getGetHelper().getCartDetails().get(0).getProductId());
	}

	// ------------------------------------------------------------------ J15

	@Test
	public void j15_billingRefusesEmptyFieldAndSavesFullForm() throws Exception {
		logIn("demo", "demo123");
		addToCart(101, 1);
		CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		waitFor(() -> ((ListView) cart.findViewById(R.id.products_listview)).getAdapter() != null);
		cart.findViewById(R.id.checkout_textView).performClick();
		Intent toBilling = nextStarted(cart);
		BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, toBilling).setup().get();
		// The billing form opens filled from the logged-in account: its first address line, and GA
		// selected in the state spinner.
		assertEquals("12 Beach Road", text(billing, R.id.billaddressone_edittext));
		assertEquals(stateIndex("GA"), ((Spinner) billing.findViewById(R.id.billingstate_spinner)).getSelectedItemPosition());

		((EditText) billing.findViewById(R.id.billingcity_edittext)).setText("");
		billing.findViewById(R.id.updatebilling_button).performClick();
		// The refusal reads "Please Enter " followed by the label string of the empty field.
		assertEquals("Please Enter " + string(R.string.billingcity), dialogMessage());

		((EditText) billing.findViewById(R.id.billingfirstname_edittext)).setText("Asha");
		((EditText) billing.findViewById(R.id.billingcity_edittext)).setText("Panaji");
		((Spinner) billing.findViewById(R.id.billingstate_spinner)).setSelection(stateIndex("KA"));
		billing.findViewById(R.id.updatebilling_button).performClick();
		assertEquals(ShippingActivity.class.getName(), nextStarted(billing).getComponent().getClassName());

		logIn("demo", "demo123"); // a fresh login reply carries what the server stored
		assertEquals("Asha", UILApplication.getGetHelper().getUserDetails().getBillingFirstName());
		assertEquals("Panaji", UILApplication.getGetHelper().getUserDetails().getBillingCity());
		// The state is stored as its code, KA, not as a spinner position.
		assertEquals("KA", UILApplication.getGetHelper().getUserDetails().getBillingStateCode());
	}

	@Test
	public void j15_billingRejectedByServerStaysOnTheForm() throws Exception {
		logIn("demo", "demo123");
		// The stored password no longer matches the server's, so the save is refused with the
		// server's login reason.
		storeCredentials("demo", "changed-elsewhere");
		BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
		((EditText) billing.findViewById(R.id.billingfirstname_edittext)).setText("Asha");
		billing.findViewById(R.id.updatebilling_button).performClick();
		waitFor(() -> "Invalid username or password".equals(dialogMessage()));
		assertEquals(null, shadowOf(billing).getNextStartedActivity());
		assertFalse(billing.isFinishing());
		billing.onBackPressed(); // back returns to the cart
		assertEquals(CartActivity.class.getName(), shadowOf(billing).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ J16

	@Test
	public void j16_shippingByFormAndSameAsBillingLeadToPricedSummary() throws Exception {
		logIn("demo", "demo123");
		addToCart(101, 2);
		ShippingActivity shipping = Robolectric.buildActivity(ShippingActivity.class).setup().get();
		// Shipping opens with the account's own shipping address, which differs from the billing
		// address.
		assertEquals("45 Market Street", text(shipping, R.id.billaddressone_edittext));
		((EditText) shipping.findViewById(R.id.billingpostcode_edittext)).setText("");
		shipping.findViewById(R.id.updatebilling_button).performClick();
		assertEquals("Please Enter " + string(R.string.shippingposcode), dialogMessage());

		((EditText) shipping.findViewById(R.id.billingpostcode_edittext)).setText("400001");
		((Spinner) shipping.findViewById(R.id.billingstate_spinner)).setSelection(stateIndex("MH"));
		shipping.findViewById(R.id.updatebilling_button).performClick();
		Intent summary = nextStarted(shipping);
		assertEquals(CartSummaryActivity.class.getName(), summary.getComponent().getClassName());
		// The summary intent carries the priced order as JSON in a result extra; its grand-total
		// of 1048.00 is 50 above the 998.00 subtotal.
		assertEquals("1048.00", new JSONObject(summary.getStringExtra("result")).getString("grand-total"));
		logIn("demo", "demo123");
		assertEquals("MH", UILApplication.getGetHelper().getUserDetails().getShippingStateCode());
		assertEquals("400001", UILApplication.getGetHelper().getUserDetails().getShippingPostCode());

		ShippingActivity again = Robolectric.buildActivity(ShippingActivity.class).setup().get();
		// Same as billing copies the billing address to shipping, which is why the next login
		// reply shows 12 Beach Road as shipping line one.
		again.findViewById(R.id.samehasbilling_button).performClick();
		CartSummaryActivity priced = Robolectric.buildActivity(CartSummaryActivity.class, nextStarted(again)).setup().get();
		assertTrue(text(priced, R.id.subtotal_textview).endsWith("998.00"));
		assertTrue(text(priced, R.id.total_textview).endsWith("1048.00"));
		logIn("demo", "demo123");
		assertEquals("12 Beach Road", UILApplication.getGetHelper().getUserDetails().getShippingAddressOne());
	}

	@Test
	public void j16_shippingRefusedOrOfflineAtTheCouponStepLeavesTheScreenUsable() throws Exception {
		logIn("demo", "demo123");
		addToCart(101, 1);
		// After a valid login the stored password is changed, so the server refuses this first
		// shipping save.
		storeCredentials("demo", "changed-elsewhere");
		ShippingActivity refused = Robolectric.buildActivity(ShippingActivity.class).setup().get();
		refused.findViewById(R.id.updatebilling_button).performClick();
		waitFor(() -> "Invalid username or password".equals(dialogMessage()));
		assertEquals(null, shadowOf(refused).getNextStartedActivity());

		storeCredentials("demo", "demo123");
		ShippingActivity shipping = Robolectric.buildActivity(ShippingActivity.class).setup().get();
		shipping.findViewById(R.id.updatebilling_button).performClick();
		// Going offline right after the click makes a later request in that save fail with
		// no_connection; the loop then checks that no progress dialog is left showing.
		goOffline(); // the network drops once the address is on its way
		waitFor(() -> string(R.string.no_connection).equals(dialogMessage()));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	// ------------------------------------------------------------------ J17

	private void applyCoupon(CartSummaryActivity summary, String code) {
		EditText coupon = (EditText) summary.findViewById(R.id.coupon_edittext);
		coupon.setText(code);
		// The coupon is applied through the keyboard's Go action, not a button.
		coupon.onEditorAction(EditorInfo.IME_ACTION_GO);
		// The loading progress bar turning GONE marks the end of the coupon request.
		waitFor(() -> summary.findViewById(R.id.loading_progressbar).getVisibility() == View.GONE);
	}

	@Test
	public void j17_summaryAppliesRefusesAndRemovesCoupons() throws Exception {
		CartSummaryActivity summary = Robolectric.buildActivity(CartSummaryActivity.class, summaryIntent()).setup().get();
		assertEquals(View.GONE, summary.findViewById(R.id.coupon_relativelayout).getVisibility());

		applyCoupon(summary, "SAVE10");
		// SAVE10 takes 10% off the 998.00 subtotal, which is 99.80, so the total drops from
		// 1048.00 to 948.20.
		assertTrue(text(summary, R.id.total_textview).endsWith("948.20"));
		assertEquals(View.VISIBLE, summary.findViewById(R.id.coupon_relativelayout).getVisibility());
		assertEquals("SAVE10", text(summary, R.id.coupon_textview));

		summary.findViewById(R.id.deletecoupon_imagebutton).performClick();
		waitFor(() -> text(summary, R.id.total_textview).endsWith("1048.00"));
		assertEquals(View.GONE, summary.findViewById(R.id.coupon_relativelayout).getVisibility());
		// Removing the coupon also sets the locally stored coupon details to an empty string.
		assertEquals("", UILApplication.getGetHelper().getCouponDetails());

		for (String code : new String[] {"NOPE", "OLD5"}) {
			// The previous dialog is kept so that each code must bring a new one; without this the
			// second code could pass on the first code's message.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			applyCoupon(summary, code);
			assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(string(R.string.nocoupon), dialogMessage());
			assertTrue(text(summary, R.id.total_textview).endsWith("1048.00"));
		}
	}

	@Test
	public void j17_summaryPlacesOrderAndLeavingConfirmationEmptiesCart() throws Exception {
		CartSummaryActivity summary = Robolectric.buildActivity(CartSummaryActivity.class, summaryIntent()).setup().get();
		summary.findViewById(R.id.ordernow_textview).performClick();
		// Ordering with no payment method chosen is refused with selectpaymentmethod.
		assertEquals(string(R.string.selectpaymentmethod), dialogMessage());

		((Spinner) summary.findViewById(R.id.paymentmethod_spinner)).setSelection(1);
		// Position 1 of the payment spinner is cash on delivery; the wait for its hint makes sure
		// the choice has taken effect before ordering.
		waitFor(() -> text(summary, R.id.paymenthint_textview).equals("Pay with cash upon delivery."));
		summary.findViewById(R.id.ordernow_textview).performClick();
		Intent confirmation = nextStarted(summary);
		assertEquals(FinalCartActivity.class.getName(), confirmation.getComponent().getClassName());

		FinalCartActivity finalCart = Robolectric.buildActivity(FinalCartActivity.class, confirmation).setup().get();
		// The server numbers this new order 1002, after the account's existing order 1001.
		assertEquals("1002", text(finalCart, R.id.orderid_textview));
		assertEquals("Cash on Delivery", text(finalCart, R.id.paymentmethod_textview));
		assertTrue(text(finalCart, R.id.total_textview).endsWith("1048.00"));
		// The cart still has its line while the confirmation shows, and is emptied only when the
		// user leaves with back.
		assertEquals(1, UILApplication.getGetHelper().getCartCount());
		finalCart.onBackPressed();
		assertEquals(0, UILApplication.getGetHelper().getCartCount());
	}

	// ------------------------------------------------------------------ J18

	@Test
	public void j18_myOrdersFilterDetailsAndNotes() throws Exception {
		logIn("demo", "demo123");
		// A second order, for product 113, is placed directly on the server, so the account has
		// two orders: the new pending 1002 and the completed 1001.
		http(Url.OrderNow_URL, "username=demo&password=demo123&productIDJson=" + URLEncoder.encode("{\"113\":\"1\"}", "UTF-8")
				+ "&couponCodeJson=%7B%7D&paymentMethodID=cod&orderNotes=&attributeDJson=");
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.myorder_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		shadowOf(orders).clickMenuItem(R.id.menu_filterpending);
		// The wait is for the list to show again with exactly one row, since filtering changes
		// which orders are shown.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals("1002", new JSONObject(nextStarted(orders).getStringExtra("data")).getString("orderID"));

		shadowOf(orders).clickMenuItem(R.id.menu_filterrefunded);
		// With no refunded orders, the noitems text is shown in place of the list.
		waitFor(() -> orders.findViewById(R.id.noitems_textview).getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.no_orders), text(orders, R.id.noitems_textview));

		shadowOf(orders).clickMenuItem(R.id.menu_filtercompleted);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		MyOrderDetailsActivity details = Robolectric.buildActivity(MyOrderDetailsActivity.class, nextStarted(orders)).setup().get();
		assertEquals("#1001", text(details, R.id.orderid_textview));
		// Order 1001 holds two products, and each becomes a child view of the products layout.
		assertEquals(2, ((android.view.ViewGroup) details.findViewById(R.id.products_linearlayout)).getChildCount());

		shadowOf(details).clickMenuItem(R.id.menu_ordernotes);
		Intent toNotes = nextStarted(details);
		MyOrderNotesActivity notes = Robolectric.buildActivity(MyOrderNotesActivity.class, toNotes).setup().get();
		assertEquals("Please deliver after 5 pm", text(notes, R.id.notes_textview));
	}
}
