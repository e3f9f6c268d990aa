/*
 * Parses a JSON reply in the constructor and copies its errcode, msg and ret into fields.
 * GetJsonArray later reads data.info from the same stored JSONObject, so it works only after
 * construction from non-empty text.
 */
package com.jalmetec.mioshow.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQJsonData {
    private JSONArray jsonArray;
    private JSONObject jObject;
    private String sErrorCode;
    private String sMsg;
    private String sRet;
    private String sIDs;

    public QQJsonData(final String sJson) throws JSONException {
        // Null or empty input skips parsing, which leaves jObject and sErrorCode null and sets ret
        // to "-1" together with a fixed message.
        if ((null != sJson) && !sJson.equals("")) {
            jObject = new JSONObject(sJson);
            // getString throws JSONException when a key is absent, so a reply lacking any of these
            // three keys fails construction.
            this.setsErrorCode(jObject.getString("errcode"));
            this.setsMsg(jObject.getString("msg"));
            this.setsRet(jObject.getString("ret"));
        } else {
            this.setsMsg("Get Wei bo return Message Is null!");
            this.setsRet("-1");
        }
    }

    public String GetJsonArray() throws JSONException {
        sIDs = "";

        jsonArray = jObject.getJSONObject("data").getJSONArray("info");

        for (int i = 0; i < jsonArray.length(); i++) {
            // Each name gets a trailing comma: names a and b give "a,b,", and an empty info array
            // gives "".
            sIDs += jsonArray.getJSONObject(i).getString("name") + ",";
        }

        return sIDs;
    }

    public String getsErrorCode() {
        return sErrorCode;
    }

    public void setsErrorCode(final String sErrorCode) {
        this.sErrorCode = sErrorCode;
    }

    public String getsMsg() {
        return sMsg;
    }

    public void setsMsg(final String sMsg) {
        this.sMsg = sMsg;
    }

    public String getsRet() {
        return sRet;
    }

    public void setsRet(final String sRet) {
        this.sRet = sRet;
    }

    public String getsIDs() {
        return sIDs;
    }

    public void setsIDs(final String sIDs) {
        this.sIDs = sIDs;
    }

}
