/*
 * Browses the products of one category passed in through the launching intent, with a spinner that
 * narrows the grid to the whole category or to one of its children. Selecting a spinner entry
 * resets the model and requests page 1 for that entry's term id. GetCategoryItemsAsyncTask reports
 * back through onCatogeryPreexecute and onCatogeryProcessFinish, and the grid adapter calls
 * loadMoreData to ask for the next page. The pagecount field is shared by these paths: page 1, or
 * no adapter yet, means a fresh list, while a higher page appends to the grid. Tapping a grid cell
 * opens ProductDetailsActivity with that product's JSON.
 */
package com.gartevik.storelove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.adapter.CategoryItemsAdapter;
import com.gartevik.storelove.asynctask.GetCategoryItemsAsyncTask;
import com.gartevik.storelove.interfaces.CatogeryItemsInterface;
import com.gartevik.storelove.interfaces.LoadMoreInterface;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryItemsActivity extends ActionBarActivity implements CatogeryItemsInterface, LoadMoreInterface {
    private GridView mBrowserCategory_Gridview;
    private Spinner mBrowserCategory_Spinner;
    private CategoriesModel categoriesItemModel;
    private SmoothProgressBar mCategory_Progressbar;
    /**
     * Term id sent with every page request; the spinner sets it before each first-page load.
     */
    private String selectedSubCategory = "";
    private JSONObject viewData;
    private ProgressBar mLoading_Progressbar;
    private TextView mNoitems_Textview;
    /**
     * Last page requested; 1 means the next result replaces the grid, higher values append to it.
     */
    private int pagecount = 0;
    private GetCategoryItemsAsyncTask mGetCategoryItemsAsyncTask;
    /**
     * Stays null until the first non-empty result arrives, which is how the loading and offline
     * paths tell the very first load apart.
     */
    private CategoryItemsAdapter categoryItemsAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Intent mIntent = getIntent();
        // Html.fromHtml turns markup or entities in the name into text; concatenating it with a
        // String drops any styling.
        getSupportActionBar().setTitle("Category - " + Html.fromHtml(mIntent.getStringExtra("categoryName")));
        mCategory_Progressbar = (SmoothProgressBar) findViewById(R.id.category_progressbar);
        mLoading_Progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);
        mNoitems_Textview = (TextView) findViewById(R.id.noitems_textview);
        mBrowserCategory_Spinner = (Spinner) findViewById(R.id.browsercategory_spinner);
        mBrowserCategory_Gridview = (GridView) findViewById(R.id.browsercategory_gridview);
        try {
            // A missing extra or malformed JSON jumps to the empty catch below, leaving the
            // spinner without entries and neither listener set.
            viewData = new JSONObject(mIntent.getStringExtra("data"));
            List<String> data = new ArrayList<String>();
            data.add("All Items");
            // Child names follow "All Items", so spinner position p maps to child p - 1.
            for (int i = 0; i < viewData.getJSONArray("children").length(); i++) {
                data.add(viewData.getJSONArray("children").getJSONObject(i).getString("name"));
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CategoryItemsActivity.this, android.R.layout.simple_spinner_item, data);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mBrowserCategory_Spinner.setAdapter(dataAdapter);
            mBrowserCategory_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Android also calls this for the initial position 0 once the spinner is laid out,
                // which starts the first load.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // A new model is handed to the task for each selection, so the previous
                        // entry's model is not passed on.
                        categoriesItemModel = new CategoriesModel();
                        // Position 0 is "All Items", i.e. the parent category itself
                        if (position == 0) {
                            selectedSubCategory = viewData.getString("term_id");
                            getBrowserCategoryData(1);
                        } else {
                            // Example: with children [A, B], selecting position 2 reads
                            // children[1], which is B.
                            selectedSubCategory = viewData.getJSONArray("children").getJSONObject(position - 1).getString("term_id");
                            getBrowserCategoryData(1);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            mBrowserCategory_Gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(CategoryItemsActivity.this, ProductDetailsActivity.class);
                    // Indexes by grid position into the model delivered by the last finished load.
                    intent.putExtra("data", categoriesItemModel.getProducts(position).toString());
                    startActivity(intent);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Called when a load ends or when a first page fails offline; hides both indicators whichever
     * one was shown.
     */
    private void enableView() {
        mBrowserCategory_Spinner.setEnabled(true);
        mLoading_Progressbar.setVisibility(View.GONE);
        mCategory_Progressbar.setVisibility(View.GONE);
    }

    /**
     * The first load (no adapter yet) blocks the spinner and shows the central progress bar; later
     * loads, including a spinner change, keep the grid visible and show the thin bar instead.
     */
    private void disableVIew() {
        if (categoryItemsAdapter == null) {
            mBrowserCategory_Spinner.setEnabled(false);
            mLoading_Progressbar.setVisibility(View.VISIBLE);
        } else {
            mCategory_Progressbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the page so the finish callback and loadMoreData can tell a first page from a
     * follow-up. When offline, a first page shows the message instead of the grid; a later page
     * stays the next one to load.
     */
    private void getBrowserCategoryData(int pagecount) {
        this.pagecount = pagecount;
        if (Networking.isNetworkAvailable(CategoryItemsActivity.this)) {
            mGetCategoryItemsAsyncTask = new GetCategoryItemsAsyncTask(categoriesItemModel);
            mGetCategoryItemsAsyncTask.delegate = this;
            // Term id and page number go to the task as strings, in that order.
            AsyncTaskTools.execute(mGetCategoryItemsAsyncTask, selectedSubCategory, String.valueOf(pagecount));
        } else {
            if (categoryItemsAdapter == null || pagecount == 1) {
                mBrowserCategory_Gridview.setVisibility(View.GONE);
                mNoitems_Textview.setVisibility(View.VISIBLE);
                mNoitems_Textview.setText(getResources().getString(R.string.no_connection));
                enableView();
            } else {
                // Rolls back the increment made by loadMoreData so the same page is asked for next
                // time, and tells the adapter to stop loading.
                this.pagecount = pagecount - 1;
                categoryItemsAdapter.cancelLoading();
            }
        }
    }


    @Override
    public void onCatogeryPreexecute() {
        mBrowserCategory_Spinner.setEnabled(false);
        disableVIew();
    }

    @Override
    public void onCatogeryProcessFinish(CategoriesModel data, String message) {
        enableView();
        // Replaces the model so totalPages and grid clicks follow this result.
        categoriesItemModel = data;
        if (data.getProductsLength() > 0) {
            // A spinner change resets pagecount to 1, so an existing adapter is replaced rather
            // than appended to.
            if (categoryItemsAdapter == null || pagecount == 1) {
                categoryItemsAdapter = new CategoryItemsAdapter(CategoryItemsActivity.this, categoriesItemModel.getProducts());
                categoryItemsAdapter.delegate = this;
                mBrowserCategory_Gridview.setAdapter(categoryItemsAdapter);
            } else {
                // Later pages are handed to the existing adapter.
                categoryItemsAdapter.setNewData(categoriesItemModel.getProducts(), true);
            }
            mBrowserCategory_Gridview.setVisibility(View.VISIBLE);
            mNoitems_Textview.setVisibility(View.GONE);
        } else {
            // An empty later page leaves the existing grid in place; an empty first page hides
            // the grid and shows the "no products" text.
            if (categoryItemsAdapter == null || pagecount == 1) {
                mBrowserCategory_Gridview.setVisibility(View.GONE);
                mNoitems_Textview.setVisibility(View.VISIBLE);
                mNoitems_Textview.setText(getResources().getString(R.string.no_category_products));
            }
        }
    }

    @Override
    public void loadMoreData() {
        // Example: with totalPages 3, pagecount 2 requests page 3; at pagecount 3 the check fails
        // and the adapter is handed null and false instead of a request.
        if ((pagecount + 1) <= categoriesItemModel.totalPages) {
            pagecount++;
            getBrowserCategoryData(pagecount);
        } else {
            categoryItemsAdapter.setNewData(null, false);
        }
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

    @Override
    protected void onDestroy() {
        try {
            // The field is null until the first load starts, and the catch also covers that case;
            // a cancelled AsyncTask runs onCancelled instead of onPostExecute.
            mGetCategoryItemsAsyncTask.cancel(true);
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
