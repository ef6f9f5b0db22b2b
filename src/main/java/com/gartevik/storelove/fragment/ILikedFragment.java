/*
 * Shows a paged grid of either the user's liked products or followed items, chosen by the "view"
 * argument. displayData builds the page URL from the user id and currentPage, then starts
 * ILikedAsyncTask or IFollowedAsyncTask. onLikedProcessFinish takes the loaded PaggingModel and
 * either creates the ILikedAdapter or hands it the new data. The adapter receives this fragment as
 * its delegate for loadMoreData, which moves currentPage forward, while a swipe on either refresh
 * layout resets to page 0. Tapping a tile fetches that product with GetSingleProductAsyncTask and
 * opens ProductDetailsActivity with the first result.
 */
package com.gartevik.storelove.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartevik.storelove.Model.PaggingModel;
import com.gartevik.storelove.ProductDetailsActivity;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.adapter.ILikedAdapter;
import com.gartevik.storelove.asynctask.GetSingleProductAsyncTask;
import com.gartevik.storelove.asynctask.IFollowedAsyncTask;
import com.gartevik.storelove.asynctask.ILikedAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.GetSingleProductInterface;
import com.gartevik.storelove.interfaces.ILikedInterface;
import com.gartevik.storelove.interfaces.LoadMoreInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;
import com.gartevik.storelove.utils.Url;

import org.json.JSONArray;

