/*
 * Shows the stores the current user follows as a single unpaged list, and opens a store's details
 * on a tap. Each onResume shows the spinner and calls displayStoresFollowed. When the helper's
 * user id is 0, that method shows the stores_follow message; otherwise it runs
 * GetStoresFollowedAsyncTask if the network is up. The task answers in
 * onStoresFollowedProcessFinish, which keeps the JSON array in resultdata and puts a new adapter
 * on the list. A swipe runs the same check and load again, and onPause cancels the running task.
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
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.adapter.AllStoresAdapter;
import com.gartevik.storelove.asynctask.GetStoresFollowedAsyncTask;
import com.gartevik.storelove.interfaces.StoresFollowedInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

import org.json.JSONArray;
import org.json.JSONException;

public class StoresFollowedFragment extends Fragment implements
		StoresFollowedInterface, SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView mMessage_Textview;
	private ProgressBar mLoading_Progressbar;
	private ListView mStores_Listview;
	private GetStoresFollowedAsyncTask mGetStoresFollowedAsyncTask;
	/**
	 * Last non-empty result; row clicks read their store from it by position, and it is kept when
	 * a later result is empty.
	 */
	private JSONArray resultdata = null;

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
		mStores_Listview = (ListView) view.findViewById(R.id.browser_listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        mStores_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
				Intent displayItem = new Intent(getActivity(),
						AllStoresDetailsActivity.class);
				displayItem.putExtra("id", position);
				
				// A missing field throws JSONException and stops the remaining extras, but the
				// details screen opens anyway with those set before it; unlike the all-stores
				// list, no follower count is passed.
				try {
					displayItem.putExtra("storeid",resultdata.getJSONObject(position).getInt("Store_ID"));
					displayItem.putExtra("storeName",resultdata.getJSONObject(position).getString("Store_Display_Name"));
					displayItem.putExtra("storeEmail",resultdata.getJSONObject(position).getString("Store_Email"));
					displayItem.putExtra("storePhone",resultdata.getJSONObject(position).getString("Store_Phone"));
					displayItem.putExtra("storeLocation",resultdata.getJSONObject(position).getString("Store_Location"));
					displayItem.putExtra("storeCity",resultdata.getJSONObject(position).getString("store_City"));
					displayItem.putExtra("storeAddress",resultdata.getJSONObject(position).getString("Store_Full_Address"));
					displayItem.putExtra("storeImage",resultdata.getJSONObject(position).getString("Store_ImageUrl"));
				
				} catch (JSONException e) {
				}

	    		startActivity(displayItem);  

			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.blue, R.color.green,
				R.color.orange, R.color.purple);

		

	}

	private void displayStoresFollowed() {
		// No request is made while the user id is 0, and the message is shown over whatever the
		// list already holds.
		if (UILApplication.getGetHelper().getUserId() == 0) {
			// enableView comes first because it hides the message view, which is then shown.
			enableView();
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(getResources().getString(
					R.string.stores_follow));
		} else {
			getStoresFollowedData();
		}
	}

	
	private void getStoresFollowedData() {
		if (Networking.isNetworkAvailable(getActivity())) {
			// A new task is made for each load and the field then points at it, so onPause cancels
			// only the newest one.
			mGetStoresFollowedAsyncTask = new GetStoresFollowedAsyncTask();
			mGetStoresFollowedAsyncTask.delegate = this;
			AsyncTaskTools.execute(mGetStoresFollowedAsyncTask);

		} else {
			enableView();
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(getResources().getString(
					R.string.no_connection)
					+ ", swipe down to refresh");
		}
	}

	private void enableView() {
		mLoading_Progressbar.setVisibility(View.GONE);
		mMessage_Textview.setVisibility(View.GONE);
		mStores_Listview.setEnabled(true);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	private void disableVIew() {
		mStores_Listview.setEnabled(false);
		mMessage_Textview.setVisibility(View.GONE);
		mLoading_Progressbar.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call replaces the adapter with one over the whole array wrapped in a PaggingModel, so a
	 * refresh rebuilds the list rather than adding to it; no delegate is set on this adapter.
	 */
	private void setDataToView() {
		if (resultdata != null && resultdata.length() > 0) {
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mStores_Listview.setVisibility(View.VISIBLE);
			PaggingModel paggingModel = new PaggingModel();
			paggingModel.setData(resultdata);
			mStores_Listview.setAdapter(new AllStoresAdapter(getActivity(),
					paggingModel));
		}
	}

	@Override
	public void onRefresh() {
		// Unlike the paged list, a task still running is not cancelled first.
		displayStoresFollowed();
	}

	@Override
	public void onStoresFollowedPreExecute() {

	}

	@Override
	public void onStoresFollowedProcessFinish(JSONArray result, String message) {
		// This also stops the swipe indicator and hides the spinner that disableVIew showed.
		enableView();
		// On a null or empty result, the list already shown is hidden and only the message shows.
		if (result != null && result.length() > 0) {
			resultdata = result;
			setDataToView();
		} else {
			mStores_Listview.setVisibility(View.GONE);
			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(message + ", swipe down to refresh");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The data is fetched again on every resume, not only on first creation, and the spinner
		// stays up until a result or a message replaces it.
		disableVIew();
		displayStoresFollowed();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The catch covers a null task, which is the case when no load has started because the
			// user id was 0 or the network was down.
			mGetStoresFollowedAsyncTask.cancel(true);
		} catch (Exception e) {

		}
	}
}
