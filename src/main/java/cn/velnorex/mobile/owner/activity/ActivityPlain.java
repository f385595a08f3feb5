// Base of the plain screens that are only navigated to: the shared header (back button, Chinese title), no content.
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.escan_b.R;

public abstract class ActivityPlain extends Container {
	private final String title;

	protected ActivityPlain(String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		// A caller may name the screen itself (ActivityCarEdit gets "title").
		String extra = getIntent().getStringExtra("title");
		textView(R.id.tv_title).setText(extra != null ? extra : title);
		button(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