public class ILikedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ILikedInterface, GetSingleProductInterface, 
LoadMoreInterface{
	private GridView mILiked_Gridview;
	/**
	 * mRefreshLayout is made visible only together with the message text, in the empty, offline
	 * and logged-out states, so a swipe still reaches onRefresh there.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout, mRefreshLayout;
	private ProgressBar mLoading_Progressbar; 
	private TextView mMessage_Textview;
	private ILikedAsyncTask mILikedAsyncTask;
	private GetSingleProductAsyncTask mGetSingleProductAsyncTask;
	private IFollowedAsyncTask mIFollowedAsyncTask;
	/**
	 * True only when the "view" argument is 1; any other value shows followed items.
	 */
	private boolean isLikedView = false;
	/**
	 * Offset put into the request URL, where 0 means start over with a fresh model. In the liked
	 * view it becomes the number of items already loaded; in the followed view it goes up by 2 on
	 * each load-more.
	 */
	private int currentPage = 0;
	/**
	 * The grid's data after the last non-empty result, null before the first load.
	 */
	private PaggingModel paggingModel = null;
	private ILikedAdapter iLikedAdapter = null;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_iliked, container, false);
		int selectedView = getArguments().getInt("view");
		if(selectedView == 1){
			isLikedView = true;
		}
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_container);
		mLoading_Progressbar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
		mMessage_Textview = (TextView) view.findViewById(R.id.message_textview);
		mILiked_Gridview = (GridView) view.findViewById(R.id.iliked_gridview);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		disableVIew();
		displayData();
		
		mILiked_Gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// The tile position indexes paggingModel, and its "product_ID" is used for the
					// product request. Errors, such as a tap before any data exists, are ignored.
					getProductData(paggingModel.getData(position).getString("product_ID"));
				}catch(Exception e){}
			}
		});
		

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.blue, R.color.green, R.color.orange, R.color.purple);
		mRefreshLayout.setColorScheme(R.color.blue, R.color.green, R.color.orange, R.color.purple);
	}
	
	private void getProductData(String productid){
		if(Networking.isNetworkAvailable(getActivity())){
			mGetSingleProductAsyncTask = new GetSingleProductAsyncTask();
			mGetSingleProductAsyncTask.delegate = this;
			// The "#" in the product URL template is replaced by the product id.
			String url = Url.product_URL.replace("#", productid);
			AsyncTaskTools.execute(mGetSingleProductAsyncTask, url);
		}else{
			showDialog_singlebutton(getResources().getString(R.string.no_connection));
		}
	}

	@Override
	public void onRefresh() {
		// The grid stays disabled until enableView runs on the result, or until onResume unlocks
		// it if the load was cancelled.
		mILiked_Gridview.setEnabled(false);
		currentPage = 0;
		displayData();
	}
	
	private void displayData(){
		// A user id of 0 counts as logged out: no request is made and a login prompt is shown
		// instead.
		int userId = UILApplication.getGetHelper().getUserId();
		 if(userId != 0){
			 if(isLikedView){
				 String url = Url.getLikedUrl(userId, currentPage);
				 getLikedProductsData(url);
			 }else{
				 String url = Url.getFollowedUrl(userId, currentPage);
				 getFollowedProductsData(url);
			 }
		 }else{
			 enableView();
			 if(isLikedView){
				 mMessage_Textview.setText(getResources().getString(R.string.myfeed_login_like));
			 }else{
				 mMessage_Textview.setText(getResources().getString(R.string.myfeed_login_follow));
			 }
			 mMessage_Textview.setVisibility(View.VISIBLE);
			 mRefreshLayout.setVisibility(View.VISIBLE);
		 }
	}
	
	private void getLikedProductsData(String url){
		if(Networking.isNetworkAvailable(getActivity())){
			// Page 0 starts a fresh model and drops the adapter, so the result builds a new
			// adapter. Later pages add to a copy of the model, so the grid's own model changes only
			// when the result comes back on the main thread.
			if(currentPage == 0){
				paggingModel = new PaggingModel();
				iLikedAdapter = null;
			}
			PaggingModel pageModel = new PaggingModel();
			pageModel.setData(paggingModel.getData());
			mILikedAsyncTask = new ILikedAsyncTask(pageModel);
			mILikedAsyncTask.delegate = this;
			AsyncTaskTools.execute(mILikedAsyncTask, url);
		}else{
			enableView();
			mRefreshLayout.setVisibility(View.VISIBLE);
			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(getResources().getString(R.string.no_connection)+", swipe down to refresh");
		}
	}
	
	private void getFollowedProductsData(String url){
		if(Networking.isNetworkAvailable(getActivity())){
			// Same page-0 reset and model copy as in the liked branch.
			if(currentPage == 0){
				paggingModel = new PaggingModel();
				iLikedAdapter = null;
			}
			PaggingModel pageModel = new PaggingModel();
			pageModel.setData(paggingModel.getData());
			mIFollowedAsyncTask = new IFollowedAsyncTask(pageModel);
			mIFollowedAsyncTask.delegate = this;
			AsyncTaskTools.execute(mIFollowedAsyncTask, url);
		}else{
			enableView();
			mRefreshLayout.setVisibility(View.VISIBLE);
			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(getResources().getString(R.string.no_connection)+", swipe down to refresh");
		}
	}
	
	/**
	 * Stops both swipe spinners and hides the progress bar and the message refresh layout; callers
	 * that show a message turn mRefreshLayout back on.
	 */
	private void enableView(){
		mILiked_Gridview.setEnabled(true);
		mSwipeRefreshLayout.setRefreshing(false);
		mRefreshLayout.setRefreshing(false);
		mLoading_Progressbar.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.GONE);
	}
	
	private void disableVIew(){
		mLoading_Progressbar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLikedPreExecute() {}

	@Override
	public void onLikedProcessFinish(PaggingModel paggingModel, String errorMessage, boolean endOfPagging) {
		enableView();
		// A result with items replaces the grid's model; an empty one hides the grid and shows a
		// message with the swipe layout.
		if(paggingModel.getDataCount() > 0){
			this.paggingModel = paggingModel;
			mILiked_Gridview.setVisibility(View.VISIBLE);
			mMessage_Textview.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.GONE);
			// The adapter is null after a page-0 reset, so a fresh one is made; later pages pass
			// the model and the end-of-paging flag to setNewData.
			if(iLikedAdapter == null){
				iLikedAdapter = new ILikedAdapter(getActivity(), paggingModel);
				iLikedAdapter.delegate = this;
				mILiked_Gridview.setAdapter(iLikedAdapter);
			}else{
				iLikedAdapter.setNewData(paggingModel, endOfPagging);
			}
		}else{
			mILiked_Gridview.setVisibility(View.GONE);
			mMessage_Textview.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.VISIBLE);
			// An empty errorMessage means there is nothing to show, so the liked or followed empty
			// text is used; otherwise the error is shown with the swipe hint.
			if(errorMessage.equals("")){
				if(isLikedView){
					mMessage_Textview.setText(getResources().getString(R.string.no_product_liked));
				}else{
					 mMessage_Textview.setText(getResources().getString(R.string.no_store_followed));
				 }
			}else{
				mMessage_Textview.setText(errorMessage+", swipe down to refresh");
			}
		}
	}
	
	@Override
	public void onProductPreexecute() {
		// While a product loads, the progress bar is shown and the grid and swipe are locked;
		// onProductProcessFinish undoes this.
		disableVIew();
		mILiked_Gridview.setEnabled(false);
		mSwipeRefreshLayout.setEnabled(false);
	}

	@Override
	public void onProductProcessFinish(JSONArray result, String message) {
		enableView();
		mILiked_Gridview.setEnabled(true);
		mSwipeRefreshLayout.setEnabled(true);
		try{
			// Only the first object of the result is opened; a null or empty array shows the
			// message in a dialog instead.
			if(result != null && result.length() > 0){
				Intent displayItem = new Intent(getActivity(),ProductDetailsActivity.class);
				displayItem.putExtra("data",result.getJSONObject(0).toString());
				startActivity(displayItem);
			}else{
				showDialog_singlebutton(message);
			}
		}catch(Exception e){}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A fetch that onPause cancelled never finishes, so its lock on the grid ends here.
		if(!mILiked_Gridview.isEnabled()){
			enableView();
			mSwipeRefreshLayout.setEnabled(true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Each cancel has its own try, so a task that was never created, and is still null, does
		// not stop the other cancels.
		try{
			mILikedAsyncTask.cancel(true);
		}catch(Exception e){}
		try{
			mIFollowedAsyncTask.cancel(true);
		}catch(Exception e){}
		try{
			mGetSingleProductAsyncTask.cancel(true);
		}catch(Exception e){}
	}
	
	private void showDialog_singlebutton(String message){
		DialogFragment_SingleButton fragment = new DialogFragment_SingleButton();
		fragment.showDialog(getActivity(), message);
	}

	@Override
	public void loadMoreData() {
		if(isLikedView){
			// For liked items the next offset is the count already loaded; for example, with 20
			// items it becomes 20. For followed items the step is fixed, giving 0, 2, 4 and so on.
			currentPage = paggingModel.getDataCount();
		}else{
			currentPage += 2;
		}
		displayData();
	}
}
