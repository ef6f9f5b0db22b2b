/*
 * Shows notifications as rows with a message and an "ago" text, and asks its LoadMoreInterface
 * delegate for the next page when the last row is drawn. The delegate answers through setNewData,
 * which swaps in the larger model, moves the trigger to the new last row and clears the loading
 * flag. Until then, isLoading stops repeated draws of the last row from sending more requests.
 * Once setNewData reports that no data is left, moreDataToLoad stays false and no further request
 * is made.
 */
package com.gartevik.storelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartevik.storelove.Model.NotificationModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.interfaces.LoadMoreInterface;

public class NotificationAdapter extends BaseAdapter {

    private LayoutInflater inflate;
    private NotificationModel notificationModel;
    public LoadMoreInterface delegate;

    // Load more
    private int lastPosition = 0;
    /**
     * Set when a request goes out and cleared only by setNewData with data left, so at most one
     * request is pending at a time.
     */
    private boolean isLoading;
    private boolean moreDataToLoad = true;

    private class ViewHolder {
        TextView mPushedmessage_Textview, mAgo_Textview;
    }

    public NotificationAdapter(Context context, NotificationModel data) {
        inflate = LayoutInflater.from(context);
        notificationModel = data;
        // With an empty model this gives -1, which no position matches, so an empty list never
        // triggers a load.
        lastPosition = notificationModel.getNotificationCount()-1;
    }

    public void setNewData(NotificationModel data, boolean isDataLeft) {
        // When no data is left, the passed model is ignored and the list keeps what it shows;
        // isLoading also stays set.
        if(!isDataLeft) {
            moreDataToLoad = false;
        } else {
            isLoading = false;
            // A null model with data left only clears the loading flag, so the next draw of the
            // same last row asks again.
            if (data != null) {
                notificationModel = data;
                lastPosition = notificationModel.getNotificationCount()-1;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return notificationModel.getNotificationCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the notification from the model, while getItemId returns only the position.
        return notificationModel.getNotification(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflate.inflate(R.layout.row_notification, null);
            vh.mPushedmessage_Textview = (TextView) convertView.findViewById(R.id.pushedmessage_textview);
            vh.mAgo_Textview = (TextView) convertView.findViewById(R.id.ago_textview);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            vh.mPushedmessage_Textview.setText(notificationModel.getNotification(position).getString("pushed_message"));
            vh.mAgo_Textview.setText(notificationModel.getNotification(position).getString("ago"));
        } catch (Exception e){}

        // Calling Load more method
        if(position == lastPosition) loadMoreData();

        return convertView;
    }

    /* If user reaches the last position, it asks the delegate to load more data */
    private void loadMoreData() {
        if (!isLoading && moreDataToLoad) {
            isLoading = true;
            delegate.loadMoreData();
        }
    }
}
