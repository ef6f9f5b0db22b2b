package com.gartevik.storelove;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartevik.storelove.adapter.SelectRegionAdapter;

import java.util.ArrayList;

/**
 * Lists "All Regions" and the stored regions with the selected one ticked. A tap stores the
 * region, points the home sections at it and closes the screen.
 */
public class SelectRegion extends ActionBarActivity {
	private ListView mRegion_Listview;
	private SelectRegionAdapter adapter;
	private ArrayList<String> regions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectregion);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.selectregion_title));

		mRegion_Listview = (ListView) findViewById(R.id.region_listview);

		regions = UILApplication.getGetHelper().getRegionDetails().getRegionArray();
		adapter = new SelectRegionAdapter(this, regions, UILApplication.getGetHelper().getSelectedRegion());
		mRegion_Listview.setAdapter(adapter);

		mRegion_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String regionName = regions.get(position);
				UILApplication.getInsertHelper().insertSelectedRegion(regionName);
				adapter.selectedRegionName(regionName);
				adapter.notifyDataSetChanged();
				// The home sections' url follows the region, so the home list refetches on resume.
				UILApplication.getUpdateHelper().updateHomeAppearanceUrl();
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
