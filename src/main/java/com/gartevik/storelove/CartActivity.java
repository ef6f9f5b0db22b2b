/*
 * Shows the shopping cart screen. Each time the screen resumes, a CartAsyncTask loads the cart,
 * and its callbacks toggle the progress bar and then either fill the list, footer and pre-total or
 * show an empty-cart message. Tapping a row fetches that product through GetSingleProductAsyncTask
 * and opens ProductDetailsActivity with the result. Checkout needs a loaded, non-empty cart and a
 * non-zero user id; with id 0 a two-button login dialog appears instead. mCartModel is shared by
 * the cart callback, row taps and checkout, and both task fields are cancelled in onDestroy.
 */
package com.gartevik.storelove;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevik.storelove.Model.CartModel;
import com.gartevik.storelove.adapter.CartAdapter;
import com.gartevik.storelove.asynctask.CartAsyncTask;
import com.gartevik.storelove.asynctask.GetSingleProductAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_DoubleButton;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.CartAdapterInterface;
import com.gartevik.storelove.interfaces.CartInterface;
import com.gartevik.storelove.interfaces.DialogFragmentInterface;
import com.gartevik.storelove.interfaces.DoubleDialogFragmentInterface;
import com.gartevik.storelove.interfaces.GetSingleProductInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;
import com.gartevik.storelove.utils.Url;

import java.util.ArrayList;

import org.json.JSONArray;

