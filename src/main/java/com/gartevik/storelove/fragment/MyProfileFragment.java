/*
 * Edits the logged-in user's profile and billing address. onActivityCreated wires up the listeners
 * and fills the form from the stored user details. The Update button builds one UserDetailsModel
 * from the form and the stored login, checks four required fields, and starts the profile task.
 * When that finishes, it starts the billing task with the same model, and when billing finishes,
 * the form is refreshed and a confirmation is shown. A failure at either step shows the message
 * and stops the chain; both tasks are cancelled in onPause.
 */
package com.gartevik.storelove.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.asynctask.BillingAsyncTask;
import com.gartevik.storelove.asynctask.UpdateProfileAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.UpdateProfileInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;
import com.gartevik.storelove.utils.Utills;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;


/**
 * The "My Profile" tab: shows the stored profile and billing address. Update sends the profile
 * (with the photo picked here, userimage.png) through UpdateProfileAsyncTask and then the billing
 * address through BillingAsyncTask; both report through UpdateProfileInterface, so mBillingStep
 * tells which one finished.
 */
public class MyProfileFragment extends Fragment implements View.OnClickListener, UpdateProfileInterface {
    /**
     * Request code for the photo chooser, checked in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    private EditText mFirstName_Edittext, mLastName_Edittext, mDisplayName_Edittext, mEmail_Edittext;
    private EditText mBillingFirstName_Edittext, mBillingLastName_Edittext, mBillingCompany_Edittext, mBillingAddressOne_Edittext,
            mBillingAddressTwo_Edittext, mBillingPostCode_Edittext, mBillingCity_Edittext, mBillingCountry_Edittext,
            mBillingPhone_Edittext, mBillingEmail_Edittext;
    private Spinner mBillingState_Spinner;
    private ImageView mUserImage_Imageview;
    private Button mUpdate_Button;
    /**
     * One non-cancelable dialog, shown and dismissed once for each of the two steps.
     */
    private ProgressDialog progressDialog;
    private UpdateProfileAsyncTask mUpdateProfileAsyncTask;
    private BillingAsyncTask mBillingAsyncTask;
    /**
     * Built when Update is clicked and kept, so the billing step sends exactly the values the
     * profile step sent.
     */
    private UserDetailsModel detailsModel;
    /**
     * false while the profile task runs and true while the billing task runs. It is set before
     * each task starts, because both report through the same callback.
     */
    private boolean mBillingStep = false;

