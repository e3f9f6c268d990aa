// Stand-in for the Renren Connect SDK's entry point (com.renren.api.connect.android): an app's keys; it keeps
// no session of its own (the app stores the account's tokens), so logout has nothing to clear.
package com.renren.api.connect.android;

import android.content.Context;

public class Renren {
	public Renren(String apiKey, String secret, String appId, Context context) {
	}

	public void logout(Context context) {
	}
}