public class CartActivity extends ActionBarActivity implements View.OnClickListener,
		DialogFragmentInterface, CartAdapterInterface, CartInterface,
		DoubleDialogFragmentInterface, GetSingleProductInterface {

	private ListView mProducts_Listview;
	private TextView mLoding_Textview;
	private ProgressBar mLoading_Progressbar;
	private TextView mPreTotal_Textview;
	private TextView mKeepShopping_Textview;
	private TextView mCheckOut_TextView;
	private RelativeLayout mFooter_Relativelayout;
	private ProgressDialog progressDialog;
	private CartAsyncTask mCartAsyncTask;
	/**
	 * Stays null until the first non-empty cart arrives, and the checkout check relies on that. A
	 * later load that comes back empty leaves it unchanged.
	 */
	private ArrayList<CartModel> mCartModel;
	private GetSingleProductAsyncTask mGetSingleProductAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Cart");
		mProducts_Listview = (ListView) findViewById(R.id.products_listview);
		mLoding_Textview = (TextView) findViewById(R.id.loding_textview);
		mLoading_Progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);
		mPreTotal_Textview = (TextView) findViewById(R.id.pretotal_textview);
		mKeepShopping_Textview = (TextView) findViewById(R.id.keepshopping_textview);
		mCheckOut_TextView = (TextView) findViewById(R.id.checkout_textView);
		mFooter_Relativelayout = (RelativeLayout) findViewById(R.id.footer_relativelayout);

		mCheckOut_TextView.setOnClickListener(this);
		mKeepShopping_Textview.setOnClickListener(this);

		/**
		 * Initializing the progressDialog properties
		 */

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		mProducts_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The row position indexes mCartModel directly, so rows must match the list
					// the adapter was built from. Any exception, such as one raised while the list
					// is still null, is swallowed and the tap does nothing.
					String productid = Integer.toString(mCartModel.get(
							position).getProductId());
					getProductData(productid);
				} catch (Exception e) {

				}
			}

		});
	}

	private void getProductData(String productid) {
		// Without a network only the no-connection dialog appears and no task starts.
		if (Networking.isNetworkAvailable(this)) {
			mGetSingleProductAsyncTask = new GetSingleProductAsyncTask();
			mGetSingleProductAsyncTask.delegate = this;
			// String.replace swaps every "#" in Url.product_URL for the id, so id 42 turns each
			// "#" into "42". The task reports back through onProductPreexecute and
			// onProductProcessFinish.
			AsyncTaskTools.execute(mGetSingleProductAsyncTask,
					Url.product_URL.replace("#", productid));
		} else {
			showDialog_singlebutton(getResources().getString(
					R.string.no_connection));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keepshopping_textview:
			onBackPressed();
			break;
		case R.id.checkout_textView:
			// Checkout does nothing while no cart has loaded or the loaded cart is empty.
			if (mCartModel != null && mCartModel.size() > 0) {
				// A user id of 0 counts as not logged in. The dialog's two button labels come from
				// string resources.
				if (UILApplication.getGetHelper().getUserId() == 0) {
					showDialog_doublebutton(
							getResources().getString(R.string.pleaselogin),
							getString(R.string.alert_dialog_ok),
							getString(R.string.alert_dialog_notnow));
				} else {
					Intent billing = new Intent(this, BillingActivity.class);
					startActivity(billing);
					// finish removes the cart from the back stack, so going back from billing does
					// not return here.
					finish();

				}

			}
			break;
		}

	}

	private void showDialog_singlebutton(String message) {
		DialogFragment_SingleButton mDialogFragment_SingleButton = new DialogFragment_SingleButton();
		mDialogFragment_SingleButton.showDialog(this, message);
	}

	@Override
	public void onOKPressed() {

	}

	/**
	 * Only hides the progress bar once a task finishes; no other view changes here.
	 */
	private void enableView() {
		mLoading_Progressbar.setVisibility(View.GONE);
	}

	/**
	 * Shows the progress bar while a task is running.
	 */
	private void disableVIew() {
		mLoading_Progressbar.setVisibility(View.VISIBLE);
	}

	private void showDialog_doublebutton(String message, String alert_dialog_ok,
			String alert_dialog_notnow) {
		DialogFragment_DoubleButton mDialogFragment_DoubleButton = new DialogFragment_DoubleButton();
		mDialogFragment_DoubleButton.delegate = this;
		mDialogFragment_DoubleButton.showDialog(this, message, alert_dialog_ok,
				alert_dialog_notnow);
	}

	/**
	 * Round the value into 2 digits
	 * 
	 * @param price
	 * @return price as text with 2 decimals
	 */
	private String formatPrice(double price) {
		// Uses the default locale with two fixed decimals, so 3.5 becomes "3.50" and 7.126 becomes
		// "7.13". Some locales use a comma separator.
		return String.format("%.2f", price);
	}

	@Override
	public void onCartPreexecute() {
		disableVIew();
	}

	@Override
	public void onCartProcessFinish(ArrayList<CartModel> cartModel) {
		enableView();
		if (cartModel != null && cartModel.size() > 0) {
			mCheckOut_TextView.setVisibility(View.VISIBLE);
			mFooter_Relativelayout.setVisibility(View.VISIBLE);
			mCartModel = cartModel;
			CartAdapter cartAdapter = new CartAdapter(this, mCartModel);
			cartAdapter.delegate = this;
			mProducts_Listview.setAdapter(cartAdapter);
			// The pre-total is read from the last item's getPreCost, not summed over the list. For
			// example, a value of 19.9 shows as the currency symbol, a space and "19.90".
			mPreTotal_Textview
					.setText(UILApplication.getGetHelper().getCurrencySymbol()
							+ " "
							+ formatPrice(mCartModel.get(cartModel.size() - 1)
									.getPreCost()));
		} else {
			// A null or empty result hides checkout and the footer and reuses the loading text
			// view for the empty-cart message.
			mLoding_Textview.setVisibility(View.VISIBLE);
			mLoding_Textview.setText(getResources()
					.getString(R.string.cart_empty));
			mCheckOut_TextView.setVisibility(View.GONE);
			mFooter_Relativelayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onProductPreexecute() {
		disableVIew();

	}

	@Override
	public void onProductProcessFinish(JSONArray productArray, String errorMessage) {
		enableView();
		try {
			// Only the first object is passed on, as a JSON string under "data" with "cart" set to
			// true. A null or empty array shows errorMessage instead, and any JSON exception is
			// swallowed.
			if (productArray != null && productArray.length() > 0) {
				Intent displayItem = new Intent(CartActivity.this,
						ProductDetailsActivity.class);
				displayItem.putExtra("data", productArray.getJSONObject(0)
						.toString());
				displayItem.putExtra("cart", true);
				startActivity(displayItem);
			} else {
				showDialog_singlebutton(errorMessage);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void updateCartCount() {
		// Called by the adapter as its delegate. It reloads the whole cart rather than adjusting a
		// count locally, so onCartProcessFinish rebuilds the list and the pre-total.
		mCartAsyncTask = new CartAsyncTask();
		mCartAsyncTask.delegate = this;
		AsyncTaskTools.execute(mCartAsyncTask);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:

			break;
		}
		// Returns true for every item, so home closes the screen and any other item is consumed
		// with no action.
		return true;

	}

	@Override
	public void onViewPressed() {
		// The double-button dialog's delegate callback opens SettingsActivity; onClosePressed
		// below does nothing.
		startActivity(new Intent(CartActivity.this, SettingsActivity.class));
	}

	@Override
	public void onClosePressed() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart reloads on every resume, including after returning from product details, so the
		// list reflects the latest server state.
		mCartAsyncTask = new CartAsyncTask();
		mCartAsyncTask.delegate = this;
		AsyncTaskTools.execute(mCartAsyncTask);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}


	@Override
	protected void onDestroy() {
		try {
			// Either task field is null if that task never started. Each try block swallows that
			// and any failure while cancelling.
			mCartAsyncTask.cancel(true);
		} catch (Exception e) {
		}
		try {
			mGetSingleProductAsyncTask.cancel(true);
		} catch (Exception e) {
		}
		super.onDestroy();

	}
}
