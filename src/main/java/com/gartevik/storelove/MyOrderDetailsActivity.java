/*
 * Shows one order passed in as a JSON string under the "data" extra, as sent by MyOrderActivity.
 * onCreate parses it into jsonObject. setdata then copies fields into the header views and
 * inflates one row per entry of "items" into the products layout. The notes menu item reads
 * "order_note" from the same object and opens MyOrderNotesActivity, or shows a single-button
 * dialog when the note is empty. If parsing fails, jsonObject stays null and the views keep their
 * layout defaults.
 */
package com.gartevik.storelove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.DialogFragmentInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailsActivity extends ActionBarActivity implements
		DialogFragmentInterface {
	private TextView mOrderDate_Textview;
	private TextView mPaymentMethod_Textview;
	private TextView mOrderId_Textview;
	private TextView mOrderStatus_Textview;
	private TextView mEmail_Textview;
	private TextView mPhone_Textview;
	private TextView mBillingAddress_Textview;
	private TextView mShipingAddress_Textview;
	private LinearLayout mProducts_Linearlayout;
	private TextView mSubTotal_Textview;
	private TextView mShippingCost_Textview;
	private TextView mTotal_Textview;

	/**
	 * Holds the parsed order; it stays null when the extra is missing or not valid JSON.
	 */
	private JSONObject jsonObject=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderdetails);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Order Details");


		mOrderDate_Textview = (TextView) findViewById(R.id.orderdate_textview);
		mPaymentMethod_Textview=(TextView)findViewById(R.id.paymentmethod_textview);
		mOrderId_Textview = (TextView) findViewById(R.id.orderid_textview);
		mOrderStatus_Textview = (TextView) findViewById(R.id.orderstatus_textview);
		mEmail_Textview = (TextView) findViewById(R.id.email_textview);
		mPhone_Textview = (TextView) findViewById(R.id.phone_textview);
		mBillingAddress_Textview = (TextView) findViewById(R.id.billingaddress_textview);
		mShipingAddress_Textview = (TextView) findViewById(R.id.shipingaddress_textview);
		mProducts_Linearlayout = (LinearLayout) findViewById(R.id.products_linearlayout);
		mSubTotal_Textview = (TextView) findViewById(R.id.subtotal_textview);
		mShippingCost_Textview = (TextView) findViewById(R.id.shippingcost_textview);
		mTotal_Textview = (TextView) findViewById(R.id.total_textview);


		Intent intent=getIntent();
		// A missing extra or malformed text throws here and is ignored, leaving jsonObject null so
		// setdata is skipped.
		try {
			 jsonObject=new JSONObject(intent.getStringExtra("data"));
		} catch (Exception e) {
		}
		if(jsonObject!=null){
			setdata();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_ordernotes, menu);
		return true;
	}

	private void setdata() {
		// All fields are read with getString and getJSONArray, which throw on a missing key; the
		// single catch ends filling at that key, so views and rows set before it keep their
		// values.
		try {
			// Money values are shown as the server's strings, prefixed by this symbol and a space;
			// nothing is added up here.
			String currencySymbol=UILApplication.getGetHelper().getCurrencySymbol();

			mOrderDate_Textview.setText(jsonObject.getString("orderDate"));
			mPaymentMethod_Textview.setText(jsonObject.getString("payment_method_title"));
			mOrderId_Textview.setText("#"+jsonObject.getString("orderID"));
			mOrderStatus_Textview.setText(jsonObject.getString("status"));
			mEmail_Textview.setText(jsonObject.getString("billing_email"));
			mPhone_Textview.setText(jsonObject.getString("billing_phone"));

			// Server addresses use "<br/>" as line breaks; each becomes a space, so "A<br/>B"
			// shows as "A B".
			String BillingAddress=(jsonObject.getString("billing_address")).replace("<br/>"," ");
			mBillingAddress_Textview.setText(BillingAddress);

			String ShipingAddress=(jsonObject.getString("shipping_address")).replace("<br/>"," ");
			mShipingAddress_Textview.setText(ShipingAddress);
			mShippingCost_Textview.setText("Local Delivery : "+currencySymbol+" "+jsonObject.getString("shipping_cost"));
			mSubTotal_Textview.setText(currencySymbol+" "+jsonObject.getString("subtotalWithTax"));
			mTotal_Textview.setText(currencySymbol+" "+jsonObject.getString("order_total"));

			JSONArray items = jsonObject.getJSONArray("items");


			// Rows are appended to the linear layout, not recycled, so the row count equals the
			// number of items read before any error.
			for (int i = 0; i < items.length(); i++) {

					View rowView = View.inflate(
							MyOrderDetailsActivity.this,
							R.layout.row_myorderdetail, null);

					ImageView productImage_imageView = (ImageView) rowView
							.findViewById(R.id.productImage_imageView);
					TextView productName_textview = (TextView) rowView
							.findViewById(R.id.productName_textview);
					TextView productqnty_textview = (TextView) rowView
							.findViewById(R.id.productqnty_textview);
					TextView productPrice_textview = (TextView) rowView
							.findViewById(R.id.productPrice_textview);



					// The product image is fetched asynchronously with the app's shared loader and
					// display options; the row is added before it arrives.
					UILApplication.imageLoader.displayImage((items.getJSONObject(i).getJSONObject("product_info").getString(
							"featuredImages")),productImage_imageView,UILApplication.options);


					productName_textview.setText(items.getJSONObject(i).getJSONObject("product_info").getString("productName"));
					// Shows unit price times quantity, e.g. symbol "$", price "5" and quantity "2"
					// give "$ 5 x 2"; the line total comes separately from "total_price".
					productqnty_textview.setText(currencySymbol+" "+(items.getJSONObject(i).getString("product_price"))+" x "+(items.getJSONObject(i).getString("quantity")));
					productPrice_textview.setText(currencySymbol+" "+items.getJSONObject(i).getString("total_price"));
					mProducts_Linearlayout.addView(rowView);

			}



		} catch (JSONException e) {
		}




	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_ordernotes:

			try {
				// A null jsonObject or a missing "order_note" throws and is swallowed, so the item
				// then does nothing.
				if (!jsonObject.getString("order_note").equals("")) {
					Intent intent=new Intent(MyOrderDetailsActivity.this,MyOrderNotesActivity.class);
					intent.putExtra("notes",jsonObject.getString("order_note"));
					startActivity(intent);
				} else {
					// An empty note string shows a dialog instead of opening an empty notes
					// screen.
					showDialog_singlebutton("No Notes");
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Nothing follows the No Notes dialog's OK button.
	 */
	@Override
	public void onOKPressed() {

	}

	private void showDialog_singlebutton(String errorString) {
		DialogFragment_SingleButton singlebuttonsdialog = new DialogFragment_SingleButton();
		// The delegate is set before showing so the dialog can report OK back through onOKPressed.
		singlebuttonsdialog.delegate = this;
		singlebuttonsdialog.showDialog(this, errorString);
	}
}
