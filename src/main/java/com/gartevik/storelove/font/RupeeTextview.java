/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.gartevik.storelove.font;

public class RupeeTextview {

}
