/*
 * Shows the "notes" extra in a single TextView under an action bar titled "Order Notes". Up and
 * back both close the screen.
 */
package com.gartevik.storelove;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the notes of one order, given as the "notes" extra by MyOrderDetailsActivity.
 */
public class MyOrderNotesActivity extends ActionBarActivity {

	private TextView mNotes_Textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordernotes);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Order Notes");

		mNotes_Textview = (TextView) findViewById(R.id.notes_textview);
		// A missing extra gives null here, which the TextView shows as empty text.
		mNotes_Textview.setText(getIntent().getStringExtra("notes"));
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
	public void onBackPressed() {
		// The default back handling already finishes this activity.
		super.onBackPressed();
		finish();
	}
}
