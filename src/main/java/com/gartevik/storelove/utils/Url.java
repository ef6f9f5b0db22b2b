/*
 * Builds request URLs for the shop's JSON API, all prefixed by MAIN_URL. Fixed endpoints are
 * static strings, some holding # or @ placeholders that callers must replace; methods append ids,
 * page numbers and URL-encoded keyword or region values. Region-aware builders read the selected
 * region from the application helper and switch to a location-filtered endpoint unless it equals
 * "All Regions". Builders wrapped in try return an empty string if the region lookup or encoding
 * throws.
 */
package com.gartevik.storelove.utils;

import com.gartevik.storelove.UILApplication;

import java.net.URLEncoder;

public class Url {
	
	/**
	 * Read once at class initialization; every static URL below is concatenated then, in textual
	 * order, so reassigning MAIN_URL later does not change them, only the method results.
	 */
	public static String MAIN_URL = System.getProperty("storelove.url", "http://shop.example/");
	public static String Settings_URL = MAIN_URL + "?candycart=json-api&type=get-settings";
	public static String HomePage_URL = MAIN_URL + "?candycart=home-appearance-api";
	public static String RandomProducts_URL =MAIN_URL + "?candycart=json-api&type=get-random-items";
	public static String RecentItems_URL =MAIN_URL + "?candycart=json-api&type=get-recent-items";
	public static String lostPassword_URl = MAIN_URL + "my-account/lost-password/";
	
	public static String LeftMenu_URL = MAIN_URL+"?candycart=wp-menu-json-api&type=menu&slugname=" + "CandyCartPushLeftMenu";	
	
	/**
	 * The literal # is left for the caller to replace with a product id.
	 */
	public static String product_URL = MAIN_URL + "?candycart=json-api&type=single-product&id=#";
	
	public static String post_URL = MAIN_URL + "?candycart=wp-post-api&type=get-single-post&postID=#";
	
	public static String orderNotes=MAIN_URL+"?candycart=json-api&type=get-order";
	
	 public static String  statusChanged_URL=MAIN_URL+"?candycart=json-api&type=get-order";
	
	//Categories
	public static String ProductCategories_URL =MAIN_URL + "?candycart=json-api&type=product-categories&parent=0";
	
	public static String ProductCategoriesCustom_URL =MAIN_URL + "?candycart=custom-category-appearance-api";
	
	/**
	 * The split literal joins to the same "product-categories" type, with # as the parent
	 * placeholder.
	 */
	public static String ChildProductCategories_URL =MAIN_URL + "?candycart=json-api&type=product-"+"categories" +
			"&parent=#";
	
	//Menu
	public static String UserLogin_URL =MAIN_URL + "?candycart=json-api&type=user-login";
	public static String SignUp_URL = MAIN_URL + "?candycart=json-api&type=user-registration";
	public static String UserLogout_URL =MAIN_URL + "?candycart=json-api&type=user-logout";
	public static String MyOrders = MAIN_URL+"?candycart=json-api&type=get-my-order";
	public static String UpdateProfile_URL =MAIN_URL + "?candycart=json-api&type=user-profile-update";
	public static String BillingProfile_URL =MAIN_URL + "?candycart=json-api&type=user-billing-update";
	public static String ShippingProfile_URL =MAIN_URL + "?candycart=json-api&type=user-shipping-update";
	public static String UpdateProfilePic_URL =MAIN_URL + "?candycart=json-api&type=user-profile-image-update";
	public static String ChangePassword_URL =MAIN_URL + "?candycart=json-api&type=change-password";
	//Coupons
	public static String Coupon_URL = MAIN_URL+"?candycart=json-api&type=cart-api";
	public static String OrderNow_URL = MAIN_URL+"?candycart=json-api&type=place-an-order-api";
	

	//Store page
	public static String getStoreProducts(int pageCount){
		// The id stays a literal # for the caller to replace; with pageCount 2 the URL ends
		// "id=#&page=2".
		String url = MAIN_URL+"?candycart=json-api&type=get-productByVendor&id=#&page="+pageCount;
		return url;
		
	}

	public static String getAllStoresUrl(int pageCount) {
		String url = "";
		try {
			String region=UILApplication.getGetHelper().getSelectedRegion();
			// A null region would make equals throw; the catch then leaves url empty.
			if(region.equals("All Regions")){
				url = MAIN_URL+"?candycart=json-api&type=get-vendors&page="+pageCount;
			}else{
				// UTF-8 form encoding turns spaces into '+', so region "North Coast" becomes
				// "North+Coast".
				url = MAIN_URL+"?candycart=json-api&type=get-vendorsByLocation&location="+URLEncoder.encode(region, "UTF-8")+"&page="+pageCount;
			}
		} catch (Exception e) {
		}

		return url;
	}
	public static String StoreById =MAIN_URL + "?candycart=json-api&type=get-vendors_info-byid&s_id=#";
	
	//Nearby Stores
	public static String productByLocation_URL =MAIN_URL + "?candycart=json-api&type=get-vendorsBylatlong&userlat=@&userlong=#";

