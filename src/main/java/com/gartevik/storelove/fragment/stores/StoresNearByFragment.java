/*
 * Shows stores near the user's current location as a list and as map pins, and opens a store's
 * details when a row is tapped. onStart creates the map library and makes this fragment its
 * delegate; once the location service connects, a location is requested, and userLocation takes
 * the first fix, draws it and starts NearByStoresAsyncTask with the coordinates. That task's
 * callbacks fill the list and draw the store markers; tapping a row keeps its storeID and runs
 * StoreAsyncTask, whose result is packed into an Intent for AllStoresDetailsActivity. Coordinates
 * of 0.0 mean "no fix yet"; onResume resets them when the selected region has changed, so a fresh
 * search runs. While the region is "All Regions", no search starts and the user is asked to pick a
 * region.
 */
package com.gartevik.storelove.fragment.stores;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.gartetro.googlemapsv2.support.SupportGoogleMap;
import com.gartetro.maplibrary.MapLibrary;
import com.gartetro.maplibrary.interfaces.MapLibraryInterface;
import com.gartetro.maplibrary.model.DirectionModel;
import com.gartetro.maplibrary.model.MarkerListModel;
import com.gartevik.storelove.AllStoresDetailsActivity;
import com.gartevik.storelove.R;
import com.gartevik.storelove.SelectRegion;
import com.gartevik.storelove.StoresActivity;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.adapter.NearbyStoresAdapter;
import com.gartevik.storelove.asynctask.NearByStoresAsyncTask;
import com.gartevik.storelove.asynctask.StoreAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_DoubleButton;
import com.gartevik.storelove.interfaces.DoubleDialogFragmentInterface;
import com.gartevik.storelove.interfaces.NearByStoreInterface;
import com.gartevik.storelove.interfaces.OrderNowInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoresNearByFragment extends Fragment implements
		MapLibraryInterface, NearByStoreInterface, DoubleDialogFragmentInterface, OrderNowInterface {

	private ListView mRegion_Listview;
	private ProgressBar mLoading_Progressbar;
	private TextView mMessage_Textview;

	private SupportGoogleMap mGoogleMap;
	private MapLibrary maplibrary;

	/**
	 * Marker icons are decoded once in onActivityCreated and reused for every map draw.
	 */
	private Bitmap storeBitmap = null, currentLocationBitmap = null;

	private NearByStoresAsyncTask mNearByStoresAsyncTask;
	private StoreAsyncTask mStoreAsyncTask;

	private ProgressDialog progressDialog;

	/**
	 * Region last read from the app helper; onResume compares it with the current selection to
	 * detect a change, and "All Regions" blocks the nearby search.
	 */
	private String region = "";
	/**
	 * Rows of the last non-empty nearby result; a list position indexes straight into this array
	 * to find the storeID.
	 */
	private JSONArray resultdata = null;

	/**
	 * Coordinates of the accepted fix; both at 0.0 means none yet, so userLocation only accepts a
	 * location while they are zero.
	 */
	private double latitude = 0.0, longitude = 0.0;
	/**
	 * True once locationServiceConnected has requested a location; onResume re-requests only when
	 * it is true.
	 */
	private boolean serviceConnected = false;

	/**
	 * Kept from the tapped row so onOrderProcessFinish can put it, parsed to an int, into the
	 * detail Intent.
	 */
	private String storeId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Caches the list, spinner and message views that every callback below writes to.
		View view = inflater.inflate(R.layout.activity_selectregion,
				container, false);

		mRegion_Listview = (ListView) view.findViewById(R.id.region_listview);
		mLoading_Progressbar = (ProgressBar) view
				.findViewById(R.id.loading_progressbar);
		mMessage_Textview = (TextView) view.findViewById(R.id.message_textview);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mRegion_Listview.setDivider(null);

		storeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.storepin);
		currentLocationBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.current_location);

		// Read here so setMenuVisibility can check it before any location arrives.
		region = UILApplication.getGetHelper().getSelectedRegion();

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		try {
			/**
			 * Instantiating support MapFragment class
			 */
			mGoogleMap = SupportGoogleMap.newInstance(
					getActivity(),
					(SupportMapFragment) getFragmentManager().findFragmentById(
							R.id.map));
			/**
			 * Hiding the my-location button in the top right corner of the map
			 */
			mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

			/**
			 * Supporting instance for SupportOnInfoWindowClickListener
			 */
			mGoogleMap
					.setOnInfoWindowClickListener(new SupportGoogleMap.SupportOnInfoWindowClickListener() {
						// Tapping an info window only closes it.
						@Override
						public void onInfoWindowClick(long id, Marker marker) {
							marker.hideInfoWindow();
						}
					});

		} catch (Exception e) {

		}

		/**
		 * Handling item click event of regionlist on click
		 */
		mRegion_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Offline taps show the two-button dialog instead of starting a lookup.
				if (Networking.isNetworkAvailable(getActivity())) {

					try {

						// The position matches the JSON index because the adapter was built from
						// this same resultdata array.
						storeId = resultdata.getJSONObject(position).getString(
								"storeID");

						getStoreData(storeId);

					} catch (Exception e) {
					}

				}

				else {

					showDialog_doublebutton(getResources().getString(
							R.string.no_connection));

				}

			}
		});

	}

	/**
	 * When the fragment becomes visible with "All Regions" selected, it prompts for a region and
	 * leaves a message in place of the list.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {

		super.setMenuVisibility(menuVisible);

		if (menuVisible) {

			if (region.equals("All Regions")) {

				showDialog_doublebutton(getResources().getString(
						R.string.setregion));

				mMessage_Textview.setVisibility(View.VISIBLE);

				mMessage_Textview.setText(getResources().getString(
						R.string.selectregion));

			}

		}

	}

	/**
	 * Starts the search only when online and a specific region is chosen; otherwise the message
	 * view states why nothing loads.
	 */
	private void getNearByStoresData(String latitude, String longitude) {

		if (Networking.isNetworkAvailable(getActivity())) {

			if (!region.equals("All Regions")) {

				mNearByStoresAsyncTask = new NearByStoresAsyncTask();
				// The task reports back through onNearByStoresPreexecute and
				// onNearByProcessFinish.
				mNearByStoresAsyncTask.delegate = this;
				AsyncTaskTools.execute(mNearByStoresAsyncTask, new String[] {
						latitude, longitude });

			} else {

				mMessage_Textview.setVisibility(View.VISIBLE);
				mMessage_Textview.setText(getResources().getString(
						R.string.selectregion));

			}

		}

		else {

			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(getResources().getString(
					R.string.no_connection));

		}

	}

	/**
	 * The store's details come back through onOrderPreexecute and onOrderProcessFinish.
	 */
	private void getStoreData(String storeid) {

		if (Networking.isNetworkAvailable(getActivity())) {

			mStoreAsyncTask = new StoreAsyncTask();
			mStoreAsyncTask.delegate = this;
			AsyncTaskTools.execute(mStoreAsyncTask, new String[] { storeid });

		}

		else {

			mMessage_Textview.setVisibility(View.VISIBLE);
			mMessage_Textview.setText(getResources().getString(
					R.string.no_connection));

		}

	}

	/**
	 * On pre-execute of NearByStore async task
	 */
	@Override
	public void onNearByStoresPreexecute() {

		disableVIew();

	}

	/**
	 * On process-finish of NearByStore async task
	 */
	@Override
	public void onNearByProcessFinish(JSONArray result, String message,
			MarkerListModel markerListModel) {

		// Spinner and message are hidden first, so the branch below alone decides what stays
		// visible.
		enableView();

		// A null or empty result hides the previous list and shows the no-stores message.
		if (result != null && result.length() > 0) {

			resultdata = result;

			mRegion_Listview.setVisibility(View.VISIBLE);
			mRegion_Listview.setAdapter(new NearbyStoresAdapter(getActivity(),
					resultdata));

			// Store pins and the current-location pin are drawn together from the task's marker
			// model.
			maplibrary.drawMarkersWithCurrentLocation(mGoogleMap,
					markerListModel, storeBitmap, currentLocationBitmap, true);

		} else {

			mRegion_Listview.setVisibility(View.GONE);

			mMessage_Textview.setVisibility(View.VISIBLE);

			mMessage_Textview.setText(getResources().getString(
					R.string.no_stores));

		}

	}

	/**
	 * On pre-execute of StoreAsyncTask
	 */
	@Override
	public void onOrderPreexecute() {

		// Disabling the list stops a second tap from starting another lookup; onOrderProcessFinish
		// enables it again.
		mRegion_Listview.setEnabled(false);

		disableVIew();
	}

	/**
	 * On process-finish of StoreAsyncTask
	 */
	@Override
	public void onOrderProcessFinish(JSONObject data, String message) {

		mRegion_Listview.setEnabled(true);

		enableView();

		// With null data the user stays on this screen, with the spinner hidden.
		if (data != null) {

			try {

				Intent displayItem = new Intent(getActivity(),
						AllStoresDetailsActivity.class);

				// A storeId that is not numeric throws here, and the catch below skips opening the
				// detail screen.
				displayItem.putExtra("storeid", Integer.parseInt(storeId));
				// Each getString throws if its key is absent, which likewise skips the navigation.
				displayItem.putExtra("storeName", data.getString("Store_Display_Name"));
				displayItem
						.putExtra("storeEmail", data.getString("Store_Email"));
				displayItem
						.putExtra("storePhone", data.getString("Store_Phone"));
				displayItem.putExtra("storeLocation",
						data.getString("Store_Location"));
				displayItem.putExtra("storeCity", data.getString("store_City"));
				displayItem.putExtra("storeAddress",
						data.getString("Store_Full_Address"));
				displayItem.putExtra("storeImage",
						data.getString("Store_ImageUrl"));

				startActivity(displayItem);

			} catch (Exception e) {
			}

		}

	}

	/**
	 * Handling view when asynctask finished
	 */
	private void enableView() {

		mMessage_Textview.setVisibility(View.GONE);
		mLoading_Progressbar.setVisibility(View.GONE);

	}

	/**
	 * Handling view when asynctask started
	 */
	private void disableVIew() {

		mMessage_Textview.setVisibility(View.GONE);
		mLoading_Progressbar.setVisibility(View.VISIBLE);

	}

	/**
	 * The dialog reports its button presses back to this fragment through onViewPressed or
	 * onClosePressed.
	 */
	private void showDialog_doublebutton(String message) {

		DialogFragment_DoubleButton alert_dialog_doublebutton = new DialogFragment_DoubleButton();

		alert_dialog_doublebutton.delegate = this;

		alert_dialog_doublebutton.showDialog(getActivity(), message,
				getString(R.string.alert_dialog_ok),
				getString(R.string.alert_dialog_notnow));

	}

	@Override
	public void onStop() {

		// Pairs with onStartClass in onStart.
		maplibrary.onStopClass();

		super.onStop();
	}

	@Override
	public void onPause() {

		maplibrary.onPauseClass();

		try {

			// Cancels a running nearby search on pause; if no search was ever started, the call
			// throws and is ignored.
			mNearByStoresAsyncTask.cancel(true);

		} catch (Exception e) {
		}

		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();

		/**
		 * Creating maplibrary instance
		 */
		maplibrary = new MapLibrary();

		/**
		 * Instantiating maplibrary interface
		 */
		MapLibrary.delegate = this;

		// Reset so onResume won't request a location before locationServiceConnected has run.
		serviceConnected = false;

		/**
		 * Initializing location services
		 */
		maplibrary.intializeLocation(getActivity());

		/**
		 * Starting maplibrary
		 */
		maplibrary.onStartClass();

	}

	@Override
	public void onResume() {
		super.onResume();

		/**
		 * Resuming maplibrary class
		 */
		maplibrary.onResumeClass();

		// This local region shadows the field, which still holds the region used last; the field
		// is only updated in userLocation.
		String region = UILApplication.getGetHelper().getSelectedRegion();

		if (!this.region.equals(region)) {

			// Zeroing the coordinates lets the next reported fix through userLocation, which
			// starts a new search for the new region.
			latitude = 0.0;
			longitude = 0.0;

			// If the service isn't connected yet, locationServiceConnected will make the request
			// instead.
			if (serviceConnected) {

				maplibrary.findUserLocation(false, "");

			}

		}

	}

	/**
	 * On activity result of maplibrary 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is passed on to the map library.
		maplibrary.onActivityResultClass(requestCode, resultCode, data);

	}

	/**
	 * On getting user current location of maplibrary
	 */
	@Override
	public void userLocation(String address, double latitude, double longitude) {

		region = UILApplication.getGetHelper().getSelectedRegion();

		// An empty region makes the fix be ignored.
		if (!region.equals("")) {

			// Only the first fix after a reset is used: after onResume zeroes both values, a fix
			// of 12.9, 77.6 is stored, drawn and searched, and a later fix of 13.0, 77.7 is
			// skipped.
			if (this.latitude == 0.0 && this.longitude == 0.0) {

				this.latitude = latitude;
				this.longitude = longitude;

				maplibrary.drawMarker(mGoogleMap,
						new LatLng(latitude, longitude), "", address, 10,
						currentLocationBitmap, true);

				getNearByStoresData(String.valueOf(latitude),
						String.valueOf(longitude));

			}

		}

	}

	/**
	 * On maplibrary location service connected
	 */
	@Override
	public void locationServiceConnected() {

		// Only longitude is checked as the "no fix yet" marker.
		if (longitude == 0.0) {

			mMessage_Textview.setVisibility(View.VISIBLE);

			mMessage_Textview.setText(getResources().getString(
					R.string.finding_location));

			maplibrary.findUserLocation(false, "");

			// Set only when a request was actually made, which is what onResume relies on.
			serviceConnected = true;

		}

	}

	@Override
	public void directionResult(DirectionModel directionModel) {

	}

	@Override
	public void turnOnGpsforLocation() {

	}

	@Override
	public void googlePlayUnavailable() {

	}

	@Override
	public void noNetwork() {
		mMessage_Textview.setVisibility(View.VISIBLE);

		mMessage_Textview.setText(getResources().getString(
				R.string.no_connection));

	}

	@Override
	public void failedDirection() {

	}

	@Override
	public void failedCurrentLocation() {

		mMessage_Textview.setVisibility(View.VISIBLE);
		mMessage_Textview.setText(getResources().getString(
				R.string.location_notfound));

	}

	@Override
	public void onClosePressed() {
		((StoresActivity) getActivity()).displayTab(0);

	}

	@Override
	public void onViewPressed() {
		// After the region is chosen, onResume sees the new selection and triggers a fresh search.
		startActivity(new Intent(getActivity(), SelectRegion.class));

	}

}
