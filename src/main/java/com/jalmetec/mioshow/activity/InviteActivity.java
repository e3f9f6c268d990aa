/*
 * Each invite row starts a different intent. The contact row opens ChooseContactActivity for a
 * result and texts every returned number directly. The SMS row opens an empty composer with the
 * invite text, and the mail row builds a mail with the user's nickname. The three share rows all
 * offer the same plain text through a chooser.
 */
package com.jalmetec.mioshow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.util.Setting;

/**
 * 邀请好友: by SMS to contacts chosen in ChooseContactActivity, by the SMS or mail composer, or by
 * sharing the invite text to a weibo client.
 */
public class InviteActivity extends UIActivity implements View.OnClickListener {
	/**
	 * Matches the contact chooser's result in onActivityResult.
	 */
	private static final int REQUESTCODE_CHOOSE_CONTACT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend);
		findViewById(R.id.RL_by_contact).setOnClickListener(this);
		findViewById(R.id.RL_by_sms).setOnClickListener(this);
		findViewById(R.id.RL_by_email).setOnClickListener(this);
		findViewById(R.id.RL_by_weibo).setOnClickListener(this);
		findViewById(R.id.RL_by_renren).setOnClickListener(this);
		findViewById(R.id.RL_by_qq).setOnClickListener(this);
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.RL_by_contact:
			startActivityForResult(new Intent(this, ChooseContactActivity.class),
					REQUESTCODE_CHOOSE_CONTACT);
			break;
		case R.id.RL_by_sms:
			// "smsto:" with no number opens a composer without a recipient. The body comes from
			// the sms_body extra.
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			smsIntent.putExtra("sms_body", getString(R.string.invite_words_sms));
			startActivity(smsIntent);
			break;
		case R.id.RL_by_email:
			Intent mailIntent = new Intent(Intent.ACTION_SEND);
			// message/rfc822 narrows the chooser to mail apps.
			mailIntent.setType("message/rfc822");
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_words_email_title));
			// The body wraps the current user's nickname between two fixed strings.
			mailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_words_email_content_begin)
					+ mApp.GetUser().getNick_name()
					+ getString(R.string.invite_words_email_content_end));
			startActivity(Intent.createChooser(mailIntent, getString(R.string.invite_words_choose_email)));
			break;
		case R.id.RL_by_weibo:
		// The weibo, renren and qq rows share one generic text share, and the target app is picked
		// in the chooser.
		case R.id.RL_by_renren:
		case R.id.RL_by_qq:
			Intent weiboIntent = new Intent(Intent.ACTION_SEND);
			weiboIntent.setType("text/plain");
			weiboIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_words_weibo));
			startActivity(Intent.createChooser(weiboIntent, getString(R.string.invite_title)));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE_CHOOSE_CONTACT == requestCode && resultCode == RESULT_OK) {
			// The numbers come as "123,456,"; split drops the trailing empty piece.
			String sNumbers = data.getExtras().getString(
					"com.jalmetec.mioshow.intent.extra.EXTRA_CHECKED_CONTACT_NUMBERS");
			boolean sent = true;
			// &= still evaluates sendSMS for every number after a failure. A single failure makes
			// the toast report failure.
			for (String sNumber : sNumbers.split(","))
				sent &= Setting.sendSMS(sNumber, getString(R.string.invite_words_sms));
			Toast.makeText(this, getString(sent ? R.string.invite_success : R.string.invite_failure), Toast.LENGTH_SHORT).show();
		}
	}
}
