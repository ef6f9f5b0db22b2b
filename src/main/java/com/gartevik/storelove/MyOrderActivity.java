/*
 * Lists the logged-in user's orders and lets the action-bar menu re-fetch them by status.
 * getOrderData checks login and busy state, then getOrdersFromServer starts MyOrdersAsyncTask with
 * username, password and filter. The task reports back through onMyOrderPreexecute and
 * onMyOrderProcessFinish. The progress bar's visibility doubles as the busy flag, so a new request
 * starts only after the previous one has finished. Tapping a row passes that order's JSON to
 * MyOrderDetailsActivity.
 */
package com.gartevik.storelove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.adapter.MyOrderAdapter;
import com.gartevik.storelove.asynctask.MyOrdersAsyncTask;
import com.gartevik.storelove.interfaces.MyOrderInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

import org.json.JSONArray;

public class MyOrderActivity extends ActionBarActivity implements
MyOrderInterface {

	private GridView mMyOrder_Gridview;
	private ListView mMyOrder_Listview;
	private TextView mNoOrders_Textview;
	private ProgressBar mLoading_Progressbar;

	private MyOrdersAsyncTask mOrdersAsyncTask;
	private LogindetailsModel mLogindetailsModel = null;

	/**
	 * Holds the last non-empty order array shown in the list; row positions index into it.
	 */
	private JSONArray myorderData;

	private String mUsername = "";
	private String mPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This reuses the category layout, so its grid view and spinner are hidden below and only
		// the list is shown.
		setContentView(R.layout.activity_category);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("My Order");


		mLoading_Progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);
		mNoOrders_Textview = (TextView) findViewById(R.id.noitems_textview);
		mMyOrder_Gridview = (GridView) findViewById(R.id.browsercategory_gridview);
		mMyOrder_Listview = (ListView) findViewById(R.id.myorder_listview);

		Spinner browsercategory = (Spinner) findViewById(R.id.browsercategory_spinner);
		browsercategory.setVisibility(View.GONE);

		// Username and password are copied once at creation and reused for every filter request.
		mLogindetailsModel = UILApplication.getGetHelper().getLoginDetails();
		mUsername = mLogindetailsModel.getUserName();
		mPassword = mLogindetailsModel.getPassword();

		mMyOrder_Gridview.setVisibility(View.GONE);
		mMyOrder_Listview.setVisibility(View.VISIBLE);
		mMyOrder_Listview.setDivider(null);
		mMyOrder_Listview.setDividerHeight(0);

		mMyOrder_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The adapter is built from the same array as myorderData, so position maps to
				// that order; any exception is swallowed and the tap does nothing.
				try {
					Intent intent=new Intent(MyOrderActivity.this,MyOrderDetailsActivity.class);
					intent.putExtra("data",myorderData.get(position).toString());
					startActivity(intent);
				} catch (Exception e) {
				}

			}
		});
		// The first load uses the "all" filter string from resources.
		getOrderData(getResources().getString(R.string.filter_all));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_myorder, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every filter item re-runs the fetch with its status string; all items, known or not,
		// report the event as handled by returning true.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_filterall:
			getOrderData(getResources().getString(R.string.filter_all));
			break;
		case R.id.menu_filterpending:
			getOrderData(getResources().getString(R.string.filter_pending));
			break;
		case R.id.menu_filterfailed:
			getOrderData(getResources().getString(R.string.filter_failed));
			break;
		case R.id.menu_filteronhold:
			getOrderData(getResources().getString(R.string.filter_onhold));
			break;
		case R.id.menu_filterprocessing:
			getOrderData(getResources().getString(R.string.filter_processing));
			break;
		case R.id.menu_filtercompleted:
			getOrderData(getResources().getString(R.string.filter_completed));
			break;
		case R.id.menu_filterrefunded:
			getOrderData(getResources().getString(R.string.filter_refunded));
			break;
		case R.id.menu_filtercancelled:
			getOrderData(getResources().getString(R.string.filter_cancelled));
			break;

		default:
			break;
		}
		return true;
	}

	private void enableView() {
		mLoading_Progressbar.setVisibility(View.GONE);
	}

	private void disableVIew() {
		mLoading_Progressbar.setVisibility(View.VISIBLE);
		mNoOrders_Textview.setVisibility(View.GONE);
	}

	private void getOrderData(String filterString) {
		// A visible progress bar means a fetch is in flight, so calls made then, including menu
		// taps, are dropped rather than queued.
		if (mLoading_Progressbar.getVisibility() == View.GONE) {
			// A user id of 0 shows the login prompt instead of fetching.
			if (UILApplication.getGetHelper().getUserId() == 0) {
				mNoOrders_Textview.setVisibility(View.VISIBLE);
				mNoOrders_Textview.setText(getResources().getString(
						R.string.login_myorders));
			}

			else {
				// With a non-zero id but an empty stored username, nothing is fetched and no
				// message appears.
				if (!mUsername.equals("")) {
					getOrdersFromServer(mUsername, mPassword, filterString);

				}
			}
		}
	}

	private void getOrdersFromServer(String username, String password,
			String filter) {
		if (Networking.isNetworkAvailable(this)) {
			mOrdersAsyncTask = new MyOrdersAsyncTask();
			// Setting delegate before execution lets the task's callbacks reach this activity.
			mOrdersAsyncTask.delegate = this;
			AsyncTaskTools.execute(mOrdersAsyncTask, new String[]{username, password, filter});

		} else {
			mNoOrders_Textview.setVisibility(View.VISIBLE);
			mNoOrders_Textview.setText(getResources().getString(
					R.string.no_connection));
		}
	}

	@Override
	public void onMyOrderPreexecute() {
		// The list stays hidden until a non-empty result arrives, so a failed or empty reload does
		// not leave old rows on screen.
		mMyOrder_Listview.setVisibility(View.GONE);
		disableVIew();
	}

	@Override
	public void onMyOrderProcessFinish(JSONArray result, String message) {
		// Hiding the progress bar first clears the busy flag checked in getOrderData, whatever the
		// outcome.
		enableView();
		// A null result and an empty array both end in the no-orders message.
		if (result != null) {
			if (result.length() > 0) {
				myorderData=result;
				mMyOrder_Listview.setVisibility(View.VISIBLE);
				MyOrderAdapter myOrderAdapter = new MyOrderAdapter(this,
						result);
				myOrderAdapter.delegate = this;
				mMyOrder_Listview.setAdapter(myOrderAdapter);
			} else {
				mNoOrders_Textview.setVisibility(View.VISIBLE);
				mNoOrders_Textview.setText(getResources().getString(
						R.string.no_orders));
			}
		} else {
			mNoOrders_Textview.setVisibility(View.VISIBLE);
			mNoOrders_Textview.setText(getResources().getString(
					R.string.no_orders));
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		try {
			// mOrdersAsyncTask is null when no fetch was ever started, such as when logged out or
			// offline, so the catch absorbs that case; otherwise the running task is cancelled
			// with interruption.
			mOrdersAsyncTask.cancel(true);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
