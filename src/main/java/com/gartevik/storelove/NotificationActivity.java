/*
 * Shows a paged list of push notifications fetched with the saved login, and turns a tap on a row
 * into a follow-up action. getNotificationData starts a GetNotificationAsyncTask that fills the
 * shared notificationmodel, and onNotificationProcessFinish then builds or updates the adapter.
 * loadMoreData, reached through the adapter's delegate, asks for later pages, and a pull on either
 * refresh layout calls onRefresh to start again at page 1. A tap maps the row's "type" string to
 * notificationType and shows a two-button dialog. Its view button calls onViewPressed, which
 * dispatches through typeData to a message dialog, a browser, a product fetch or an order-detail
 * fetch, while isLoadingData blocks taps and refreshes during list loads.
 */
package com.gartevik.storelove;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.Model.NotificationModel;
import com.gartevik.storelove.adapter.NotificationAdapter;
import com.gartevik.storelove.asynctask.GetNotificationAsyncTask;
import com.gartevik.storelove.asynctask.GetNotificationDetailAsyncTask;
import com.gartevik.storelove.asynctask.GetSingleProductAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_DoubleButton;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.DoubleDialogFragmentInterface;
import com.gartevik.storelove.interfaces.GetNotificationDetailInterface;
import com.gartevik.storelove.interfaces.GetSingleProductInterface;
import com.gartevik.storelove.interfaces.LoadMoreInterface;
import com.gartevik.storelove.interfaces.NotificationInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;
import com.gartevik.storelove.utils.Url;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends ActionBarActivity implements NotificationInterface, GetNotificationDetailInterface, GetSingleProductInterface, DoubleDialogFragmentInterface, LoadMoreInterface, SwipeRefreshLayout.OnRefreshListener {
    /**
     * mSwipeRefreshLayout holds the list and is shown after a successful load; mRefresh_Container
     * is shown with the message text after a failed one. Both send pulls to onRefresh, so the user
     * can retry from either state.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout, mRefresh_Container;
    private ListView mNotification_Listview;
    private TextView mMessage_Textview;
    private ProgressBar mLoading_Progressbar;
    private GetNotificationDetailAsyncTask mGetNotificationDetailAsyncTask;
    private GetNotificationAsyncTask mGetNotificationAsyncTask;
    private GetSingleProductAsyncTask mGetSingleProductAsyncTask;
    /**
     * Made visible only while a later page is requested, and hidden again whenever a list load
     * ends or fails offline.
     */
    private View footerView;
    /**
     * This one model instance is handed to every GetNotificationAsyncTask, so pages accumulate in
     * it. Row taps index into it by list position, and onRefresh empties it before reloading page
     * 1.
     */
    private NotificationModel notificationmodel;
    private LogindetailsModel logindetailsModel;
    private Uri uri;
    /**
     * notificationType holds the type code of the last tapped notification (0-7, or -1 when the type is
     * unknown); onViewPressed reads it after the dialog closes. selectedNotification is the row
     * index of that tap.
     */
    private int notificationType = 0, selectedNotification = 0;
    /**
     * These stay empty when the user's main status is 1, so list requests then carry empty
     * credentials. The order-detail request reads logindetailsModel directly instead.
     */
    private String username = "", password = "";
    /**
     * isRefresh makes the next finished load build a fresh adapter instead of appending.
     * isLoadingData is checked by row taps and by onRefresh.
     */
    private boolean isRefresh = false, isLoadingData = false;
    /**
     * Stays null until the first successful load, which is how onNotificationProcessFinish knows
     * to create it.
     */
    private NotificationAdapter notificationAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_refreshlist);

        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mRefresh_Container = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
        mNotification_Listview = (ListView) findViewById(R.id.list_listview);
        mMessage_Textview = (TextView) findViewById(R.id.message_textview);
        mLoading_Progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);

        mNotification_Listview.setDivider(new ColorDrawable(getResources().getColor(R.color.french_gray)));
        mNotification_Listview.setDividerHeight(1);
        footerView = View.inflate(this, R.layout.view_productfooter, null);
        footerView.setVisibility(View.GONE);
        mNotification_Listview.addFooterView(footerView);

        notificationmodel = new NotificationModel();
        logindetailsModel = UILApplication.getGetHelper().getLoginDetails();
        // Credentials are copied only when getMainStatus() is not 1.
        if (UILApplication.getGetHelper().getUserDetails().getMainStatus() != 1) {
            username = logindetailsModel.getUserName();
            password = logindetailsModel.getPassword();
        }

        // The list stays disabled and the progress bar visible until the first page returns (or,
        // offline, until the no-connection dialog shows). Page numbers start at 1.
        disableView();
        getNotificationData(1);

        mNotification_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are dropped while a list page is loading. If the row lookup or its JSON
                // throws, the exception is swallowed and the tap does nothing.
                if (!isLoadingData) {
                    try {
                        selectedNotification = position;
                        detailNotification(notificationmodel.getNotification(position));
                    } catch (Exception e) {
                    }
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRefresh_Container.setOnRefreshListener(this);

        // Scheme colors for animation
        mSwipeRefreshLayout.setColorScheme(R.color.blue, R.color.green, R.color.orange, R.color.purple);
        mRefresh_Container.setColorScheme(R.color.blue, R.color.green, R.color.orange, R.color.purple);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * A null row does nothing, and a row without a "type" key throws inside getString, which the
     * catch absorbs. For example, "product" gives 4, and View later fetches the product named by
     * objectID.
     */
    private void detailNotification(JSONObject data) {
        try {
            if (data != null) {
                if (data.getString("type").equals("none")) {
                    notificationType = 0;
                } else if (data.getString("type").equals("post")) {
                    notificationType = 1;
                } else if (data.getString("type").equals("page")) {
                    notificationType = 2;
                } else if (data.getString("type").equals("link")) {
                    notificationType = 3;
                } else if (data.getString("type").equals("product")) {
                    notificationType = 4;
                } else if (data.getString("type").equals("comment")) {
                    notificationType = 5;
                } else if (data.getString("type").equals("ordernotes")) {
                    notificationType = 6;
                } else if (data.getString("type").equals("status_changed")) {
                    notificationType = 7;
                } else {
                    // For an unrecognised type the message is shown at once with one button, and
                    // -1 keeps the two-button dialog from opening.
                    notificationType = -1;
                    showDialog_singlebutton(data.getString("pushed_message"));
                }

                if (notificationType != -1) {
                    showDialog_doublebutton();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used for types 6 and 7. It sends the row's objectID with the stored user name and password,
     * and the reply arrives in onNotificationDetailProcessFinish.
     */
    private void notificationDetails(JSONObject data) {
        if (Networking.isNetworkAvailable(NotificationActivity.this)) {
            try {
                mGetNotificationDetailAsyncTask = new GetNotificationDetailAsyncTask();
                mGetNotificationDetailAsyncTask.delegate = NotificationActivity.this;
                AsyncTaskTools.execute(mGetNotificationDetailAsyncTask, Url.statusChanged_URL, logindetailsModel.getUserName(), logindetailsModel.getPassword(), data.getString("objectID"));
            } catch (Exception e) {
            }
        } else {
            showDialog_singlebutton(getResources().getString(R.string.no_connection));
        }
    }

    private void getProductData(String productid) {
        if (Networking.isNetworkAvailable(NotificationActivity.this)) {
            mGetSingleProductAsyncTask = new GetSingleProductAsyncTask();
            mGetSingleProductAsyncTask.delegate = NotificationActivity.this;
            // Every "#" in the product URL is replaced with the id; for an id of "42", each "#"
            // becomes "42". The result comes back through onProductProcessFinish.
            AsyncTaskTools.execute(mGetSingleProductAsyncTask, Url.product_URL.replace("#", productid));
        } else {
            showDialog_singlebutton(getResources().getString(R.string.no_connection));
        }
    }

    /**
     * The page number is built into the request URL, and the result arrives in
     * onNotificationProcessFinish.
     */
    private void getNotificationData(int loadPage) {
        if (Networking.isNetworkAvailable(NotificationActivity.this)) {
            mGetNotificationAsyncTask = new GetNotificationAsyncTask(notificationmodel);
            mGetNotificationAsyncTask.delegate = this;
            AsyncTaskTools.execute(mGetNotificationAsyncTask, Url.getNotification(loadPage), username, password);
        } else {
            // No task will finish the load, so the loading state ends here.
            enableView();
            footerView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mRefresh_Container.setRefreshing(false);
            showDialog_singlebutton(getResources().getString(R.string.no_connection));
        }
    }

    /**
     * Paired with disableView: the flag and the list's enabled state always change together, so
     * this must run when every load ends or taps stay blocked.
     */
    private void enableView() {
        isLoadingData = false;
        mNotification_Listview.setEnabled(true);
        mLoading_Progressbar.setVisibility(View.GONE);
    }

    private void disableView() {
        isLoadingData = true;
        mNotification_Listview.setEnabled(false);
        mLoading_Progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // A reload starts only when no page is already loading (the layout reports itself
        // refreshing before it calls this).
        if (!isLoadingData) {
            try {
                // The list is disabled directly rather than through disableView, so the centre
                // progress bar stays hidden while the pull indicator is showing.
                isRefresh = true;
                notificationmodel.clearNotifications();
                isLoadingData = true;
                mNotification_Listview.setEnabled(false);
                getNotificationData(1);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onNotificationPreexecute() {
    }

    @Override
    public void onNotificationProcessFinish(NotificationModel data, String message) {
        enableView();
        footerView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mRefresh_Container.setRefreshing(false);
        if (message.equals("")) {
            // On a later page the existing adapter receives the grown model. The first load or a
            // refresh creates a new adapter and registers this activity as its delegate.
            if (notificationAdapter != null && !isRefresh) {
                notificationAdapter.setNewData(notificationmodel, true);
            } else {
                notificationAdapter = new NotificationAdapter(this, data);
                notificationAdapter.delegate = this;
                mNotification_Listview.setAdapter(notificationAdapter);
            }
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mRefresh_Container.setVisibility(View.GONE);
            mMessage_Textview.setVisibility(View.GONE);
        } else {
            // On failure the list is hidden and the message is shown inside the second refresh
            // layout, which still allows a retry by pulling.
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mRefresh_Container.setVisibility(View.VISIBLE);
            mMessage_Textview.setVisibility(View.VISIBLE);
            mMessage_Textview.setText(message);
        }
        // Reset only after the adapter choice above, so exactly one load rebuilds the adapter
        // after a refresh.
        isRefresh = false;
    }

    private void showDialog_singlebutton(String message) {
        DialogFragment_SingleButton dialogFragment = new DialogFragment_SingleButton();
        dialogFragment.showDialog(NotificationActivity.this, message);
    }

    /**
     * The dialog text is the pushed_message of the row at selectedNotification. Setting the
     * delegate routes its two buttons to onViewPressed and onClosePressed.
     */
    private void showDialog_doublebutton() {
        try {
            DialogFragment_DoubleButton dialogFragment = new DialogFragment_DoubleButton();
            dialogFragment.delegate = this;
            dialogFragment.showDialog(NotificationActivity.this, notificationmodel.getNotification(selectedNotification).getString("pushed_message"), getString(R.string.notification_view), getString(R.string.notification_close));
        } catch (Exception e) {
        }
    }

    /**
     * Types 0 and 5 show the pushed message, 3 opens objectID as a web address, 4 fetches that
     * product, and 6 and 7 fetch order details. Each case swallows its own exceptions.
     */
    private void typeData(int type) {
        switch (type) {
            case 0:
                try {
                    showDialog_singlebutton(notificationmodel.getNotification(selectedNotification).getString("pushed_message"));
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    if (Networking.isNetworkAvailable(NotificationActivity.this)) {
                        if (notificationmodel.getNotification(selectedNotification).getString("objectID").startsWith("http")) {
                            uri = Uri.parse(notificationmodel.getNotification(selectedNotification).getString("objectID"));
                        } else {
                            uri = Uri.parse("http://" + notificationmodel.getNotification(selectedNotification).getString("objectID"));
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        showDialog_singlebutton(getResources().getString(R.string.no_connection));
                    }
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    getProductData(notificationmodel.getNotification(selectedNotification).getString("objectID"));
                } catch (Exception e) {
                }
                break;
            case 5:
                try {
                    showDialog_singlebutton(notificationmodel.getNotification(selectedNotification).getString("pushed_message"));
                } catch (Exception e) {
                }
                break;
            case 6:
                try {
                    notificationDetails(notificationmodel.getNotification(selectedNotification));
                } catch (Exception e) {
                }
                break;
            case 7:
                try {
                    notificationDetails(notificationmodel.getNotification(selectedNotification));
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onNotificationDetailPreexecute() {
        disableView();
    }

    @Override
    public void onNotificationDetailProcessFinish(JSONObject data, String message) {
        enableView();
        if (data != null) {
            Intent displayItem = new Intent(NotificationActivity.this, MyOrderDetailsActivity.class);
            displayItem.putExtra("data", data.toString());
            startActivity(displayItem);
        } else {
            showDialog_singlebutton(message);
        }
    }

    @Override
    public void onProductPreexecute() {
        disableView();
    }

    @Override
    public void onProductProcessFinish(JSONArray result, String message) {
        enableView();
        try {
            if (result != null && result.length() > 0) {
                Intent displayItem = new Intent(NotificationActivity.this, ProductDetailsActivity.class);
                displayItem.putExtra("data", result.getJSONObject(0).toString());
                startActivity(displayItem);
            } else {
                showDialog_singlebutton(message);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewPressed() {
        typeData(notificationType);
    }

    @Override
    public void onClosePressed() {

    }

    @Override
    public void loadMoreData() {
        try {
            int currnetpage = notificationmodel.getNotificationInfo("page");
            if (currnetpage < notificationmodel.getNotificationInfo("total_page")) {
                footerView.setVisibility(View.VISIBLE);
                getNotificationData(currnetpage + 1);
            } else {
                notificationAdapter.setNewData(null, false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * A task field is null if that request never ran. Each cancel has its own try, so one failure
     * cannot skip the others or super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        try {
            mGetNotificationDetailAsyncTask.cancel(true);
        } catch (Exception e) {
        }
        try {
            mGetNotificationAsyncTask.cancel(true);
        } catch (Exception e) {
        }
        try {
            mGetSingleProductAsyncTask.cancel(true);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
