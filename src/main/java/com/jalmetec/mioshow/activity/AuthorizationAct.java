package com.jalmetec.mioshow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.DbUserOAuth;
import com.jalmetec.mioshow.oauth.utils.ConfigUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.OAuthConstant;

import signin.OAuthService;

/**
 * 微博授权: signs the account in with the provider ConfigUtil names, using the app key and secret
 * StartBindWeibo loaded. On success OAuthConstant and the user's OAuth record hold the provider's
 * user id, token and secret and the result is RESULT_OK; otherwise it is RESULT_WEIBO_ERROR.
 */
public class AuthorizationAct extends UIActivity implements View.OnClickListener {
	private EditText mAccountET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorization_ui);
		mAccountET = (EditText) findViewById(R.id.authorizationView);
		Button okBtn = (Button) findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(this);
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}

	public void onClick(View v) {
		ConfigUtil conf = ConfigUtil.getInstance();
		String sWeibo = conf.getCurWeibo();
		String[] token = OAuthService.Authorize(sWeibo, conf.getAppKey(), conf.getAppSecret(),
				mAccountET.getText().toString());
		if (token == null) {
			LogUtil.w("weibo oauth failed: " + sWeibo);
			Toast.makeText(this, getString(R.string.weibo_oauth_error), Toast.LENGTH_SHORT).show();
			setResult(RESULT_WEIBO_ERROR);
			finish();
			return;
		}
		OAuthConstant oc = OAuthConstant.getInstance();
		oc.setUser_id(token[0]);
		oc.setToken(token[1]);
		oc.setTokenSecret(token[2]);
		// The friend search and the sharing read the token from the user's OAuth record.
		DbUserOAuth doa = mApp.GetDbUserOAuthInfo();
		if (sWeibo.equals("sina")) {
			doa.setSina_id(token[0]);
			doa.setSina_key(token[1]);
			doa.setSina_secret(token[2]);
		} else if (sWeibo.equals("qq")) {
			doa.setQq_id(token[0]);
			doa.setQq_key(token[1]);
			doa.setQq_secret(token[2]);
		} else if (sWeibo.equals("sohu")) {
			doa.setSohu_id(token[0]);
			doa.setSohu_key(token[1]);
			doa.setSohu_secret(token[2]);
		} else if (sWeibo.equals("wangyi")) {
			doa.setWangyi_id(token[0]);
			doa.setWangyi_key(token[1]);
			doa.setWangyi_secret(token[2]);
		} else if (sWeibo.equals("renren")) {
			doa.setRenren_id(token[0]);
			doa.setRenren_key(token[1]);
			doa.setRenren_secret(token[2]);
		}
		setResult(RESULT_OK);
		finish();
	}
}
