/*
 * Shows the about page with the client version appended to the version_info label. The back button
 * finishes the activity.
 */
package com.jalmetec.mioshow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.util.Setting;

/**
 * 关于: shows about_msg and the client version (Setting.VERSION_INFO).
 */
public class AboutActivity extends UIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView versionTV = (TextView) findViewById(R.id.version_info);
		versionTV.setText(getString(R.string.version_info) + Setting.VERSION_INFO);
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Turns off the top and update items of the menu that UIActivity provides.
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}
}
