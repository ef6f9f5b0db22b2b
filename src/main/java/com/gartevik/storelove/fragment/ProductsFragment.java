/*
 * Shows a product list read from the local database and refreshes it from the network.
 * displayProducts and displayProductAdapter turn the stored JSON for the tab index in selectedmenu
 * into a ProductsAdapter. getProductsData starts a GetProductsAsyncTask, and its pre-execute and
 * finish callbacks switch between two swipe-refresh containers, one around the list and one around
 * a message text. Pull to refresh, a changed product url seen in onResume and paging requests from
 * the adapter all go through getProductsData. The adapter also reports likes, which go to a
 * service and the local database, and login presses, which open settings.
 */
package com.gartevik.storelove.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartevik.storelove.CartActivity;
import com.gartevik.storelove.NotificationActivity;
import com.gartevik.storelove.ProductDetailsActivity;
import com.gartevik.storelove.R;
import com.gartevik.storelove.SettingsActivity;
import com.gartevik.storelove.SplashScreenActivity;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.adapter.ProductsAdapter;
import com.gartevik.storelove.asynctask.GetProductsAsyncTask;
import com.gartevik.storelove.interfaces.GetProductInterface;
import com.gartevik.storelove.interfaces.LoadMoreInterface;
import com.gartevik.storelove.interfaces.ProductAdapterInterface;
import com.gartevik.storelove.service.LikeProductService;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The products list fragment. Here, the list of products will be displayed from the local database.
 * 
 * The cached products are displayed first; on refresh, or when the product url has changed, new data is fetched from network
 * and the list is updated. If no data is available, an error message is displayed.
 */
public class ProductsFragment extends Fragment implements  View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, LoadMoreInterface,GetProductInterface,ProductAdapterInterface{
	
	
	private HorizontalScrollView mTopmenu_HorizontalScrollView;
	private LinearLayout mTopmenu_Linearlayout;
	private ListView mProducts_Listview;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Second refresh container, shown instead of the list's container whenever a message replaces
	 * the list, so pulling on the message still reaches onRefresh.
	 */
	private SwipeRefreshLayout mRefresh_Container;
	private TextView mMessage_Textview;
	
