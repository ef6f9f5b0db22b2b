/*
 * Shows a fixed contact layout under a titled action bar with Up enabled. Up is the only menu item
 * it acts on, and it simply finishes the activity.
 */
package com.gartevik.storelove;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * Shows the shop's contact details (string resources). Up goes back to the dashboard.
 */
public class ContactUsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.contactus_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Every menu item is reported as handled, including ones that match no case.
		return true;
	}
}
