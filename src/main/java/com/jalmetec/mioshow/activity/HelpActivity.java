/*
 * Shows the help layout with a back button that finishes the activity. The top and update menu
 * items are turned off.
 */
package com.jalmetec.mioshow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalmetec.mioshow.R;

/**
 * 帮助: shows the help text (help_msg).
 */
public class HelpActivity extends UIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}
}
