/*
 * Holds the text and format patterns for location logging and user messages as public fields, each
 * assigned once in the constructor. Every new instance starts with the same values, and callers
 * may overwrite any of them. The patterns use java.util.Formatter positional syntax, so they are
 * filled through String.format.
 */
package com.gartetro.maplibrary.util;

public class Strings {
	
	/**
	 * Every field is declared in this one list, so adding a string needs both a name here and an
	 * assignment in the constructor, or the field stays null.
	 */
	public String app_tag, address_output_string, latitude_longitude, 
	action_settings, latlng, address, connected, 
	connection_error_code_unknown, connection_failed, disconnected, get_address,get_location,
	illegal_argument_exception, invalid_action, invalid_integer_id, IO_Exception_getFromLocation,
	location_requested, location_updated, location_update_error, location_update_error_detail, 
	location_update_missing_update, location_updates_stopped, log_new_location, no_address_found,
	no_connection, no_geocoder_available, no_location_available,resolved, no_resolution,
	periodic_update_stop, play_services_available, request_location_updates_in_progress,
	start_updates, stop_updates, unknown, unknown_activity_request_code,
	connection_error_code, connection_error_disabled, connection_error_internal,
	connection_error_invalid,connection_error_invalid_account,connection_error_license_check_failed,
	connection_error_message,connection_error_misconfigured,connection_error_missing,
	connection_error_needs_resolution, connection_error_network, connection_error_outdated,
	connection_error_sign_in_required, connection_error_unknown; 
	
	public Strings(){
		app_tag = "LocationUpdates";
		// Joins three string arguments with single spaces, so "A", "B" and "C" format to "A B C".
		address_output_string = "%1$s %2$s %3$s";
		// Prints two doubles with eight decimals each, so 12.5 and -3.25 become "12.50000000,
		// -3.25000000".
		latitude_longitude = "%1$.8f, %2$.8f";
		action_settings = "Settings";
		latlng = "Lat/Long:";
		address = "Address:";
		connected = "Client connected";
		// %1$d needs an integer argument; passing a double makes String.format throw an
		// IllegalFormatConversionException.
		connection_error_code_unknown = "Unknown connection error code:  %1$d";
		connection_failed = "Connection failed";
		disconnected = "Client disconnected";
		get_address = "Get Address";
		get_location = "Get Location";
		// The leading spaces are part of the text and appear wherever the message is output.
		illegal_argument_exception = "        Illegal arguments: Latitude %1$.8f Longitude %2$.8f";
		invalid_action = "Invalid intent action %1$s";
		invalid_integer_id = "Invalid integer request ID: %1$s";
		IO_Exception_getFromLocation = "IO Exception in Geocoder.getFromLocation()";
		location_requested = "Periodic updates requested";
		location_updated = "Location updated";
		location_update_error = "Location update failed";
		// Takes an integer code first and a string message second.
		location_update_error_detail = "        Location update error. code %1$d message %2$s";
		location_update_missing_update = "        Location update error. No incoming location.";
		location_updates_stopped = "Periodic updates stopped";
		log_new_location = "New location: %1$s";
		no_address_found = "No address found for location";
		no_connection = "No connection: Cannot request location";
		no_geocoder_available = "Cannot get address. No geocoder available.";
		no_location_available = "Location not available";
		resolved = "Error resolved. Please re-try operation.";
		no_resolution = "Google Play services: unable to resolve connection error.";
		periodic_update_stop = "Stopping periodic updates";
		play_services_available = "Google Play services is available";
		request_location_updates_in_progress = "        Can't request location updates, previous request hasn't finished";
		start_updates = "Start Updates";
		stop_updates = "Stop Updates";
		unknown = "--Unknown--";
		unknown_activity_request_code = "        Received an unknown activity request code %1$d in onActivityResult.";
		connection_error_code = "Connection failure error code: %1$d";
		connection_error_disabled = "Google Play services is disabled";
		connection_error_internal = "An internal error occurred";
		connection_error_invalid = "The version of Google Play services on this device is not authentic";
		connection_error_invalid_account = "The specified account name is invalid";
		connection_error_license_check_failed = "The app is not licensed to the user";
		connection_error_message = "Connection failure error message: %1$s";
		connection_error_misconfigured = "The application is misconfigured";
		connection_error_missing = "Google Play services is missing";
		connection_error_needs_resolution = "Additional resolution is required";
		connection_error_network = "A network error occurred";
		connection_error_outdated = "Google Play services is out of date";
		connection_error_sign_in_required = "The user is not signed in";
		connection_error_unknown = "An unknown error occurred";
	}
	

}
