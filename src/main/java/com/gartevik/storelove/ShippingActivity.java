/*
 * Collects a shipping address during checkout, using the profile layout with its phone and profile
 * sections hidden and the stored user's shipping details filled in. Submitting, from the form or
 * by copying the stored billing fields, runs a ShippingAsyncTask. Its success callback reloads the
 * form and starts a CartAsyncTask. The cart result is turned into a product-id-to-count JSON and
 * sent, with stored login and coupon data, to a CouponAsyncTask, whose non-null result opens
 * CartSummaryActivity. The three tasks run one after another through these callbacks and share one
 * progress dialog, which each task shows before it runs and dismisses when it finishes.
 */
package com.gartevik.storelove;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartevik.storelove.Model.CartModel;
import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.asynctask.CartAsyncTask;
import com.gartevik.storelove.asynctask.CouponAsyncTask;
import com.gartevik.storelove.asynctask.ShippingAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.CartInterface;
import com.gartevik.storelove.interfaces.CouponInterface;
import com.gartevik.storelove.interfaces.DialogFragmentInterface;
import com.gartevik.storelove.interfaces.UpdateProfileInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingActivity extends ActionBarActivity implements DialogFragmentInterface,View.OnClickListener,UpdateProfileInterface,CartInterface,CouponInterface{

	private TextView mBillingProfile_Textview;
	private EditText mShippingFirstName_Edittext,mShippingLastName_Edittext,mShippingCompany_Edittext,mShippingAddressOne_Edittext,mShippingAddressTwo_Edittext,mShippingPostCode_Edittext,
	mShippingCity_Edittext,mShippingCountry_Edittext,mNotes_Edittext;
	private Button mSameHasBilling_Button,mUpDateShipping_Button;
	private LinearLayout mMyProfile_Linearlayout,mBillingPhone_Linearlayout;
	private Spinner mShippingState_Spinner;
	/**
	 * Holds the code read from statecodearrays at the spinner's position on the last Next press.
	 */
	private String statecode="";
	/**
	 * userDetailsModel is the stored profile, used for the prefill and as the source of the
	 * billing copy. detailsModel is replaced by an empty model on each getdata call and is filled
	 * on each button press before it is handed to ShippingAsyncTask.
	 */
	private UserDetailsModel userDetailsModel=null,detailsModel=null;
	private LogindetailsModel logindetailsModel;
	private ShippingAsyncTask mShippingAsyncTask;
	/**
	 * Shared by the shipping, cart and coupon tasks. It is made non-cancelable so the user cannot
	 * dismiss it while a request is running.
	 */
	private ProgressDialog progressDialog;
	private CartAsyncTask mCartAsyncTask;
	private CouponAsyncTask mCouponAsyncTask;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field ids carry billing names, but on this screen they hold shipping values; getdata
		// changes their hints to the shipping labels.
		setContentView(R.layout.fragment_myprofile);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Shipping");
		
		mBillingProfile_Textview=(TextView)findViewById(R.id.billingprofile_textview);
		mShippingFirstName_Edittext=(EditText)findViewById(R.id.billingfirstname_edittext);
		mShippingLastName_Edittext=(EditText)findViewById(R.id.billinglastname_edittext);
		mShippingCompany_Edittext=(EditText)findViewById(R.id.billingcompany_edittext);
		mShippingAddressOne_Edittext=(EditText)findViewById(R.id.billaddressone_edittext);
		mShippingAddressTwo_Edittext=(EditText)findViewById(R.id.billaddresstwo_edittext);
		mShippingPostCode_Edittext=(EditText)findViewById(R.id.billingpostcode_edittext);
		mShippingCity_Edittext=(EditText)findViewById(R.id.billingcity_edittext);
		mShippingCountry_Edittext=(EditText)findViewById(R.id.billingcountry_edittext);
		mNotes_Edittext=(EditText)findViewById(R.id.notes_edittext);
		mSameHasBilling_Button=(Button)findViewById(R.id.samehasbilling_button);
		mUpDateShipping_Button=(Button)findViewById(R.id.updatebilling_button);
		mShippingState_Spinner=(Spinner)findViewById(R.id.billingstate_spinner);
		mMyProfile_Linearlayout=(LinearLayout)findViewById(R.id.myprofile_linearlayout);
		mBillingPhone_Linearlayout=(LinearLayout)findViewById(R.id.billingphone_linearlayout);
		
		progressDialog=new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Shows the notes field and the copy-from-billing button, and hides the profile and phone
		// sections that this screen does not use.
		mNotes_Edittext.setVisibility(View.VISIBLE);
		mSameHasBilling_Button.setVisibility(View.VISIBLE);
		mMyProfile_Linearlayout.setVisibility(View.GONE);
		mBillingPhone_Linearlayout.setVisibility(View.GONE);
		
		// The main button reads Next because a successful save moves on to the cart and coupon
		// steps instead of staying on this screen.
		mUpDateShipping_Button.setText(getString(R.string.next));
		mUpDateShipping_Button.setOnClickListener(this);
		mSameHasBilling_Button.setOnClickListener(this);
		//Getdata
		getdata();
	}

	/**
	 * Reloads login and user details from the local database helper, starts a fresh detailsModel
	 * and sets the shipping hints. The fields are filled only when a stored user with a nonzero id
	 * exists; otherwise they keep whatever text they already hold.
	 */
	public void getdata(){
		logindetailsModel=UILApplication.getGetHelper().getLoginDetails();
		userDetailsModel=UILApplication.getGetHelper().getUserDetails();
		detailsModel=new UserDetailsModel();
		
		mBillingProfile_Textview.setText(R.string.shippingprofile);
		
		mShippingCompany_Edittext.setHint(R.string.shippingcompany);
		mShippingAddressOne_Edittext.setHint(R.string.shippingaddressone);
		mShippingAddressTwo_Edittext.setHint(R.string.shippingaddresstwo);
		mShippingPostCode_Edittext.setHint(R.string.shippingposcode);
		mShippingCity_Edittext.setHint(R.string.shippingcity);
		mShippingCountry_Edittext.setHint(R.string.shippingcountry);
		
		if(userDetailsModel!=null&&userDetailsModel.getId()!=0){
			mShippingFirstName_Edittext.setText(userDetailsModel.getShippingFirstName());
			mShippingLastName_Edittext.setText(userDetailsModel.getShippingLastName());
			mShippingCompany_Edittext.setText(userDetailsModel.getShippingCompany());
			mShippingAddressOne_Edittext.setText(userDetailsModel.getShippingAddressOne());
			mShippingAddressTwo_Edittext.setText(userDetailsModel.getShippingAddressTwo());
			mShippingPostCode_Edittext.setText(userDetailsModel.getShippingPostCode());
			mShippingCity_Edittext.setText(userDetailsModel.getShippingCity());
			mShippingCountry_Edittext.setText(userDetailsModel.getShippingCountry());
			
			/**
			 *Set to Notes
			 */
			mNotes_Edittext.setText(userDetailsModel.getNotes());

			//Setting state
			
			String[]stateCodes=getResources().getStringArray(R.array.statecodearrays);
			// Finds the index of the stored state code in statecodearrays and selects that spinner
			// row. The Next handler reads the code back by the same index, so the spinner entries
			// must stay in the same order as this array. If no code matches, the spinner keeps its
			// current selection.
			for(int i=0;i<stateCodes.length;i++){
				if(stateCodes[i].equals(userDetailsModel.getShippingStateCode())){
					mShippingState_Spinner.setSelection(i);
					break;
				}
			}
		}
	}
	
	/**
	 * The single-button dialogs only inform the user, so pressing OK needs no follow-up here.
	 */
	@Override
	public void onOKPressed() {
	
	}

	/**
	 * Single Button Dialog
	 * @param message
	 */
	private void showDialog_singlebutton(String message){
		DialogFragment_SingleButton dialogFragment= new DialogFragment_SingleButton();
		// Registers this activity so the dialog's OK press reaches onOKPressed.
		dialogFragment.delegate=this;
		dialogFragment.showDialog(ShippingActivity.this, message);
	}

	private void disableView(){
		
		progressDialog.show();
		progressDialog.setMessage(getResources().getString(R.string.updating));
	}
	private void enableView(){
		progressDialog.dismiss();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		{
			// Up navigation explicitly starts BillingActivity and finishes this screen, instead of
			// relying on the back stack.
			Intent	intent=new Intent(this,BillingActivity.class);
			startActivity(intent);
			finish();
		}
		break;		
		}
		return true;
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.samehasbilling_button:
			// Internet Connection
			if(Networking.isNetworkAvailable(this)){
				/**
				 * Copy billing details to shipping
				 */
				detailsModel.setUserName(logindetailsModel.getUserName());
				// In the copy branch the credentials come from the login record, and every
				// shipping field except notes comes from the stored billing fields, not from the
				// form. Nothing is validated before the request is sent.
				detailsModel.setPassword(logindetailsModel.getPassword());
				
				detailsModel.setShippingFirstName(userDetailsModel.getBillingFirstName());
				detailsModel.setShippingLastName(userDetailsModel.getBillingLastName());
				detailsModel.setShippingCompany(userDetailsModel.getBillingCompany());
				detailsModel.setShippingAddressOne(userDetailsModel.getBillingAddressOne());
				detailsModel.setShippingAddressTwo(userDetailsModel.getBillingAddressTwo());
				detailsModel.setShippingPostCode(userDetailsModel.getBillingPostCode());
				detailsModel.setShippingCity(userDetailsModel.getBillingCity());
				// Country is set to the fixed value "IN" whatever the country field holds, and the
				// same happens in the Next branch.
				detailsModel.setShippingCountry("IN");
				detailsModel.setShippingState(userDetailsModel.getBillingStateCode());
				/**
				 * Added notes
				 */
				detailsModel.setNotes(mNotes_Edittext.getText().toString());

				if(Networking.isNetworkAvailable(this)){
					// A new task is created on every press because an AsyncTask instance can be
					// executed only once.
					mShippingAsyncTask=new ShippingAsyncTask(detailsModel);
					mShippingAsyncTask.delegate=this;
					AsyncTaskTools.execute(mShippingAsyncTask);
				}
				else
					showDialog_singlebutton(getResources().getString(R.string.no_connection));
			}
			else
				showDialog_singlebutton(getResources().getString(R.string.no_connection));
			break;
			
		case R.id.updatebilling_button:
			// Internet Connection
			if(Networking.isNetworkAvailable(this)){
				detailsModel.setUserName(logindetailsModel.getUserName());
				detailsModel.setPassword(logindetailsModel.getPassword());
				// Builds the request entirely from the current form text, so any edits the user
				// made are what gets saved.
				detailsModel.setShippingFirstName(mShippingFirstName_Edittext.getText().toString());
				detailsModel.setShippingLastName(mShippingLastName_Edittext.getText().toString());
				detailsModel.setShippingCompany(mShippingCompany_Edittext.getText().toString());
				detailsModel.setShippingAddressOne(mShippingAddressOne_Edittext.getText().toString());
				detailsModel.setShippingAddressTwo(mShippingAddressTwo_Edittext.getText().toString());
				detailsModel.setShippingPostCode(mShippingPostCode_Edittext.getText().toString());
				detailsModel.setShippingCity(mShippingCity_Edittext.getText().toString());
				detailsModel.setShippingCountry("IN");
				// The spinner position indexes the code array; for example, position 3 yields
				// statecodearrays[3], which is stored as the shipping state.
				statecode=getResources().getStringArray(R.array.statecodearrays)[mShippingState_Spinner.getSelectedItemPosition()];
				detailsModel.setShippingState(statecode);
				// The checks below run in this order: first name, last name, address one, post
				// code, city, country. The first empty one shows "Please Enter " plus its label
				// and stops the submit. Company, address two and notes may be left empty.
				detailsModel.setNotes(mNotes_Edittext.getText().toString());
				
				/**
				 * Checks fields 
				 */
				if(detailsModel.getShippingFirstName().equals(""))
					showDialog_singlebutton("Please Enter "+getResources().getString(R.string.firstname));
				else
					if(detailsModel.getShippingLastName().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.lastname));
					else
					if(detailsModel.getShippingAddressOne().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.shippingaddressone));
					else
					if(detailsModel.getShippingPostCode().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.shippingposcode));
					else
					if(detailsModel.getShippingCity().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.shippingcity));
					else
					if(detailsModel.getShippingCountry().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.shippingcountry));
					else{
						if(Networking.isNetworkAvailable(this)){
							mShippingAsyncTask=new ShippingAsyncTask(detailsModel);
							mShippingAsyncTask.delegate=this;
							AsyncTaskTools.execute(mShippingAsyncTask);
						}
						else
							showDialog_singlebutton(getResources().getString(R.string.no_connection));
					}
			}
			else
				showDialog_singlebutton(getResources().getString(R.string.no_connection));

			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and BillingActivity is then started
		// explicitly so the user lands back on the billing step.
		super.onBackPressed();
		Intent	intent=new Intent(this,BillingActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onUpdateProfilePreexecute() {
		disableView();
	}

	@Override
	public void onUpdateProfileProcessFinish(boolean result, String message) {
		enableView();
		// On success the form is reloaded from storage, which also resets detailsModel, and the
		// cart fetch begins. On failure the task's message is shown and the flow stops here.
		if(result){
			getdata();
			mCartAsyncTask=new CartAsyncTask();
			mCartAsyncTask.delegate=this;
			AsyncTaskTools.execute(mCartAsyncTask);
		}
		else
			showDialog_singlebutton(message);
	}
	//Cart Asynctask
	@Override
	public void onCartPreexecute() {
		disableView();
	}
	@Override
	public void onCartProcessFinish(ArrayList<CartModel> cartModel) {
		// The cart step's dialog goes here; the coupon task's pre-execute shows it again.
		enableView();
		try {
			JSONObject jsonObject=new JSONObject();
			String size="";
			// Each cart item adds its product id as the key and its count as a string value. For
			// example, items (12, count 2) and (40, count 1) give {"12":"2","40":"1"}. A repeated
			// product id overwrites the earlier count, because JSONObject.put replaces existing
			// keys. For size, the last item with a non-empty size wins.
			for(int i=0;i<cartModel.size();i++){
				String productcount=String.valueOf(cartModel.get(i).getProductCount());
				String productid=String.valueOf(cartModel.get(i).getProductId());
				jsonObject.put(productid, productcount);
				if(!String.valueOf(cartModel.get(i).getProductSize()).equals(""))
					size=String.valueOf(cartModel.get(i).getProductSize());
			}
			
			/**
			 * 
			 * Coupon APi call
			 */
			
			String username=logindetailsModel.getUserName();
			String password=logindetailsModel.getPassword();
			String couponCodeJson="";
			// If no coupon is stored, an empty JSON object "{}" is sent instead of an empty
			// string.
			if(!UILApplication.getGetHelper().getCouponDetails().equals(""))
				couponCodeJson=UILApplication.getGetHelper().getCouponDetails();
			else
				couponCodeJson="{}";
			
			String productIDJson=jsonObject.toString();


			if (Networking.isNetworkAvailable(this)) {
				mCouponAsyncTask = new CouponAsyncTask();
				mCouponAsyncTask.delegate = this;
				// The coupon task receives its arguments in this order: username, password,
				// product JSON, coupon JSON, size.
				AsyncTaskTools.execute(mCouponAsyncTask, username,password,productIDJson,couponCodeJson,size);
			} else
				showDialog_singlebutton(getResources().getString(
						R.string.no_connection));
			
		} catch (JSONException e) {
			// A JSON failure is only logged. The progress dialog has already been dismissed, so
			// the user is left on this screen with no message.
			e.printStackTrace();
		}

	}
	
	/**
	 * 
	 * Coupon Asynctask
	 */
	@Override
	public void onCouponPreexecute() {
		disableView();
	}
	@Override
	public void onCouponProcessFinish(JSONObject result, String message, boolean isCouponError) {
		enableView();
		// A null result is reported as a connection problem. A non-null result is passed on as the
		// string extra "result", and this screen is closed.
		if(result!=null){
			Intent intent = new Intent(this,CartSummaryActivity.class);
			intent.putExtra("result",result.toString());
			startActivity(intent);
			finish();}
		else
			showDialog_singlebutton(getResources().getString(
					R.string.no_connection));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The focus is captured before dispatching, so only touches that begin while an EditText
		// has focus are considered. The position is then checked against whichever view has focus
		// after dispatch.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the screen coordinate into the focused view's parent coordinates. For
			// example, a view at screen x 100 with left 20, touched at raw x 50, gives 50 + 20 -
			// 100 = -30, which is less than left 20 and so counts as outside.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// Hide the keyboard when the touch ends outside the focused field
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getWindow().getCurrentFocus()
								.getWindowToken(), 0);
			}
		}
		// The result of the normal dispatch is returned unchanged, so hiding the keyboard does not
		// alter how the touch is handled.
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Each cancel is wrapped on its own because a task that never started leaves its field
		// null. The empty catch absorbs that exception so the remaining cancels and
		// super.onDestroy still run.
		try{
			mShippingAsyncTask.cancel(true);
		}catch(Exception e){}
		try{
			mCartAsyncTask.cancel(true);
		}catch(Exception e){}
		try{
			mCouponAsyncTask.cancel(true);
		}catch(Exception e){}
		super.onDestroy();
	}
	
}