	/**
	 * Rows from getHomeAppearance; when this is null or empty, onRefresh falls back to the splash
	 * screen instead of fetching products.
	 */
	private ArrayList<ArrayList<String>> tabsData = null;
	private ArrayList<Button> mButtonArray = null;
	/**
	 * Same array the adapter was built or refreshed with, so a list position maps directly to the
	 * object sent to the detail screen.
	 */
	private JSONArray dataArray=null;
	private Menu menu;
	private ProductsAdapter productAdapter;
	/**
	 * Tab index, used as a string as the database key for products, next page numbers and
	 * deletions.
	 */
	private int selectedmenu=0;
	private View footerView;
	private GetProductsAsyncTask mGetProductsAsyncTask; 
	/**
	 * Url of the current tab's product page; loadMoreData derives later page urls from it and
	 * onResume compares it with the stored url.
	 */
	private String currentProductUrl ="";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is not invoked and the cart badge is never built.
		setHasOptionsMenu(true);

	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_products,
				container, false);
		
		mTopmenu_HorizontalScrollView = (HorizontalScrollView)rootView.findViewById(R.id.topmenu_horizontalScrollView);
		mTopmenu_Linearlayout = (LinearLayout)rootView.findViewById(R.id.topmenu_linearlayout);
		mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
		mRefresh_Container = (SwipeRefreshLayout)rootView.findViewById(R.id.refresh_container);
		mProducts_Listview = (ListView)rootView.findViewById(R.id.list_listview);
		mMessage_Textview = (TextView)rootView.findViewById(R.id.message_textview);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mTopmenu_HorizontalScrollView.setVisibility(View.GONE);
		mButtonArray = new ArrayList<Button>();
		
		mProducts_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				try{
					Intent displayItem = new Intent(getActivity(),ProductDetailsActivity.class);
					// The footer row sits at position dataArray.length(), so tapping it makes
					// getJSONObject throw and the empty catch ignores the tap.
					displayItem.putExtra("data",dataArray.getJSONObject(position).toString());
					startActivity(displayItem);
				}catch(Exception e){}
			}
			
		});
		
		// The footer stays hidden until loadMoreData starts a page fetch, and
		// onProductProcessFinish hides it again.
		footerView = View.inflate(getActivity(),R.layout.view_productfooter, null);
		footerView.setVisibility(View.GONE);
		mProducts_Listview.addFooterView(footerView);
		
		// Runs before the refresh listeners are set, so a cached list is shown without any network
		// call.
		displayProducts();
		
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mRefresh_Container.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.blue,R.color.green,R.color.orange,R.color.purple);
		mRefresh_Container.setColorScheme(R.color.blue,R.color.green,R.color.orange,R.color.purple);

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.menu_dashboard, menu);
		this.menu=menu;
		
	    // menu must already be assigned, because displayCartView looks up the cart item on it.
	    displayCartView();
	    
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_notification:
			Intent notification = new Intent(getActivity(),NotificationActivity.class);
			startActivity(notification);
			break;
		default:
			break;
		}
		// Every item, the notification one included, returns the superclass result.
		return super.onOptionsItemSelected(item);
	}
	
	
	
	/*
	 * Show the products stored in the database if available. Otherwise show a message.  
	 */
	private void displayProducts(){
		tabsData =	UILApplication.getGetHelper().getHomeAppearance();
		if(tabsData.size()>0){
			// index 3 of a tab entry holds the product url
			currentProductUrl = tabsData.get(selectedmenu).get(3);
			try{
				
				mTopmenu_Linearlayout.removeAllViews();
				selectedmenu = 0;
				// A null adapter makes displayProductAdapter build and attach a new
				// ProductsAdapter instead of calling setNewData on the old one.
				productAdapter =null;
				displayProductAdapter();
			}catch(Exception e){e.printStackTrace();}
		}else{
			mSwipeRefreshLayout.setVisibility(View.GONE);
			mRefresh_Container.setVisibility(View.VISIBLE);
			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(getResources().getString(R.string.no_products_found));
		}
	}
	
	private void getProductsData(String url,boolean deletePrevData) {
		
		if(Networking.isNetworkAvailable(getActivity())){
		
			try {
				if(deletePrevData){
					// The cached products for the current tab are deleted before the fetch starts;
					// loadMoreData passes false so the pages already stored stay.
					UILApplication.getDeleteHelper().deleteProducts(String.valueOf(selectedmenu));
				}
				mGetProductsAsyncTask = new GetProductsAsyncTask();
				mGetProductsAsyncTask.delegate = ProductsFragment.this;
				// The tab index goes to the task along with the url, and the delegate set above
				// receives the task's callbacks.
				AsyncTaskTools.execute(mGetProductsAsyncTask, url ,String.valueOf(selectedmenu)); 
				
	
			}catch(Exception e){}
			
		}else{
			// Without a network, only the refresh spinners are stopped; the list and any cached data
			// stay as they are.
			mSwipeRefreshLayout.setRefreshing(false);
			mRefresh_Container.setRefreshing(false);
		}
	}
	
	/*Display the product list data. 
	 */
	private void displayProductAdapter(){
		try{
			String productsData = UILApplication.getGetHelper().getProducts(String.valueOf(selectedmenu));
			
			// Null or empty stored data, or a fragment no longer attached to an activity, leads to
			// the no-products message; a JSON parse error goes to the outer catch and leaves the
			// previous list in place.
			if(productsData!=null && productsData.length()>0 && getActivity()!=null){
					dataArray = new JSONArray(productsData);
					if(productAdapter==null){
						productAdapter = new ProductsAdapter(getActivity(), dataArray);
						productAdapter.delegate=ProductsFragment.this;
						productAdapter.productDelegate = ProductsFragment.this;
						mProducts_Listview.setAdapter(productAdapter);
					}else{
						productAdapter.setNewData(dataArray,true);
					}
				
			}else{
				mSwipeRefreshLayout.setVisibility(View.GONE);
				mRefresh_Container.setVisibility(View.VISIBLE);
				mMessage_Textview.setVisibility(View.VISIBLE);
				mMessage_Textview.setText(getResources().getString(R.string.no_products_found));
			}
			
		}catch(Exception e){}
	}
	
	
	
	private void displayCartView(){
		MenuItem cart = menu.findItem(R.id.action_cart);
		MenuItemCompat.setActionView(cart, R.layout.view_cartcount);
		View v =MenuItemCompat.getActionView(cart);
		
		LinearLayout cart_linearlayout = (LinearLayout) v.findViewById(R.id.cart_linearlayout);
		TextView mCartCount_TextView = (TextView) v.findViewById(R.id.cart_count);
		
		cart_linearlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent cart = new Intent(getActivity(),CartActivity.class);
				startActivity(cart);
			}
			
		});
		
		// A count of 0 or less hides the badge rather than showing "0".
		int cartCount = UILApplication.getGetHelper().getCartCount();
		
		if(cartCount>0){
			mCartCount_TextView.setText(String.valueOf(cartCount));
			mCartCount_TextView.setVisibility(View.VISIBLE);
		}else{
			mCartCount_TextView.setVisibility(View.GONE);
		}
		
	}
	

	
	@Override
	public void onRefresh() {
		
		//if data avaialable in database refresh products/ tabs data from network and display 
		
		if(tabsData!=null && tabsData.size()>0){
			// Refresh fetches the current tab again from currentProductUrl and clears its cached
			// products first.
			getProductsData(currentProductUrl, true);
		}else{//if not start the splash screen again and fetch data from network
			if(Networking.isNetworkAvailable(getActivity())){
				Intent intent = new Intent(getActivity(),SplashScreenActivity.class);
				startActivity(intent);
				getActivity().finish();
			}else{
				// When offline with no tabs, the spinners stop and the no-connection text is shown
				// in place of any earlier message.
				mSwipeRefreshLayout.setRefreshing(false);
				mRefresh_Container.setRefreshing(false);
				mMessage_Textview.setVisibility(View.VISIBLE);
				mMessage_Textview.setText(getResources().getString(R.string.no_connection));
			}	
		}
		
	}

	@Override
	public void onClick(View v) {
		try{
			// The clicked view's id serves as the tab key while the list loads; the loop below
			// then replaces selectedmenu with the index of the button whose id matches, if one
			// does.
			selectedmenu = v.getId();
			productAdapter =null;
			displayProductAdapter();
			
			for(int i = 0;i<mButtonArray.size();i++){
				
				if(mButtonArray.get(i).getId() == v.getId()){
					
					mButtonArray.get(i).setBackgroundResource(R.drawable.ovalshape);
					mButtonArray.get(i).setTextColor(getResources().getColor(R.color.white));
					selectedmenu =i;
				}else{
					
					mButtonArray.get(i).setBackgroundColor(getResources().getColor(R.color.white));
					mButtonArray.get(i).setTextColor(getResources().getColor(R.color.black));
				}
			}
		}catch(Exception e){}
	}


	@Override
	public void onProductPreExecute() {
		// The list and its pull gesture stay disabled while a fetch runs, so no second refresh or
		// item tap can start in the meantime.
		mProducts_Listview.setEnabled(false);
		mSwipeRefreshLayout.setEnabled(false);
		mSwipeRefreshLayout.setRefreshing(true);
	}
	@Override
	public void onProductProcessFinish(boolean result, String errorMessage) {
		mProducts_Listview.setEnabled(true);
		mSwipeRefreshLayout.setEnabled(true);
		mSwipeRefreshLayout.setRefreshing(false);
		mRefresh_Container.setRefreshing(false);
		// Both spinners and the load-more footer are cleared whatever the result.
		footerView.setVisibility(View.GONE);
		
		if(result){
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mProducts_Listview.setVisibility(View.VISIBLE);
			mRefresh_Container.setVisibility(View.GONE);
			mMessage_Textview.setVisibility(View.GONE);
			
			// On success the list is rebuilt from the database, not from data handed over by the
			// task.
			displayProductAdapter();
		}else{
			mSwipeRefreshLayout.setVisibility(View.GONE);
			mProducts_Listview.setVisibility(View.GONE);
			mRefresh_Container.setVisibility(View.VISIBLE);
			mMessage_Textview.setVisibility(View.VISIBLE);
			// On failure the task's message replaces the list, and the message container lets the
			// user pull to try again.
			mMessage_Textview.setText(errorMessage);
		}
	}

	@Override
	public void loadMoreData() {
		try{
			int nextPage = UILApplication.getGetHelper().getNextProductPage(String.valueOf(selectedmenu));
			
			// A next page of 0 means the database holds no further page for this tab.
			if(nextPage!=0){
				// replace the last character of the url with the next page number
				StringBuilder linkBuilder= new StringBuilder(currentProductUrl);
				// Example: with currentProductUrl ending in "page=1" and nextPage 2, the last
				// character becomes a space, trim drops it and "2" is appended, giving "page=2";
				// "page=9" with nextPage 10 gives "page=10". Only the last character is replaced,
				// and currentProductUrl itself does not change.
				linkBuilder.setCharAt(linkBuilder.length()-1,' ');
				footerView.setVisibility(View.VISIBLE);
				// false keeps the pages already stored for this tab.
				getProductsData(new StringBuilder(linkBuilder.toString().trim()).append(String.valueOf(nextPage)).toString(), false);
				
			}else{
				//disable loadmore
				productAdapter.setNewData(null,false);
			}
		}catch(Exception e){}
	}

	@Override
	public void onProductLiked(int productposition,int productId,String userId, int likeCount) {
		try{
			//call service to increse count on server
			Intent likeService = new Intent(getActivity(),LikeProductService.class);
			// Only the product and user ids go to the service; the new count is written to the
			// local database right away, without waiting for the service to finish.
			likeService.putExtra("productId", productId);
			likeService.putExtra("userId", userId);
			getActivity().startService(likeService);
			
			//update local database
			UILApplication.getInsertHelper().insertProductLikeCount(productId, String.valueOf(likeCount));
			
		}catch(Exception e){}
	}
	
	@Override
	public void onLoginPressed() {
		// Opens the settings screen, where the user can log in before liking products.
		Intent settings = new Intent(getActivity(), SettingsActivity.class);
		startActivity(settings);
		
	}

	
	/*
	 * Refresh the list, and reload the products from network if the product url has changed. 
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(productAdapter!=null){  
			// Redraws the rows from the adapter's current data when the user returns from another
			// screen.
			productAdapter.notifyDataSetChanged();
		 }
		
		String newUrl =UILApplication.getGetHelper().getHomeAppearanceProductUrl();
		// currentProductUrl starts as "" so this comparison has a non-null receiver even if
		// displayProducts() found no tabs.
		// Offline, the cached list stays and the change is picked up on a later resume.
		if(!currentProductUrl.equals(newUrl) && Networking.isNetworkAvailable(getActivity())){
			try{
				mProducts_Listview.smoothScrollToPosition(0);
			}catch(Exception e){}
			
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			// The list is hidden and its container shown, so the spinner stays visible until
			// onProductProcessFinish shows the list again.
			mProducts_Listview.setVisibility(View.GONE);
			mMessage_Textview.setVisibility(View.GONE);
			// The new url is stored before fetching, so a later resume with the same url does not
			// fetch again, even if this fetch fails.
			currentProductUrl = newUrl;
			getProductsData(newUrl, true);
		}
		
	}

}
