/*
 * Shows the summary of an order passed as JSON in the "jsondata" extra, reusing the order-details
 * layout. setData fills each text view from fixed keys, turning the addresses' HTML line breaks
 * into spaces and prefixing amounts with the stored currency symbol. Leaving through the home
 * button or back deletes the stored cart via the delete helper.
 */
package com.gartevik.storelove;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalCartActivity extends ActionBarActivity {

    private TextView mOrderDate_Textview;
    private TextView mPaymentMethod_Textview;
    private TextView mOrderId_Textview;
    private TextView mOrderStatus_Textview;
    private TextView mEmail_Textview;
    private TextView mPhone_Textview;
    private TextView mBillingAddress_Textview;
    private TextView mShipingAddress_Textview;
    private TextView mSubTotal_Textview;
    private TextView mShippingCost_Textview;
    private TextView mTotal_Textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorderdetails);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Order Details");

        mOrderDate_Textview = (TextView) findViewById(R.id.orderdate_textview);
        mPaymentMethod_Textview = (TextView) findViewById(R.id.paymentmethod_textview);
        mOrderId_Textview = (TextView) findViewById(R.id.orderid_textview);
        mOrderStatus_Textview = (TextView) findViewById(R.id.orderstatus_textview);
        mEmail_Textview = (TextView) findViewById(R.id.email_textview);
        mPhone_Textview = (TextView) findViewById(R.id.phone_textview);
        mBillingAddress_Textview = (TextView) findViewById(R.id.billingaddress_textview);
        mShipingAddress_Textview = (TextView) findViewById(R.id.shipingaddress_textview);
        mSubTotal_Textview = (TextView) findViewById(R.id.subtotal_textview);
        mShippingCost_Textview = (TextView) findViewById(R.id.shippingcost_textview);
        mTotal_Textview = (TextView) findViewById(R.id.total_textview);

        setData(getIntent().getStringExtra("jsondata"));
    }

    private void setData(String orderJson) {
        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            // Read once and reused for all three amounts.
            final String currencySymbol = UILApplication.getGetHelper().getCurrencySymbol();
            if (jsonObject != null) {
                try {
                    mOrderDate_Textview.setText(jsonObject.getString("orderDate"));
                    mPaymentMethod_Textview.setText(jsonObject.getString("payment_method_title"));
                    mOrderId_Textview.setText(jsonObject.getString("orderID"));
                    mOrderStatus_Textview.setText(jsonObject.getString("status"));
                    mEmail_Textview.setText(jsonObject.getString("billing_email"));
                    mPhone_Textview.setText(jsonObject.getString("billing_phone"));

                    // Each "<br/>" becomes a space, so a multi-line address shows on one line,
                    // e.g. "line1<br/>line2" becomes "line1 line2".
                    String BillingAddress = jsonObject.getString("billing_address");
                    BillingAddress = BillingAddress.replace("<br/>", " ");
                    mBillingAddress_Textview.setText(BillingAddress);

                    String ShipingAddress = jsonObject.getString("shipping_address");
                    ShipingAddress = ShipingAddress.replace("<br/>", " ");
                    mShipingAddress_Textview.setText(ShipingAddress);

                    // Amounts show as symbol, space, value; e.g. "$" and "25.00" give "$ 25.00".
                    mShippingCost_Textview.setText(currencySymbol + " " + jsonObject.getString("shipping_cost"));
                    mSubTotal_Textview.setText(currencySymbol + " " + jsonObject.getString("subtotalWithTax"));
                    mTotal_Textview.setText(currencySymbol + " " + jsonObject.getString("order_total"));

                } catch (JSONException e) {
                    // A missing key stops filling at that field; views set before it keep their
                    // text and the rest keep the layout defaults.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // Unparseable JSON leaves every view at its layout default.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The cart is cleared before closing, here as well as on back.
                UILApplication.getDeleteHelper().deleteCart();
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started finishing the activity; the cart is
        // cleared the same way as for the home button.
        UILApplication.getDeleteHelper().deleteCart();
        finish();
    }
}
