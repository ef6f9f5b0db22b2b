/*
 * Shows every store as a list that loads one page at a time, and opens a store's details when a
 * row is tapped. onActivityCreated shows the spinner and asks for page 0. getAllStoresData either
 * runs GetAllStoresAsyncTask for currentPage or shows a no-connection message, and the task
 * answers through onAllStoresProcessFinish, which sets up or feeds the adapter. The adapter's
 * delegate callback loadMoreData asks for the next page, while a swipe cancels any running task
 * and starts over at page 0. currentPage, storesModel and allStoreAdapter hold the paging state,
 * and a null adapter means the next result replaces the list.
 */
package com.gartevik.storelove.fragment.stores;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartevik.storelove.AllStoresDetailsActivity;
import com.gartevik.storelove.Model.PaggingModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.adapter.AllStoresAdapter;
import com.gartevik.storelove.asynctask.GetAllStoresAsyncTask;
import com.gartevik.storelove.interfaces.AllStoresInterface;
import com.gartevik.storelove.interfaces.LoadMoreInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;
import com.gartevik.storelove.utils.Url;

import org.json.JSONException;

public class AllStoresFragment extends Fragment implements AllStoresInterface,
		SwipeRefreshLayout.OnRefreshListener, LoadMoreInterface {
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView mMessage_Textview;
	private ProgressBar mLoading_Progressbar;
	private ListView mAllStores_Listview;
	private GetAllStoresAsyncTask mAllStoresAsyncTask;
	private View footerView;
	/**
	 * Zero-based index of the page last asked for; it goes into Url.getAllStoresUrl and goes up by
	 * one on each loadMoreData.
	 */
	private int currentPage = 0;
	/**
	 * Rows of all pages received so far; row clicks read a store from it by list position.
	 */
	private PaggingModel storesModel;
	/**
	 * Null until the first result with rows arrives, and again after each restart at page 0, which
	 * makes onAllStoresProcessFinish set a new adapter instead of passing the data on.
	 */
	private AllStoresAdapter allStoreAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_categories, container,
				false);

		mMessage_Textview = (TextView) view.findViewById(R.id.message_textview);
		mLoading_Progressbar = (ProgressBar) view
				.findViewById(R.id.loading_progressbar);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		mAllStores_Listview = (ListView) view
				.findViewById(R.id.browser_listview);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The spinner stays up and the list stays disabled until a result or the offline branch
		// calls enableView.
		disableVIew();
		currentPage = 0;
		allStoreAdapter = null;
		// The footer must exist before getAllStoresData runs, because its offline branch calls
		// enableView, which touches footerView. It starts hidden and only loadMoreData shows it.
		footerView = View.inflate(getActivity(), R.layout.view_productfooter,
				null);
		footerView.setVisibility(View.GONE);
		// It is added while the list has no adapter yet; older Android versions accept footers
		// only before setAdapter.
		mAllStores_Listview.addFooterView(footerView);
		getAllStoresData();
        mAllStores_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
				Intent displayItem = new Intent(getActivity(),
						AllStoresDetailsActivity.class);
				displayItem.putExtra("id", position);
				
				// If a field is missing, getInt or getString throws JSONException, the remaining
				// extras are skipped, and the details screen still opens with the extras set
				// before it.
				try {
					displayItem.putExtra("storeid",storesModel.getData(position).getInt("Store_ID"));
					displayItem.putExtra("storeName",storesModel.getData(position).getString("Store_Display_Name"));
					displayItem.putExtra("storeEmail",storesModel.getData(position).getString("Store_Email"));
					displayItem.putExtra("storePhone",storesModel.getData(position).getString("Store_Phone"));
					displayItem.putExtra("storeLocation",storesModel.getData(position).getString("Store_Location"));
					displayItem.putExtra("storeCity",storesModel.getData(position).getString("store_City"));
					displayItem.putExtra("storeAddress",storesModel.getData(position).getString("Store_Full_Address"));
					displayItem.putExtra("storeImage",storesModel.getData(position).getString("Store_ImageUrl"));
					displayItem.putExtra("storeFollowers",storesModel.getData(position).getString("Store_Followers"));
				
				} catch (JSONException e) {
				}

	    		startActivity(displayItem);  

			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.blue, R.color.green,
				R.color.orange, R.color.purple);

	}

	private void getAllStoresData() {
		if (Networking.isNetworkAvailable(getActivity())) {
			// Page 0 starts a fresh model and drops the adapter, so after a swipe from, say, page
			// 3 the page 0 result gets a new adapter and replaces the list.
			if (currentPage == 0) {

				storesModel = new PaggingModel();
				allStoreAdapter = null;

			}
			// For pages after 0, a copy of the existing model goes to the task, so the list's own
			// model changes only when the result comes back on the main thread.
			PaggingModel pageModel = new PaggingModel();
			pageModel.setData(storesModel.getData());
			mAllStoresAsyncTask = new GetAllStoresAsyncTask(pageModel);
			// With the fragment as delegate, the task's result comes back in
			// onAllStoresProcessFinish.
			mAllStoresAsyncTask.delegate = this;
			AsyncTaskTools
					.execute(mAllStoresAsyncTask, Url.getAllStoresUrl(currentPage));

		} else {
			// Without a network, the spinner and refresh indicator are cleared and the user is
			// told to swipe, which restarts at page 0. A later page stays the next one to load.
			if (currentPage > 0 && allStoreAdapter != null) {
				currentPage = currentPage - 1;
				allStoreAdapter.cancelLoading();
			}
			// enableView runs before the message is made visible, because it hides the message
			// view.
			enableView();
			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(getResources().getString(
					R.string.no_connection)
					+ ", swipe down to refresh");
		}
	}

	/**
	 * Undoes disableVIew and also hides the footer and stops the swipe indicator; every result and
	 * the offline branch go through it.
	 */
	private void enableView() {
		mLoading_Progressbar.setVisibility(View.GONE);
		mMessage_Textview.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		mAllStores_Listview.setEnabled(true);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	private void disableVIew() {
		mAllStores_Listview.setEnabled(false);
		mMessage_Textview.setVisibility(View.GONE);
		mLoading_Progressbar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// A swipe always restarts from page 0; a page still loading is dropped.
		try {
			// The catch also covers a null task, which is the case when the first load found no
			// network and so never created one.
			mAllStoresAsyncTask.cancel(true);
		} catch (Exception e) {
		}
		currentPage = 0;
		getAllStoresData();
	}

	@Override
	public void onAllStoresPreexecute() {
	}

	@Override
	public void onAllStoresProcessFinish(PaggingModel storesModel,
			String message, boolean isDataLeft) {
		// This also hides the footer, so a finished page takes away its loading row.
		enableView();
		// An empty result leaves storesModel and the adapter as they were and only shows the
		// message.
		if (storesModel.getDataCount() > 0) {
			this.storesModel = storesModel;
			mAllStores_Listview.setVisibility(View.VISIBLE);
			mMessage_Textview.setVisibility(View.GONE);
			// The adapter is null after a page-0 load, so a new one is set. Otherwise the new data
			// and isDataLeft go to the existing adapter.
			if (allStoreAdapter == null) {
				allStoreAdapter = new AllStoresAdapter(getActivity(),
						storesModel);
				allStoreAdapter.delegate = this;
				mAllStores_Listview.setAdapter(allStoreAdapter);

			} else {
				allStoreAdapter.setNewData(storesModel, isDataLeft);
			}

		} else {
			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(message + ", swipe down to refresh");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A first load that onPause cancelled never finishes, so it starts again here.
		if (mAllStoresAsyncTask != null && mAllStoresAsyncTask.isCancelled()
				&& mLoading_Progressbar.getVisibility() == View.VISIBLE) {
			getAllStoresData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// A cancelled AsyncTask does not deliver its result, so onAllStoresProcessFinish is
			// skipped; onResume checks for this while the spinner is still up. The catch covers a
			// task that was never created.
			mAllStoresAsyncTask.cancel(true);
		} catch (Exception e) {

		}
	}

	@Override
	public void loadMoreData() {
		// For example, with page 0 shown this asks for page 1; if the network is then missing,
		// getAllStoresData sets it back to 0.
		currentPage = currentPage + 1;
		footerView.setVisibility(View.VISIBLE);
		getAllStoresData();
	}
}
