/*
 * Marker interface that declares no methods, so implementing it adds no obligations.
 */
package com.gartevik.storelove.interfaces;

public interface MyFeedInterface {
}
