/*
 * Shows a dialog for writing a product review or a reply, collects a one-to-five star rating, and
 * posts it in the background with the stored login details. showDialog stores the ids and context
 * and routes every view's clicks to onClick. The Post button checks the text and starts
 * PostReviewAsyncTask with this object as its callback. The task's onPreExecute opens a blocking
 * progress dialog, and onPostReviewFinish closes it and then either closes this dialog and tells
 * the delegate, or shows the returned message. A comment_parent other than "0" marks a reply: the
 * rating row is hidden and the progress text changes.
 */
package com.gartevik.storelove.dilog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.asynctask.PostReviewAsyncTask;
import com.gartevik.storelove.interfaces.PostReviewInterface;
import com.gartevik.storelove.interfaces.ReviewDialogInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReviewDialog implements View.OnClickListener, PostReviewInterface {
    public ReviewDialogInterface delegate;
    private AlertDialog alertDialog;
    private EditText mReview_Edittext;
    private TextView mCancel_Textview, mPost_Textview;
    private LinearLayout mRate_Linearlayout;
    private ImageView mOne_Imageview, mTwo_Imageview, mThree_Imageview, mFour_Imageview, mFive_Imageview;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Every showDialog call overwrites these defaults. A comment_parent of "0" is the value that
     * means a top-level review.
     */
    private String productId = "", postid = "", comment_parent = "0";
    /**
     * Starts at 1, is not reset by showDialog, and is always sent. A post with no star tap
     * therefore carries 1, or the value from an earlier tap on the same instance, even for a reply
     * whose rating row is hidden.
     */
    private int rating = 1;

    public void showDialog(Context context, String productId, String postid, String comment_parent) {
        this.context = context;
        this.productId = productId;
        this.postid = postid;
        this.comment_parent = comment_parent;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_review,
                null);
        mReview_Edittext = (EditText) view
                .findViewById(R.id.review_edittext);
        mCancel_Textview = (TextView) view.findViewById(R.id.cancel_textview);
        mPost_Textview = (TextView) view.findViewById(R.id.post_textview);
        mRate_Linearlayout = (LinearLayout) view.findViewById(R.id.rate_linearlayout);
        mOne_Imageview = (ImageView) view.findViewById(R.id.one_imageview);
        mTwo_Imageview = (ImageView) view.findViewById(R.id.two_imageview);
        mThree_Imageview = (ImageView) view.findViewById(R.id.three_imageview);
        mFour_Imageview = (ImageView) view.findViewById(R.id.four_imageview);
        mFive_Imageview = (ImageView) view.findViewById(R.id.five_imageview);


        alertBuilder.setView(view);
        alertDialog = alertBuilder.create();
        alertDialog.show();

        mCancel_Textview.setOnClickListener(this);
        mPost_Textview.setOnClickListener(this);
        mOne_Imageview.setOnClickListener(this);
        mTwo_Imageview.setOnClickListener(this);
        mThree_Imageview.setOnClickListener(this);
        mFour_Imageview.setOnClickListener(this);
        mFive_Imageview.setOnClickListener(this);


        if (!comment_parent.equals("0")) {
            mRate_Linearlayout.setVisibility(View.GONE);
        }
    }

    public void closeDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * Records the rating and fills the stars cumulatively. For rate 3, the first three images get
     * the filled drawable and the fourth and fifth get the plain one, so tapping a lower star also
     * clears the higher ones.
     */
    private void rateProduct(int rate) {
        rating = rate;
        mOne_Imageview.setImageResource(rate >= 1 ? R.drawable.rating_icon_big_oc : R.drawable.rating_icon_big);
        mTwo_Imageview.setImageResource(rate >= 2 ? R.drawable.rating_icon_big_oc : R.drawable.rating_icon_big);
        mThree_Imageview.setImageResource(rate >= 3 ? R.drawable.rating_icon_big_oc : R.drawable.rating_icon_big);
        mFour_Imageview.setImageResource(rate >= 4 ? R.drawable.rating_icon_big_oc : R.drawable.rating_icon_big);
        mFive_Imageview.setImageResource(rate >= 5 ? R.drawable.rating_icon_big_oc : R.drawable.rating_icon_big);
    }

    @Override
    public void onClick(View v) {
        // Every click, star taps included, first hides the soft keyboard from the review field's
        // window.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mReview_Edittext.getWindowToken(), 0);
        switch (v.getId()) {

            case R.id.cancel_textview:
                closeDialog();
                break;
            case R.id.one_imageview:
                rateProduct(1);
                break;
            case R.id.two_imageview:
                rateProduct(2);
                break;
            case R.id.three_imageview:
                rateProduct(3);
                break;
            case R.id.four_imageview:
                rateProduct(4);
                break;
            case R.id.five_imageview:
                rateProduct(5);
                break;
            case R.id.post_textview:

                // Only a completely empty review is rejected, so text made only of spaces still
                // posts. The alert has no delegate, and the review dialog stays open.
                if (mReview_Edittext.getText().toString().equals("")) {
                    new DialogFragment_SingleButton().showDialog(context,
                            context.getResources().getString(R.string.alert_enter_review));
                } else {
                    postReview();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Sends seven fields: the saved username and password, the review text, the parent id, the
     * post id, the product id, and the rating as a decimal string. The list's initial capacity of
     * 2 is only a sizing hint, and the list grows as the pairs are added.
     */
    private void postReview() {

        LogindetailsModel loginDetailsModel = UILApplication
                .getGetHelper().getLoginDetails();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("username",
                loginDetailsModel.getUserName()));
        nameValuePairs.add(new BasicNameValuePair("password",
                loginDetailsModel.getPassword()));
        nameValuePairs.add(new BasicNameValuePair("comment",
                mReview_Edittext.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("comment_parent",
                comment_parent));
        nameValuePairs.add(new BasicNameValuePair("postID", postid));
        nameValuePairs.add(new BasicNameValuePair("product_ID", productId));
        nameValuePairs.add(new BasicNameValuePair("starRating", String.valueOf(rating)));
        PostReviewAsyncTask postReview = new PostReviewAsyncTask(nameValuePairs);
        postReview.delegate = this;
        AsyncTaskTools.execute(postReview);
    }

    @Override
    public void onPreExecute() {
        // A new non-cancelable progress dialog is created for each post, so the user cannot
        // dismiss it while the request runs. onPostReviewFinish relies on this dialog existing.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        if (!comment_parent.equals("0")) {
            progressDialog.setMessage(context.getResources().getString(R.string.post_comment));
        } else {
            progressDialog.setMessage(context.getResources().getString(R.string.post_review));
        }
        progressDialog.show();
    }

    @Override
    public void onPostReviewFinish(boolean result, String message) {
        // On success the review dialog closes before the delegate is notified. The delegate is
        // called without a null check, so owners must set it before a post finishes.
        progressDialog.cancel();
        if (result) {
            closeDialog();
            delegate.onReviewPosted();
        } else {
            // A refused or failed post keeps the dialog and its text, and shows why.
            new DialogFragment_SingleButton().showDialog(context, message);
        }
    }
}
