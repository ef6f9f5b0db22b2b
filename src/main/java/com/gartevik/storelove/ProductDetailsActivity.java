/*
 * Shows one product whose JSON arrives as the "data" intent extra: title, store name, description,
 * price, image gallery and an optional size spinner, and lets the user add it to the cart, follow
 * its store, like it, read its reviews, open the store or share it. The purchase ceiling maxValue
 * and the cart's product id come from setData for simple products and from the spinner listener
 * for variable ones, and onQuantitySelected turns a chosen quantity into a CartModel row. Follow
 * and like flip the local state and icons right away while a background task or service sends the
 * request. userId is filled only by displayProductOptions, which onResume calls, so the click
 * handlers depend on that having run first. Store lookups come back through the OrderNowInterface
 * callbacks, which show and dismiss a blocking progress dialog around the request.
 */
package com.gartevik.storelove;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.gartetro.library.imagezoom.ImageViewTouch;
import com.gartevik.storelove.Model.CartModel;
import com.gartevik.storelove.adapter.MultiImageAdapter;
import com.gartevik.storelove.asynctask.FollowAsyncTask;
import com.gartevik.storelove.asynctask.StoreAsyncTask;
import com.gartevik.storelove.dilog.DialogFragment_DoubleButton;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.DialogFragmentInterface;
import com.gartevik.storelove.interfaces.DoubleDialogFragmentInterface;
import com.gartevik.storelove.interfaces.OrderNowInterface;
import com.gartevik.storelove.service.LikeProductService;
import com.gartevik.storelove.utils.AsyncTaskTools;
import com.gartevik.storelove.utils.Networking;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagertransformer.DepthPageTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the detail views and as the delegate for the single and
 * double button dialogs and for the store task's callbacks.
 */
