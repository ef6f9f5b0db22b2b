/*
 * Two callbacks: a no-argument login request and a like event carrying list position, product id,
 * user id and like count.
 */
package com.gartevik.storelove.interfaces;

public interface ProductAdapterInterface {

	void onLoginPressed();
	void onProductLiked(int position,int productId,String userId, int likeCount);
	
}
