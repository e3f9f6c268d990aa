// Stand-in for the QQ Weibo SDK's post API (com.tencent.weibo): reaches no network. A picture post succeeds
// locally when the OAuth is authorised and the picture can be read; the reply is the service's JSON.
package com.tencent.weibo.api;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.weibo.beans.OAuth;

public class T_API {
	private static long sLastId = 0;

	public String add_pic(OAuth oauth, String format, String content, String clientip,
			String picpath) throws JSONException {
		if (!oauth.isAuthorized()) {
			return Reply.Make(3, "check sign error", null);
		}
		if (picpath == null || !new File(picpath).canRead()) {
			return Reply.Make(1, "picture not readable", null);
		}
		JSONObject data = new JSONObject();
		data.put("id", String.valueOf(++sLastId));
		return Reply.Make(0, "ok", data);
	}

	public String add_pic(OAuth oauth, String format, String content, String clientip,
			String jing, String wei, String picpath) throws JSONException {
		return add_pic(oauth, format, content, clientip, picpath);
	}
}
