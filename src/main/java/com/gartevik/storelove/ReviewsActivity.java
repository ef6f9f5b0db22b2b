/*
 * Lists a product's reviews fetched from the server, opens one review with its replies, posts
 * reviews or replies, and toggles following a review. GetReviewsAsyncTask reports back through
 * onPreexecute and onProcessFinish with a JSON array, which is kept in data and read by both the
 * list adapter and the reply view. The reply view is a LinearLayout built by hand from one review
 * and its "childs"/"comments" array, and it swaps visibility with the list. comment_parent tells
 * the review dialog what a new post replies to. A successful follow toggle rewrites the cached
 * "followed" value, so a later rebuild shows the new state.
 */
package com.gartevik.storelove;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.adapter.ReviewAdapter;
import com.gartevik.storelove.asynctask.FollowReviewAsyncTask;
import com.gartevik.storelove.asynctask.GetReviewsAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.dilog.ReviewDialog;
import com.gartevik.storelove.interfaces.FollowReviewInterface;
import com.gartevik.storelove.interfaces.GetReviewsInterface;
import com.gartevik.storelove.interfaces.ReviewDialogInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewsActivity extends ActionBarActivity implements GetReviewsInterface, ReviewDialogInterface, FollowReviewInterface {	

	private ListView mReview_Listview;
	private LinearLayout mComments_Linearlayout;
	private GetReviewsAsyncTask mGetReviewsAsyncTask;
	private TextView mMessage_Textview;
	private ProgressBar mLoading_Progressbar;

	private ReviewDialog reviewDialog;

	/**
	 * productId holds the numeric intent extra as text. username and password stay empty unless
	 * the main-status check in onCreate fills them.
	 */
	private String productId = "", username="", password="";
	
	/**
	 * Stays null until a load returns at least one review. A later empty result leaves the
	 * previous array in place.
	 */
	private JSONArray data = null;
	/**
	 * Taken from every fetch result, success or not, and handed to the review dialog.
	 */
	private String postId="";
	/**
	 * "0" means a new post is a top-level review. Opening a review sets this to that review's
	 * comment_id, and backPressed resets it.
	 */
	private String comment_parent = "0";
	/**
	 * Index into data. It lets the reply view be rebuilt after a refresh and tells which cached
	 * review a follow result updates.
	 */
	private int selectedReview = 0;
	/**
	 * Points at the follow label of the review header built most recently.
	 */
	private TextView follow_textview;
	private FollowReviewAsyncTask mFollowReviewAsyncTask;
	private ProgressDialog followDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// A missing extra yields 0, so productId becomes "0".
		productId = String.valueOf(getIntent().getIntExtra("productId", 0));

		getSupportActionBar().setTitle("Reviews");
		
		// One dialog instance is reused for every post, and its delegate receives onReviewPosted.
		reviewDialog = new ReviewDialog();
		reviewDialog.delegate=ReviewsActivity.this;

		mReview_Listview = (ListView)findViewById(R.id.review_listview);
		mComments_Linearlayout = (LinearLayout)findViewById(R.id.comments_linearlayout);

		mMessage_Textview = (TextView)findViewById(R.id.message_textview);
		mLoading_Progressbar =  (ProgressBar)findViewById(R.id.loading_progressbar);
		
		// Credentials are loaded only when the main status is not 1. Otherwise the fetch is sent
		// with empty strings.
		if(UILApplication.getGetHelper().getUserDetails().getMainStatus()!=1){
			LogindetailsModel logindetailsModel = UILApplication.getGetHelper().getLoginDetails();
			username = logindetailsModel.getUserName();
			password = logindetailsModel.getPassword();
		}
		
		// false means that with no network the message replaces the list instead of showing a
		// toast.
		getReviews(false);

		mReview_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectedReview = position;
				
				displayComments(position);
				
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_review, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		switch (id) {
		case android.R.id.home:
			// Up behaves like Back: it closes an open reply view before finishing the activity.
			backPressed();
			break;
		case R.id.menu_add:
			
			// A user id of 0 is treated as not signed in.
			if(UILApplication.getGetHelper().getUserId()!=0){
				// The current comment_parent is passed in. A post started from the reply view
				// therefore replies to that review, while one started from the list passes "0".
				reviewDialog.closeDialog();
				reviewDialog.showDialog(ReviewsActivity.this, productId, postId, comment_parent);
			} else {
				showDialog_singlebutton(getResources().getString(R.string.signin_toreview));
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * isRefresh only changes how a missing connection is reported: a toast while keeping the
	 * current screen, or a message in place of the list.
	 */
	private void getReviews(boolean isRefresh){

		if (Networking.isNetworkAvailable(ReviewsActivity.this)) {
			mGetReviewsAsyncTask = new GetReviewsAsyncTask();
			mGetReviewsAsyncTask.delegate = ReviewsActivity.this;
			// The task takes its arguments in the order product id, username, password.
			AsyncTaskTools.execute(mGetReviewsAsyncTask, productId, username, password);
		} else {
			mLoading_Progressbar.setVisibility(View.GONE);
			
			if(!isRefresh){
				mReview_Listview.setVisibility(View.GONE);
				mMessage_Textview.setVisibility(View.VISIBLE);
				mMessage_Textview.setText(getResources().getString(
						R.string.no_connection));
			} else {
				Toast.makeText(ReviewsActivity.this, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void showDialog_singlebutton(String message){
		DialogFragment_SingleButton dialogFragment_SingleButton = new DialogFragment_SingleButton();
		dialogFragment_SingleButton.showDialog(ReviewsActivity.this, message);
	}
	
	private void displayComments(int position){
		try {
			
			JSONArray commentsArray;
			JSONObject reviewObject;

			mReview_Listview.setVisibility(View.GONE);
			mComments_Linearlayout.removeAllViews();
			mComments_Linearlayout.setVisibility(View.VISIBLE);
			
			getSupportActionBar().setTitle("Reply");
			
			// Reads the cached review at the clicked index, so the reply view always reflects the
			// last successful load.
			reviewObject = data.getJSONObject(position);

			comment_parent = reviewObject.getString("comment_id");
			
			View reviewView = View.inflate(ReviewsActivity.this, R.layout.row_review, null);
			// false keeps the star row and the follow label for the review itself.
			addCommentView(reviewView, reviewObject, false);
			mComments_Linearlayout.addView(reviewView);

			// Replies are indented by a 10 pixel left margin under the review header.
			commentsArray = reviewObject.getJSONObject("childs").getJSONArray("comments");
			for(int i=0; i<commentsArray.length(); i++){
				View commentsView = View.inflate(ReviewsActivity.this, R.layout.row_review, null);
				addCommentView(commentsView, commentsArray.getJSONObject(i), true);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutParams.setMargins(10, 0, 0, 0);
				mComments_Linearlayout.addView(commentsView, mLayoutParams);
			}
			
		} catch(Exception e){}

	}
	
	/**
	 * Fills one row_review view from a review or reply object. isComments true hides the rating
	 * row and skips the follow label. Every field is read inside one try, so a missing key stops
	 * filling the fields after it.
	 */
	private void addCommentView(View view, final JSONObject dataObject, boolean isComments){
		try {

			CircleImageView mImage_Circularimageview = (CircleImageView)view.findViewById(R.id.image_circularimageview);
			TextView mName_Textview = (TextView)view.findViewById(R.id.name_textview);
			TextView mReview_Textview = (TextView)view.findViewById(R.id.review_textview);
			TextView mTime_Textview = (TextView)view.findViewById(R.id.time_textview);
			
			if(!isComments){

				ImageView mOne_Imageview = (ImageView)view.findViewById(R.id.one_imageview);
				ImageView mTwo_Imageview = (ImageView)view.findViewById(R.id.two_imageview);
				ImageView mThree_Imageview = (ImageView)view.findViewById(R.id.three_imageview);
				ImageView mFour_Imageview = (ImageView)view.findViewById(R.id.four_imageview);
				ImageView mFive_Imageview = (ImageView)view.findViewById(R.id.five_imageview);
				
				// Each star is filled while rating reaches its position. For example, rating 3
				// fills stars one to three and leaves four and five empty, and anything above 5
				// fills all five.
				int rating = dataObject.getInt("rating");
				mOne_Imageview.setImageResource(rating>=1?R.drawable.rating_icon_oc:R.drawable.rating_icon);
				mTwo_Imageview.setImageResource(rating>=2?R.drawable.rating_icon_oc:R.drawable.rating_icon);
				mThree_Imageview.setImageResource(rating>=3?R.drawable.rating_icon_oc:R.drawable.rating_icon);
				mFour_Imageview.setImageResource(rating>=4?R.drawable.rating_icon_oc:R.drawable.rating_icon);
				mFive_Imageview.setImageResource(rating>=5?R.drawable.rating_icon_oc:R.drawable.rating_icon);
				
				// The follow label is wired only for a signed-in user.
				if(UILApplication.getGetHelper().getUserId()!=0){
					
					// Stores the label in the shared field so that onReviewFollowProcessFinish can
					// change its text later.
					follow_textview = (TextView)view.findViewById(R.id.follow_textview);
					
					String followState = dataObject.getJSONObject("childs").getJSONObject("main_comment").getString("followed");

					// Any value other than "unfollowed" shows the unfollow label.
					if(followState.equals("unfollowed")){
						follow_textview.setText(getResources().getString(R.string.follow));
					} else {
						follow_textview.setText(getResources().getString(R.string.unfollow));
					}
					
					follow_textview.setVisibility(View.VISIBLE);
					follow_textview.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if (Networking.isNetworkAvailable(ReviewsActivity.this)) {
								try {
									
									List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

									LogindetailsModel loginDetailsModel = UILApplication.getGetHelper().getLoginDetails();
									nameValuePairs.add(new BasicNameValuePair("username", loginDetailsModel.getUserName()));
									nameValuePairs.add(new BasicNameValuePair("password", loginDetailsModel.getPassword()));
									nameValuePairs.add(new BasicNameValuePair("commentID", dataObject.getString("comment_id")));
									
									String state = "follow";
									// The requested action follows the label text currently shown,
									// not the cached JSON.
									if(follow_textview.getText().toString().equals(getResources().getString(R.string.unfollow))){
										state = "unfollow";
									}
									
									mFollowReviewAsyncTask = new FollowReviewAsyncTask(nameValuePairs);
									mFollowReviewAsyncTask.delegate = ReviewsActivity.this;
									// The action goes as the task argument. Credentials and the
									// comment id travel in the name-value pairs.
									AsyncTaskTools.execute(mFollowReviewAsyncTask, state);
								} catch (Exception e) {}
							} else {
								showDialog_singlebutton(getResources().getString(R.string.no_connection));
							}
						}
					});
					
				}
			} else {
				((LinearLayout)view.findViewById(R.id.rating_linearlayout)).setVisibility(View.GONE);
			}

			UILApplication.imageLoader.displayImage(dataObject.getJSONObject("author").getString("avatar"), mImage_Circularimageview, UILApplication.options);
			mName_Textview.setText(dataObject.getJSONObject("author").getString("author_name"));
			mReview_Textview.setText(dataObject.getString("content").trim());
			// For example, an "ago" of "2 hours" with three replies shows "2 hours, 3 Replied".
			mTime_Textview.setText(dataObject.getString("ago")+", "+dataObject.getJSONObject("childs").getJSONArray("comments").length()+" Replied");

		} catch(Exception e){}
	}

	/**
	 * From the reply view this returns to the list. Otherwise it finishes the activity.
	 */
	private void backPressed(){
		if(mComments_Linearlayout.getVisibility()==View.VISIBLE){
			mComments_Linearlayout.setVisibility(View.GONE);
			mReview_Listview.setVisibility(View.VISIBLE);
			comment_parent = "0";
			getSupportActionBar().setTitle("Reviews");
		} else {
			finish();
		}
	}

	@Override
	public void onPreexecute() {
		// Hides the list and the message while the fetch runs.
		mLoading_Progressbar.setVisibility(View.VISIBLE);
		mMessage_Textview.setVisibility(View.GONE);
		mReview_Listview.setVisibility(View.GONE);
	}

	@Override
	public void onProcessFinish(boolean result, String message, JSONArray data, String postid) {
		mLoading_Progressbar.setVisibility(View.GONE);
		postId = postid;
		if(result){
			
			if(data.length()>0){
				this.data = data;
				mReview_Listview.setAdapter(new ReviewAdapter(ReviewsActivity.this, data));
				
				mMessage_Textview.setVisibility(View.GONE);
				// After a refresh with the reply view open, such as after posting a reply, the
				// view is rebuilt from the new data at the same index so the new reply appears.
				if(mComments_Linearlayout.getVisibility()==View.VISIBLE){
					displayComments(selectedReview);
				} else {
					mReview_Listview.setVisibility(View.VISIBLE);
				}
			} else {
				mMessage_Textview.setVisibility(View.VISIBLE);
				mReview_Listview.setVisibility(View.GONE);
				mMessage_Textview.setText(getResources().getString(R.string.no_reviews));
			}
		} else {
			mMessage_Textview.setText(message);
			mMessage_Textview.setVisibility(View.VISIBLE);
			mReview_Listview.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onReviewPosted() {
		// true keeps the current screen and shows a toast if the device is offline.
		getReviews(true);
	}

	@Override
	public void onReviewFollowPreExecute() {
		// A non-cancelable dialog blocks input until the follow result arrives.
		followDialog = new ProgressDialog(ReviewsActivity.this);
		followDialog.setCancelable(false);
		followDialog.setMessage(getResources().getString(R.string.post_follow_review));
		followDialog.show();
	}

	@Override
	public void onReviewFollowProcessFinish(boolean result, String message) {
		followDialog.cancel();
		if(!result){
			showDialog_singlebutton(message);
		} else {
			try {
				String currentState;
				// The toggle is based on the cached state. For example, "unfollowed" becomes
				// "followed" and the label switches to unfollow.
				JSONObject reviewObject = data.getJSONObject(selectedReview);
				String followState = reviewObject.getJSONObject("childs").getJSONObject("main_comment").getString("followed");
				if(followState.equals("unfollowed")){
					follow_textview.setText(getResources().getString(R.string.unfollow));
					currentState = "followed";
				} else {
					follow_textview.setText(getResources().getString(R.string.follow));
					currentState = "unfollowed";
				}
				// Writing the new state back into data lets a later rebuild of the reply view show
				// the new state.
				data.getJSONObject(selectedReview).getJSONObject("childs").getJSONObject("main_comment").put("followed", currentState);
			} catch (Exception e) {}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		backPressed();
	}

	@Override
	protected void onDestroy() {
		try {
			// Either task field may still be null if that task never started. Each cancel is
			// wrapped on its own so one failure does not skip the other.
			mGetReviewsAsyncTask.cancel(true);
		} catch(Exception e){}
		try {
			mFollowReviewAsyncTask.cancel(true);
		} catch(Exception e){}

		super.onDestroy();
	}
}
