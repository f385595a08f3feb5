// Menu screen: lists the String[] extra "data" and returns the tapped row as the int extra "index".
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.velnorex.escan_b.R;

/**
 * Generic picker. Its rows come from the "data" string array, and the caller receives the index of
 * the tapped row.
 */
public class ActivityDialog extends Container {
	private static final String TAG = "ActivityDialog";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		String[] menu = getIntent().getStringArrayExtra("data");
		// A missing extra becomes an empty array, so the adapter always gets an array and the list
		// simply shows no rows.
		if (menu == null) {
			menu = new String[0];
		}
		ListView listview = (ListView) findViewById(R.id.lv_dialog);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menu));
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "index=" + position);
				// The plain ListView has no header rows, so position equals the array index of the
				// tapped string.
				setResult(RESULT_OK, new Intent().putExtra("index", position));
				finish();
			}
		});
	}
}
