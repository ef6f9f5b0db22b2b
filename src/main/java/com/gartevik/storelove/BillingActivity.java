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

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.asynctask.BillingAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.DialogFragmentInterface;
import com.gartevik.storelove.interfaces.UpdateProfileInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

/**
 * Billing step of checkout. It saves the billing address and then opens ShippingActivity. Up and
 * back return to the cart.
 */
public class BillingActivity extends ActionBarActivity implements DialogFragmentInterface,View.OnClickListener,UpdateProfileInterface{

	private TextView mBillingProfile_Textview;
	private EditText mBillingFirstName_Edittext,mBillingLastName_Edittext,mBillingCompany_Edittext,mBillingAddressOne_Edittext,mBillingAddressTwo_Edittext,mBillingPostCode_Edittext,
	mBillingCity_Edittext,mBillingCountry_Edittext,mBillingPhone_Edittext,mBillingEmail_Edittext;
	private Button mUpDateBilling_Button;
	private LinearLayout mMyProfile_Linearlayout,mBillingPhone_Linearlayout;
	private Spinner mBillingState_Spinner;
	/**
	 * userDetailsModel is the stored profile used to fill the form. detailsModel is the outgoing
	 * request, reused and overwritten on every button press.
	 */
	private UserDetailsModel userDetailsModel=null,detailsModel=null;
	private LogindetailsModel logindetailsModel;
	private BillingAsyncTask mBillingAsyncTask;
	private ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the profile layout, as the shipping step does.
		setContentView(R.layout.fragment_myprofile);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Billing");

		mBillingProfile_Textview=(TextView)findViewById(R.id.billingprofile_textview);
		mBillingFirstName_Edittext=(EditText)findViewById(R.id.billingfirstname_edittext);
		mBillingLastName_Edittext=(EditText)findViewById(R.id.billinglastname_edittext);
		mBillingCompany_Edittext=(EditText)findViewById(R.id.billingcompany_edittext);
		mBillingAddressOne_Edittext=(EditText)findViewById(R.id.billaddressone_edittext);
		mBillingAddressTwo_Edittext=(EditText)findViewById(R.id.billaddresstwo_edittext);
		mBillingPostCode_Edittext=(EditText)findViewById(R.id.billingpostcode_edittext);
		mBillingCity_Edittext=(EditText)findViewById(R.id.billingcity_edittext);
		mBillingCountry_Edittext=(EditText)findViewById(R.id.billingcountry_edittext);
		mBillingPhone_Edittext=(EditText)findViewById(R.id.billingphone_edittext);
		mBillingEmail_Edittext=(EditText)findViewById(R.id.billingemail_edittext);
		mUpDateBilling_Button=(Button)findViewById(R.id.updatebilling_button);
		mBillingState_Spinner=(Spinner)findViewById(R.id.billingstate_spinner);
		mMyProfile_Linearlayout=(LinearLayout)findViewById(R.id.myprofile_linearlayout);
		mBillingPhone_Linearlayout=(LinearLayout)findViewById(R.id.billingphone_linearlayout);

		// Cannot be dismissed by the user, so the form stays blocked until the task's callback
		// calls enableView().
		progressDialog=new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		// Hides the profile section; the phone and e-mail rows belong to the billing address.
		mMyProfile_Linearlayout.setVisibility(View.GONE);
		mBillingPhone_Linearlayout.setVisibility(View.VISIBLE);