	public static String searchByKeyword(String searchString, String pageCount) {
		String url = "";
		try {
			String region=UILApplication.getGetHelper().getSelectedRegion();
			if(region.equals("All Regions")){
				// The page size is fixed at 10 and pageCount is passed through as text.
				url = MAIN_URL+"?candycart=json-api&type=search-product&keyword="+URLEncoder.encode(searchString, "UTF-8")+"&page="+pageCount+"&products-per-page=10";
			}else{
				url = MAIN_URL+"?candycart=json-api&type=search-productBylocation&keyword="+URLEncoder.encode(searchString, "UTF-8")+"&location="+URLEncoder.encode(region, "UTF-8")+"&page="+pageCount+"&products-per-page=10";
			}
		} catch (Exception e) {
		}

		return url;
	}
	
	public static String pushUrl(String deviceToken){
		// The base address comes from the storelove.push property, read on every call rather than
		// once like MAIN_URL, and the token is appended as given.
		String pushUrl=System.getProperty("storelove.push", "http://push.example:8084/")+"StoreLuvCustomerService/Service.svc/Insert_Push_DeviceDetails?Device_Id="+deviceToken+"&Device_Type=10002";
		return pushUrl;
		
	}
	public static String getFeaturedProducts() {
		String url = "";
		
			 	// Takes no region and always requests page 1.
			 	url = MAIN_URL+"?candycart=json-api&type=get-featured-product&page=1";
			
		return url;
	}

	public static String getFeaturedProductsWithRegion(String regionName) {
		String url = "";
		try {
			// The two literals join to "get-feature-productbylocation", a different type value
			// from the unfiltered "get-featured-product".
			url = MAIN_URL+"?candycart=json-api&type=get-feature-" +
					"productbylocation&location="+URLEncoder.encode(regionName, "UTF-8")+
					"&page=1";
		} catch (Exception e) {
		}
		return url;
	}
	public static String region_URL = MAIN_URL + "?candycart=json-api&type=get-region";


	public static String getFollowedStore(int mUserId) {

		String url = MAIN_URL+"?candycart=json-api&type=get-followers&user_id="+mUserId;
		return url;
	}

	public static String followStoreUrl(String storeId, String userId) {
		
		// Both ids are inserted as given, without encoding.
		String url = MAIN_URL+"?candycart=json-api&type=addStore-follow&s_id="+storeId+"&user_id="+userId;
		return url;
	}
	public static String getProductLikes(int mUserId) {
		String url = MAIN_URL+"?candycart=json-api&type=get-like&user_id="+mUserId;
		return url;
	}


	public static String getProductReviews(String productId) {
		// parent=0 is fixed in the query.
		String url = MAIN_URL+"?candycart=json-api&type=comment-by-post-id&id="+productId+"&parent=0";
		return url;
	}

	public static String postProductReview() {
		String url = MAIN_URL+"?candycart=json-api&type=user-post-comment";
		return url;
	}

	public static String getNotification(int pageCount) {
		// The page size is fixed at 10 per page.
		String url = MAIN_URL+"?candycart=notification&type=json&page="+pageCount+"&postPerPage=10";
		return url;

	}

	public static String postFollowReview(String followState) {
		// followState becomes the type value directly, with no encoding.
		String url = MAIN_URL+"?candycart="+"comment-follow&type="+followState;

		return url;
	}

	/**
	 * # is the placeholder for the email address to check.
	 */
	public static String emailVerification_URL =MAIN_URL + "?candycart=json-api&type=check-user&user_mail=#";

	public static String getLikedUrl(int userId, int currentPage) {

		// currentPage is sent as the row_count parameter, not as a page parameter.
		String url = MAIN_URL+"?candycart=json-api&type=get-UserLikedProducts"+
		"&user_id="+userId+"&row_count="+currentPage;

		return url;
	}

	public static String getFollowedUrl(int userId, int currentPage) {

		// currentPage is sent as store_limit.
		String url = MAIN_URL+"?candycart=json-api&type=get-UserFollowedStoreProducts"+
		"&user_id="+userId+"&store_limit="+currentPage;

		return url;
	}

	public static String getCategoryItems(String categoryId, String pageCount) {
		String url = "";
		try {
		String region=UILApplication.getGetHelper().getSelectedRegion();

		if(region.equals("All Regions")){
			url = MAIN_URL+"?candycart=json-api&type=product-by-category-id&id="+categoryId+"&page="+pageCount+"&products-per-page=10";
		}else{
			// The filtered variant puts the encoded location last, after the page size.
			url = MAIN_URL + "?candycart=json-api&type=product-by-category-id-and-" +
					"location&id="+categoryId+"&page="+pageCount+"&products-per-page=10&location="+URLEncoder.encode(region, "UTF-8");
		}
		} catch (Exception e) {
		}
		return url;
	}

	public static String likeAProductUrl(int productId, String userId) {

		// The user id string is inserted without encoding.
		String url=MAIN_URL+"?candycart=json-api&type=add-like&p_id="+productId+"&user_id="+userId;
		
		return url;
	}

}
