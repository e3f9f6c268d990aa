// Stand-in for the QQ Weibo SDK's friends API (com.tencent.weibo): reaches no network. The fans come from
// FANS (account names, empty unless filled); the reply is the service's JSON.
package com.tencent.weibo.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.weibo.beans.OAuth;

public class Friends_API {
	/** The account names of the signed-in account's fans, as the service would list them. */
	public static final List<String> FANS = new ArrayList<String>();

	public String fanslist(OAuth oauth, String format, String reqnum, String startindex)
			throws JSONException {
		if (!oauth.isAuthorized()) {
			return Reply.Make(3, "check sign error", null);
		}
		int from = Math.min(Integer.parseInt(startindex), FANS.size());
		int to = Math.min(from + Integer.parseInt(reqnum), FANS.size());
		JSONArray info = new JSONArray();
		for (int i = from; i < to; i++) {
			info.put(new JSONObject().put("name", FANS.get(i)));
		}
		JSONObject data = new JSONObject();
		data.put("info", info);
		return Reply.Make(0, "ok", data);
	}
}
