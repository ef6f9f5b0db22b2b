/*
 * Shows one store's header and a paged grid of its products, reading the store id, name and image
 * URL from the launching intent. Each page is fetched by AllStoresItemsAsyncTask, which reports
 * back through onAllStoreDetailsPreexecute and onAllStoreDetailsProcessFinish. The adapter calls
 * loadMoreData to ask for the next page, and the shared pagecount field decides whether a result
 * rebuilds the grid or extends it. Tapping follow toggles the follow state through
 * FollowAsyncTask. When no user id is stored, a two-button dialog asks the user to log in instead.
 */
package com.gartevik.storelove;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.adapter.CategoryItemsAdapter;
import com.gartevik.storelove.asynctask.AllStoresItemsAsyncTask;
import com.gartevik.storelove.asynctask.FollowAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_DoubleButton;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.AllStoreDetailsInterface;
import com.gartevik.storelove.interfaces.DoubleDialogFragmentInterface;
import com.gartevik.storelove.interfaces.LoadMoreInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;
import com.gartevik.storelove.utils.Url;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class AllStoresDetailsActivity extends ActionBarActivity implements
		View.OnClickListener, AllStoreDetailsInterface,
		DoubleDialogFragmentInterface, LoadMoreInterface {
	
	private SmoothProgressBar mCategory_Progressbar;
	private GridView mAllStoresProducts_Gridview;
	private ImageView mAllStores_Imageview;
	private TextView mNoitems_Textview, mStoreName_Textview, mFollow_Textview;
	private ProgressBar mLoading_Progressbar;
	private Intent mIntent;
	/**
	 * Tracks the follow state shown on screen; SetData sets it from the helper and followStore
	 * flips it.
	 */
	private boolean isStoreFollowed = false;
	private String storeid = "", storeName = "", storeImage = "";
	private Bitmap mSaveBit = null;
	private AllStoresItemsAsyncTask mAllStoresItemsAsyncTask;
	private FollowAsyncTask mFollowAsyncTask;
	private CategoriesModel allStoresDetailsModel;
	/**
	 * The page last requested. When it is 1, the next finished result replaces the adapter; higher
	 * values extend it.
	 */
	private int pagecount = 0;
	/**
	 * Stays null until the first non-empty result arrives, and several methods read null as
	 * meaning nothing is shown yet.
	 */
	private CategoryItemsAdapter categoryItemsAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allstores);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mCategory_Progressbar = (SmoothProgressBar) findViewById(R.id.category_progressbar);
		mNoitems_Textview = (TextView) findViewById(R.id.noitems_textview);
		mLoading_Progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);
		mAllStores_Imageview = (ImageView) findViewById(R.id.allstores_imageview);
		mStoreName_Textview = (TextView) findViewById(R.id.storename_textview);
		mFollow_Textview = (TextView) findViewById(R.id.follow_textview);
		mAllStoresProducts_Gridview = (GridView) findViewById(R.id.allstoresproducts_gridview);
		mFollow_Textview.setOnClickListener(this);
		mIntent = getIntent();
		getSupportActionBar().setTitle(
				"Stores - " + mIntent.getStringExtra("storeName"));
		// An empty model is created first so the first task has a model to fill.
		allStoresDetailsModel = new CategoriesModel();
		SetData();
	}

	private void SetData() {
		// A missing storeid extra yields 0, which becomes the string "0".
		storeid = String.valueOf(mIntent.getIntExtra("storeid", 0));
		storeName = mIntent.getStringExtra("storeName");
		storeImage = mIntent.getStringExtra("storeImage");
		// The follow icon and flag start from UILApplication's helper, not from a network request.
		if (UILApplication.getGetHelper().isStoreFollowed(storeid)) {
			mFollow_Textview.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.follow_selected_selector, 0, 0);
			isStoreFollowed = true;
		} else {
			mFollow_Textview.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.follow_selector, 0, 0);
			isStoreFollowed = false;
		}
		mStoreName_Textview.setText(storeName.toUpperCase());
		// The loaded bitmap is kept in mSaveBit and shown when loading completes. Because
		// SimpleImageLoadingListener's other callbacks are empty, a failed load leaves the image
		// view unchanged.
		UILApplication.imageLoader.loadImage(storeImage, UILApplication.options,
				new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						mSaveBit = loadedImage;
						mAllStores_Imageview.setImageBitmap(mSaveBit);
					};
				});
		// Loading starts at page 1, so the first result builds the adapter.
		if (!storeid.equals(""))
			getAllStoresItemsData(1);
		mAllStoresProducts_Gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The tapped product is passed as its string form under "data". Any
						// exception, such as a position outside the current model, is swallowed
						// and the tap does nothing.
						try {
							Intent intent = new Intent(
									AllStoresDetailsActivity.this,
									ProductDetailsActivity.class);
							intent.putExtra("data",
									allStoresDetailsModel.getProducts(pos)
											.toString());
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Records the requested page so the finish callback can tell page 1, which rebuilds the grid,
	 * from later pages, which append. When offline, the no-connection text replaces the grid only
	 * if nothing is shown yet; a later page stays the next one to load.
	 */
	private void getAllStoresItemsData(int pagecount) {
		this.pagecount = pagecount;
		if (Networking.isNetworkAvailable(AllStoresDetailsActivity.this)) {
			mAllStoresItemsAsyncTask = new AllStoresItemsAsyncTask(
					allStoresDetailsModel);
			mAllStoresItemsAsyncTask.delegate = this;
			// The '#' in the page URL is replaced by the store id, and the resulting URL is the
			// task's only argument.
			AsyncTaskTools.execute(mAllStoresItemsAsyncTask, new String[] { Url
					.getStoreProducts(pagecount).replace("#", storeid) });
		} else {
			if (categoryItemsAdapter == null) {
				mAllStoresProducts_Gridview.setVisibility(View.GONE);
				mNoitems_Textview.setVisibility(View.VISIBLE);
				mNoitems_Textview.setText(getResources().getString(
						R.string.no_connection));
				enableView();
			} else {
				// This undoes loadMoreData's increment: if page 3 fails offline, pagecount goes
				// back to 2, so the next load-more asks for page 3 again.
				this.pagecount = pagecount - 1;
				categoryItemsAdapter.cancelLoading();
			}
		}
	}

	private void enableView() {
		mCategory_Progressbar.setVisibility(View.GONE);
		mLoading_Progressbar.setVisibility(View.GONE);
	}

	private void disableVIew() {
		// Before any grid exists, the full loading bar is shown; once products are shown, only the
		// smooth progress bar appears and the grid stays visible.
		if (categoryItemsAdapter == null) {
			mLoading_Progressbar.setVisibility(View.VISIBLE);
		} else {
			mCategory_Progressbar.setVisibility(View.VISIBLE);
		}
		
	}

	/*** Show Dialog */
	private void showDialog_singlebutton(String message) {
		DialogFragment_SingleButton alertDialogFragment = new DialogFragment_SingleButton();
		alertDialogFragment.showDialog(AllStoresDetailsActivity.this, message);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.follow_textview:
			// A user id of 0 is treated as not logged in, so the two-button dialog is shown
			// instead of following.
			int userId = UILApplication.getGetHelper().getUserId();
			if (userId != 0) {
				followStore(String.valueOf(userId));
			} else{
				showDialog_doublebutton(getResources().getString(
					R.string.pleaselogin), getString(R.string.alert_dialog_ok),
					getString(R.string.alert_dialog_notnow));
			}
			break;
		default:
			break;
		}
	}

	/*** Show Dialog */
	private void showDialog_doublebutton(String message, String ok,
			String notnow) {
		DialogFragment_DoubleButton alertDialogFragment = new DialogFragment_DoubleButton();
		// As delegate, this activity receives onViewPressed, which opens SettingsActivity and
		// closes this screen, and onClosePressed, which does nothing.
		alertDialogFragment.delegate = this;
		alertDialogFragment.showDialog(AllStoresDetailsActivity.this, message,
				ok, notnow);
	}

	private void followStore(String userid) {
		if (Networking.isNetworkAvailable(AllStoresDetailsActivity.this)) {
			mFollowAsyncTask = new FollowAsyncTask();
			// The task gets the store id first and the user id second.
			AsyncTaskTools.execute(mFollowAsyncTask, new String[] { storeid, userid });
			// The flag and icon flip as soon as the task starts, without waiting for its result.
			if (isStoreFollowed) {
				isStoreFollowed = false;
				mFollow_Textview
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.follow_selector, 0, 0);
			} else {
				isStoreFollowed = true;
				mFollow_Textview.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.follow_selected_selector, 0, 0);
			}
		} else {
			showDialog_singlebutton(getResources().getString(
					R.string.no_connection));
		}
	}

	@Override
	public void onAllStoreDetailsPreexecute() {
		disableVIew();
	}

	@Override
	public void onAllStoreDetailsProcessFinish(CategoriesModel outputdata,
			String errorMessage) {
		enableView();
		// The task's model replaces the field, so item clicks and loadMoreData's totalPages check
		// read the latest data.
		allStoresDetailsModel = outputdata;
		if (outputdata.getProductsLength() > 0) {
			// A new adapter is built for the first result or for a page 1 request; any other
			// non-empty page goes to setNewData with true.
			if (categoryItemsAdapter == null || pagecount == 1) {
				categoryItemsAdapter = new CategoryItemsAdapter(
						AllStoresDetailsActivity.this,
						allStoresDetailsModel.getProducts());
				categoryItemsAdapter.delegate = this;
				mAllStoresProducts_Gridview.setAdapter(categoryItemsAdapter);
			} else {
				categoryItemsAdapter
						.setNewData(allStoresDetailsModel.getProducts(), true);
			}
			mAllStoresProducts_Gridview.setVisibility(View.VISIBLE);
			mNoitems_Textview.setVisibility(View.GONE);
		} else {
			// An empty result hides the grid only when nothing is shown yet; an empty later page
			// leaves the grid as it was.
			if (categoryItemsAdapter == null) {
				mAllStoresProducts_Gridview.setVisibility(View.GONE);
				mNoitems_Textview.setVisibility(View.VISIBLE);
				mNoitems_Textview.setText(getResources().getString(
						R.string.no_category_products));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onViewPressed() {
		startActivity(new Intent(AllStoresDetailsActivity.this,
				SettingsActivity.class));
		finish();
	}

	@Override
	public void onClosePressed() {

	}

	@Override
	public void loadMoreData() {
		// Example: with totalPages 3 and pagecount 2, page 3 is requested. At pagecount 3 no
		// request is made, and the adapter gets setNewData(null, false) instead.
		if (((pagecount + 1) <= allStoresDetailsModel.totalPages)) {
			pagecount = pagecount + 1;
			getAllStoresItemsData(pagecount);
		} else {
			categoryItemsAdapter.setNewData(null, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The catch covers a null task field, which occurs when the first load was skipped while
		// offline. AsyncTask.cancel(true) keeps the task's onPostExecute from being called.
		try {
			mAllStoresItemsAsyncTask.cancel(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
