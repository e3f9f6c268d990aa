// Part of the QQ Weibo SDK stand-in (com.tencent.weibo): builds the JSON replies the service would
// send ({"ret","errcode","msg","data"}), as beans.QQJsonData reads them.
package com.tencent.weibo.api;

import org.json.JSONException;
import org.json.JSONObject;

class Reply {
	static String Make(int ret, String msg, JSONObject data) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("ret", String.valueOf(ret));
		reply.put("errcode", String.valueOf(ret));
		reply.put("msg", msg);
		reply.put("data", data);
		return reply.toString();
	}
}
