/*
 * Shows the order summary that arrives as JSON in the "result" intent extra, lets the user apply
 * or remove a coupon and pick a payment method, and places the order. displaySummaryData parses a
 * reply into totals, a payment spinner and one inflated row per cart item, keeping the parsed
 * object in jsonobject for the spinner listener and coupon(). Coupon changes go through
 * CouponAsyncTask, whose reply reaches onCouponProcessFinish and is rendered again by
 * displaySummaryData. ordernow() sends the cart, coupon, payment id, notes and size through
 * OrderNowAsyncTask, and a non-null reply opens FinalCartActivity and closes this screen.
 */
package com.gartevik.storelove;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartevik.storelove.Model.CartModel;
import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.asynctask.CouponAsyncTask;
import com.gartevik.storelove.asynctask.OrderNowAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.CartAdapterInterface;
import com.gartevik.storelove.interfaces.CouponInterface;
import com.gartevik.storelove.interfaces.DialogFragmentInterface;
import com.gartevik.storelove.interfaces.OrderNowInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartSummaryActivity extends ActionBarActivity implements
		View.OnClickListener, CartAdapterInterface, DialogFragmentInterface,
		CouponInterface, OrderNowInterface {

	private LogindetailsModel logindetailsModel;
	private UserDetailsModel mUserDetailsModel;

	private LinearLayout mProducts_Linearlayout;

	/**
	 * Cart items as last read from the helper's stored cart; updateCartCount and ordernow refresh
	 * it before each request.
	 */
	private ArrayList<CartModel> mCartModel;

	private EditText mCoupon_Edittext;
	private RelativeLayout mCoupon_Relativelayout;
	private TextView mCoupon_Textview;
	private ImageButton mDeleteCoupon_Imagebutton;

	private TextView mSubtotal_Textview;
	private TextView mShippingCost_Textview;
	private TextView mTotal_Textview;

	private TextView mOrderNow_Textview;

	private ProgressBar mLoading_Progressbar;

	private ProgressDialog progressDialog;

	private Spinner mPaymentMethod_Spinner;

	private TextView mPaymenthint_Textview;
	
	/**
	 * Id of the chosen payment method from the latest summary reply; empty while the spinner rests
	 * on its placeholder entry.
	 */
	private String paymentMethod="";
	
	/**
	 * The most recently parsed summary reply; the spinner listener and coupon() read it, so each
	 * new reply replaces what they see.
	 */
	private JSONObject jsonobject;

	/**
	 * COUPON
	 */
	private CouponAsyncTask mCouponAsyncTask;
	
	private OrderNowAsyncTask mOrderNowAsyncTask;

	/**
	 * Holds only the row most recently inflated by displaySummaryData.
	 */
	View summaryView;

	String currencySymbol = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_summary);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Summary");
		
		logindetailsModel = UILApplication.getGetHelper().getLoginDetails();
		mUserDetailsModel = UILApplication.getGetHelper().getUserDetails();

		mCoupon_Edittext = (EditText) findViewById(R.id.coupon_edittext);
		mProducts_Linearlayout = (LinearLayout) findViewById(R.id.products_linearlayout);
		mCoupon_Relativelayout = (RelativeLayout) findViewById(R.id.coupon_relativelayout);
		mCoupon_Textview = (TextView) findViewById(R.id.coupon_textview);
		mDeleteCoupon_Imagebutton = (ImageButton) findViewById(R.id.deletecoupon_imagebutton);
		mSubtotal_Textview = (TextView) findViewById(R.id.subtotal_textview);
		mShippingCost_Textview = (TextView) findViewById(R.id.shippingcost_textview);
		mTotal_Textview = (TextView) findViewById(R.id.total_textview);
		mPaymentMethod_Spinner = (Spinner) findViewById(R.id.paymentmethod_spinner);
		mOrderNow_Textview = (TextView) findViewById(R.id.ordernow_textview);
		mPaymenthint_Textview = (TextView) findViewById(R.id.paymenthint_textview);
		mLoading_Progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		mDeleteCoupon_Imagebutton.setOnClickListener(this);
		mOrderNow_Textview.setOnClickListener(this);

		currencySymbol = UILApplication.getGetHelper().getCurrencySymbol();

		// The summary is rendered before the coupon listener is set; a missing or malformed extra
		// leaves the views unfilled, since displaySummaryData swallows JSON errors.
		displaySummaryData(getIntent().getStringExtra("result"));

		mCoupon_Edittext
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard's Go action submits the coupon; other actions return
						// false so the default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							coupon();
							handled = true;
						}
						return handled;
					}
				});

	}

	private void displaySummaryData(String resultData) {
		// Any JSONException ends rendering silently, so views set before the failing key keep
		// their new values and the later ones keep the old.
		try {
			jsonobject = new JSONObject(resultData);

			// formatPrice gives two decimals, so a grand-total of "12.5" shows as the symbol, a
			// space and "12.50".
			mTotal_Textview.setText(currencySymbol + " "
					+ formatPrice(jsonobject.getString("grand-total")));
			mSubtotal_Textview.setText(currencySymbol + " "
					+ formatPrice(jsonobject.getString("cart-subtotal")));
			mShippingCost_Textview.setText(jsonobject
					.getString("shipping-method")
					+ " "
					+ currencySymbol
					+ " "
					+ formatPrice(jsonobject.getString("shipping-cost")));
			// The placeholder takes index 0, so spinner position p maps to payment-method entry p
			// - 1; for example, position 2 reads entry 1.
			List<String> data = new ArrayList<String>();
			data.add("Select payment method");
			for (int i = 0; i < jsonobject.getJSONArray("payment-method")
					.length(); i++) {
				data.add(jsonobject.getJSONArray("payment-method")
						.getJSONObject(i).getString("title"));
			}

			// The coupon row is shown only while stored coupon details exist. Its code is read
			// from the first entry of coupon-array-inserted.
			// A reply without that entry hides the row and the rest of the summary still shows.
			if (!UILApplication.getGetHelper().getCouponDetails().equals("")) {
				mCoupon_Relativelayout.setVisibility(View.VISIBLE);
				try {
					mCoupon_Textview.setText(jsonobject.getJSONObject("coupon")
							.getJSONArray("coupon-array-inserted").getJSONObject(0)
							.getString("coupon_code"));
				} catch (JSONException e) {
					mCoupon_Relativelayout.setVisibility(View.GONE);
				}
			} else {
				mCoupon_Relativelayout.setVisibility(View.GONE);
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, data);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mPaymentMethod_Spinner.setAdapter(dataAdapter);

			// The listener is replaced on every render and reads jsonobject at selection time, so
			// it looks up the latest reply.
			mPaymentMethod_Spinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// A failure while reading the chosen entry leaves paymentMethod and
							// the hint at their previous values.
							if (position > 0) {
								try {
									mPaymenthint_Textview
											.setText(jsonobject.getJSONArray(
													"payment-method")
													.getJSONObject(position - 1)
													.getString("Description"));
									paymentMethod = jsonobject.getJSONArray("payment-method")
											.getJSONObject(position - 1)
											.getString("id");
								} catch (Exception e) {
								}
							} else {
								paymentMethod = "";
								mPaymenthint_Textview.setText("");
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			// Rows from an earlier reply are removed so that a re-render after a coupon change
			// does not duplicate items.
			mProducts_Linearlayout.removeAllViews();

			JSONArray jsonArray = jsonobject.getJSONArray("cart");

			for (int i = 0; i < jsonArray.length(); i++) {

				summaryView = View.inflate(this, R.layout.view_cartsummary,
						null);

				ImageView productImage_imageView = (ImageView) summaryView
						.findViewById(R.id.productImage_imageView);
				TextView productName_textview = (TextView) summaryView
						.findViewById(R.id.productName_textview);
				TextView productdetails_textview = (TextView) summaryView
						.findViewById(R.id.productdetails_textview);
				TextView productPrice_textview = (TextView) summaryView
						.findViewById(R.id.productPrice_textview);

				UILApplication.imageLoader.displayImage(
						jsonArray.getJSONObject(i).getString("product-image"),
						productImage_imageView, UILApplication.options);
				productName_textview.setText(jsonArray.getJSONObject(i)
						.getString("product-name"));
				productdetails_textview.setText(currencySymbol + " "
						+ jsonArray.getJSONObject(i).getString("product-price")
						+ " x "
						+ jsonArray.getJSONObject(i).getString("quantity"));
				productPrice_textview.setText(currencySymbol
						+ " "
						+ formatPrice(jsonArray.getJSONObject(i).getString(
								"total-price")));

				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Every row after the first gets a top margin of 10 pixels; the first sits flush.
				if (i > 0) {
					layoutParams.setMargins(0, 10, 0, 0);
				}
				mProducts_Linearlayout.addView(summaryView, layoutParams);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Sends the typed coupon against the cart in the current summary reply; with an empty field or
	 * no network it does nothing, and the reply arrives in onCouponProcessFinish.
	 */
	private void coupon(){
		if (Networking.isNetworkAvailable(this)) {
			if (!mCoupon_Edittext.getText().toString().equals("")) {
				try {
					JSONObject jsonCouponproduct = new JSONObject();
					JSONObject jsonCouponCode = new JSONObject();
					// Quantities are keyed by product id, so two cart entries with the same id
					// leave only the later quantity.
					for (int i = 0; i < jsonobject.getJSONArray("cart")
							.length(); i++) {
						String	productcount = jsonobject
								.getJSONArray("cart").getJSONObject(i)
								.getString("quantity");
						String	productid = jsonobject.getJSONArray("cart")
								.getJSONObject(i).getString("id");

						jsonCouponproduct.put(productid, productcount);
					}

					String username = logindetailsModel.getUserName();
					String password = logindetailsModel.getPassword();
					String couponCode = mCoupon_Edittext.getText().toString();
					// The code goes under key "0", the same shape ordernow() builds from typed
					// text.
					jsonCouponCode.put("0", couponCode);
					String productIDJson = jsonCouponproduct.toString();
					if (Networking.isNetworkAvailable(this)) {
						mCouponAsyncTask =new CouponAsyncTask();
						mCouponAsyncTask.delegate = this;
						AsyncTaskTools.execute(mCouponAsyncTask,
								username, password, productIDJson,
								jsonCouponCode.toString(), cartSize());
					} else {
						showDialog_singlebutton(getResources().getString(
								R.string.no_connection));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * The size sent with a coupon request, built as ordernow() builds it: the last cart item with a
	 * non-empty size wins.
	 */
	private String cartSize() {
		String productsize = "";
		for (CartModel cartModel : UILApplication.getGetHelper().getCartDetails()) {
			if (!String.valueOf(cartModel.getProductSize()).equals("")) {
				productsize = String.valueOf(cartModel.getProductSize());
			}
		}
		return productsize;
	}

	/**
	 * Only toggles the progress bar; the buttons stay clickable while a request runs.
	 */
	private void enableView() {
		mLoading_Progressbar.setVisibility(View.GONE);
	}

	private void disableVIew() {
		mLoading_Progressbar.setVisibility(View.VISIBLE);
	}

	/**
	 * Double.valueOf parses the server's numeric text and "%.2f" rounds it, so "3.456" becomes
	 * "3.46"; the default locale is used, so the decimal separator may be a comma.
	 */
	private String formatPrice(String price) {
		return String.format("%.2f", Double.valueOf(price));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Removes the stored coupon, then requests a fresh summary; with nothing stored
		// updateCartCount sends "{}", so the reply comes back without the discount.
		case R.id.deletecoupon_imagebutton:
			UILApplication.getDeleteHelper().deleteCouponDetails();
			mCoupon_Textview.setText("");
			updateCartCount();
			break;
		case R.id.ordernow_textview:
			// The placeholder is detected by its text, so this string must match the first entry
			// added in displaySummaryData exactly.
			if(mPaymentMethod_Spinner.getSelectedItem().toString().equals("Select payment method")){
				showDialog_singlebutton(getResources().getString(R.string.selectpaymentmethod));
			}else{
				ordernow();	
			}
			break;

		}

	}

	@Override
	public void onOKPressed() {

	}

	/**
	 * Re-requests the summary from the locally stored cart rather than from the last reply. It
	 * sends the stored coupon details as they are, or "{}" when none are stored, and the result is
	 * handled in onCouponProcessFinish.
	 */
	@Override
	public void updateCartCount() {
		try {
			mCartModel = UILApplication.getGetHelper().getCartDetails();
			JSONObject jsonObject = new JSONObject();
			String productcount = "", productid = "";
			for (int i = 0; i < mCartModel.size(); i++) {
				productcount = String.valueOf(mCartModel.get(i)
						.getProductCount());
				productid = String.valueOf(mCartModel.get(i).getProductId());

				jsonObject.put(productid, productcount);
			}

			String username = logindetailsModel.getUserName();
			String password = logindetailsModel.getPassword();
			String couponCodeJson = "";
			if(!UILApplication.getGetHelper().getCouponDetails().equals("")){
				couponCodeJson = UILApplication.getGetHelper().getCouponDetails();
			}else{
				couponCodeJson = "{}";
			}
			String productIDJson = jsonObject.toString();
			if (Networking.isNetworkAvailable(this)) {
				mCouponAsyncTask =new CouponAsyncTask();
				mCouponAsyncTask.delegate = this;
				AsyncTaskTools.execute(mCouponAsyncTask,
						username, password, productIDJson, couponCodeJson, cartSize());
			} else {
				showDialog_singlebutton(getResources().getString(
						R.string.no_connection));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCouponPreexecute() {
		disableVIew();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCoupon_Edittext.getWindowToken(), 0);
	}

	@Override
	public void onCouponProcessFinish(JSONObject result, String resultMessage,
			boolean isFailed) {
		enableView();
		// A null result is treated as a lost connection. A non-null result is rendered even when
		// isFailed is set, so the summary still updates after a rejected coupon, and the typed
		// code is cleared either way.
		if (result != null) {
			mCoupon_Edittext.setText("");
			if (isFailed) {
				showDialog_singlebutton(getResources().getString(
						R.string.nocoupon));
			}
			displaySummaryData(result.toString());
		} else {
			showDialog_singlebutton(getResources().getString(
					R.string.no_connection));
		}
	}

	@Override
	public void onOrderPreexecute() {
		disableVIew();
	}

	@Override
	public void onOrderProcessFinish(JSONObject result, String resultMessage) {
		// On success this screen starts FinalCartActivity with the whole reply as "jsondata" and
		// finishes; on null it stays open so the user can try again.
		enableView();
		if (result != null) {
			Intent intent = new Intent(this, FinalCartActivity.class);
			intent.putExtra("jsondata", result.toString());
			startActivity(intent);
			finish();
		} else {
			showDialog_singlebutton(getResources().getString(
					R.string.no_connection));
		}
	}

	private void showDialog_singlebutton(String message) {
		DialogFragment_SingleButton dFragment_OneButton = new DialogFragment_SingleButton();
		dFragment_OneButton.delegate = this;
		dFragment_OneButton.showDialog(this, message);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuitemID = item.getItemId();

		switch (menuitemID) {
		case android.R.id.home:
			// Back to the shipping screen
			Intent intent = new Intent(this, ShippingActivity.class);
			startActivity(intent);
			finish();
			break;

		}
		return true;
	}

	/**
	 * Builds the order from the stored cart: quantities keyed by product id, the last non-empty
	 * size (picked the same way as in cartSize()), the chosen payment id and the user's stored
	 * notes.
	 */
	private void ordernow() {
		try {
			mCartModel = UILApplication.getGetHelper().getCartDetails();
			JSONObject jsonCouponCode = new JSONObject();
			JSONObject jsonCouponproduct = new JSONObject();
			String productcount = "", productid = "", productsize = "";
			for (int i = 0; i < mCartModel.size(); i++) {
				productcount = String.valueOf(mCartModel.get(i)
						.getProductCount());
				productid = String.valueOf(mCartModel.get(i).getProductId());

				jsonCouponproduct.put(productid, productcount);

				if (!String.valueOf(mCartModel.get(i).getProductSize()).equals("")) {
					productsize = String.valueOf(mCartModel.get(i)
							.getProductSize());
				}
			}

			String username = logindetailsModel.getUserName();
			String password = logindetailsModel.getPassword();
			String couponCodeJson = "";
			// Coupon source order is the text still in the field, then the stored coupon details,
			// then "{}", so a typed but unapplied code is still sent with the order.
			if(!mCoupon_Edittext.getText().toString().equals("")){
				jsonCouponCode.put("0",mCoupon_Edittext.getText().toString());
				couponCodeJson = jsonCouponCode.toString();
			}else if(!UILApplication.getGetHelper().getCouponDetails().equals("")){
				couponCodeJson = UILApplication.getGetHelper().getCouponDetails();
			}else{
				couponCodeJson = "{}";
			}
			String productIDJson = jsonCouponproduct.toString();
			String orderNotes = mUserDetailsModel.getNotes();
			if (Networking.isNetworkAvailable(this)) {
				mOrderNowAsyncTask =new OrderNowAsyncTask();
				mOrderNowAsyncTask.delegate= this;
				// Seven strings are passed positionally: user name, password, product JSON, coupon
				// JSON, payment id, notes and size.
				AsyncTaskTools.execute(mOrderNowAsyncTask,
						username, password, productIDJson, couponCodeJson, paymentMethod,
						orderNotes, productsize);
			} else {
				showDialog_singlebutton(getResources().getString(
						R.string.no_connection));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first, then ShippingActivity is started and this screen
		// finished, the same as the Up button.
		super.onBackPressed();
		Intent intent = new Intent(this, ShippingActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
	    // A task that was never started leaves its field null; the catch absorbs the resulting
	    // exception so the other cancel and super.onDestroy still run.
	    try {
	    	mCouponAsyncTask.cancel(true);
		} catch (Exception e) {
		}
	    try {
	    	mOrderNowAsyncTask.cancel(true);
		} catch (Exception e) {
		}
	    super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is captured before dispatch, so only touches that begin while an EditText has
		// focus are checked; focus is read again afterwards because the touch may have moved it.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);
		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the screen position to the focused view's parent coordinates: the raw
			// position, minus the view's screen origin, plus its left or top. For a view at left
			// 20 whose screen x is 50, a raw x of 60 gives 30, which falls inside the range from
			// 20 to its right edge.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// Hide the keyboard when a touch ends outside the focused field
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}
}