    /**
     * Only looks up the views here. Listeners and data are attached in onActivityCreated, once the
     * activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofile, container,
                false);

        mFirstName_Edittext = (EditText) view.findViewById(R.id.profilefirstname_edittext);
        mLastName_Edittext = (EditText) view.findViewById(R.id.profilelastname_edittext);
        mDisplayName_Edittext = (EditText) view.findViewById(R.id.profiledisplayname_edittext);
        mEmail_Edittext = (EditText) view.findViewById(R.id.profileemail_edittext);
        mUserImage_Imageview = (ImageView) view.findViewById(R.id.profile_circularimageview);
        mBillingFirstName_Edittext = (EditText) view.findViewById(R.id.billingfirstname_edittext);
        mBillingLastName_Edittext = (EditText) view.findViewById(R.id.billinglastname_edittext);
        mBillingCompany_Edittext = (EditText) view.findViewById(R.id.billingcompany_edittext);
        mBillingAddressOne_Edittext = (EditText) view.findViewById(R.id.billaddressone_edittext);
        mBillingAddressTwo_Edittext = (EditText) view.findViewById(R.id.billaddresstwo_edittext);
        mBillingPostCode_Edittext = (EditText) view.findViewById(R.id.billingpostcode_edittext);
        mBillingCity_Edittext = (EditText) view.findViewById(R.id.billingcity_edittext);
        mBillingCountry_Edittext = (EditText) view.findViewById(R.id.billingcountry_edittext);
        mBillingPhone_Edittext = (EditText) view.findViewById(R.id.billingphone_edittext);
        mBillingEmail_Edittext = (EditText) view.findViewById(R.id.billingemail_edittext);
        mBillingState_Spinner = (Spinner) view.findViewById(R.id.billingstate_spinner);
        mUpdate_Button = (Button) view.findViewById(R.id.updatebilling_button);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        mUpdate_Button.setOnClickListener(this);
        mUserImage_Imageview.setOnClickListener(this);
        // Runs after the progress dialog and listeners are set up, so the form shows the stored
        // values from the start.
        getdata();
    }

    /**
     * Fills the form from the stored user; it runs again after an update.
     */
    private void getdata() {
        // Every field is overwritten from the stored user, so unsaved edits are lost whenever this
        // runs.
        UserDetailsModel userDetailsModel = UILApplication.getGetHelper().getUserDetails();

        mFirstName_Edittext.setText(userDetailsModel.getFirstname());
        mLastName_Edittext.setText(userDetailsModel.getLastname());
        mDisplayName_Edittext.setText(userDetailsModel.getUserNickName());
        mEmail_Edittext.setText(userDetailsModel.getEmail());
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

        // Spinner positions match indexes in statecodearrays.
        String[] statecode = getResources().getStringArray(R.array.statecodearrays);
        // Example: if the stored code equals statecode[3], the spinner moves to position 3. If no
        // code matches, the spinner keeps its default selection.
        for (int i = 0; i < statecode.length; i++) {
            if (statecode[i].equals(userDetailsModel.getBillingStateCode())) {
                mBillingState_Spinner.setSelection(i);
                break;
            }
        }

        // The photo is requested only when the stored URL is not empty. It loads asynchronously
        // and is set when complete.
        if (!userDetailsModel.getUserimage().equals("")) {
            UILApplication.imageLoader.loadImage(userDetailsModel.getUserimage(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mUserImage_Imageview.setImageBitmap(loadedImage);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_circularimageview:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_photo)), PICK_IMAGE);
                break;

            case R.id.updatebilling_button:
                // Without a connection nothing is built or sent, and only the message is shown.
                if (Networking.isNetworkAvailable(getActivity())) {
                    // The user name and password come from the stored login, not from the form.
                    LogindetailsModel logindetailsModel = UILApplication.getGetHelper().getLoginDetails();
                    detailsModel = new UserDetailsModel();
                    detailsModel.setUserName(logindetailsModel.getUserName());
                    detailsModel.setPassword(logindetailsModel.getPassword());
                    detailsModel.setFirstname(mFirstName_Edittext.getText().toString());
                    detailsModel.setlastname(mLastName_Edittext.getText().toString());
                    detailsModel.setUserNickName(mDisplayName_Edittext.getText().toString());
                    detailsModel.setEmail(mEmail_Edittext.getText().toString());
                    detailsModel.setBillingFirstName(mBillingFirstName_Edittext.getText().toString());
                    detailsModel.setBillingLastName(mBillingLastName_Edittext.getText().toString());
                    detailsModel.setBillingCompany(mBillingCompany_Edittext.getText().toString());
                    detailsModel.setBillingAddressOne(mBillingAddressOne_Edittext.getText().toString());
                    detailsModel.setBillingAddressTwo(mBillingAddressTwo_Edittext.getText().toString());
                    detailsModel.setBillingPostCode(mBillingPostCode_Edittext.getText().toString());
                    detailsModel.setBillingCity(mBillingCity_Edittext.getText().toString());
                    // Country is sent as "IN", as the shipping form does; the state as its code.
                    detailsModel.setBillingCountry("IN");
                    // The reverse of the lookup in getdata: the selected position indexes
                    // statecodearrays, so the spinner entries and this array must line up.
                    detailsModel.setBillingState(getResources().getStringArray(R.array.statecodearrays)[mBillingState_Spinner.getSelectedItemPosition()]);
                    detailsModel.setBillingPhone(mBillingPhone_Edittext.getText().toString());
                    detailsModel.setBillingEmail(mBillingEmail_Edittext.getText().toString());

                    // Only these four fields are required, and only the first empty one is
                    // reported. The billing fields may be left empty.
                    if (detailsModel.getFirstname().equals(""))
                        showDialog_singlebutton("Please Enter " + getResources().getString(R.string.firstname));
                    else if (detailsModel.getLastname().equals(""))
                        showDialog_singlebutton("Please Enter " + getResources().getString(R.string.lastname));
                    else if (detailsModel.getUserNickName().equals(""))
                        showDialog_singlebutton("Please Enter " + getResources().getString(R.string.displayname));
                    else if (detailsModel.getEmail().equals(""))
                        showDialog_singlebutton("Please Enter " + getResources().getString(R.string.email));
                    else {
                        // Reset so that the first finish callback is read as the profile step,
                        // even after an earlier run ended partway.
                        mBillingStep = false;
                        mUpdateProfileAsyncTask = new UpdateProfileAsyncTask(detailsModel);
                        mUpdateProfileAsyncTask.delegate = this;
                        // No arguments are passed, because the model was given to the constructor.
                        AsyncTaskTools.execute(mUpdateProfileAsyncTask);
                    }
                } else {
                    showDialog_singlebutton(getResources().getString(R.string.no_connection));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Writes the picked photo to userimage.png, the file UpdateProfileAsyncTask uploads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or an empty result leaves the current photo and file unchanged.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // The photo is shown at once, but it is uploaded only when Update is pressed.
                mUserImage_Imageview.setImageBitmap(Utills.saveUserImage(getActivity(), data.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDialog_singlebutton(String message) {
        DialogFragment_SingleButton dialogFragment_SingleButton = new DialogFragment_SingleButton();
        dialogFragment_SingleButton.showDialog(getActivity(), message);
    }

    /**
     * Both steps show the same updating message.
     */
    private void disableView() {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.updating));
    }

    private void enableView() {
        progressDialog.dismiss();
    }

    @Override
    public void onUpdateProfilePreexecute() {
        disableView();
    }

    @Override
    public void onUpdateProfileProcessFinish(boolean result, String message) {
        // The dialog is dismissed after each step, and the billing task's pre-execute shows it
        // again.
        enableView();
        // A failure at either step ends here. After a profile failure, the billing task never
        // runs.
        if (!result) {
            showDialog_singlebutton(message);
        } else if (!mBillingStep) {
            // Flipped before billing starts, so the billing task's finish goes to the last branch.
            mBillingStep = true;
            mBillingAsyncTask = new BillingAsyncTask(detailsModel);
            mBillingAsyncTask.delegate = this;
            AsyncTaskTools.execute(mBillingAsyncTask);
        } else {
            // Reloads the form from the stored user details once both steps have succeeded.
            getdata();
            showDialog_singlebutton(getResources().getString(R.string.profile_updated));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tasks are cancelled whenever the fragment pauses, not only when it is destroyed. A
        // task that was never started is null, and the empty catch absorbs that.
        try {
            mUpdateProfileAsyncTask.cancel(true);
        } catch (Exception e) {
        }
        try {
            mBillingAsyncTask.cancel(true);
        } catch (Exception e) {
        }
    }
}