public class ProductDetailsActivity extends ActionBarActivity implements
		View.OnClickListener, DialogFragmentInterface, OrderNowInterface, DoubleDialogFragmentInterface {
  
  
  //view pager and indicator
  private CirclePageIndicator mIndicator;
  /**
   * Wraps the page indicator and is shown only when the product has extra gallery images.
   */
  private RelativeLayout mIndicator_Relativelayout;
  /**
   * Holds the gallery pages and takes the place of mDashborditem_Imageview when other_images is
   * not empty.
   */
  private ViewPager mPager;
  
  //size TextView,Spinner and Linearlayout
  private LinearLayout mSize_Linearlayout;
  /**
   * Each entry's position is used directly as the index into if_variants.variables, so the spinner
   * order must match that array.
   */
  private Spinner mSize_Spinner;
  private TextView mSize_TextView;
  
	// TextView
	private TextView mItemname_Textview, mCost_Textview,
			mDescription_Textview, mAddtoCart_Textview, mStoreName_Textview,
			mFollow_Textview, mLike_Textview, mReview_Textview;

	// ImageView
	private ImageView mDashborditem_Imageview;
	/**
	 * Full-screen image view: while it is visible, the scroll view is hidden and back or Up closes
	 * it instead of leaving the screen.
	 */
	private ImageViewTouch mItem_Imageview;

	// ScrollView
	private ScrollView mDashbordItem_Scrollview;
	
	// ProgressDialog
    private ProgressDialog progressDialog;

	// Integers
	private int maxValue = 0,likeCount = 0 ,productId = 0,productPosition = 0;

	// Strings
	private String storeId = "", userId = "",productImage = "",storeName = "",productName = "";

	// Booleans
	private boolean isStoreFollowed = false,isProductLiked = false;

	// JSONObject
	private JSONObject jsonObject;

	// Intent
	private Intent intent;

	// Linearlayout
	private LinearLayout mGotostore_Linearlayout;

	// CartModel
	private CartModel cartModel;

	// AsyncTasks
	private FollowAsyncTask mFollowAsyncTask;
	/**
	 * Kept in fields so Up and onDestroy can cancel them, and stays null until the first follow or
	 * store request.
	 */
	private StoreAsyncTask mStoreAsyncTask;

  //images
	private Bitmap mSaveBit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent is read only after the views are bound, because the JSON parsing below writes
		// straight into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetails);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		mDashborditem_Imageview = (ImageView) findViewById(R.id.dashborditem_imageview);
		mItem_Imageview = (ImageViewTouch) findViewById(R.id.item_imageview);
		mItemname_Textview = (TextView) findViewById(R.id.itemname_textview);
		mCost_Textview = (TextView) findViewById(R.id.cost_textview);
		mDescription_Textview = (TextView) findViewById(R.id.description_textview);
		mAddtoCart_Textview = (TextView) findViewById(R.id.addtocart_textview);
		mFollow_Textview = (TextView) findViewById(R.id.follow_textview);
		mLike_Textview = (TextView) findViewById(R.id.like_textview);
		mReview_Textview = (TextView) findViewById(R.id.review_textview);
		mStoreName_Textview = (TextView) findViewById(R.id.storename_textview);
		mDashbordItem_Scrollview = (ScrollView) findViewById(R.id.dashborditem_scrollview);
		mGotostore_Linearlayout = (LinearLayout) findViewById(R.id.gotostore_linearlayout);
		mSize_Linearlayout = (LinearLayout) findViewById(R.id.size_Linearlayout);
		mSize_Spinner = (Spinner) findViewById(R.id.size_Spinner);
		mSize_TextView = (TextView) findViewById(R.id.size_textView);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.circle_pageindicater);
		mIndicator_Relativelayout = (RelativeLayout) findViewById(R.id.indicator_relativelayout);

		cartModel = new CartModel();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		mDashborditem_Imageview.setOnClickListener(this);
		mAddtoCart_Textview.setOnClickListener(this);
		mFollow_Textview.setOnClickListener(this);
		mLike_Textview.setOnClickListener(this);
		mReview_Textview.setOnClickListener(this);
		mGotostore_Linearlayout.setOnClickListener(this);

		// Kept in a field so onQuantitySelected can later read its "cart" flag.
		intent = getIntent();

		try {
			// A missing or malformed extra throws here, the catch swallows it, and the title, size
			// row and product fields stay unset.
			jsonObject = new JSONObject(intent.getStringExtra("data"));

			getSupportActionBar().setTitle(
					jsonObject.getJSONObject("general").getString("title"));
			
			// Only the first attribute is used: its name labels the size row and its
			// pipe-separated value fills the spinner.
			if (jsonObject.getJSONObject("attributes").getBoolean("has_attributes")) {
				mSize_Linearlayout.setVisibility(View.VISIBLE);
				mSize_TextView.setText(jsonObject.getJSONObject("attributes").getJSONArray("attributes").getJSONObject(0).getString("name"));
				addSizeToSpinner(jsonObject.getJSONObject("attributes").getJSONArray("attributes").getJSONObject(0).getString("value"));
				
			}else{
				mSize_Linearlayout.setVisibility(View.GONE);
			}

			// Runs after the size row is built, and sets the price, maxValue and productId for
			// simple products.
			setData(jsonObject);

		} catch (Exception e) {
		}
    
    //Adding multiple images to pager
		try {
			// Any extra images switch to the paged gallery and hide the single image. With none,
			// only the featured image view is left visible. If jsonObject is null the exception is
			// swallowed and the layout keeps its initial visibility.
			if (jsonObject.getJSONObject("product_gallery").getJSONArray("other_images").length() >0) {
				
				mPager.setVisibility(View.VISIBLE);
				mIndicator_Relativelayout.setVisibility(View.VISIBLE);
				mDashborditem_Imageview.setVisibility(View.GONE);
				
				mPager.setAdapter(new MultiImageAdapter(getSupportFragmentManager(),jsonObject));
				mPager.setPageTransformer(true, new DepthPageTransformer());
				
				mIndicator.setViewPager(mPager);
				mIndicator.setFillColor(Color.WHITE);
				mIndicator.setStrokeColor(Color.GRAY);
				mIndicator.setPageColor(Color.GRAY);
				
			} else {
				
				mPager.setVisibility(View.GONE);
				mIndicator.setVisibility(View.GONE);
				mIndicator_Relativelayout.setVisibility(View.GONE);
				mDashborditem_Imageview.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		
		//Variant Items
		
		mSize_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                
                // Recorded before the try block, so onQuantitySelected reads the new position even
                // if the JSON lookups below fail.
                productPosition = position;
                try {
                    // Simple products ignore the spinner. Their price and stock were already set
                    // in setData.
                    if (jsonObject.getJSONObject("general").getString("product_type").equals("variable")) {
                        
                      //Add product price
                      mCost_Textview.setText(UILApplication.getGetHelper().getCurrencySymbol()
                          + " "
                          + jsonObject.getJSONObject("if_variants").getJSONArray("variables")
                              .getJSONObject(position).getJSONObject("pricing")
                              .getString("regular_price"));
                      
                      //Check if stock is available and set maxValue
                    if (jsonObject.getJSONObject("if_variants").getJSONArray("variables")
                        .getJSONObject(position).getJSONObject("inventory")
                        .getString("quantity").equals("")
                        && jsonObject.getJSONObject("inventory").getString("stock_status")
                            .equals("true")) {
                      // Quantity comes from the variant, but stock_status comes from the
                      // product-level inventory. An empty quantity while in stock caps the popup
                      // at 12. For example, quantity "5" with stock_status "true" gives 5, and
                      // stock_status "false" gives 0, which makes add-to-cart show the
                      // out-of-stock dialog.
                      maxValue = 12;
                    } else if (!(jsonObject.getJSONObject("if_variants")
                        .getJSONArray("variables").getJSONObject(position)
                        .getJSONObject("inventory").getString("quantity").equals(""))
                        && jsonObject.getJSONObject("inventory").getString("stock_status")
                            .equals("true")) {
                      maxValue = Integer.parseInt(jsonObject.getJSONObject("if_variants")
                          .getJSONArray("variables").getJSONObject(position)
                          .getJSONObject("inventory").getString("quantity"));
                    } else {
                      maxValue = 0;
                    }
                    
                    //Get product id
                    productId = Integer.parseInt(jsonObject.getJSONObject("if_variants")
                        .getJSONArray("variables").getJSONObject(position)
                        .getString("product_ID"));
                    // The like count and liked state follow the chosen variant's id.
                    displayProductOptions();

                }
                
            }
            catch (Exception e) {
                
            }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
		    
		});

	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Returning true makes the share menu visible.
        return true;
    }

  /**
   * Splits the attribute value on "|" to fill the spinner. For example, "S|M|L" gives three
   * entries. StringTokenizer skips empty tokens, so "S||M" gives two.
   */
  public void addSizeToSpinner(String size) {

    StringTokenizer tokenizer = new StringTokenizer(size, "|");

    List<String> list = new ArrayList<String>();

    // The count is taken once up front, because each nextToken call lowers what countTokens
    // returns.
    int tokenCount = tokenizer.countTokens();

    for (int i = 0; i < tokenCount; i++) {

      list.add(tokenizer.nextToken());
    }

    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    mSize_Spinner.setAdapter(dataAdapter);
  }

	/**
	 * Fills the store and product text, the rendered description and, for simple products, the
	 * price, maxValue and productId, and then starts loading the featured image.
	 */
	private void setData(JSONObject jobj) {
		try {

			if (jobj != null) {
			  
        storeId = jobj.getString("store_id");
        
        storeName = jobj.getString("user_displayname");
        
        // Featured image URL, loaded below and also put in the cart row.
        productImage = jobj.getJSONObject("product_gallery").getString("featured_images");
        
        productName = jobj.getJSONObject("general").getString("title");
        
				mStoreName_Textview.setText(storeName.toUpperCase());
				
				mItemname_Textview.setText(productName);
				
				// Newlines become <br/>, and escaped strong and em tags are turned back into real
				// tags before Html.fromHtml. For example, "a\n&lt;strong&gt;b&lt;/strong&gt;"
				// renders as a line break followed by a bold b.
				String descriptionHtml = jobj.getJSONObject("general").getJSONObject("content").getString("full_html")
				    .replace("\n", "<br/>").replace("&lt;strong&gt;", "<b>")
				    .replace("&lt;/strong&gt;", "</b>").replace("&lt;em&gt;", "<i>").replace("&lt;/em&gt;", "</i>");
				
				// fromHtml turns the rebuilt tags into styled text spans.
				mDescription_Textview.setText(Html.fromHtml(descriptionHtml));
				
				//Product simple and maxvalue

				if (jobj.getJSONObject("general").getString("product_type").equals("simple")) {
				  
				  // Price is the currency symbol, a space and regular_price, for example "$ 20".
				  mCost_Textview.setText(UILApplication.getGetHelper().getCurrencySymbol() + " " + jobj.getJSONObject("general").getJSONObject("pricing").getString("regular_price"));	
				  
				  // Same three-way rule as for variants: empty quantity while in stock gives 12, a
				  // numeric quantity while in stock gives that number, and anything else gives 0.
				  // A non-numeric quantity makes parseInt throw, and the catch then skips the
				  // image load below as well.
				  if (jobj.getJSONObject("inventory").getString("quantity").equals("") 
				      && jobj.getJSONObject("inventory").getString("stock_status").equals("true")){
				    maxValue = 12;
				  }else if(!jobj.getJSONObject("inventory").getString("quantity").equals("") 
				      && jobj.getJSONObject("inventory").getString("stock_status").equals("true")){
				    maxValue = Integer.parseInt(jobj.getJSONObject("inventory").getString("quantity"));
				    
				  }else{
				    maxValue = 0;
				  }
				  
				  // Simple products read product_ID as a JSON int, while variants parse it from a
				  // string.
				  productId = jobj.getInt("product_ID");
				}
			}

			// The loaded bitmap is kept in mSaveBit so shareDetails can attach it. Until this
			// callback runs, sharing falls back to text only.
			UILApplication.imageLoader.loadImage(productImage, UILApplication.options,
					new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						
						mSaveBit = loadedImage;
						
						mDashborditem_Imageview.setImageBitmap(mSaveBit);

					}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * Refreshes the follow and like icons, their flags and the like count from the app helper for
	 * the current storeId and productId. It is called from onResume and after each variant change.
	 */
	private void displayProductOptions() {

		// userId is set only here. onClick treats "0" or "" as not logged in.
		userId = String.valueOf(UILApplication.getGetHelper().getUserId());

		if (UILApplication.getGetHelper().isStoreFollowed(storeId)) {
			mFollow_Textview.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.follow_selected_selector, 0, 0);
			isStoreFollowed = true;
		} else {
			mFollow_Textview.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.follow_selector, 0, 0);
			isStoreFollowed = false;
		}

		// The like count is read from local storage keyed by productId, and likeProduct keeps it
		// up to date.
		likeCount = UILApplication.getGetHelper().getProductLikeCount(productId);

		mLike_Textview.setText(String.valueOf(likeCount));

		if (UILApplication.getGetHelper().isProductLiked(productId)) {
			mLike_Textview.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.like_selected_selector, 0, 0);
			isProductLiked = true;
		} else {
			mLike_Textview.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.like_selector, 0, 0);
			isProductLiked = false;
		}

	}

	//QUANTITY POPUP AND SELECTION
	private void onQuantitySelected(int itemId) {

    try {
      // itemId is the chosen quantity, because displayQuantityView gives each menu item the number
      // it shows as its id.
      if (jsonObject.getJSONObject("general").getString("product_type").equals("simple")) {
        
        // Simple products take the top-level id and price, and an empty size.
        cartModel.setProductId(jsonObject.getInt("product_ID"));
        cartModel.setProductCount(itemId);
        cartModel.setProductType(jsonObject.getJSONObject("general").getString("product_type"));
        cartModel.setProductName(jsonObject.getJSONObject("general").getString("title"));
        cartModel.setProductSize("");
        cartModel.setProductPrice(Double.valueOf(jsonObject.getJSONObject("general").getJSONObject("pricing").getString("regular_price")));
        
      } else if (jsonObject.getJSONObject("general").getString("product_type").equals("variable")) {
        // Variable products use the id chosen in the spinner, and take the size, name and price
        // from the variant at productPosition.
        cartModel.setProductId(productId);
        cartModel.setProductCount(itemId);
        cartModel.setProductType(jsonObject.getJSONObject("general").getString("product_type"));
        // The size is the first product_attribute value of the selected variant.
        cartModel.setProductSize(jsonObject.getJSONObject("if_variants").getJSONArray("variables")
                .getJSONObject(productPosition).getJSONArray("product_attribute")
                .getJSONObject(0).getString("value"));
        cartModel.setProductName(jsonObject.getJSONObject("if_variants").getJSONArray("variables")
            .getJSONObject(productPosition).getString("post_title"));
        cartModel.setProductPrice(Double.valueOf(jsonObject.getJSONObject("if_variants")
            .getJSONArray("variables").getJSONObject(productPosition).getJSONObject("pricing")
            .getString("regular_price")));
      }
      
            
      cartModel.setProductImage(jsonObject.getJSONObject("product_gallery").getString("featured_images"));
      // The whole product JSON is stored as a string with the row.
      cartModel.setCartProductData(jsonObject.toString());

      UILApplication.getInsertHelper().insertCartProducts(cartModel);

      // When opened from the cart this returns to it. onBackPressed finishes here because the
      // zoomed image is hidden while the add-to-cart view is reachable. Otherwise it opens
      // CartActivity and closes this screen.
      if (intent.getBooleanExtra("cart", false)) {
        onBackPressed();
      } else {
        Intent intent = new Intent(this, CartActivity.class);
        startActivity(intent);
        finish();
      }
      
    } catch (Exception e) {
      
    }
	}
	
	//Go to Store
	private void getStoreData(String storeid) {
		// Also checked by the caller in onClick, so this branch only matters for other callers.
		if (Networking.isNetworkAvailable(this)) {

			mStoreAsyncTask = new StoreAsyncTask();
			// Registers this activity with the task so the task can report back. onOrderPreexecute
			// and onOrderProcessFinish below then drive the progress dialog and the store screen.
			mStoreAsyncTask.delegate = this;
			AsyncTaskTools.execute(mStoreAsyncTask, storeid);
		} else {

			showDialog_singlebutton(getResources().getString(R.string.no_connection));
		}
	}

	//Displaying quantity menu
	private void displayQuantityView(final View v, int maxValue) {

		// The popup is anchored to the clicked view.
		PopupMenu quantity_popup = new PopupMenu(this, v);

		MenuInflater inflater = quantity_popup.getMenuInflater();

		inflater.inflate(R.menu.menu_quantity, quantity_popup.getMenu());

		// Adds one item per quantity from 1 to maxValue, using the quantity as the item id and the
		// order. For example, maxValue 3 gives "1", "2" and "3". Callers only pass a non-zero
		// maxValue.
		for (int i = 1; i <= maxValue; i++) {
			quantity_popup.getMenu().add(1, i, i, String.valueOf(i));
		}

		quantity_popup.show();

		quantity_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {

				// The item id is the quantity that is passed on to be put in the cart.
				onQuantitySelected(arg0.getItemId());

				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.follow_textview:

			// A userId of "0" or an empty one is treated as logged out, and shows the login prompt
			// instead of sending the follow.
			if (userId.equals("0") || userId.equals("")) {
				showDialog_doublebutton(getResources().getString(R.string.pleaselogin),getString(R.string.alert_dialog_ok),getString(R.string.alert_dialog_notnow));
			} else {

				followStore();
			}

			break;

		case R.id.dashborditem_imageview:
		  
		  try {
        // Loads the featured image into the zoom view, then swaps it in for the whole scroll view.
        // Back or Up swaps them back.
        UILApplication.imageLoader.displayImage(jsonObject.getJSONObject("product_gallery").getString("featured_images"),mItem_Imageview,UILApplication.options);
      } catch (Exception e) {
      }

			mDashbordItem_Scrollview.setVisibility(View.GONE);
			mItem_Imageview.setVisibility(View.VISIBLE);

			break;

		case R.id.gotostore_linearlayout:

			if (Networking.isNetworkAvailable(this)) {
				getStoreData(storeId);
			} else {
				showDialog_singlebutton(getResources().getString(R.string.no_connection));
			}

			break;

		case R.id.like_textview:

			if (userId.equals("0") || userId.equals("")) {
				showDialog_doublebutton(getResources().getString(R.string.pleaselogin),getString(R.string.alert_dialog_ok),getString(R.string.alert_dialog_notnow));
			} else {
				likeProduct(productId, userId);
			}
			break;

		case R.id.addtocart_textview:

			// maxValue 0 means out of stock, whether that comes from stock_status or from a
			// quantity of "0".
			if (maxValue != 0) {
				displayQuantityView(v,maxValue);
			} else {
				showDialog_singlebutton(getResources().getString(R.string.outofstock));
			}

			break;
		case R.id.review_textview:

			Intent reviewIntet = new Intent(this, ReviewsActivity.class);
			// For a variable product this is the id of the variant picked in the spinner.
			reviewIntet.putExtra("productId", productId);
			startActivity(reviewIntet);
			break;
		default:
			break;
		}

	}

	/**
	 * Starts the follow request and flips the follow flag and icon right away, without waiting for
	 * the server's answer. Each call toggles, so a second tap sends the request again and flips
	 * the state back.
	 */
	private void followStore() {
		if (Networking.isNetworkAvailable(this)) {

			mFollowAsyncTask = new FollowAsyncTask();
			
			AsyncTaskTools.execute(mFollowAsyncTask, storeId,userId);
			
			if (isStoreFollowed) {
				isStoreFollowed = false;
				mFollow_Textview.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.follow_selector, 0, 0);
			} else {
				isStoreFollowed = true;
				mFollow_Textview.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.follow_selected_selector, 0, 0);
			}
		} else {
			showDialog_singlebutton(getResources().getString(R.string.no_connection));
		}
	}

	/**
	 * The parameters shadow the fields of the same names. The service sends the like, and the
	 * local like row, the count and the icon are updated at once.
	 */
	private void likeProduct(int productId, String userId) {
		if (Networking.isNetworkAvailable(this)) {

			Intent likeService = new Intent(this, LikeProductService.class);
			likeService.putExtra("productId", productId);
			likeService.putExtra("userId", userId);

			startService(likeService);

			if (isProductLiked) {

				UILApplication.getDeleteHelper().deleteProductLikes(productId);
				isProductLiked = false;
				mLike_Textview.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.like_selector, 0, 0);
				// For example, a liked product with count 4 becomes unliked with count 3, and
				// liking again brings it back to 4. The new count is written back so
				// displayProductOptions shows it later.
				--likeCount;
			} else {
				UILApplication.getInsertHelper().insertProductLike(productId);
				isProductLiked = true;
				mLike_Textview.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.like_selected_selector, 0, 0);
				++likeCount;
			}

			UILApplication.getInsertHelper().insertProductLikeCount(productId,String.valueOf(likeCount));
			mLike_Textview.setText(String.valueOf(likeCount));
		} else {
			showDialog_singlebutton(getResources().getString(R.string.no_connection));
		}
	}

	// SHOW DIALOG WITH SINGLE BUTTON
	private void showDialog_singlebutton(String message) {

		DialogFragment_SingleButton newFragment = new DialogFragment_SingleButton();
		// Receives the dialog's button callbacks through this activity's interface methods.
		newFragment.delegate = ProductDetailsActivity.this;

		newFragment.showDialog(this, message);

	}

	// SHOW DIALOG WITH DOUBLE BUTTON
	private void showDialog_doublebutton(String message, String alertOk,String notNow) {

		DialogFragment_DoubleButton newFragment = new DialogFragment_DoubleButton();
		// Used for the login prompt. The matching callbacks are onViewPressed and onClosePressed
		// below.
		newFragment.delegate = ProductDetailsActivity.this;

		newFragment.showDialog(this, message, alertOk, notNow);

	}

	@Override
	public void onOKPressed() {

	}

	@Override
	public void onViewPressed() {
		// Opens SettingsActivity when the double-button dialog reports this callback.
		Intent settingsIntent = new Intent(this, SettingsActivity.class);
		startActivity(settingsIntent);
	}

	@Override
	public void onClosePressed() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and after returning from other screens such as settings or login, so
		// userId and the follow and like state are re-read every time.
		displayProductOptions();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// Up behaves like back: it first closes the zoomed image, and only finishes the screen
			// when that is not showing.
			if (mItem_Imageview.getVisibility() == View.VISIBLE) {
				mItem_Imageview.setVisibility(View.GONE);
				mDashbordItem_Scrollview.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			
			  // If a task was never started its field is null, and the catch absorbs the resulting
			  // exception.
			  try { mFollowAsyncTask.cancel(true); } catch(Exception e){ }
			  try { mStoreAsyncTask.cancel(true); } catch(Exception e){ }

			break;
			
		case R.id.menu_share:
		  
		  shareDetails();
		  
      break;

		default:
			break;
		}

		return true;
	}

	// Share Details
	private void shareDetails() {

		// Before the main image has loaded there is no picture, so only the text is shared.
		Uri uri = mSaveBit == null ? null : Uri.fromFile(saveImage(mSaveBit));
		

		// Looks for three known apps. Each one sets the same text and stream extras, so the extras
		// are filled whenever any of them is installed. The chooser still opens with no extras
		// when none are installed.
		List<ApplicationInfo> packages = getPackageManager()
				.getInstalledApplications(PackageManager.MATCH_DEFAULT_ONLY);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		// The MIME type follows whether an image is attached.
		shareIntent.setType(uri == null ? "text/plain" : "image/jpeg");

		for (ApplicationInfo applicationinfo : packages) {

			if ("com.facebook.katana".equals(applicationinfo.packageName)) {

				shareIntent.putExtra(Intent.EXTRA_TEXT, productName);
				shareIntent.putExtra(Intent.EXTRA_TITLE, storeName);
				// EXTRA_STREAM is null when no image has loaded yet.
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

			} else if ("com.twitter.android"
					.equals(applicationinfo.packageName)) {

				shareIntent.putExtra(Intent.EXTRA_TEXT, productName);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, storeName);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

			} else if ("com.android.email".equals(applicationinfo.packageName)) {

				shareIntent.putExtra(Intent.EXTRA_TEXT, productName);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, storeName);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		}

		startActivity(Intent.createChooser(shareIntent, "Choice App to send:"));

	}
	
	

	private File saveImage(Bitmap bit) {

		// create a File object for the parent directory
		String root = Environment.getExternalStorageDirectory().toString();
		// The image goes in a fixed folder under the external storage root, and mkdirs does
		// nothing if the folder already exists.
		File myDir = new File(root + "/StorLuv");
		myDir.mkdirs();

		// create a name for the saved image
		String fname = new File(storeName + ".jpg").getName();

		File imageFile = new File(myDir, fname);
		// One file per store name, so sharing another product of the same store replaces the
		// earlier image.
		if (imageFile.exists())
			imageFile.delete();

		// JPEG at quality 100. If writing fails, the stack trace is printed and the File is still
		// returned.
		try (FileOutputStream fo = new FileOutputStream(imageFile)) {
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imageFile;

	}

	@Override
	public void onBackPressed() {

		// The first back press only closes the zoomed image and brings back the scroll view. The
		// next one finishes the screen.
		if (mItem_Imageview.getVisibility() == View.VISIBLE) {
			mItem_Imageview.setVisibility(View.GONE);
			mDashbordItem_Scrollview.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

  @Override
  protected void onDestroy() {
    
    // Cancels any running follow or store task before the activity goes away. The catch covers
    // tasks that were never created.
    try { mFollowAsyncTask.cancel(true); } catch(Exception e){ }
    try { mStoreAsyncTask.cancel(true); } catch(Exception e){ }
    
    super.onDestroy();
    
  }
  
  private void disableView(){
    
    // The dialog was made non-cancelable in onCreate, so it blocks the screen until enableView
    // dismisses it.
    progressDialog.show();
    progressDialog.setMessage(getResources().getString(R.string.loading));
    
   }
  
  private void enableView(){
    
    progressDialog.dismiss();
  }

  @Override
  public void onOrderPreexecute() {
    // Called as the store request starts.
    disableView();
  }

  @Override
  public void onOrderProcessFinish(JSONObject jobj, String errorMessage) {
    
    // The dialog is dismissed on every result. A null jobj means the request failed, and then
    // nothing else happens.
    enableView();
    
    if (jobj != null) {
     try {
     
     Intent displayItem = new Intent(this, AllStoresDetailsActivity.class);
     // storeId is parsed as an int here. A non-numeric id throws, and the catch means the store
     // screen does not open.
     displayItem.putExtra("storeid",Integer.parseInt(storeId));
     displayItem.putExtra("storeName",jobj.getString("Store_Display_Name"));
     displayItem.putExtra("storeEmail", jobj.getString("Store_Email"));
     displayItem.putExtra("storePhone", jobj.getString("Store_Phone"));
     displayItem.putExtra("storeLocation", jobj.getString("Store_Location"));
     displayItem.putExtra("storeCity",jobj.getString("store_City"));
     displayItem.putExtra("storeAddress", jobj.getString("Store_Full_Address"));
     displayItem.putExtra("storeImage", jobj.getString("Store_ImageUrl"));
     startActivity(displayItem);
     
     } catch (Exception e) {
       
     }
     
     
    }
  }

}
