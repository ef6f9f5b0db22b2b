/*
 * Robolectric tests of the product screens, driven against the test server that AppTestBase runs.
 * Helpers fetch the server's product JSON directly and pass it in the "data" extra as the lists
 * do. Each screen is built through setup, its started intents are polled from the activity shadow,
 * and ViewPager pages are found by their fragment tags. Likes, follows and reviews made through
 * the app or by direct URL change server state that later assertions read. Blocks synchronized on
 * server hold its reply, so a screen can be shared, paused or left while a load is still pending.
 */
package com.gartevik.storelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartetro.library.imagezoom.ImageViewTouch;
import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.Model.NotificationModel;
import com.gartevik.storelove.Model.PaggingModel;
import com.gartevik.storelove.adapter.ProductsAdapter;
import com.gartevik.storelove.adapter.ReviewAdapter;
import com.gartevik.storelove.asynctask.GetProductsAsyncTask;
import com.gartevik.storelove.utils.Url;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J5, J6, J9, J10, J12, J13, J22: product details, likes, share, reviews, categories, search and my feed. */
public class ProductJobsTest extends AppTestBase {

	// ------------------------------------------------------------------ helpers

	private static String http(String url) throws Exception {
		// Reads the whole reply as UTF-8 text; try-with-resources closes the stream on success and
		// on failure.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A product as the lists hand it on (the server's product object). */
	private static String product(int id) throws Exception {
		// The product URL carries a "#" placeholder for the id, and its reply is an array whose
		// first element is the product.
		return new JSONArray(http(Url.product_URL.replace("#", String.valueOf(id)))).getJSONObject(0).toString();
	}

	private static int serverLikes(int id) throws Exception {
		// Reads the count from the server, so it shows a like only after the queued service has
		// sent it.
		return new JSONObject(product(id)).getInt("likecount");
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass retargets the passed intent to cls; setup runs the activity through create,
		// start and resume.
		return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
	}

	private ProductDetailsActivity details(int id) throws Exception {
		return start(ProductDetailsActivity.class, new Intent().putExtra("data", product(id)));
	}

	private static Intent next(Activity activity) {
		// A one-element array lets the lambda hand back what it polled. Each
		// getNextStartedActivity call removes the intent it returns, so consecutive calls give
		// consecutive launches.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private String message() {
		// A dialog with no message yields the string "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int resId(Drawable drawable) {
		// Gives the drawable resource the drawable was inflated from, so icons compare as resource
		// ids.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int likeIcon(TextView view) {
		// Compound drawables come as left, top, right, bottom; index 1 is the icon above the text.
		return resId(view.getCompoundDrawables()[1]);
	}

	private static Fragment page(FragmentActivity activity, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>". The lookup
		// returns null for a page the pager has not created yet.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** Binds the last row, as scrolling to the end of the list does. */
	private static void scrollToEnd(AdapterView<?> list) {
		// An empty adapter would ask for index -1.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/**
	 * A depth-first search that returns the first view of the class, starting with the root
	 * itself; it returns null when no view matches.
	 */
	private static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) return cls.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), cls);
			if (found != null) return found;
		}
		return null;
	}

	// ------------------------------------------------------------------ J5 product details

	@Test
	public void detailsShowTheProductItsGalleryAndTheLargeImagePager() throws Exception {
		// Product 101 has three gallery images, so the pager replaces the single-image view.
		ProductDetailsActivity details = details(101);
		assertEquals("Cotton Shirt", details.getSupportActionBar().getTitle());
		assertEquals("Cotton Shirt", text(details.getWindow().getDecorView(), R.id.itemname_textview));
		assertTrue(text(details.getWindow().getDecorView(), R.id.cost_textview).endsWith(" 499"));
		assertEquals("CANDOLIM CRAFTS", text(details.getWindow().getDecorView(), R.id.storename_textview));
		assertTrue(text(details.getWindow().getDecorView(), R.id.description_textview).contains("Cotton Shirt from Candolim Crafts"));
		ViewPager gallery = (ViewPager) details.findViewById(R.id.pager);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.dashborditem_imageview).getVisibility());
		assertEquals(3, gallery.getAdapter().getCount());

		// Without smooth scrolling the pager moves at once, so page 2's fragment exists for the
		// lookup below.
		gallery.setCurrentItem(2, false);
		page(details, 2).getView().findViewById(R.id.intro_imageview).performClick();
		Intent large = next(details);
		assertEquals(LargeImageActivity.class.getName(), large.getComponent().getClassName());
		assertEquals(2, large.getIntExtra("position", -1));
		assertEquals(101, new JSONObject(large.getStringExtra("productImage")).getInt("product_ID"));

		// The large-image screen is built from the very intent captured above; the settle lets its
		// pager lay out and open at position 2.
		LargeImageActivity pager = Robolectric.buildActivity(LargeImageActivity.class, large).setup().get();
		settle(300);
		ViewPager largePager = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(3, largePager.getAdapter().getCount());
		assertEquals(2, largePager.getCurrentItem());
		ImageViewTouch image = (ImageViewTouch) page(pager, 2).getView().findViewById(R.id.largeimage_imageview);
		// The first double tap zooms to 2x, and the second returns to 1x.
		doubleTap(image);
		assertEquals(2f, image.getScale(), 0.01f);
		doubleTap(image);
		assertEquals(1f, image.getScale(), 0.01f);
	}

	private static void doubleTap(View view) {
		// The sequence is down at 0, up at 50, down at 150 and up at 200 ms. times[i & 2] gives
		// indexes 0, 0, 2, 2, so each up shares its down's downTime. The 100 ms gap between the
		// first up and the second down counts as a double tap. All events land at the view's
		// centre.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		long[] times = {0, 50, 150, 200};
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t + times[i & 2], t + times[i], actions[i], view.getWidth() / 2f, view.getHeight() / 2f, 0));
		}
	}

	@Test
	public void singleImageZoomsAndTheSizeSetsPriceStockAndVariant() throws Exception {
		ProductDetailsActivity single = details(102);
		// Product 102 has one image, so there is no pager. Tapping the image swaps the scroll view
		// for a full-size image view, and back closes that view without finishing the activity.
		assertEquals(View.GONE, single.findViewById(R.id.pager).getVisibility());
		single.findViewById(R.id.dashborditem_imageview).performClick();
		assertEquals(View.VISIBLE, single.findViewById(R.id.item_imageview).getVisibility());
		assertEquals(View.GONE, single.findViewById(R.id.dashborditem_scrollview).getVisibility());
		single.onBackPressed();
		assertEquals(View.GONE, single.findViewById(R.id.item_imageview).getVisibility());
		assertFalse(single.isFinishing());

		// Product 120 offers three sizes. Choosing index 1 changes the shown price to 349, and the
		// reviews screen then gets id 122 rather than 120.
		ProductDetailsActivity variable = details(120);
		Spinner sizes = (Spinner) variable.findViewById(R.id.size_Spinner);
		assertEquals(3, sizes.getCount());
		sizes.setSelection(1);
		settle(100);
		assertTrue(text(variable.getWindow().getDecorView(), R.id.cost_textview).endsWith(" 349"));
		variable.findViewById(R.id.addtocart_textview).performClick();
		// The add-to-cart popup is read from the application shadow's latest popup window.
		assertEquals(4, ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).getAdapter().getCount());
		variable.findViewById(R.id.review_textview).performClick();
		assertEquals(122, next(variable).getIntExtra("productId", 0));
	}

	// ------------------------------------------------------------------ J6 likes

	@Test
	public void likeFromTheHomeListAndUnlikeFromDetails() throws Exception {
		// Row 1 of the home list is product 102, not yet liked. Tapping its count updates the row
		// at once. The like reaches the server only when the started services run.
		logIn("demo", "demo123");
		syncAsSplash();
		DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
		ListView list = (ListView) dashboard.findViewById(R.id.list_listview);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Linen Shirt", text(row, R.id.itemname_textview));
		assertEquals("0", text(row, R.id.likecount_textview));
		row.findViewById(R.id.likecount_textview).performClick();
		row = list.getAdapter().getView(1, null, list);
		assertEquals("1", text(row, R.id.likecount_textview));
		assertEquals(R.drawable.like_oc, likeIcon((TextView) row.findViewById(R.id.likecount_textview)));
		runStartedServices();
		assertEquals(1, serverLikes(102));

		// Product 104 opens already liked by this user, so one tap unlikes it here and on the
		// server.
		ProductDetailsActivity details = details(104);
		TextView like = (TextView) details.findViewById(R.id.like_textview);
		assertEquals("1", like.getText().toString());
		assertEquals(R.drawable.like_selected_selector, likeIcon(like));
		like.performClick();
		assertEquals("0", like.getText().toString());
		assertEquals(R.drawable.like_selector, likeIcon(like));
		runStartedServices();
		assertEquals(0, serverLikes(104));

		// A variable product's like follows its chosen variant: liked once, shown liked next time.
		for (int visit = 0; visit < 2; visit++) {
			ProductDetailsActivity variable = details(120);
			settle(100);
			TextView variantLike = (TextView) variable.findViewById(R.id.like_textview);
			if (visit == 0) variantLike.performClick();
			assertEquals(R.drawable.like_selected_selector, likeIcon(variantLike));
			assertEquals("1", variantLike.getText().toString());
		}
	}

	@Test
	public void aGuestIsAskedToLogInBeforeLiking() throws Exception {
		// A guest gets the login prompt from details and from the home list. Its positive button
		// opens settings, and no service starts, so nothing is sent.
		ProductDetailsActivity details = details(101);
		details.findViewById(R.id.like_textview).performClick();
		assertEquals(app().getString(R.string.pleaselogin), message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(SettingsActivity.class.getName(), next(details).getComponent().getClassName());

		syncAsSplash();
		DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
		ListView list = (ListView) dashboard.findViewById(R.id.list_listview);
		waitFor(() -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.likecount_textview).performClick();
		assertEquals(app().getString(R.string.pleaselogin), message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(SettingsActivity.class.getName(), next(dashboard).getComponent().getClassName());
		assertTrue(shadowOf(app()).getNextStartedService() == null);
	}

	// ------------------------------------------------------------------ J9 share

	@Test
	public void shareHandsTheNameAndTheImageEachTime() throws Exception {
		PackageInfo email = new PackageInfo();
		email.packageName = "com.android.email";
		shadowOf(app().getPackageManager()).installPackage(email);
		// The loader cancels a load once the GC has taken its stand-in view; a picture seen before
		// comes from the memory cache at once.
		String url = new JSONObject(product(101)).getJSONObject("product_gallery").getString("featured_images");
		// Polls the loader up to 20 times, 300 ms apart, until it delivers the picture; seen holds
		// that bitmap.
		Bitmap[] seen = {null};
		for (int i = 0; i < 20 && seen[0] == null; i++) {
			UILApplication.imageLoader.loadImage(url, UILApplication.options, new SimpleImageLoadingListener() {
				public void onLoadingComplete(String uri, View view, Bitmap bitmap) { seen[0] = bitmap; }
			});
			settle(300);
		}
		ProductDetailsActivity details = details(101);
		ImageView image = (ImageView) details.findViewById(R.id.dashborditem_imageview);
		// The details image must show that same bitmap instance before sharing, so the share finds
		// a picture to write to a file.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() == seen[0]);
		// Sharing twice checks that the second share also writes a non-empty image file.
		for (int i = 0; i < 2; i++) {
			shadowOf(details).clickMenuItem(R.id.menu_share);
			Intent chooser = next(details);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("image/jpeg", share.getType());
			assertEquals("Cotton Shirt", share.getStringExtra(Intent.EXTRA_TEXT));
			File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
			assertTrue("share " + (i + 1) + " has an image", file.length() > 0);
		}

		// Shared while its picture is still loading, a product hands on its name only.
		JSONObject loading = new JSONObject(product(102));
		JSONObject gallery = loading.getJSONObject("product_gallery");
		// The changed URL is not in the memory cache filled above, so this picture must come from
		// the server while it is held.
		gallery.put("featured_images", gallery.getString("featured_images") + "?loading");
		Intent share;
		synchronized (server) { // the server holds the picture
			ProductDetailsActivity unloaded = start(ProductDetailsActivity.class, new Intent().putExtra("data", loading.toString()));
			shadowOf(unloaded).clickMenuItem(R.id.menu_share);
			share = next(unloaded).getParcelableExtra(Intent.EXTRA_INTENT);
		}
		// With no picture yet, the share falls back to plain text without a stream.
		assertEquals("text/plain", share.getType());
		assertEquals("Linen Shirt", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(null, share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	// ------------------------------------------------------------------ J10 reviews

	private ReviewsActivity reviews(int productId) {
		// Returns only once the reviews list has its adapter, so callers can read rows at once.
		ReviewsActivity reviews = start(ReviewsActivity.class, new Intent().putExtra("productId", productId));
		ListView list = (ListView) reviews.findViewById(R.id.review_listview);
		waitFor(() -> list.getAdapter() != null);
		return reviews;
	}

	@Test
	public void reviewsListStarsRepliesAndAFollowedThread() throws Exception {
		logIn("demo", "demo123");
		// Product 101 has two reviews; the second has five filled stars and one reply.
		ReviewsActivity reviews = reviews(101);
		ListView list = (ListView) reviews.findViewById(R.id.review_listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Great fit and soft fabric.", text(row, R.id.review_textview));
		assertEquals(R.drawable.rating_icon_oc, resId(((ImageView) row.findViewById(R.id.five_imageview)).getDrawable()));
		assertTrue(text(row, R.id.time_textview).endsWith(", 1 Replied"));

		// Opening a review hides the list and shows a thread view. It holds the review and then
		// its reply, with the reply indented by a 10-unit left margin.
		list.performItemClick(row, 1, 1);
		LinearLayout thread = (LinearLayout) reviews.findViewById(R.id.comments_linearlayout);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(2, thread.getChildCount());
		assertEquals("Agreed, my favourite shirt.", text(thread.getChildAt(1), R.id.review_textview));
		assertEquals(10, ((LinearLayout.LayoutParams) thread.getChildAt(1).getLayoutParams()).leftMargin);
		TextView follow = (TextView) thread.getChildAt(0).findViewById(R.id.follow_textview);
		// The user already follows this thread, so the button first reads "unfollow"; each tap
		// waits for the server round trip to flip the label.
		assertEquals(app().getString(R.string.unfollow), follow.getText().toString());
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals(app().getString(R.string.follow)));
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals(app().getString(R.string.unfollow)));
		// Back closes the thread and shows the list again instead of leaving the screen.
		reviews.onBackPressed();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(reviews.isFinishing());
	}

	@Test
	public void postAReviewWithARatingAndAReply() throws Exception {
		// A guest asking to add a review gets a sign-in message instead of the form.
		ReviewsActivity guest = reviews(101);
		shadowOf(guest).clickMenuItem(R.id.menu_add);
		assertEquals(app().getString(R.string.signin_toreview), message());

		logIn("demo", "demo123");
		ReviewsActivity reviews = reviews(101);
		ListView list = (ListView) reviews.findViewById(R.id.review_listview);
		shadowOf(reviews).clickMenuItem(R.id.menu_add);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Posting with no text is refused with an alert before anything is sent.
		dialog.findViewById(R.id.post_textview).performClick();
		assertEquals(app().getString(R.string.alert_enter_review), message());
		dialog.findViewById(R.id.four_imageview).performClick();
		((EditText) dialog.findViewById(R.id.review_edittext)).setText("Nice colours");
		dialog.findViewById(R.id.post_textview).performClick();
		// The new review goes first, so the count rises from two to three. Its four-star rating
		// fills star four and leaves star five empty.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Nice colours", text(row, R.id.review_textview));
		assertEquals(R.drawable.rating_icon_oc, resId(((ImageView) row.findViewById(R.id.four_imageview)).getDrawable()));
		assertEquals(R.drawable.rating_icon, resId(((ImageView) row.findViewById(R.id.five_imageview)).getDrawable()));

		// With a review open, the add action posts a reply: the rating row is hidden, and the
		// reply appears as the thread's second child.
		list.performItemClick(row, 0, 0);
		shadowOf(reviews).clickMenuItem(R.id.menu_add);
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, reply.findViewById(R.id.rate_linearlayout).getVisibility());
		((EditText) reply.findViewById(R.id.review_edittext)).setText("Thank you");
		reply.findViewById(R.id.post_textview).performClick();
		LinearLayout thread = (LinearLayout) reviews.findViewById(R.id.comments_linearlayout);
		waitFor(() -> thread.getChildCount() == 2);
		assertEquals("Thank you", text(thread.getChildAt(1), R.id.review_textview));

		// Refused by the server (the stored password no longer holds): the dialog keeps the text and says why.
		storeCredentials("demo", "changed-elsewhere");
		shadowOf(reviews).clickMenuItem(R.id.menu_add);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) refused.findViewById(R.id.review_edittext)).setText("Once more");
		refused.findViewById(R.id.post_textview).performClick();
		// The wait skips the progress dialog and stops at the first newer dialog, which carries
		// the server's refusal.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != refused
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Invalid username or password", message());
		// The refused form stays open with its text, and the thread gains nothing.
		assertTrue(refused.isShowing());
		assertEquals(2, thread.getChildCount());
	}

	// ------------------------------------------------------------------ J12 categories, J13 search

	/** The dashboard with the categories page open from the drawer (position 5). */
	private DashboardActivity categories() {
		// Position 5 of the drawer opens categories. The settle lets the fragment swap in before
		// its list is looked up.
		DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
		((ListView) dashboard.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
		settle(100);
		ListView list = (ListView) dashboard.findViewById(R.id.browser_listview);
		waitFor(() -> list.getAdapter() != null);
		return dashboard;
	}

	@Test
	public void categoryItemsBySubCategoryPagedToTheEnd() throws Exception {
		// With the "listall" browse option, three categories show; with "custom" (see the test
		// below) there are two.
		UILApplication.getInsertHelper().insertSettings("INR", "Rs", "listall");
		DashboardActivity dashboard = categories();
		ListView list = (ListView) dashboard.findViewById(R.id.browser_listview);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent intent = next(dashboard);
		assertEquals(CategoryItemsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Clothing", intent.getStringExtra("categoryName"));
		// The category object passes on in the "data" extra, with term_id 10 for Clothing.
		assertEquals(10, new JSONObject(intent.getStringExtra("data")).getInt("term_id"));

		CategoryItemsActivity items = Robolectric.buildActivity(CategoryItemsActivity.class, intent).setup().get();
		Spinner spinner = (Spinner) items.findViewById(R.id.browsercategory_spinner);
		AbsListView grid = (AbsListView) items.findViewById(R.id.browsercategory_gridview);
		// The spinner starts with "All Items", followed by the category's sub-categories.
		assertEquals("All Items", spinner.getItemAtPosition(0));
		assertEquals("Kidswear", spinner.getItemAtPosition(3));
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		// Offline at the end of the grid: the next page is still the one loaded once back online.
		goOffline();
		scrollToEnd(grid);
		settle(100);
		goOnline();
		scrollToEnd(grid);
		waitFor(() -> grid.getAdapter().getCount() == 11);
		scrollToEnd(grid);
		settle(200);
		assertEquals(11, grid.getAdapter().getCount());

		// Sub-category 1, Shirts, has six products.
		spinner.setSelection(1);
		waitFor(() -> grid.getAdapter().getCount() == 6);
		// Kidswear has no products: the Shirts grid goes and the message shows.
		spinner.setSelection(3);
		waitFor(() -> grid.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, items.findViewById(R.id.noitems_textview).getVisibility());
		// Offline, a sub-category picked after a full grid shows the no-connection text instead.
		spinner.setSelection(1);
		waitFor(() -> grid.getVisibility() == View.VISIBLE);
		goOffline();
		spinner.setSelection(2);
		waitFor(() -> grid.getVisibility() == View.GONE);
		assertEquals(app().getString(R.string.no_connection), text(items.getWindow().getDecorView(), R.id.noitems_textview));
		goOnline();

		// Books has no products in North Goa.
		list.performItemClick(null, 2, 2);
		UILApplication.getInsertHelper().insertSelectedRegion("North Goa");
		CategoryItemsActivity books = Robolectric.buildActivity(CategoryItemsActivity.class, next(dashboard)).setup().get();
		TextView none = (TextView) books.findViewById(R.id.noitems_textview);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(app().getString(R.string.no_category_products), none.getText().toString());
	}

	@Test
	public void categoriesLoadAgainWhenTheScreenReturnsMidLoad() {
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		// The categories request is made and the screen paused while the reply is held. After
		// resume, the list must still get an adapter, so the load reruns.
		synchronized (server) { // the server holds its reply while the screen is left
			((ListView) controller.get().findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
			settle(100);
			controller.pause();
		}
		controller.resume();
		ListView list = (ListView) controller.get().findViewById(R.id.browser_listview);
		waitFor(() -> list.getAdapter() != null);
	}

	@Test
	public void categoriesFollowTheStoredBrowseOption() {
		UILApplication.getInsertHelper().insertSettings("INR", "Rs", "custom");
		ListView list = (ListView) categories().findViewById(R.id.browser_listview);
		// The shop's custom appearance: Books, then Clothing.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Books", ((TextView) first.findViewById(R.id.browseproduct_textview)).getText().toString());
	}

	@Test
	public void searchFromTheHeaderGivesTheRegionsResultsPaged() throws Exception {
		DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
		dashboard.findViewById(R.id.search_linearlayout).performClick();
		SearchView[] search = new SearchView[1];
		// The header's search view is created after the tap, so the view tree is polled until it
		// appears.
		waitFor(() -> (search[0] = find(dashboard.getWindow().getDecorView(), SearchView.class)) != null);
		// Submitting the query opens the search screen with the keyword in "browseData".
		search[0].setQuery("shirt", true);
		Intent intent = next(dashboard);
		assertEquals(BrowserSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("shirt", intent.getStringExtra("browseData"));

		UILApplication.getInsertHelper().insertSelectedRegion("North Goa");
		// A region limits results: "shirt" in North Goa gives three.
		assertEquals(3, searchResults("shirt").getAdapter().getCount());
		UILApplication.getInsertHelper().insertSelectedRegion("All Regions");
		AbsListView grid = searchResults("s");
		assertEquals(10, grid.getAdapter().getCount());
		// As with categories, the offline scroll leaves the next page for the online one, which
		// takes the grid from 10 to 14.
		goOffline(); // the next page waits until the network is back
		scrollToEnd(grid);
		settle(100);
		goOnline();
		scrollToEnd(grid);
		waitFor(() -> grid.getAdapter().getCount() == 14);

		// A query with no match hides the grid and shows the no-products text once loading ends.
		BrowserSearchActivity none = start(BrowserSearchActivity.class, new Intent().putExtra("browseData", "zzz"));
		waitFor(() -> none.findViewById(R.id.loading_progressbar).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.nodetails_textview).getVisibility());
		assertEquals(app().getString(R.string.no_products_found), ((TextView) none.findViewById(R.id.nodetails_textview)).getText().toString());
		assertEquals(View.GONE, none.findViewById(R.id.browsersearch_gridview).getVisibility());
	}

	private AbsListView searchResults(String keyword) {
		BrowserSearchActivity search = start(BrowserSearchActivity.class, new Intent().putExtra("browseData", keyword));
		AbsListView grid = (AbsListView) search.findViewById(R.id.browsersearch_gridview);
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	// ------------------------------------------------------------------ J22 my feed

	private AbsListView feedGrid(MyFeedActivity feed, int tab) {
		// Both tabs use the same grid id, so the lookup is scoped to the tab's own page view.
		return (AbsListView) page(feed, tab).getView().findViewById(R.id.iliked_gridview);
	}

	@Test
	public void myFeedShowsLikedAndFollowedProductsPaged() throws Exception {
		// A guest sees two tabs, each with its own login message.
		MyFeedActivity guest = start(MyFeedActivity.class, new Intent());
		settle(100);
		assertEquals(2, guest.getSupportActionBar().getTabCount());
		assertEquals(app().getString(R.string.myfeed_login_like), text(page(guest, 0).getView(), R.id.message_textview));
		assertEquals(app().getString(R.string.myfeed_login_follow), text(page(guest, 1).getView(), R.id.message_textview));

		logIn("demo", "demo123");
		// Likes products 105 to 113 and follows stores 2 and 3 directly through the server URLs,
		// passing "1" as the second argument.
		for (int id = 105; id <= 113; id++) http(Url.likeAProductUrl(id, "1"));
		for (int store = 2; store <= 3; store++) http(Url.followStoreUrl(String.valueOf(store), "1"));
		MyFeedActivity feed = start(MyFeedActivity.class, new Intent());
		settle(100);
		AbsListView liked = feedGrid(feed, 0), followed = feedGrid(feed, 1);
		waitFor(() -> liked.getAdapter() != null && followed.getAdapter() != null);
		// Liked products fill a page of ten, and one more arrives with the next page.
		assertEquals(10, liked.getAdapter().getCount());
		scrollToEnd(liked);
		waitFor(() -> liked.getAdapter().getCount() == 11);
		// Stores 1 and 2 come first, store 3 on the next page.
		assertEquals(6, followed.getAdapter().getCount());
		scrollToEnd(followed);
		waitFor(() -> followed.getAdapter().getCount() == 9);

		// Selecting a tab moves the pager to the same position.
		feed.getSupportActionBar().selectTab(feed.getSupportActionBar().getTabAt(1));
		assertEquals(1, ((ViewPager) feed.findViewById(R.id.pager)).getCurrentItem());

		// Leaving while a tapped product loads, then coming back, leaves the grid usable.
		ActivityController<MyFeedActivity> again = Robolectric.buildActivity(MyFeedActivity.class).setup();
		settle(100);
		AbsListView grid = feedGrid(again.get(), 0);
		waitFor(() -> grid.getAdapter() != null);
		// A product is tapped and the screen paused while the server holds its reply. After
		// resume, the grid must be enabled and its progress bar hidden.
		synchronized (server) {
			grid.performItemClick(null, 0, 0);
			again.pause();
		}
		again.resume();
		assertTrue(grid.isEnabled());
		assertEquals(View.GONE, page(again.get(), 0).getView().findViewById(R.id.loading_progressbar).getVisibility());
	}

	// ------------------------------------------------------------------ rows and pages the lists rest on

	@Test
	public void aRecycledRowShowsNothingOfTheItemBefore() throws Exception {
		ReviewsActivity context = reviews(101);
		ListView parent = new ListView(context);
		JSONObject full = new JSONObject("{\"content\":\"Great\",\"ago\":\"2 days\",\"rating\":5,"
				+ "\"author\":{\"avatar\":\"\",\"author_name\":\"Asha\"},\"childs\":{\"comments\":[{}]}}");
		JSONObject noReplies = new JSONObject("{\"content\":\"Fine\",\"ago\":\"1 day\",\"rating\":3,"
				+ "\"author\":{\"avatar\":\"\",\"author_name\":\"Ravi\"}}");
		ReviewAdapter reviews = new ReviewAdapter(context, new JSONArray().put(full).put(noReplies));
		// The second call reuses the first row's view. Each field the first item set must be
		// replaced from the second item, even where the second item lacks that data.
		View row = reviews.getView(0, null, parent);
		reviews.getView(1, row, parent);
		assertEquals("Ravi", text(row, R.id.name_textview));
		assertEquals("", text(row, R.id.time_textview));
		assertEquals(R.drawable.rating_icon, resId(((ImageView) row.findViewById(R.id.one_imageview)).getDrawable()));

		JSONObject noGallery = new JSONObject(product(102));
		noGallery.remove("product_gallery");
		ProductsAdapter products = new ProductsAdapter(context, new JSONArray().put(new JSONObject(product(101))).put(noGallery));
		// A no-op delegate is set on the adapter before its rows are bound.
		products.delegate = () -> { };
		row = products.getView(0, null, parent);
		products.getView(1, row, parent);
		// Product 102 without its gallery binds with an empty name and cost over the recycled row.
		assertEquals("", text(row, R.id.itemname_textview));
		assertEquals("", text(row, R.id.cost_textview));
	}

	@Test
	public void anEmptyLaterPageAddsNothingAndTextKeepsItsBackticks() throws Exception {
		CategoriesModel items = new CategoriesModel();
		// Each setProducts call appends a page: two non-empty pages give two products, and the
		// empty third page adds none. Backticks in text come back unchanged.
		items.setProducts(new JSONArray("[{\"title\":\"`Quoted` shirt\"}]"));
		items.setProducts(new JSONArray("[{\"title\":\"Tee\"}]"));
		items.setProducts(new JSONArray());
		assertEquals(2, items.getProductsLength());
		assertEquals("`Quoted` shirt", items.getProducts(0).getString("title"));

		PaggingModel stores = new PaggingModel();
		// An empty later page leaves the stored data count at one.
		stores.setData(new JSONArray("[{\"id\":1}]"));
		stores.setData(new JSONArray());
		assertEquals(1, stores.getDataCount());

		NotificationModel notifications = new NotificationModel();
		// An empty later page adds no notifications but still updates the page number to 2.
		notifications.setNotification(new JSONObject("{\"page\":1,\"total_page\":2,\"total_post\":1,\"data\":[{\"id\":1}]}"));
		notifications.setNotification(new JSONObject("{\"page\":2,\"total_page\":2,\"total_post\":1,\"data\":[]}"));
		assertEquals(1, notifications.getNotificationCount());
		assertEquals(2, notifications.getNotificationInfo("page"));

		// A home section's page past its end keeps the stored list as it was.
		GetProductsAsyncTask home = new GetProductsAsyncTask();
		// Fetches page 1 of the featured products into the section stored under "9". Page 9 lies
		// past the end and leaves those ten products in place.
		home.getProductData(Url.getFeaturedProducts(), "9");
		home.getProductData(Url.getFeaturedProducts().replace("page=1", "page=9"), "9");
		assertEquals(10, new JSONArray(UILApplication.getGetHelper().getProducts("9")).length());
	}
}
