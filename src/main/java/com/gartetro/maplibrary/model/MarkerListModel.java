/*
 * Holds three lists of marker positions, cities and addresses, each filled one entry at a time.
 */
package com.gartetro.maplibrary.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MarkerListModel {

	private ArrayList<LatLng> latlonglist ;
	private ArrayList<String> city,address;
	public MarkerListModel(){
		latlonglist = new ArrayList<LatLng>();
		city = new ArrayList<String>();
		address = new ArrayList<String>();
	}
	public ArrayList<LatLng> getLatlong() {
		return latlonglist;
	}
	/**
	 * Despite the set prefix, each setter appends to its list. Index i of the three lists refers
	 * to the same marker only if callers add one entry to each list in step. The getters return
	 * the lists themselves, so changes made through them show here.
	 */
	public void setLatLong(LatLng latlong) {
		this.latlonglist.add(latlong);
	}
	public ArrayList<String> getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city.add(city);
	}
	public ArrayList<String> getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address.add(address);
	}
	
}
