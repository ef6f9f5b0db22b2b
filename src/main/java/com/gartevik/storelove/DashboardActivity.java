/*
 * Hosts the app's main screen: a navigation drawer whose nine entries either swap a fragment into
 * the content frame or launch a separate activity, plus a header showing the user's picture and
 * name. displayFragment is the single switch behind drawer taps, the user header and the search
 * shortcut. It keeps the shared static Constants.selectedView at the index of the fragment on
 * screen, which the drawer-close title and the search-hiding logic read. onCreate must set
 * selectedView to a non-zero value before setNaigationDrawer, because that method's
 * displayFragment(0) call only builds the home fragment when selectedView differs from 0. Touches
 * outside a focused text field close the keyboard and the category search view.
 */
package com.gartevik.storelove;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.adapter.MenuDrawerAdapter;
import com.gartevik.storelove.fragment.CategoriesFragment;
import com.gartevik.storelove.fragment.ProductsFragment;
import com.gartevik.storelove.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

public class DashboardActivity extends ActionBarActivity {
    public View content = null;
    public static final String PREFS_NAME = "DrawerStatus";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Labels in drawer order; each label's index is the number displayFragment switches on.
     */
    private String[] mDrawerMenu = {"HOME", "MY FEED", "STORES", "MY ORDERS", "CART", "CATEGORIES", "SELECT REGION", "SETTINGS", "CONTACT US"};
    /**
     * Action bar titles indexed by Constants.selectedView, parallel to mDrawerMenu.
     */
    private String[] mTitleMenu = {"Featured", "My Feed", "Stores", "My Orders", "Cart", "Category", "Select Region", "Settings", "Contact Us"};
    private MenuDrawerAdapter menuAdapter;
    private LinearLayout mUser_Linearlayout;
    private LinearLayout mSearch_Linearlayout;
    private TextView mUsername_Textview;
    private CircleImageView mUser_Circularimageview;
    /**
     * Last categories fragment created, used to show or hide its search view; null until the
     * categories entry is first chosen.
     */
    private CategoriesFragment catFragment = null;
    private LinearLayout mDrawer_Linearlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        content = findViewById(android.R.id.content);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mUser_Linearlayout = (LinearLayout) findViewById(R.id.user_linearlayout);
        mSearch_Linearlayout = (LinearLayout) findViewById(R.id.search_linearlayout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawer_Linearlayout = (LinearLayout) findViewById(R.id.drawer_linearlayout);
        mUser_Circularimageview = (CircleImageView) findViewById(R.id.user_circularimageview);
        mUsername_Textview = (TextView) findViewById(R.id.username_textview);
        // Any value other than 0 lets the displayFragment(0) call in setNaigationDrawer create the
        // home fragment.
        Constants.selectedView = 1;
        setNaigationDrawer();
        mUser_Linearlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 7 is the SETTINGS entry; it opens settings or the profile depending on the
                // user's main status.
                displayFragment(7);
                mDrawerLayout.closeDrawer(mDrawer_Linearlayout);
            }
        });
        mSearch_Linearlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the categories fragment, or keeps the current one if it is already
                // showing, then opens its search view.
                displayFragment(5);
                mDrawerLayout.closeDrawer(mDrawer_Linearlayout);
                catFragment.displaySearchView();
            }
        });
    }


    /**
     * Fills the drawer header: the default drawable when the image URL is empty, otherwise the
     * image loaded asynchronously and set when loading completes; an empty user name shows
     * "Guest".
     */
    public void displayUserProfile() {
        UserDetailsModel userDetails = UILApplication.getGetHelper().getUserDetails();

        if (userDetails.getUserimage().equals("")) {
            mUser_Circularimageview.setImageResource(R.drawable.userimage);
        } else {
            UILApplication.imageLoader.loadImage(userDetails.getUserimage(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mUser_Circularimageview.setImageBitmap(loadedImage);
                }
            });
        }
        if (!userDetails.getUserName().equals("")) {
            mUsername_Textview.setText(UILApplication.getGetHelper().getLoginDetails().getUserName());
        } else {
            mUsername_Textview.setText("Guest");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the drawer icon in the action bar; anything else falls
        // through to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Acts only while the categories fragment is current, since catFragment may still point at one
     * that was replaced.
     */
    private void hideSearchIteminCatFragment() {
        if (Constants.selectedView == 5) {
            if (catFragment != null) {
                catFragment.hideSearchView();
            }
        }
    }

    private void setNaigationDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer_dark, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                // Shows the title of the fragment on screen; launching an activity from the drawer
                // leaves selectedView, and so this title, unchanged.
                getSupportActionBar().setTitle(mTitleMenu[Constants.selectedView]);
            }

            public void onDrawerOpened(View drawerView) {
                // Opening the drawer closes any open category search and shows the app name as the
                // title.
                hideSearchIteminCatFragment();
                getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        menuAdapter = new MenuDrawerAdapter(this, mDrawerMenu);
        mDrawerList.setAdapter(menuAdapter);
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                   displayFragment(position);
                                                   // Marks the tapped row as checked in the list.
                                                   mDrawerList.setItemChecked(position, true);
                                                   mDrawerLayout.closeDrawer(mDrawer_Linearlayout);
                                               }
                                           }
        );
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Home is the starting content.
        displayFragment(0);

        // Open the drawer once on first launch
        if (!getPreference()) {
            mDrawerLayout.openDrawer(mDrawer_Linearlayout);
            // Records that the drawer was shown, so later launches start with it closed.
            savePreference();
        }
    }

    /**
     * Stores "status" = true in the private "DrawerStatus" preferences; commit writes
     * synchronously.
     */
    private void savePreference() {
        // We need an Editor object to make preference changes.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("status", true);

        // Commit the edits!
        editor.commit();
    }

    private boolean getPreference() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Defaults to false, so a fresh install reads as never opened.
        return settings.getBoolean("status", false);
    }

    /**
     * Positions 0 and 5 build fragments; every other listed position starts an activity and leaves
     * the content frame alone, and numbers above 8 do nothing.
     */
    private void displayFragment(int fragmnetNo) {
        Intent intent;
        Fragment fragment = null;
        switch (fragmnetNo) {
            case 0:
                // Choosing the fragment already on screen builds nothing, so no duplicate
                // transaction is committed.
                if (Constants.selectedView != 0) {
                    fragment = new ProductsFragment();
                    Constants.selectedView = 0;
                }
                break;
            case 1:
                intent = new Intent(this, MyFeedActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, StoresActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, MyOrderActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                break;
            case 5:
                if (Constants.selectedView != 5) {
                    getSupportActionBar().setTitle("Categories");
                    catFragment = new CategoriesFragment();
                    fragment = catFragment;
                    Constants.selectedView = 5;
                }
                break;
            case 6:
                intent = new Intent(this, SelectRegion.class);
                startActivity(intent);
                break;
            case 7:
                // A main status of 1 opens settings; any other value opens the profile screen.
                if (UILApplication.getGetHelper().getUserDetails().getMainStatus() == 1) {
                    Intent settingsIntent = new Intent(this, SettingsActivity.class);
                    startActivity(settingsIntent);
                } else {
                    Intent profileIntent = new Intent(this, ProfileActivity.class);
                    startActivity(profileIntent);
                }
                break;
            case 8:
                intent = new Intent(this, ContactUsActivity.class);
                startActivity(intent);
                break;
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            // Each swap is pushed on the fragment back stack.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // Refreshes the drawer rows after the selection changes.
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Each return to this screen rebuilds the options menu, redraws the drawer rows and
        // reloads the header, so changes made in launched screens such as the profile show up.
        supportInvalidateOptionsMenu();
        menuAdapter.notifyDataSetChanged();
        displayUserProfile();
    }

    /**
     * Static, so the time of the last back press outlives this activity instance within the
     * process.
     */
    private static long back_pressed;

    @Override
    public void onBackPressed() {
        // Back never reaches super, so it never pops fragments; it finishes only when pressed
        // again within 2000 ms. Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms
        // and 2500 ms show the toast again and restart the window.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            finish();
        } else {
            Toast.makeText(getBaseContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }
    }

    /**
     * Hide Keyboard when user touch on anyplace of screen
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so the check applies to the field that was focused when
        // the touch arrived.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the view's parent coordinates to compare with
            // getLeft and getRight. Example: a field at left 10 whose screen x is 50, touched at
            // raw x 30, gives 30 + 10 - 50 = -10, which is left of 10 and so outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];


            // Only a finger lift outside the field's bounds hides the keyboard; touches inside it
            // keep the keyboard open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);


                // Also closes the category search view when categories are showing.
                hideSearchIteminCatFragment();
            }
        }
        return ret;
    }
}
