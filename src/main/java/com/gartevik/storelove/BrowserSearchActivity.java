/*
 * Shows a paged grid of products that match a browse keyword taken from the launching intent.
 * BrowserSearchAsyncTask fetches one page per run and reports through
 * onBrowserSearchProcessFinish. The adapter calls loadMoreData to request the next page. The
 * shared pagecount field decides whether a result rebuilds the adapter or feeds more items into
 * it.
 */
package com.gartevik.storelove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.adapter.CategoryItemsAdapter;
import com.gartevik.storelove.asynctask.BrowserSearchAsyncTask;
import com.gartevik.storelove.interfaces.BrowserSearchInterface;
import com.gartevik.storelove.interfaces.LoadMoreInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

public class BrowserSearchActivity extends ActionBarActivity implements
		BrowserSearchInterface, LoadMoreInterface {

	private BrowserSearchAsyncTask mBrowserSearchAsyncTask;
	private CategoriesModel mItemModel;
	private String keyword = "";
	private GridView mBrowserSearch_Gridview;
	private ProgressBar mLoading_Progressbar;
	private TextView mNoDetails_Textview;
	/**
	 * The page last requested. When it is 1, the next non-empty result replaces the adapter
	 * instead of extending it.
	 */
	private int pagecount = 1;
	private CategoryItemsAdapter categoryItemsAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browsersearch);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Category");
		mNoDetails_Textview = (TextView) findViewById(R.id.nodetails_textview);
		mLoading_Progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);
		mBrowserSearch_Gridview = (GridView) findViewById(R.id.browsersearch_gridview);

		mItemModel = new CategoriesModel();
		// The keyword comes from the browseData extra and is sent unchanged with every page
		// request.
		keyword = getIntent().getStringExtra("browseData");
		// Only the first load shows this bar; onBrowserSearchPreexecute does nothing, so later
		// pages show no progress here.
		mLoading_Progressbar.setVisibility(View.VISIBLE);
		getBrowserCategoryData(1);
		
		mBrowserSearch_Gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						try {
							Intent intent = new Intent(
									BrowserSearchActivity.this,
									ProductDetailsActivity.class);
							intent.putExtra("data", mItemModel.getProducts(pos)
									.toString());
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
	}

	private void getBrowserCategoryData(int pagecount) {
		this.pagecount = pagecount;
		if (Networking.isNetworkAvailable(BrowserSearchActivity.this)) {
			mBrowserSearchAsyncTask = new BrowserSearchAsyncTask(mItemModel);
			mBrowserSearchAsyncTask.delegate = this;
			// The task gets the keyword first and the page number, as a string, second.
			AsyncTaskTools.execute(mBrowserSearchAsyncTask, new String[] { keyword, String.valueOf(pagecount) });
		} else {
			// When offline, the grid is hidden only if nothing is shown yet; pages already loaded
			// stay visible and the missed page stays the next one to load.
			if (categoryItemsAdapter == null) {
				mBrowserSearch_Gridview.setVisibility(View.GONE);
				mLoading_Progressbar.setVisibility(View.GONE);
				mNoDetails_Textview.setVisibility(View.VISIBLE);
				mNoDetails_Textview.setText(getResources().getString(
						R.string.no_connection));
			} else {
				this.pagecount = pagecount - 1;
				categoryItemsAdapter.cancelLoading();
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
	public void onBrowserSearchPreexecute() {

	}

	@Override
	public void onBrowserSearchProcessFinish(CategoriesModel model, String errorMessage) {
		// The returned model replaces the field, so item clicks index into it and loadMoreData
		// reads its totalPages.
		mItemModel = model;
		mLoading_Progressbar.setVisibility(View.GONE);
		if (model.getProductsLength() > 0) {
			// A new adapter is built for the first result or for a page 1 request; any other
			// non-empty page is passed to setNewData with true.
			if (categoryItemsAdapter == null || pagecount == 1) {
				categoryItemsAdapter = new CategoryItemsAdapter(
						BrowserSearchActivity.this, mItemModel.getProducts());
				categoryItemsAdapter.delegate = this;
				mBrowserSearch_Gridview.setAdapter(categoryItemsAdapter);
			} else {
				categoryItemsAdapter.setNewData(mItemModel.getProducts(), true);
			}
			mBrowserSearch_Gridview.setVisibility(View.VISIBLE);
			mNoDetails_Textview.setVisibility(View.GONE);
		} else {
			// An empty result hides the grid only when nothing is shown yet. Unlike the offline
			// branch, no text is set on the message view here.
			if (categoryItemsAdapter == null) {
				mBrowserSearch_Gridview.setVisibility(View.GONE);
				mNoDetails_Textview.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void loadMoreData() {
		// With totalPages 4, pagecount 3 leads to a request for page 4. At pagecount 4 no request
		// is made, and the adapter gets setNewData(null, false).
		if (((pagecount + 1) <= mItemModel.totalPages)) {
			pagecount = pagecount + 1;
			getBrowserCategoryData(pagecount);
		} else {
			categoryItemsAdapter.setNewData(null, false);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super.onDestroy keeps the task's onPostExecute from running. The catch
		// covers a task field left null when the first load happened offline.
		try {
			mBrowserSearchAsyncTask.cancel(true);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
