/*
 * Shows product reviews as rows with the author's avatar and name, the review text, a time and
 * reply line, and a five-star rating. The list view calls getView for each row. Each bind cancels
 * any image load still pending on a recycled row and resets every field. It then refills the row
 * from the review's JSON object at that position, loading the avatar through the shared image
 * loader and options in UILApplication.
 */
package com.gartevik.storelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;

public class ReviewAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private JSONArray data;
    private class ViewHolder {
        private CircleImageView mImage_Circularimageview;
        private ImageView mOne_Imageview, mTwo_Imageview, mThree_Imageview, mFour_Imageview, mFive_Imageview;
        private TextView mName_Textview, mReview_Textview, mTime_Textview;
    }

    public ReviewAdapter(Context context, JSONArray data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the review object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The nine views are looked up once for each new row and kept in the holder stored in the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_review, null);
            holder.mImage_Circularimageview = (CircleImageView) convertView.findViewById(R.id.image_circularimageview);
            holder.mName_Textview = (TextView) convertView.findViewById(R.id.name_textview);
            holder.mReview_Textview = (TextView) convertView.findViewById(R.id.review_textview);
            holder.mTime_Textview = (TextView) convertView.findViewById(R.id.time_textview);
            holder.mOne_Imageview = (ImageView) convertView.findViewById(R.id.one_imageview);
            holder.mTwo_Imageview = (ImageView) convertView.findViewById(R.id.two_imageview);
            holder.mThree_Imageview = (ImageView) convertView.findViewById(R.id.three_imageview);
            holder.mFour_Imageview = (ImageView) convertView.findViewById(R.id.four_imageview);
            holder.mFive_Imageview = (ImageView) convertView.findViewById(R.id.five_imageview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing key stops the block at that field. Fields after it, including the stars, stay
        // cleared instead of keeping what a recycled row last showed.
        UILApplication.imageLoader.cancelDisplayTask(holder.mImage_Circularimageview);
        holder.mImage_Circularimageview.setImageDrawable(null);
        holder.mName_Textview.setText("");
        holder.mReview_Textview.setText("");
        holder.mTime_Textview.setText("");
        // All five stars start empty, so a review without a rating shows none filled.
        for (ImageView star : new ImageView[]{holder.mOne_Imageview, holder.mTwo_Imageview, holder.mThree_Imageview, holder.mFour_Imageview, holder.mFive_Imageview})
            star.setImageResource(R.drawable.rating_icon);
        try {
            UILApplication.imageLoader.displayImage(data.getJSONObject(position).getJSONObject("author").getString("avatar"), holder.mImage_Circularimageview, UILApplication.options);
            holder.mName_Textview.setText(data.getJSONObject(position).getJSONObject("author").getString("author_name"));
            holder.mReview_Textview.setText(data.getJSONObject(position).getString("content"));
            // Joins the age text with the number of reply comments under "childs"; "2 days ago"
            // with three comments gives "2 days ago, 3 Replied".
            holder.mTime_Textview.setText(data.getJSONObject(position).getString("ago") + ", " + data.getJSONObject(position).getJSONObject("childs").getJSONArray("comments").length() + " Replied");

            // Star n is filled when the rating is at least n, so a rating of 3 fills the first
            // three and leaves two empty. A rating of 0 or less fills none, and any value of 5 or
            // more fills all five.
            int ratig = data.getJSONObject(position).getInt("rating");

            holder.mOne_Imageview.setImageResource(ratig >= 1 ? R.drawable.rating_icon_oc : R.drawable.rating_icon);
            holder.mTwo_Imageview.setImageResource(ratig >= 2 ? R.drawable.rating_icon_oc : R.drawable.rating_icon);
            holder.mThree_Imageview.setImageResource(ratig >= 3 ? R.drawable.rating_icon_oc : R.drawable.rating_icon);
            holder.mFour_Imageview.setImageResource(ratig >= 4 ? R.drawable.rating_icon_oc : R.drawable.rating_icon);
            holder.mFive_Imageview.setImageResource(ratig >= 5 ? R.drawable.rating_icon_oc : R.drawable.rating_icon);
        }catch (Exception e){}
        return convertView;
    }
}