		// The update button reads "next" because a successful save moves on to the shipping step.
		mUpDateBilling_Button.setText(getString(R.string.next));
		mUpDateBilling_Button.setOnClickListener(this);
		//Getdata
		getdata();
	}

	/**
	 * Fills the form from the stored billing address.
	 */
	public void getdata(){
		logindetailsModel=UILApplication.getGetHelper().getLoginDetails();
		userDetailsModel=UILApplication.getGetHelper().getUserDetails();
		detailsModel=new UserDetailsModel();

		mBillingProfile_Textview.setText(R.string.billingprofile);

		mBillingCompany_Edittext.setHint(R.string.billingcompany);
		mBillingAddressOne_Edittext.setHint(R.string.billingaddressone);
		mBillingAddressTwo_Edittext.setHint(R.string.billingaddresstwo);
		mBillingPostCode_Edittext.setHint(R.string.billingposcode);
		mBillingCity_Edittext.setHint(R.string.billingcity);
		mBillingCountry_Edittext.setHint(R.string.billingcountry);

		// An id of 0 means no stored profile, and the fields keep their empty state.
		if(userDetailsModel!=null&&userDetailsModel.getId()!=0){
			mBillingFirstName_Edittext.setText(userDetailsModel.getBillingFirstName());
			mBillingLastName_Edittext.setText(userDetailsModel.getBillingLastName());
			mBillingCompany_Edittext.setText(userDetailsModel.getBillingCompany());
			mBillingAddressOne_Edittext.setText(userDetailsModel.getBillingAddressOne());
			mBillingAddressTwo_Edittext.setText(userDetailsModel.getBillingAddressTwo());
			mBillingPostCode_Edittext.setText(userDetailsModel.getBillingPostCode());
			mBillingCity_Edittext.setText(userDetailsModel.getBillingCity());
			mBillingCountry_Edittext.setText(userDetailsModel.getBillingCountry());
			mBillingPhone_Edittext.setText(userDetailsModel.getBillingPhone());
			mBillingEmail_Edittext.setText(userDetailsModel.getBillingEmail());

			//Setting state
			String[]statecodes=getResources().getStringArray(R.array.statecodearrays);
			// Spinner positions match indexes in statecodearrays. With no match, the spinner keeps
			// its current selection.
			for(int i=0;i<statecodes.length;i++){
				if(statecodes[i].equals(userDetailsModel.getBillingStateCode())){
					mBillingState_Spinner.setSelection(i);
					break;
				}
			}
		}
	}

	@Override
	public void onOKPressed() {

	}

	/**
	 * Single Button Dialog
	 * @param message
	 */
	private void showDialog_singlebutton(String message){
		DialogFragment_SingleButton dialogFragment= new DialogFragment_SingleButton();
		dialogFragment.delegate=this;
		dialogFragment.showDialog(BillingActivity.this, message);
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
		// Up returns to the cart and finishes this screen, the same as the back button.
		case android.R.id.home:
		{
			Intent	intent=new Intent(this,CartActivity.class);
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
		// Checks run in order and only the first empty required field is reported. Company and
		// address line two may be empty.
		case R.id.updatebilling_button:
			// Internet Connection
			if(Networking.isNetworkAvailable(this)){
				detailsModel.setUserName(logindetailsModel.getUserName());
				detailsModel.setPassword(logindetailsModel.getPassword());
				detailsModel.setBillingFirstName(mBillingFirstName_Edittext.getText().toString());
				detailsModel.setBillingLastName(mBillingLastName_Edittext.getText().toString());
				detailsModel.setBillingCompany(mBillingCompany_Edittext.getText().toString());
				detailsModel.setBillingAddressOne(mBillingAddressOne_Edittext.getText().toString());
				detailsModel.setBillingAddressTwo(mBillingAddressTwo_Edittext.getText().toString());
				detailsModel.setBillingPostCode(mBillingPostCode_Edittext.getText().toString());
				detailsModel.setBillingCity(mBillingCity_Edittext.getText().toString());
				// Fixed to "IN", as in the shipping step.
				detailsModel.setBillingCountry("IN");
				// The state is sent as the code at the spinner's position.
				detailsModel.setBillingState(getResources().getStringArray(R.array.statecodearrays)[mBillingState_Spinner.getSelectedItemPosition()]);
				detailsModel.setBillingPhone(mBillingPhone_Edittext.getText().toString());
				detailsModel.setBillingEmail(mBillingEmail_Edittext.getText().toString());

				/**
				 * Checks fields
				 */
				if(detailsModel.getBillingFirstName().equals(""))
					showDialog_singlebutton("Please Enter "+getResources().getString(R.string.firstname));
				else
					if(detailsModel.getBillingLastName().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.lastname));
					else
					if(detailsModel.getBillingAddressOne().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.billingaddressone));
					else
					if(detailsModel.getBillingPostCode().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.billingposcode));
					else
					if(detailsModel.getBillingCity().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.billingcity));
					else
					if(detailsModel.getBillingCountry().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.billingcountry));
					else
					if(detailsModel.getBillingPhone().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.billingphone));
					else
					if(detailsModel.getBillingEmail().equals(""))
						showDialog_singlebutton("Please Enter "+getResources().getString(R.string.billingemail));
					else{
						mBillingAsyncTask=new BillingAsyncTask(detailsModel);
						mBillingAsyncTask.delegate=this;
						AsyncTaskTools.execute(mBillingAsyncTask);
					}
			}
			else
				showDialog_singlebutton(getResources().getString(R.string.no_connection));

			break;
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() already finishes this activity. CartActivity is then started so
		// back returns to the cart.
		super.onBackPressed();
		Intent	intent=new Intent(this,CartActivity.class);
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
		if(result){
			Intent intent=new Intent(this,ShippingActivity.class);
			startActivity(intent);
			finish();
		}
		else
			showDialog_singlebutton(message);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatch to decide whether an EditText was focused. It is read again
		// afterwards because the touch may have moved focus.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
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
		return ret;
	}

	@Override
	protected void onDestroy() {
		// The task is null if it never started; the catch absorbs that.
		try{
			mBillingAsyncTask.cancel(true);
		}catch(Exception e){}
		super.onDestroy();
	}

}
