/*
 * Shows a list of product categories loaded in the background, and lets the user open a category
 * or start a search. onActivityCreated shows the progress bar and calls getBrowserData, which
 * starts a CategoriesAsyncTask when the network is up. The result arrives in
 * onCategoriesProcessFinish, which stores the model and fills the list through a
 * CategoriesAdapter. A swipe reruns the same load, but only once the progress bar is hidden. The
 * search field can be opened from outside through displaySearchView, which sets a flag that is
 * read when the menu is rebuilt. onPause cancels the load, and onResume restarts it if it was cut
 * off.
 */
package com.gartevik.storelove.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartevik.storelove.BrowserSearchActivity;
import com.gartevik.storelove.CategoryItemsActivity;
import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.adapter.CategoriesAdapter;
import com.gartevik.storelove.asynctask.CategoriesAsyncTask;
import com.gartevik.storelove.interfaces.CategoriesInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

public class CategoriesFragment extends Fragment implements CategoriesInterface, SearchView.OnQueryTextListener, 
SwipeRefreshLayout.OnRefreshListener{
	private ListView mBrowser_Listview;
	private ProgressBar mLoading_Progressbar; 
	private TextView mMessage_Textview;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private Menu menu;
	private SearchView searchView;
	/**
	 * Set by displaySearchView and read when the menu is built; createSearchView clears it after
	 * expanding the search item once, so a later rebuild does not reopen it.
	 */
	private boolean shouldExpandSearchView = false;
	/**
	 * Never shown in this class; displaySearchView only checks that it is non-null, as a sign that
	 * onActivityCreated has run, before it asks for a menu rebuild.
	 */
	private ProgressDialog progressDialog;
	private MenuItem searchItem;
	/**
	 * Null until the first load result arrives; it is passed into each new CategoriesAsyncTask and
	 * read by the row click listener, which indexes it by position.
	 */
	private CategoriesModel categoriesModel;
	/**
	 * Kept so onPause can cancel it and onResume can tell whether it was cancelled.
	 */
	private CategoriesAsyncTask mCategoriesAsyncTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_categories, container, false);
		mLoading_Progressbar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
		mMessage_Textview = (TextView) view.findViewById(R.id.message_textview);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mBrowser_Listview = (ListView) view.findViewById(R.id.browser_listview);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The visible progress bar also makes onRefresh ignore swipes while this first load runs.
		disableVIew();
		getBrowserData();
		
		//Listener to Show products from Particular category
		mBrowser_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	try{
		    		// The search field is collapsed first so that it is not still open when the
		    		// user comes back from the category screen.
		    		if(searchItem != null && MenuItemCompat.isActionViewExpanded(searchItem)){
			    		MenuItemCompat.collapseActionView(searchItem);
		    		}
		    		Intent displayItem = new Intent(getActivity(),CategoryItemsActivity.class);
		    		// The row position indexes the model's products; the whole category object
		    		// goes as a JSON string and its "name" as the title. Any failure, such as a
		    		// still-null model, is swallowed and the tap does nothing.
		    		displayItem.putExtra("data", categoriesModel.getProducts(position).toString());
		    		displayItem.putExtra("categoryName",categoriesModel.getProducts(position).getString("name"));
		    		startActivity(displayItem);
		    	}catch(Exception e){}
		    }
		});
		mSwipeRefreshLayout.setColorScheme(R.color.blue, R.color.green, R.color.orange, R.color.purple);
		setHasOptionsMenu(true);
	}
	
	 @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 super.onCreateOptionsMenu(menu, inflater);
		 getActivity().getMenuInflater().inflate(R.menu.menu_browse, menu);
		 this.menu = menu;
		 // If displaySearchView asked for the search field before the menu existed, it is opened
		 // as soon as the menu is built.
		 if(shouldExpandSearchView){
			 createSearchView();
		 }
	}
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 switch(item.getItemId()){
		 case R.id.action_search:
			 createSearchView();
			 break;
		 default:
			 break;
		 }
		 return super.onOptionsItemSelected(item);
	 }
	 
	 private void createSearchView(){
			// Needs the menu stored by onCreateOptionsMenu, so this runs only after the menu has
			// been created.
			searchItem = menu.findItem(R.id.action_search);
			searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setOnQueryTextListener(this);
			if(shouldExpandSearchView){
				shouldExpandSearchView = false;
				MenuItemCompat.expandActionView(searchItem);
			}
			
			try{
				// Turns the query text and hint white; the lookup sits in a try so that a missing
				// view leaves the default colors.
				SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
		        theTextArea.setTextColor(Color.WHITE);
		        theTextArea.setHintTextColor(Color.WHITE);
			}catch(Exception e){
			}
		 }
		 
	
	private void getBrowserData(){
		if(Networking.isNetworkAvailable(getActivity())){
			// Swipe stays disabled while the task runs and enableView turns it back on. onResume
			// treats a still-disabled swipe as the sign that a load was cut off.
			mSwipeRefreshLayout.setEnabled(false);
			// Passes the current model, which is null on the first load.
			mCategoriesAsyncTask = new CategoriesAsyncTask(categoriesModel);
			mCategoriesAsyncTask.delegate = this;
			AsyncTaskTools.execute(mCategoriesAsyncTask);
		}else{
			enableView();
			// When offline, the no-connection message appears only if nothing has been loaded yet;
			// otherwise the old list stays on screen.
			if(categoriesModel == null || categoriesModel.getProductsLength() == 0){
				mMessage_Textview.setVisibility(View.VISIBLE);
				enableView();
				mMessage_Textview.setText(getResources().getString(R.string.no_connection)+", swipe down to refresh");
			}
		}
	}
	
	/**
	 * Ends the loading state: swipe is allowed again, its spinner stops and the progress bar is
	 * hidden.
	 */
	private void enableView(){
		mSwipeRefreshLayout.setEnabled(true);
		mSwipeRefreshLayout.setRefreshing(false);
		mLoading_Progressbar.setVisibility(View.GONE);
	}
	
	private void disableVIew(){
		mMessage_Textview.setVisibility(View.GONE);
		mLoading_Progressbar.setVisibility(View.VISIBLE);
	}
	
	public void hideSearchView(){
		// Does nothing until createSearchView has built the search field; collapse errors are
		// ignored.
		if(searchItem != null && searchView != null){
			try{
				MenuItemCompat.collapseActionView(searchItem);
			}catch(Exception e){}
		}
	}
	
	public void displaySearchView(){
		shouldExpandSearchView = true;
		// Before onActivityCreated, progressDialog is still null, so the flag just waits for the
		// first menu creation. Afterwards, rebuilding the menu runs onCreateOptionsMenu, which
		// expands the search field.
		if(progressDialog != null){
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onRefresh() {
		// Refreshes only when no load is shown in progress; while the bar is visible, the swipe
		// spinner is stopped at once.
		if(mLoading_Progressbar.getVisibility() == View.GONE){
			mSwipeRefreshLayout.setRefreshing(true);
			getBrowserData();
		}else{
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onCategoriesPreexecute() {}

	@Override
	public void onCategoriesProcessFinish(boolean result, String message, CategoriesModel categoriesModel) {
		enableView();
		// Stored whatever the result, so a failed load replaces the old model with whatever the
		// task returned.
		this.categoriesModel = categoriesModel;
		if(result){
			mBrowser_Listview.setVisibility(View.VISIBLE);
			mMessage_Textview.setVisibility(View.GONE);
			// Each successful load builds a new adapter rather than updating the old one.
			mBrowser_Listview.setAdapter(new CategoriesAdapter(getActivity(), categoriesModel));
		}else{
			mBrowser_Listview.setVisibility(View.GONE);
			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(getResources().getString(R.string.no_categories));
		}
	}
	 
	@Override
	public boolean onQueryTextSubmit(String browseData) {
		Intent displayItem = new Intent(getActivity(),BrowserSearchActivity.class);
		displayItem.putExtra("browseData",browseData);
		// The submitted text goes to BrowserSearchActivity as "browseData"; returning true tells
		// SearchView the query was handled here.
		startActivity(displayItem);
		MenuItemCompat.collapseActionView(searchItem);
		return true;
	}
	
	@Override
	public boolean onQueryTextChange(String data) {
		// Returning false leaves SearchView's default handling in place; typing does not filter
		// this list.
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A load that onPause cancelled never finishes, so it starts again here.
		if(mCategoriesAsyncTask != null && mCategoriesAsyncTask.isCancelled() && !mSwipeRefreshLayout.isEnabled()){
			getBrowserData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Sits in a try because the task is null when no load was ever started, for example when
		// offline.
		try{
			mCategoriesAsyncTask.cancel(true);
		}catch(Exception e){}
	}
}
