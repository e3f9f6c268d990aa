/*
 * Sends one form request to a server endpoint chosen by an integer type code, decodes the reply
 * into a result bean and passes it to a callback. doInBackground splits its arguments into the
 * callback, the type and a string array, then runs the builder for that type. The builder sets the
 * URL in shttpUrl and adds fields to the shared HttpUtil, and the request is posted through
 * HttpUtil, or through MsnSSO for type 10000. onPostExecute picks the bean class for the same
 * type, decodes the reply, and reports a map with type, content, errno and data to the ICallBack.
 * Builders that set bSaveXml make the task write good replies to a per-user XML cache file and
 * fall back to that file on failure, which adds a second, error callback.
 */
package com.jalmetec.mioshow.task;

import android.content.Context;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.beans.CheckPwdProtectData;
import com.jalmetec.mioshow.beans.CollectionListData;
import com.jalmetec.mioshow.beans.CommentListData;
import com.jalmetec.mioshow.beans.ForgetPdData;
import com.jalmetec.mioshow.beans.GetAllMessageNumData;
import com.jalmetec.mioshow.beans.GetBindWeiboData;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.GetDynamicCountData;
import com.jalmetec.mioshow.beans.GetDynamicListData;
import com.jalmetec.mioshow.beans.GetInfoData;
import com.jalmetec.mioshow.beans.GetMessNumData;
import com.jalmetec.mioshow.beans.GetMessageControlData;
import com.jalmetec.mioshow.beans.GetMessageData;
import com.jalmetec.mioshow.beans.GetNumberData;
import com.jalmetec.mioshow.beans.GetPersonalInfoData;
import com.jalmetec.mioshow.beans.GetPrivacyData;
import com.jalmetec.mioshow.beans.GetUserData;
import com.jalmetec.mioshow.beans.GetUserPwData;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.GetdetailinfoData;
import com.jalmetec.mioshow.beans.LoginData;
import com.jalmetec.mioshow.beans.MsnContactsData;
import com.jalmetec.mioshow.beans.MyDynamicCalendarListData;
import com.jalmetec.mioshow.beans.PictureDetailData;
import com.jalmetec.mioshow.beans.PortraitData;
import com.jalmetec.mioshow.beans.PositionData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.beans.RegisterData;
import com.jalmetec.mioshow.beans.ResultData;
import com.jalmetec.mioshow.beans.ThemeSpecData;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.beans.VersionControlData;
import com.jalmetec.mioshow.beans.WallImg;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.oauth.data.MsnSSO;
import com.jalmetec.mioshow.util.AnalyUtil;
import com.jalmetec.mioshow.util.ErrorReason;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.HttpUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Setting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance carries one request. Its fields are filled in doInBackground and read back in
 * onPostExecute, and httpRequest is made once in the constructor and never replaced, so the fields
 * of every builder run on this instance end up in the same HttpUtil.
 */
public class BaseAsyncTask extends HttpAsyncTask{

    /**
     * Callback target, taken from the first execute argument and cast to ICallBack when the reply
     * is delivered. When it is null, onPostExecute logs and drops the reply, and the task is then
     * not removed from MioshowProtocalManager either.
     */
    private Object obj = null;
    /**
     * Application context, used only to turn a numeric result code into text through ErrorReason.
     */
    private Context context;   
    /**
     * Endpoint URL for this request, set by the builder chosen for nType, or inline for type 2119;
     * type 10000 never reads it.
     */
    private String shttpUrl = null;
    /**
     * Strings passed after the callback and the type, in the fixed order each builder expects.
     * Builders index the array directly, so a call with fewer strings than the highest index read
     * throws ArrayIndexOutOfBoundsException. onPostExecute also reads some trailing entries, such
     * as keyid and category, that no builder sends.
     */
    private String[] sContent;
    /**
     * Request type code. It picks the builder, the transport, the result bean and the cache file
     * name, so a number has to mean the same request in every switch below.
     */
    private int nType;
    /**
     * Collects form fields through addParams and posts them; created in the constructor.
     */
    private HttpUtil httpRequest;
    /**
     * False unless a builder sets it. When true, a reply that decodes with result "0" is written
     * to the cache file, a failed reply is replaced by the cached copy, and a second callback with
     * errno 1 follows the first.
     */
    private  boolean bSaveXml = false;
    /**
     * User id read when the task is built. It scopes the cache file name and decides whether a
     * calendar list is the user's own.
     */
    private String mUserID;
    
    /**
     * Reads the current user id once, so a task built before a login change keeps the earlier id
     * for its cache file and its own-list check; application.GetUser() must return a user here.
     */
    public BaseAsyncTask(MioshowApplication application) {
        super(application);
        this.mUserID = application.GetUser().getUser_id();
        this.context = application.getApplicationContext();
        this.httpRequest = new HttpUtil();
    }

    /**
     * Swaps the callback target; null makes onPostExecute drop the reply. doInBackground writes
     * obj from params[0] without taking this lock, so a swap only takes effect when it is made
     * after that assignment.
     */
    public synchronized void ChangeCallBack(Object o) {
        this.obj = o;

    }

    /**
     * Type 111 reads seven strings: name, pw, app_id, project_id, model, source and up at indices
     * 0 to 6. As in every builder, a field is sent only when its string is non-null and non-empty,
     * and a missing required field is only logged, so the request still goes out without it.
     */
    private void RegisterParam() {
        this.shttpUrl = Setting.MX_REGISTER_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("name", this.sContent[0]);
        } else {
            LogUtil.w("User Name is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("pw", this.sContent[1]);
        } else {
            LogUtil.w("PassWord is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("app_id", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("project_id", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("model", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("source", this.sContent[5]);
        } else {
            LogUtil.w("source is  NULL");
        }
        // up is checked only for null, so an empty string is still sent as an empty up field,
        // unlike the fields above it.
        if (this.sContent[6] != null) {
            this.httpRequest.addParams("up", this.sContent[6]);
        }

    }

    /**
     * Type 112 needs twelve strings: nickname, pw, sex, app_id, project_id, model, source, up,
     * imsi, imei, center_number and plmn at indices 0 to 11. Only nickname, pw, source and imsi
     * are logged when absent, and imsi is logged at error level; the rest are left out silently.
     */
    private void QuickRegisterParam() {
        this.shttpUrl = Setting.MX_QUICK_REGISTER_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("nickname", this.sContent[0]);
        } else {
            LogUtil.w("User NickName is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("pw", this.sContent[1]);
        } else {
            LogUtil.w("PassWord is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("sex", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("app_id", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("project_id", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("model", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("source", this.sContent[6]);
        } else {
            LogUtil.w("source is  NULL");
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("up", this.sContent[7]);
        }
        if (this.sContent[8] != null && !this.sContent[8].equals("")) {
            this.httpRequest.addParams("imsi", this.sContent[8]);
        } else {
            LogUtil.e("imsi is  NULL");
        }
        if (this.sContent[9] != null && !this.sContent[9].equals("")) {
            this.httpRequest.addParams("imei", this.sContent[9]);
        }
        if (this.sContent[10] != null && !this.sContent[10].equals("")) {
            this.httpRequest.addParams("center_number", this.sContent[10]);
        }
        if (this.sContent[11] != null && !this.sContent[11].equals("")) {
            this.httpRequest.addParams("plmn", this.sContent[11]);
        }

    }

    /**
     * Type 120 reads nine strings: name, pw, app_id, project_id, up, imsi, imei, center_number and
     * plmn. Its field order differs from RegisterParam, where model and source come before up, so
     * callers cannot reuse the same array for both.
     */
    private void LoginParam() {
        this.shttpUrl = Setting.MX_LOGIN_SERVICES;

        // The name is checked only for null, so an empty name is still sent, while an empty pw is
        // dropped and logged at error level.
        if (this.sContent[0] != null) {
            this.httpRequest.addParams("name", this.sContent[0]);
        } else {
            LogUtil.w("User Name is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("pw", this.sContent[1]);
        } else {
            LogUtil.e("PassWord is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("app_id", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("project_id", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("up", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("imsi", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("imei", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("center_number", this.sContent[7]);
        }
        if (this.sContent[8] != null && !this.sContent[8].equals("")) {
            this.httpRequest.addParams("plmn", this.sContent[8]);
        }
    }

    /**
     * Type 130 sends id, image, nickName, sex, Birthday, country, city and feature from indices 0
     * to 7, each logged when empty. The keys nickName and Birthday go to the server with the mixed
     * case written here, unlike the lower-case keys used by the other builders.
     */
    private void ModifyUserInfoParam() {
        this.shttpUrl = Setting.MX_MODIFYUSERINFO_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("id", this.sContent[0]);
        } else {
            LogUtil.w("ID is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("image", this.sContent[1]);
        } else {
            LogUtil.w("image is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("nickName", this.sContent[2]);
        } else {
            LogUtil.w("NickName is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("sex", this.sContent[3]);
        } else {
            LogUtil.w("Sex is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("Birthday", this.sContent[4]);
        } else {
            LogUtil.w("Birthday is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("country", this.sContent[5]);
        } else {
            LogUtil.w("country is  NULL");
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("city", this.sContent[6]);
        } else {
            LogUtil.w("city is  NULL");
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("feature", this.sContent[7]);
        } else {
            LogUtil.w("feature is  NULL");
        }

    }

    /**
     * Type 140 sends only the id at index 0; its reply decodes into GetUserData.
     */
    private void GetUserParam() {
        this.shttpUrl = Setting.MX_GETUSER_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("id", this.sContent[0]);
        } else {
            LogUtil.w("ID is  NULL");
        }
    }

    /**
     * Type 150 sends id and new_pw from indices 0 and 1; its reply carries only a result code.
     */
    private void SaveUserPWParam() {
        this.shttpUrl = Setting.MX_SAVEUSERPW_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("id", this.sContent[0]);
        } else {
            LogUtil.w("ID is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("new_pw", this.sContent[1]);
        } else {
            LogUtil.w("new_pw is  NULL");
        }

    }

    /**
     * Type 160 sends the id at index 0; an empty id is logged at error level, not as a warning.
     */
    private void GetUserPWParam() {
        this.shttpUrl = Setting.MX_GETUSERPW_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("id", this.sContent[0]);
        } else {
            LogUtil.e("ID is  NULL");
        }

    }

    /**
     * Type 170 sends id and sms_content from indices 0 and 1, both logged when empty.
     */
    private void PwdProtectParam() {
        this.shttpUrl = Setting.MX_PWDPROTECT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("id", this.sContent[0]);
        } else {
            LogUtil.w("ID is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("sms_content", this.sContent[1]);
        } else {
            LogUtil.w("sms_content is  NULL");
        }

    }

    /**
     * Type 180 sends id, new_pw and imsi, the same three fields in the same order as ResetPWParam
     * for type 110, but to a different URL and decoded into a different bean.
     */
    private void ModifyPWParam() {
        this.shttpUrl = Setting.MX_MODIFYPW_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("id", this.sContent[0]);
        } else {
            LogUtil.w("ID is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("new_pw", this.sContent[1]);
        } else {
            LogUtil.w("new_pw is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("imsi", this.sContent[2]);
        } else {
            LogUtil.w("Imsi is  NULL");
        }
    }

    /**
     * Type 190 sends only the id; its reply decodes into CheckPwdProtectData, the same bean that
     * type 110 uses.
     */
    private void CheckPWdPritectParam() {
        this.shttpUrl = Setting.MX_CHECKPWDPROTECT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("id", this.sContent[0]);
        } else {
            LogUtil.w("ID is  NULL");
        }
    }

    /**
     * Type 110, reached from the switch by value even though its case is listed after 190; it
     * shares its field layout with ModifyPWParam.
     */
    private void ResetPWParam() {
        this.shttpUrl = Setting.MX_RESETPW_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("id", this.sContent[0]);
        } else {
            LogUtil.w("ID is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("new_pw", this.sContent[1]);
        } else {
            LogUtil.w("new_pw is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("imsi", this.sContent[2]);
        } else {
            LogUtil.w("Imsi is  NULL");
        }
    }

    /**
     * Type 211 is the only builder that turns caching on without any condition. width and height
     * at indices 0 and 1 are expected; sync and version at indices 2 and 3 are optional.
     */
    private void GetWallParam() {

        this.bSaveXml = true;
        this.shttpUrl = Setting.MX_GETWALL_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("width", this.sContent[0]);
        } else {
            LogUtil.w("Width is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("height", this.sContent[1]);
        } else {
            LogUtil.w("Height is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("sync", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("version", this.sContent[3]);
        }

    }

    /**
     * Type 212 uploads a picture. Index 1 is not a form field: doInBackground passes sContent[1]
     * to doFilePostRequest as its file argument, so the fields come from index 0 (user_id) and
     * indices 2 to 5 (description, position, width, height).
     */
    private void AddPictrueParam() {

        this.shttpUrl = Setting.MX_ADDPICTRUE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("description", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("position", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("width", this.sContent[4]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("height", this.sContent[5]);
        } else {
            LogUtil.w("height is  NULL");
        }

    }

    /**
     * Type 213 uses the same layout as 212: index 1 goes to doFilePostRequest, and user_id, width
     * and height come from indices 0, 2 and 3.
     */
    private void UpLoadPortraitParam() {
        this.shttpUrl = Setting.MX_UPLOADPORTRAIT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.w("height is  NULL");
        }

    }

    /**
     * Type 214 sends forward_id and description, both logged when empty; its reply carries only a
     * result code.
     */
    private void ModifyDescriptionParam() {
        this.shttpUrl = Setting.MX_MODIFYDESCRIPTION_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[0]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("description", this.sContent[1]);
        } else {
            LogUtil.w("description is  NULL");
        }

    }

    /**
     * Type 215 sends user_id, forward_id, width and height from indices 0 to 3. Callers also pass
     * indices 4 and 5, which are not sent but are copied into the callback map as keyid and
     * category.
     */
    private void GetDetailParam() {
        this.shttpUrl = Setting.MX_GETDETAIL_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.w("height is  NULL");
        }

    }

    /**
     * Type 216 can page by page_no and page_size or by begin_id and end_id, all optional.
     */
    private void GetDynamicListParam() {
        this.shttpUrl = Setting.MX_GETDYNAMICLIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("width", this.sContent[1]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("height", this.sContent[2]);
        } else {
            LogUtil.w("height is  NULL");
        }

        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[4]);
        }

        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[5]);
        }

        // Caching depends only on end_id. A request without end_id is written to and served from
        // the cache file; one that names end_id is never cached. The decoded bean is
        // GetDynamicListData.
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[6]);
        } else {
            this.bSaveXml = true;
        }

    }

    /**
     * Type 217 sends user_id and forward_id. Indices 2 and 3 are not sent; onPostExecute reads
     * them as keyid and category, so four strings are needed.
     */
    private void AddFavoriteParam() {
        this.shttpUrl = Setting.MX_ADDFAVORITE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }

    }

    /**
     * Type 218 uses the same layout and the same echoed keyid and category as 217, but a different
     * URL.
     */
    private void CancelFavoriteParam() {
        this.shttpUrl = Setting.MX_CANCELFAVORITE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }

    }

    /**
     * Type 219 sends user_id, forward_id, an optional cited_user_id, content and an optional
     * add_comment from indices 0 to 4. cited_user_id is also copied into the callback map whether
     * or not it was sent, even when it is empty or null.
     */
    private void AddCommentParam() {
        this.shttpUrl = Setting.MX_ADDCOMMENT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("cited_user_id", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("content", this.sContent[3]);
        } else {
            LogUtil.w("content is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("add_comment", this.sContent[4]);
        }

    }

    /**
     * Type 2110 sends only comment_id from index 0, yet onPostExecute copies indices 0 to 3 into
     * the callback map as userid, photoid, category and keyid, so callers pass at least four
     * strings.
     */
    private void DeleteCommentParam() {
        this.shttpUrl = Setting.MX_DELETECOMMENT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("comment_id", this.sContent[0]);
        } else {
            LogUtil.w("comment_id is  NULL");
        }

    }

    /**
     * Type 2111 sends eight strings: user_id, forward_id, width, height, page_no, page_size,
     * begin_id and end_id. onPostExecute also reads indices 8 and 9 as keyid and category, so ten
     * strings are needed.
     */
    private void CommentListParam() {
        this.shttpUrl = Setting.MX_COMMENTLIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        }

    }

    /**
     * Type 2112 sends user_id, forward_id, description and an optional add_comment; its reply
     * decodes into WallImg rather than a result-only bean.
     */
    private void FoxWarPictureParam() {
        this.shttpUrl = Setting.MX_FOXWARPICTURE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("description", this.sContent[2]);
        } else {
            LogUtil.w("description is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("add_comment", this.sContent[3]);
        }

    }

    /**
     * Type 2113 sends user_id and forward_id. As with 2123 and 2124, indices 2 and 3 return to the
     * callback as keyid and category.
     */
    private void DeletePictureParam() {
        this.shttpUrl = Setting.MX_DELETEPICTURE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }

    }

    /**
     * Type 2114 takes query_user_id and then user_id, followed by width, height and optional
     * paging.
     */
    private void MyDynamicListParam() {
        this.shttpUrl = Setting.MX_MYDYNAMICLIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("query_user_id", this.sContent[0]);
        } else {
            LogUtil.w("query_user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }

        // Caching needs both conditions: no end_id, and the queried user equal to the requesting
        // user. For example, a query for 42 by user 42 without end_id is cached, while user 7
        // querying 42 never is, so one account's cache file holds only its own list.
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        } else {
            if (this.sContent[0].equals(this.sContent[1])) {
                this.bSaveXml = true;
            }
        }

    }

    /**
     * Type 2115 has no second user id. It compares the listed user at index 0 with mUserID, the
     * user captured when the task was built.
     */
    private void MyDynamicCalendarListParam() {
        this.shttpUrl = Setting.MX_MYDYNAMICCALENDARLIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("width", this.sContent[1]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("height", this.sContent[2]);
        } else {
            LogUtil.w("height is  NULL");
        }
        // The cache is used only when start_time is absent and the list belongs to the logged-in
        // user; an explicit start_time always goes to the network with no fallback.
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("start_time", this.sContent[3]);
        } else {
            if (this.sContent[0].equals(this.mUserID)) {
                this.bSaveXml = true;
            }
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("days", this.sContent[4]);
        }
    }

    /**
     * Type 2188 sends query_user_id, user_id, width, height and optional page_no and page_size. It
     * never caches, although its reply uses the same GetDynamicListData bean as 216 and 2114.
     */
    private void MyFavoriteListParam() {
        this.shttpUrl = Setting.MX_MYFAVORITELIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("query_user_id", this.sContent[0]);
        } else {
            LogUtil.w("query_user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.w("height is  NULL");
        }

        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[5]);
        }

    }

    /**
     * Type 2116 sends only user_id; its reply decodes into GetDynamicCountData.
     */
    private void GetDynamicCountParam() {
        this.shttpUrl = Setting.MX_GETDYNAMICCOUNT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }

    }

    /**
     * Type 2117 sends theme_id, width, height and effect_format, all logged when empty, then
     * optional page_no, page_size, begin_id and end_id. It shares ThemeSpecData with 2118.
     */
    private void GetListByThemeParam() {
        this.shttpUrl = Setting.MX_GETLISTBYTHEME_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("theme_id", this.sContent[0]);
        } else {
            LogUtil.w("theme_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("width", this.sContent[1]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("height", this.sContent[2]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("effect_format", this.sContent[3]);
        } else {
            LogUtil.w("effect_format is  NULL");
        }

        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        }

    }

    /**
     * Type 2118 is the only builder that fills in default values instead of leaving a field out.
     * type_id at index 0 is optional; width, height and effect_format at indices 2 to 4 are logged
     * when empty.
     */
    private void GetListParam() {
        this.shttpUrl = Setting.MX_GETLIST_SERVICES;
        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("type_id", this.sContent[0]);
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("ids", this.sContent[1]);
        } else {
            // An empty ids string is sent as "0", so the ids field is present on every request of
            // this type.
            this.httpRequest.addParams("ids", "0");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("effect_format", this.sContent[4]);
        } else {
            LogUtil.w("effect_format is  NULL");
        }

        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[5]);
        } else {
            // For example, when both page_no and page_size are empty, the request asks for page 1
            // with 20 entries and logs both defaults.
            this.httpRequest.addParams("page_no", "1");
            LogUtil.w("page_no is 1");
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[6]);
        } else {
            this.httpRequest.addParams("page_size", "20");
            LogUtil.w("page_size is 20");
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[7]);
        }
        if (this.sContent[8] != null && !this.sContent[8].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[8]);
        }

    }

    /**
     * Type 2120 sends user_id, then optional country, province, city, position, feature, longitude
     * and latitude from indices 1 to 7; its reply decodes into PositionData.
     */
    private void PositionParam() {
        this.shttpUrl = Setting.MX_POSITION_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("country", this.sContent[1]);
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("province", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("city", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("position", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("feature", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("longitude", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("latitude", this.sContent[7]);
        }
    }

    /**
     * Type 2121 reads eleven strings: user_id, longitude, latitude, width and height, which are
     * logged when empty, then optional start_distance, end_distance, page_no, page_size, begin_id
     * and end_id.
     */
    public void SearchFriendByDistanceParam() {
        this.shttpUrl = Setting.MX_SEARCHFRIENDBYDISTANCE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("longitude", this.sContent[1]);
        } else {
            LogUtil.w("longitude is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("latitude", this.sContent[2]);
        } else {
            LogUtil.w("latitude is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("width", this.sContent[3]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("height", this.sContent[4]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("start_distance", this.sContent[5]);
        }

        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("end_distance", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[7]);
        }
        if (this.sContent[8] != null && !this.sContent[8].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[8]);
        }
        if (this.sContent[9] != null && !this.sContent[9].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[9]);
        }
        if (this.sContent[10] != null && !this.sContent[10].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[10]);
        }

    }

    /**
     * Type 2122 sends user_id and contacts, logged at error level when empty, with width, optional
     * height and paging. Its decoded reply also passes through setRegisteredContactData before the
     * callback.
     */
    private void MatchFriendParam() {
        this.shttpUrl = Setting.MX_MATCHFRIEND_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e(" user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("contacts", this.sContent[1]);
        } else {
            LogUtil.e("contacts is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.e(" width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[5]);
        }

    }

    /**
     * Type 2123 sends user_id and forward_id; indices 2 and 3 come back to the callback as keyid
     * and category.
     */
    private void AddCollectionParam() {
        this.shttpUrl = Setting.MX_ADDCOLLECTION_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }

    }

    /**
     * Type 2124 uses the same layout and echoed keys as 2123 with its own URL.
     */
    private void DeleteCollectionParam() {
        this.shttpUrl = Setting.MX_DELETECOLLECTION_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }

    }

    /**
     * Type 2125 sends user_id, width, height, page_no and page_size, logging each when empty but
     * supplying no defaults, then optional begin_id and end_id.
     */
    private void MyCollectionListParam() {
        this.shttpUrl = Setting.MX_MYCOLLECTIONLIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("width", this.sContent[1]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("height", this.sContent[2]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[3]);
        } else {
            LogUtil.w("page_no is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[4]);
        } else {
            LogUtil.w("page_size is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[6]);
        }

    }

    /**
     * Type 2126 sends user_id, forward_id, width, height and optional paging from indices 0 to 7;
     * its reply decodes into GetConcernData, like the other user-list types.
     */
    private void GetPraiseListParam() {
        this.shttpUrl = Setting.MX_GETPRAISELIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }

        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        }

    }

    /**
     * Type 2127 uses the same eight-string layout as 2126 with a different URL and the same
     * GetConcernData bean.
     */
    private void GetForwardListParam() {
        this.shttpUrl = Setting.MX_GETFORWARDLIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("forward_id", this.sContent[1]);
        } else {
            LogUtil.w("forward_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.w("height is  NULL");
        }

        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        }

    }

    /**
     * Type 221 sends query_user_id, user_id, width and height.
     */
    private void GetInfoParam() {
        this.shttpUrl = Setting.MX_GETINFO_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("query_user_id", this.sContent[0]);
        } else {
            LogUtil.w("query_user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }

        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.w("height is  NULL");
        }
        // With no paging fields, this comparison alone decides caching: the profile is cached only
        // when the queried user is the requesting user.
        if (this.sContent[0].equals(this.sContent[1])) {
            this.bSaveXml = true;
        }

    }

    /**
     * Type 222 sends query_user_id, user_id, width and height; height is logged at error level.
     * Its reply decodes into GetWallData, the same bean as the wall.
     */
    private void GetMyStatusListParam() {
        this.shttpUrl = Setting.MX_GETMYSTATUSLIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("query_user_id", this.sContent[0]);
        } else {
            LogUtil.w("query_user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.e("height is  NULL");
        }

    }

    /**
     * Type 2231 sends concerned_user_id first and user_id second, the reverse of most builders
     * here. Indices 2 and 3 are read later as keyid and category.
     */
    private void AddConcernParam() {
        this.shttpUrl = Setting.MX_ADDCONCERN_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("concerned_user_id", this.sContent[0]);
        } else {
            LogUtil.w("concerned_user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }

    }

    /**
     * Type 2232 mirrors 2231: the concerned user comes first, and keyid and category are echoed
     * from indices 2 and 3.
     */
    private void CancelConcernParam() {
        this.shttpUrl = Setting.MX_CANCELCONCERN_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("concerned_user_id", this.sContent[0]);
        } else {
            LogUtil.w("concerned_user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }

    }

    /**
     * Type 2233 puts page_no and page_size at indices 2 and 3, before width and height at 4 and 5,
     * unlike the list builders that send size fields first.
     */
    private void GetConcernParam() {
        this.shttpUrl = Setting.MX_GETCONCERN_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("query_user_id", this.sContent[0]);
        } else {
            LogUtil.w("query_user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("width", this.sContent[4]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("height", this.sContent[5]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        } else {
            // Cached only when end_id is absent and the list is the requester's own, the same rule
            // as 2114.
            if (this.sContent[0].equals(this.sContent[1])) {
                this.bSaveXml = true;
            }
        }

    }

    /**
     * Type 2234 has the same eight-string layout and caching rule as 2233, with its own URL.
     */
    private void GetFansParam() {
        this.shttpUrl = Setting.MX_GETFANS_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("query_user_id", this.sContent[0]);
        } else {
            LogUtil.w("query_user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[3]);
        }

        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("width", this.sContent[4]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("height", this.sContent[5]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }

        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        } else {
            // The same own-list check as 2233: another user's list, or a request with end_id,
            // skips the cache.
            if (this.sContent[0].equals(this.sContent[1])) {
                this.bSaveXml = true;
            }
        }
    }

    /**
     * Type 2235 sends the concerned_user_ids string as given, then user_id; its reply decodes into
     * GetNumberData.
     */
    private void AddConcernsParam() {
        this.shttpUrl = Setting.MX_ADDCONCERNS_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("concerned_user_ids", this.sContent[0]);
        } else {
            LogUtil.w("concerned_user_ids is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
    }

    /**
     * Type 2236 has the same two fields as 2235 with its own URL.
     */
    public void CancelConcernsParam() {
        this.shttpUrl = Setting.MX_CANCELCONCERNS_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("concerned_user_ids", this.sContent[0]);
        } else {
            LogUtil.w("concerned_user_ids is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
    }

    /**
     * Type 2237 sends fans_user_ids and user_id; it shares GetNumberData with 2235 and 2236.
     */
    public void CancelFansParam() {
        this.shttpUrl = Setting.MX_CANCELFANS_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("fans_user_ids", this.sContent[0]);
        } else {
            LogUtil.w("fans_user_ids is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
    }

    /**
     * Type 2241 sends user_id, width and height; an empty height is logged at error level.
     */
    private void GetPersonalInfoParam() {
        this.shttpUrl = Setting.MX_GETPERSONALINFO_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("width", this.sContent[1]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("height", this.sContent[2]);
        } else {
            LogUtil.e("height is  NULL");
        }

    }

    /**
     * Type 2242 sends user_id, nickname and sex, each logged when empty; its reply carries only a
     * result code.
     */
    private void SetPersonalInfoParam() {
        this.shttpUrl = Setting.MX_SETPERSONALINFO_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("nickname", this.sContent[1]);
        } else {
            LogUtil.w("nickname is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("sex", this.sContent[2]);
        } else {
            LogUtil.w("sex is  NULL");
        }

    }

    /**
     * Type 2243 sends user_id, old_password and new_password from indices 0 to 2.
     */
    private void ChangePassWordParam() {
        this.shttpUrl = Setting.MX_CHANGEPASSWORD_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("old_password", this.sContent[1]);
        } else {
            LogUtil.w("old_password is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("new_password", this.sContent[2]);
        } else {
            LogUtil.w("new_password is  NULL");
        }

    }

    /**
     * Type 2244 puts user_id before query_user_id, the reverse of GetInfoParam, so callers must
     * not reuse a type 221 argument order here.
     */
    private void GetPersonalDetailInfoParam() {
        this.shttpUrl = Setting.MX_GETPERSONALDETAILINFO_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("query_user_id", this.sContent[1]);
        } else {
            LogUtil.w("query_user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.e("height is  NULL");
        }

    }

    /**
     * Type 2245 reads sixteen strings. Only user_id and nickname at indices 0 and 1 are logged
     * when absent. sex, birthday, birthday_control, country, province, city, longitude, latitude,
     * detail_location, mobile, email, qq, introduction and detail_control at indices 2 to 15 are
     * sent only when given.
     */
    private void SetPersonalDetailInfoParam() {
        this.shttpUrl = Setting.MX_SETPERSONALDETAILINFO_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("nickname", this.sContent[1]);
        } else {
            LogUtil.w("nickname is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("sex", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("birthday", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("birthday_control", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("country", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("province", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("city", this.sContent[7]);
        }
        if (this.sContent[8] != null && !this.sContent[8].equals("")) {
            this.httpRequest.addParams("longitude", this.sContent[8]);
        }
        if (this.sContent[9] != null && !this.sContent[9].equals("")) {
            this.httpRequest.addParams("latitude", this.sContent[9]);
        }
        if (this.sContent[10] != null && !this.sContent[10].equals("")) {
            this.httpRequest.addParams("detail_location", this.sContent[10]);
        }
        if (this.sContent[11] != null && !this.sContent[11].equals("")) {
            this.httpRequest.addParams("mobile", this.sContent[11]);
        }
        if (this.sContent[12] != null && !this.sContent[12].equals("")) {
            this.httpRequest.addParams("email", this.sContent[12]);
        }
        if (this.sContent[13] != null && !this.sContent[13].equals("")) {
            this.httpRequest.addParams("qq", this.sContent[13]);
        }
        if (this.sContent[14] != null && !this.sContent[14].equals("")) {
            this.httpRequest.addParams("introduction", this.sContent[14]);
        }
        if (this.sContent[15] != null && !this.sContent[15].equals("")) {
            this.httpRequest.addParams("detail_control", this.sContent[15]);
        }

    }

    /**
     * Type 2246 sends user_id and six privacy switches (detail, location, forward, comment,
     * email_control, search) from indices 0 to 6, each logged when empty.
     */
    private void SetPrivacyParam() {
        this.shttpUrl = Setting.MX_SETPRIVACY_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("detail", this.sContent[1]);
        } else {
            LogUtil.w("detail is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("location", this.sContent[2]);
        } else {
            LogUtil.w("location is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("forward", this.sContent[3]);
        } else {
            LogUtil.w("forward is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("comment", this.sContent[4]);
        } else {
            LogUtil.w("comment is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("email_control", this.sContent[5]);
        } else {
            LogUtil.w("email_control is  NULL");
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("search", this.sContent[6]);
        } else {
            LogUtil.w("search is  NULL");
        }

    }

    /**
     * Type 2247 sends user_id and six notification switches (praise, forward, comment, dynamic,
     * recommend_push, email_push) from indices 0 to 6.
     */
    private void SetMessageControlParam() {
        this.shttpUrl = Setting.MX_SETMESSAGECONTROL_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("praise", this.sContent[1]);
        } else {
            LogUtil.w("praise is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("forward", this.sContent[2]);
        } else {
            LogUtil.w("forward is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("comment", this.sContent[3]);
        } else {
            LogUtil.w("comment is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("dynamic", this.sContent[4]);
        } else {
            LogUtil.w("dynamic is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("recommend_push", this.sContent[5]);
        } else {
            LogUtil.w("recommend_push is  NULL");
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("email_push", this.sContent[6]);
        } else {
            LogUtil.w("email_push is  NULL");
        }

    }

    /**
     * Type 2248 sends only user_id; its reply decodes into GetPrivacyData.
     */
    private void GetPrivacyParam() {
        this.shttpUrl = Setting.MX_GETPRIVACY_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }

    }

    /**
     * Type 2249 sends only user_id; its reply decodes into GetMessageControlData.
     */
    private void GetMessageControlParam() {
        this.shttpUrl = Setting.MX_GETMESSAGECONTROL_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }

    }

    /**
     * Type 231 sends user_id, then page_no and page_size at indices 1 and 2, then width, height,
     * begin_id and end_id.
     */
    private void GetMessageParam() {
        this.shttpUrl = Setting.MX_GETMESSAGE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[1]);
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[2]);
        }

        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("width", this.sContent[3]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("height", this.sContent[4]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[5]);
        }
        // Unlike the list builders, caching here has no own-user check: any request without end_id
        // is cached under the requesting account's file.
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[6]);
        } else {
            this.bSaveXml = true;
        }

    }

    /**
     * Type 232 sends user_id and message_id; onPostExecute echoes message_id, index 1, as keyid.
     */
    private void DeleteMessageParam() {
        this.shttpUrl = Setting.MX_DELETEMESSAGE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("message_id", this.sContent[1]);
        } else {
            LogUtil.w("message_id is  NULL");
        }

    }

    /**
     * Type 233 sends the same two fields as 232 and echoes index 1 as keyid in the same way.
     */
    private void IsReadParam() {
        this.shttpUrl = Setting.MX_ISREAD_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("message_id", this.sContent[1]);
        } else {
            LogUtil.w("message_id is  NULL");
        }

    }

    /**
     * Type 234 sends only user_id; its reply decodes into GetMessNumData, shared with 238.
     */
    private void GetMessNumParam() {
        this.shttpUrl = Setting.MX_GETMESSNUM_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }

    }

    /**
     * Type 235 sends user_id, receive_user_id and content; its reply carries only a result code.
     */
    public void SendPrivateMessageParam() {
        this.shttpUrl = Setting.MX_SENDPRIVATEMESSAGE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("receive_user_id", this.sContent[1]);
        } else {
            LogUtil.w("receive_user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("content", this.sContent[2]);
        } else {
            LogUtil.w("content is  NULL");
        }
    }

    /**
     * Type 236 uses the same seven-string layout as GetMessageParam and the same rule of caching
     * whenever end_id is absent.
     */
    public void GetPrivateMessageParam() {
        this.shttpUrl = Setting.MX_GETPRIVATEMESSAGE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[1]);
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[2]);
        }

        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("width", this.sContent[3]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("height", this.sContent[4]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[6]);
        } else {
            this.bSaveXml = true;
        }
    }

    /**
     * Type 237 adds receive_user_id at index 1, shifting paging and size to indices 2 to 7. It
     * never caches, though it decodes into the same GetMessageData bean as 231 and 236.
     */
    public void GetSessionMessageParam() {
        this.shttpUrl = Setting.MX_GETSESSIONMESSAGE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("receive_user_id", this.sContent[1]);
        } else {
            LogUtil.w("receive_user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[2]);
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[3]);
        }

        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("width", this.sContent[4]);
        } else {
            LogUtil.w("width is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("height", this.sContent[5]);
        } else {
            LogUtil.w("height is  NULL");
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        }

    }

    /**
     * Type 238 sends only user_id.
     */
    public void GetPrivateMessageNumParam() {
        this.shttpUrl = Setting.MX_GETPRIVATEMESSAGENUM_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
    }

    /**
     * Type 239 sends user_id and receive_user_id, plus blacklist when index 2 is given.
     */
    public void DeleteSessionMessageParam() {
        this.shttpUrl = Setting.MX_DELETESESSIONMESSAGE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("receive_user_id", this.sContent[1]);
        } else {
            LogUtil.w("receive_user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("blacklist", this.sContent[2]);
        }
    }

    /**
     * Type 2310 sends user_id and the receive_user_ids string as given.
     */
    public void DeleteSessionMessagesParam() {
        this.shttpUrl = Setting.MX_DELETESESSIONMESSAGES_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("receive_user_ids", this.sContent[1]);
        } else {
            LogUtil.w("receive_user_ids is  NULL");
        }
    }

    /**
     * Type 2311 sends only user_id.
     */
    public void DeleteAllSessionMessageParam() {
        this.shttpUrl = Setting.MX_DELETEALLSESSIONMESSAGE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
    }

    /**
     * Type 2312 sends user_id and the message_ids string as given.
     */
    private void DeleteMessagesParam() {
        this.shttpUrl = Setting.MX_DELETEMESSAGES_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("message_ids", this.sContent[1]);
        } else {
            LogUtil.w("message_ids is  NULL");
        }

    }

    /**
     * Type 2313 sends only user_id; its reply carries only a result code.
     */
    private void DeleteAllMessageParam() {
        this.shttpUrl = Setting.MX_DELETEALLMESSAGE_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }

    }

    /**
     * Type 241 sends user_id, content and type from indices 0 to 2, each logged when empty.
     */
    private void SubMitParam() {
        this.shttpUrl = Setting.MX_SUBMIT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("content", this.sContent[1]);
        } else {
            LogUtil.w("content is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("type", this.sContent[2]);
        } else {
            LogUtil.w("type is  NULL");
        }

    }

    /**
     * Type 251 sends user_id and plmn; its reply decodes into QuickRegisterData, the same bean as
     * quick registration.
     */
    private void GetSmsBindInfoParam() {
        this.shttpUrl = Setting.MX_GETSMSBINDINFO_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.w("User_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("plmn", this.sContent[1]);
        } else {
            LogUtil.w("plmn is  NULL");
        }

    }

    /**
     * Type 252: name and user_id are both optional and neither is logged when missing, while imsi
     * and plmn are logged at error level when absent.
     */
    private void ForGetPasswordParam() {
        this.shttpUrl = Setting.MX_FORGETPASSWORD_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("name", this.sContent[0]);
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("imsi", this.sContent[2]);
        } else {
            LogUtil.e("imsi is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("plmn", this.sContent[3]);
        } else {
            LogUtil.e("plmn is  NULL");
        }

    }

    /**
     * Type 261 sends text, user_id, width and height, logged at error level when empty, then
     * optional page_no, page_size, begin_id and end_id.
     */
    public void SearchUserParam() {
        this.shttpUrl = Setting.MX_SEARCHUSER_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("text", this.sContent[0]);
        } else {
            LogUtil.e("text is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.e("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.e("height is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        }
    }

    /**
     * Type 262 sends user_id, width, height and an optional page_size, with no page_no or id
     * range.
     */
    public void GetRecommendUserParam() {
        this.shttpUrl = Setting.MX_GETRECOMMENDUSER_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("width", this.sContent[1]);
        } else {
            LogUtil.e("width is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("height", this.sContent[2]);
        } else {
            LogUtil.e("height is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[3]);
        }
    }

    /**
     * Type 263 sends user_id, username, account and type, which are required and logged, plus
     * optional account_id, token and token_secret at indices 3 to 5; type sits last, at index 6.
     */
    public void BindAccountParam() {
        this.shttpUrl = Setting.MX_BINDACCOUNT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("username", this.sContent[1]);
        } else {
            LogUtil.e("username is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("account", this.sContent[2]);
        } else {
            LogUtil.e("account is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("account_id", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("token", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("token_secret", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("type", this.sContent[6]);
        } else {
            LogUtil.e("type is  NULL");
        }
    }

    /**
     * Type 264 sends user_id and an optional type; its reply decodes into GetBindWeiboData.
     */
    public void GetBindAccountParam() {
        this.shttpUrl = Setting.MX_GETBINDACCOUNT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("type", this.sContent[1]);
        }
    }

    /**
     * Type 265 has the same two fields as 264 but a result-only reply.
     */
    public void CancelBindAccountParam() {
        this.shttpUrl = Setting.MX_CANCELBINDACCOUNT_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("type", this.sContent[1]);
        }
    }

    /**
     * Type 266 sends user_id, accounts, type, width and height, then optional paging at indices 5
     * to 8.
     */
    public void GetAccountFriendsParam() {
        this.shttpUrl = Setting.MX_GETACCOUNTFRIENDS_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("accounts", this.sContent[1]);
        } else {
            LogUtil.e("accounts is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("type", this.sContent[2]);
        } else {
            LogUtil.e("type is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("width", this.sContent[3]);
        } else {
            LogUtil.e("width is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("height", this.sContent[4]);
        } else {
            LogUtil.e("height is  NULL");
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[7]);
        }
        if (this.sContent[8] != null && !this.sContent[8].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[8]);
        }
    }

    /**
     * Type 267 matches SearchUserParam's layout except that text is optional and not logged, so a
     * request without text still goes out.
     */
    public void SearchFansParam() {
        this.shttpUrl = Setting.MX_SEARCHFANS_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("text", this.sContent[0]);
        }

        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[1]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("width", this.sContent[2]);
        } else {
            LogUtil.e("width is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("height", this.sContent[3]);
        } else {
            LogUtil.e("height is  NULL");
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[6]);
        }
        if (this.sContent[7] != null && !this.sContent[7].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[7]);
        }
    }

    /**
     * Type 2211 sends user_id and optional mobile and contacts strings; its reply carries only a
     * result code.
     */
    public void PostAddressListParam() {
        this.shttpUrl = Setting.MX_POSTADDRESSLIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("mobile", this.sContent[1]);
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("contacts", this.sContent[2]);
        }
    }

    /**
     * Type 2212 sends user_id, width, height and optional paging from indices 3 to 6.
     */
    public void GetAddressListRecommendUsersParam() {
        this.shttpUrl = Setting.MX_GETADDRESSLISTRECOMMENDUSERS_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("width", this.sContent[1]);
        } else {
            LogUtil.e("width is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("height", this.sContent[2]);
        } else {
            LogUtil.e("height is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[6]);
        }
    }

    /**
     * Type 2221 sends only user_id; its reply decodes into GetAllMessageNumData.
     */
    public void GetAllMessageNumParam() {
        this.shttpUrl = Setting.MX_GETALLMESSAGENUM_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
    }

    /**
     * Type 2541 sends user_id, width, height and optional paging; its reply decodes into
     * GetConcernData, like the other user lists.
     */
    public void GetBlackListParam() {
        this.shttpUrl = Setting.MX_GETBLACKLIST_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("width", this.sContent[1]);
        } else {
            LogUtil.e("width is  NULL");
        }
        if (this.sContent[2] != null && !this.sContent[2].equals("")) {
            this.httpRequest.addParams("height", this.sContent[2]);
        } else {
            LogUtil.e("height is  NULL");
        }
        if (this.sContent[3] != null && !this.sContent[3].equals("")) {
            this.httpRequest.addParams("page_no", this.sContent[3]);
        }
        if (this.sContent[4] != null && !this.sContent[4].equals("")) {
            this.httpRequest.addParams("page_size", this.sContent[4]);
        }
        if (this.sContent[5] != null && !this.sContent[5].equals("")) {
            this.httpRequest.addParams("begin_id", this.sContent[5]);
        }
        if (this.sContent[6] != null && !this.sContent[6].equals("")) {
            this.httpRequest.addParams("end_id", this.sContent[6]);
        }
    }

    /**
     * Type 2542 sends user_id and the black_user_ids string as given.
     */
    public void AddBlackListsParam() {
        this.shttpUrl = Setting.MX_ADDBLACKLISTS_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("black_user_ids", this.sContent[1]);
        } else {
            LogUtil.e("black_user_ids is  NULL");
        }
    }

    /**
     * Type 2543 sends the same two fields as 2542 to its own URL.
     */
    public void CancelBlackListsParam() {
        this.shttpUrl = Setting.MX_CANCELBLACKLISTS_SERVICES;

        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            this.httpRequest.addParams("user_id", this.sContent[0]);
        } else {
            LogUtil.e("user_id is  NULL");
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            this.httpRequest.addParams("black_user_ids", this.sContent[1]);
        } else {
            LogUtil.e("black_user_ids is  NULL");
        }
    }

    /**
     * Type 10000 adds no fields and sets no URL; the login itself runs in doInBackground through
     * MsnSSO with sContent[0] and sContent[1].
     */
    public void GetMsnContact() {
        LogUtil.i("Login MSN");
        if (this.sContent[0] != null && !this.sContent[0].equals("")) {
            String user = this.sContent[0];
        }
        if (this.sContent[1] != null && !this.sContent[1].equals("")) {
            String password = this.sContent[1];
        }
    }

    /**
     * Expects execute(callback, typeCode, strings...). It stores the callback and type, copies the
     * strings into sContent, runs the builder for the type and then posts. The returned map is
     * what onPostExecute reads.
     */
    @Override
    protected Map<String, Object> doInBackground(Object... params) {

        // Assigned on every run, which replaces any callback set earlier through ChangeCallBack.
        this.obj = params[0];
        // The second argument must be an Integer; anything else throws ClassCastException, and
        // null throws on unboxing.
        this.nType = ((Integer) params[1]).intValue();
        // For example, execute(cb, 2116, "42") gives sContent = {"42"}, which is enough for
        // GetDynamicCountParam. A call with only the callback and type gives an empty array.
        this.sContent = new String[params.length - 2];

        for (int i = 2; i < params.length; i++) {
            // Each extra argument must be a String or null; null entries are treated as absent by
            // the builders.
            this.sContent[i - 2] = ((String) params[i]);
        }

        // Each case logs the service name and runs its builder, which must set shttpUrl and every
        // field before the post below reads them.
        switch (this.nType) {

        case 111:
            LogUtil.i("MX_REGISTER_SERVICES");
            this.RegisterParam();
            break;

        case 112:
            LogUtil.i("MX_QUICK_REGISTER_SERVICES");
            this.QuickRegisterParam();
            break;
        case 120:
            LogUtil.i("MX_LOGIN_SERVICES");
            this.LoginParam();
            break;
        case 130:
            LogUtil.i("MX_MODIFYUSERINFO_SERVICES");
            this.ModifyUserInfoParam();
            break;
        case 140:
            LogUtil.i("MX_GETUSER_SERVICES");
            this.GetUserParam();
            break;
        case 150:
            LogUtil.i("MX_SAVEUSERPW_SERVICES");
            this.SaveUserPWParam();
            break;
        case 160:
            LogUtil.i("MX_GETUSERPW_SERVICES");
            this.GetUserPWParam();
            break;
        case 170:
            LogUtil.i("MX_PWDPROTECT_SERVICES");
            this.PwdProtectParam();
            break;
        case 180:
            LogUtil.i("MX_MODIFYPW_SERVICES");
            this.ModifyPWParam();
            break;
        case 190:
            LogUtil.i("MX_CHECKPWDPROTECT_SERVICES");
            this.CheckPWdPritectParam();
            break;
        // Case 110 is listed after 190, but switch cases match by value, so its position has no
        // effect.
        case 110:
            LogUtil.i("MX_RESETPW_SERVICES");
            this.ResetPWParam();
            break;

        case 211:
            LogUtil.i("MX_GETWALL_SERVICES");
            this.GetWallParam();
            break;
        case 212:
            LogUtil.i("MX_ADDPICTRUE_SERVICES");
            this.AddPictrueParam();
            break;
        case 213:
            LogUtil.i("MX_UPLOADPORTRAIT_SERVICES");
            this.UpLoadPortraitParam();
            break;
        case 214:
            LogUtil.i("MX_MODIFYDESCRIPTION_SERVICES");
            this.ModifyDescriptionParam();
            break;
        case 215:
            LogUtil.i("MX_GETDETAIL_SERVICES");
            this.GetDetailParam();
            break;
        case 216:
            LogUtil.i("MX_GETDYNAMICLIST_SERVICES");
            this.GetDynamicListParam();
            break;
        case 217:
            LogUtil.i("MX_ADDFAVORITE_SERVICES");
            this.AddFavoriteParam();
            break;
        case 218:
            LogUtil.i("MX_CANCELFAVORITE_SERVICES");
            this.CancelFavoriteParam();
            break;

        case 219:
            LogUtil.i("MX_ADDCOMMENT_SERVICES");
            this.AddCommentParam();
            break;
        case 221:
            LogUtil.i("MX_GETINFO_SERVICES");
            this.GetInfoParam();
            break;
        case 222:
            LogUtil.i("MX_GETMYSTATUSLIST_SERVICES");
            this.GetMyStatusListParam();
            break;

        case 231:
            LogUtil.i("MX_GETMESSAGE_SERVICES");
            this.GetMessageParam();
            break;
        case 232:
            LogUtil.i("MX_DELETEMESSAGE_SERVICES");
            this.DeleteMessageParam();
            break;
        case 233:
            LogUtil.i("MX_ISREAD_SERVICES");
            this.IsReadParam();
            break;
        case 234:
            LogUtil.i("MX_GETMESSNUM_SERVICES");
            this.GetMessNumParam();
            break;
        case 235:
            LogUtil.i("MX_SENDPRIVATEMESSAGE_SERVICES");
            this.SendPrivateMessageParam();
            break;
        case 236:
            LogUtil.i("MX_GETPRIVATEMESSAGE_SERVICES");
            this.GetPrivateMessageParam();
            break;
        case 237:
            LogUtil.i("MX_GETSESSIONMESSAGE_SERVICES");
            this.GetSessionMessageParam();
            break;
        case 238:
            LogUtil.i("MX_GETPRIVATEMESSAGENUM_SERVICES");
            this.GetPrivateMessageNumParam();
            break;
        case 239:
            LogUtil.i("MX_DELETESESSIONMESSAGE_SERVICES");
            this.DeleteSessionMessageParam();
            break;

        case 241:
            LogUtil.i("MX_SUBMIT_SERVICES");
            this.SubMitParam();
            break;

        case 251:
            LogUtil.i("MX_GETSMSBINDINFO_SERVICES");
            this.GetSmsBindInfoParam();
            break;

        case 252:
            LogUtil.i("MX_FORGETPASSWORD_SERVICES");
            this.ForGetPasswordParam();
            break;

        case 261:
            LogUtil.i("MX_SEARCHUSER_SERVICES");
            this.SearchUserParam();
            break;

        case 262:
            LogUtil.i("MX_GETRECOMMENDUSER_SERVICES");
            this.GetRecommendUserParam();
            break;

        case 263:
            LogUtil.i("MX_BINDACCOUNT_SERVICES");
            this.BindAccountParam();
            break;

        case 264:
            LogUtil.i("MX_GETBINDACCOUNT_SERVICES");
            this.GetBindAccountParam();
            break;
        case 265:
            LogUtil.i("MX_CANCELBINDACCOUNT_SERVICES");
            this.CancelBindAccountParam();
            break;

        case 266:
            LogUtil.i("MX_GETACCOUNTFRIENDS_SERVICES");
            this.GetAccountFriendsParam();
            break;

        case 267:
            LogUtil.i("MX_SEARCHFANS_SERVICES");
            this.SearchFansParam();
            break;

        case 2110:
            LogUtil.i("MX_DELETECOMMENT_SERVICES");
            this.DeleteCommentParam();
            break;
        case 2111:
            LogUtil.i("MX_COMMENTLIST_SERVICES");
            this.CommentListParam();
            break;
        case 2112:
            LogUtil.i("MX_FOXWARPICTURE_SERVICES");
            this.FoxWarPictureParam();
            break;
        case 2113:
            LogUtil.i("MX_DELETEPICTURE_SERVICES");
            this.DeletePictureParam();
            break;
        case 2114:
            LogUtil.i("MX_MYDYNAMICLIST_SERVICES");
            this.MyDynamicListParam();
            break;

        case 2115:
            LogUtil.i("MX_MYDYNAMICCALENDARLIST_SERVICES");
            this.MyDynamicCalendarListParam();
            break;

        case 2116:
            LogUtil.i("MX_GETDYNAMICCOUNT_SERVICES");
            this.GetDynamicCountParam();
            break;
        case 2117:
            LogUtil.i("MX_GETLISTBYTHEME_SERVICES");
            this.GetListByThemeParam();
            break;
        case 2118:
            LogUtil.i("MX_GETLIST_SERVICES");
            this.GetListParam();
            break;
        // Type 2119 sends no fields, so only the URL is set here.
        case 2119:
            LogUtil.i("MX_VERSIONCONTROL_SERVICES");
            this.shttpUrl = Setting.MX_VERSIONCONTROL_SERVICES;
            break;

        case 2120:
            LogUtil.i("MX_POSITION_SERVICES");
            this.PositionParam();
            break;

        case 2121:
            LogUtil.i("MX_SEARCHFRIENDBYDISTANCE_SERVICES");
            this.SearchFriendByDistanceParam();
            break;
        case 2122:
            LogUtil.i("MX_MATCHFRIEND_SERVICES");
            this.MatchFriendParam();
            break;
        case 2123:
            LogUtil.i("MX_ADDCOLLECTION_SERVICES");
            this.AddCollectionParam();
            break;
        case 2124:
            LogUtil.i("MX_DELETECOLLECTION_SERVICES");
            this.DeleteCollectionParam();
            break;
        case 2125:
            LogUtil.i("MX_MYCOLLECTIONLIST_SERVICES");
            this.MyCollectionListParam();
            break;
        case 2188:
            LogUtil.i("MX_MYFAVORITELIST_SERVICES");
            this.MyFavoriteListParam();
            break;
        case 2126:
            LogUtil.i("MX_GETPRAISELIST_SERVICES");
            this.GetPraiseListParam();
            break;
        case 2127:
            LogUtil.i("MX_GETFORWARDLIST_SERVICES");
            this.GetForwardListParam();
            break;
        case 2221:
            LogUtil.i("MX_GETALLMESSAGENUM_SERVICES");
            this.GetAllMessageNumParam();
            break;
        case 2231:
            LogUtil.i("MX_ADDCONCERN_SERVICES");
            this.AddConcernParam();
            break;
        case 2232:
            LogUtil.i("MX_CANCELCONCERN_SERVICES");
            this.CancelConcernParam();
            break;
        case 2233:
            LogUtil.i("MX_GETCONCERN_SERVICES");
            this.GetConcernParam();
            break;
        case 2234:
            LogUtil.i("MX_GETCONCERN_SERVICES");
            this.GetFansParam();
            break;
        case 2235:
            LogUtil.i("MX_ADDCONCERNS_SERVICES");
            this.AddConcernsParam();
            break;
        case 2236:
            LogUtil.i("MX_CANCELCONCERNS_SERVICES");
            this.CancelConcernsParam();
            break;
        case 2237:
            LogUtil.i("MX_CANCELFANS_SERVICES");
            this.CancelFansParam();
            break;
        case 2241:
            LogUtil.i("MX_GETPERSONALINFO_SERVICES");
            this.GetPersonalInfoParam();
            break;
        case 2242:
            LogUtil.i("MX_SETPERSONALINFO_SERVICES");
            this.SetPersonalInfoParam();
            break;
        case 2243:
            LogUtil.i("MX_CHANGEPASSWORD_SERVICES");
            this.ChangePassWordParam();
            break;
        case 2244:
            LogUtil.i("MX_GETPERSONALDETAILINFO_SERVICES");
            this.GetPersonalDetailInfoParam();
            break;
        case 2245:
            LogUtil.i("MX_SETPERSONALDETAILINFO_SERVICES");
            this.SetPersonalDetailInfoParam();
            break;
        case 2246:
            LogUtil.i("MX_SETPRIVACY_SERVICES");
            this.SetPrivacyParam();
            break;
        case 2247:
            LogUtil.i("MX_SETMESSAGECONTROL_SERVICES");
            this.SetMessageControlParam();
            break;
        case 2248:
            LogUtil.i("MX_GETPRIVACY_SERVICES");
            this.GetPrivacyParam();
            break;
        case 2249:
            LogUtil.i("MX_GETMESSAGECONTROL_SERVICES");
            this.GetMessageControlParam();
            break;
        case 2310:
            LogUtil.i("MX_DELETESESSIONMESSAGES_SERVICES");
            this.DeleteSessionMessagesParam();
            break;
        case 2311:
            LogUtil.i("MX_DELETEALLSESSIONMESSAGE_SERVICES");
            this.DeleteAllSessionMessageParam();
            break;
        case 2312:
            LogUtil.i("MX_DELETEMESSAGES_SERVICES");
            this.DeleteMessagesParam();
            break;
        case 2313:
            LogUtil.i("MX_DELETEALLMESSAGE_SERVICES");
            this.DeleteAllMessageParam();
            break;
        case 2211:
            LogUtil.i("MX_POSTADDRESSLIST_SERVICES");
            this.PostAddressListParam();
            break;
        case 2212:
            LogUtil.i("MX_GETADDRESSLISTRECOMMENDUSERS_SERVICES");
            this.GetAddressListRecommendUsersParam();
            break;
        case 2541:
            LogUtil.i("MX_GETBLACKLIST_SERVICES");
            this.GetBlackListParam();
            break;
        case 2542:
            LogUtil.i("MX_ADDBLACKLISTS_SERVICES");
            this.AddBlackListsParam();
            break;
        case 2543:
            LogUtil.i("MX_CANCELBLACKLISTS_SERVICES");
            this.CancelBlackListsParam();
            break;

        // Type 10000 only logs here; the actual login happens in the transport choice below.
        case 10000:
            LogUtil.i("MX_MSN_TYPE");
            GetMsnContact();
            break;

        // An unlisted type adds no fields and leaves shttpUrl as it is, null on a new task, and
        // still reaches the post below.
        default:
            break;
        }

        // onPostExecute later reads a String under errno and the reply under content from this
        // map.
        Map<String, Object> rc = null;
        // Types 212 and 213 send sContent[1] as the file through doFilePostRequest together with
        // the collected fields, which is why their builders skip index 1.
        if (this.nType == 212) {
            rc = this.httpRequest
                    .doFilePostRequest(this.nType, this.shttpUrl, this.sContent[1], null);
        } else if (this.nType == 213) {
            rc = this.httpRequest
                    .doFilePostRequest(this.nType, this.shttpUrl, this.sContent[1], null);
        } else if (this.nType == 215) {
            // Type 215 takes the same plain post as the final else branch.
            rc = this.httpRequest.doPostRequest(this.shttpUrl);
        } else if (this.nType == 10000) {
            // Type 10000 bypasses HttpUtil: MsnSSO.LoginMsn receives the first two strings, and
            // the map it returns becomes the result.
            MsnSSO msnSSO = new MsnSSO();
            rc = msnSSO.LoginMsn(this.sContent[0], this.sContent[1]);
        } else {
            rc = this.httpRequest.doPostRequest(this.shttpUrl);
        }
        return rc;
    }

    /**
     * Turns the map from doInBackground into one or two callbacks. It picks the bean for nType,
     * copies any echoed arguments, decides between the network reply and the cache, decodes,
     * reports, and finally unregisters the task.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        // The superclass step runs first, before any callback or unregister.
        super.onPostExecute(result);

        // Without a callback target nothing is decoded, and the task is not removed from the
        // manager.
        if (this.obj == null) {
            LogUtil.e("BaseAsyncTask OnPost Obj is Null");
        } else {

            Map<String, Object> mapData = new HashMap<String, Object>();
            // result must be the map from doInBackground. errno is compared to "0" below, so a map
            // without errno throws before any callback.
            Map<String, Object> ret = (Map<String, Object>) result;

            String strErrno = (String) ret.get("errno");
            Object strResponse = ret.get("content");

            // Including the type lets one callback serve several request types.
            mapData.put("type", Integer.valueOf(this.nType));
            // The reply as it came, as PhotoUpLoadAsyncTask hands it on; CeshiActivity shows it.
            mapData.put("content", strResponse);

            // Each type maps to the bean its reply decodes into. A type added to doInBackground
            // also needs a case here, because cResData is used after decoding without a null
            // check.
            ResultData cResData = null;
            switch (this.nType) {
            // 110 and 190 share CheckPwdProtectData.
            case 110:
            case 190:
                cResData = new CheckPwdProtectData();
                break;
            case 111:
                cResData = new RegisterData();
                break;
            case 112:
            case 251:
                cResData = new QuickRegisterData();
                break;
            case 120:
                cResData = new LoginData();
                break;
            // Types whose reply carries only a result code share the plain ResultData.
            case 130:
            case 150:
            case 170:
            case 180:
            case 214:
            case 235:
            case 239:
            case 241:
            case 263:
            case 265:
            case 2211:
            case 2242:
            case 2243:
            case 2245:
            case 2246:
            case 2247:
            case 2310:
            case 2311:
            case 2312:
            case 2313:
            case 2542:
            case 2543:
                cResData = new ResultData();
                break;

            case 140:
                cResData = new GetUserData();
                break;
            case 160:
                cResData = new GetUserPwData();
                break;

            case 211:
                cResData = new GetWallData();
                break;
            // The upload reply (212) and the status list (222) decode like the wall.
            case 212:
            case 222:
                cResData = new GetWallData();
                break;
            case 213:
                cResData = new PortraitData();
                break;
            // Indices 4 and 5 were passed only for this step; no builder sends them.
            case 215:
                mapData.put("keyid", this.sContent[4]);
                mapData.put("category", this.sContent[5]);

                cResData = new PictureDetailData();
                break;
            case 216:
            case 2114:
            case 2188:
                cResData = new GetDynamicListData();
                break;
            case 217:
            case 218:
            case 2231:
            case 2232:
                // Echoes indices 2 and 3, which the builders for 217, 218, 2231 and 2232 do not
                // send.
                mapData.put("keyid", this.sContent[2]);
                mapData.put("category", this.sContent[3]);
                cResData = new GetNumberData();
                break;
            case 219:
                mapData.put("cited_user_id", this.sContent[2]);
                cResData = new GetNumberData();
                break;
            case 221:
                cResData = new GetInfoData();
                break;
            case 231:
            case 236:
            case 237:
                cResData = new GetMessageData();
                break;
            // Echoes message_id as keyid so the receiver can tell which message the result is for.
            case 232:
            case 233:
                cResData = new ResultData();
                mapData.put("keyid", this.sContent[1]);
                break;
            case 234:
            case 238:
                cResData = new GetMessNumData();
                break;
            case 252:
                cResData = new ForgetPdData();
                break;
            // Every user-list type decodes into GetConcernData.
            case 261:
            case 262:
            case 266:
            case 267:
            case 2121:
            case 2122:
            case 2126:
            case 2127:
            case 2212:
            case 2233:
            case 2234:
            case 2541:
                cResData = new GetConcernData();
                break;
            case 264:
                cResData = new GetBindWeiboData();
                break;
            case 2110:
                // sContent[0] was sent as comment_id but is reported to the callback under the key
                // userid.
                mapData.put("userid", this.sContent[0]);
                mapData.put("photoid", this.sContent[1]);
                mapData.put("category", this.sContent[2]);
                mapData.put("keyid", this.sContent[3]);
                cResData = new GetNumberData();
                break;
            case 2111:
                // Indices 8 and 9 sit after the eight request strings of type 2111.
                mapData.put("keyid", this.sContent[8]);
                mapData.put("category", this.sContent[9]);
                cResData = new CommentListData();
                break;
            case 2112:
                cResData = new WallImg();
                break;
            case 2113:
            case 2123:
            case 2124:
                cResData = new ResultData();
                // The echo is placed after the bean is chosen; order within this case has no
                // effect.
                mapData.put("keyid", this.sContent[2]);
                mapData.put("category", this.sContent[3]);
                break;
            case 2115:
                cResData = new MyDynamicCalendarListData();
                break;
            case 2116:
                cResData = new GetDynamicCountData();
                break;
            case 2117:
            case 2118:
                cResData = new ThemeSpecData();
                break;
            case 2119:
                cResData = new VersionControlData();
                break;
            case 2120:
                cResData = new PositionData();
                break;
            case 2125:
                cResData = new CollectionListData();
                break;
            case 2221:
                cResData = new GetAllMessageNumData();
                break;
            case 2235:
            case 2236:
            case 2237:
                cResData = new GetNumberData();
                break;
            case 2241:
                cResData = new GetPersonalInfoData();
                break;
            case 2244:
                cResData = new GetdetailinfoData();
                break;
            case 2248:
                cResData = new GetPrivacyData();
                break;
            case 2249:
                cResData = new GetMessageControlData();
                break;
            case 10000:
                cResData = new MsnContactsData();
                break;

            default:
                break;
            }

            // Stays true while the reply came straight from the network and may be written to the
            // cache. It becomes false once a cached fallback has been tried, which both blocks
            // rewriting the cache and triggers the closing error callback.
            boolean bAgainSave = true;
            // Text for that closing error callback; it is set on every path that clears
            // bAgainSave.
            String sErrorMessage = null;
            // The cache file name is the app file path followed by the user id, the type number
            // and ".xml", for example type 216 uses <path><user id>_216.xml, so one account never
            // gets another's copy. The hot wall (211) is the same for every account and keeps
            // <path>211.xml.
            String sCacheFile = this.mApp.GetFilePath() + (211 == this.nType ? "" : this.mUserID + "_") + Integer.toString(this.nType) + ".xml";
            // A non-zero errno means the transport reported a failure; no server result has been
            // decoded yet.
            if (!strErrno.equals("0")) {
                // Without caching, the raw reply goes straight to the callback with errno 1, the
                // bean is never decoded, and the task unregisters and returns early.
                if (this.bSaveXml == false) {
                    mapData.put("errno", "1");
                    mapData.put("data", strResponse);
                    LogUtil.w("doInBackground Request Type= "+Integer.toString(this.nType));
                    ((ICallBack) this.obj).doCallBack(mapData);
                    MioshowProtocalManager.getInstance().DeleteTask(this.toString());

                    return;
                } else {
                    // 请求失败时改用本地缓存的响应
                    bAgainSave = false;
                    // Keeps the failed reply for the second callback, cut to its first 9999
                    // characters when longer than 10000. A 12000-character reply keeps 9999
                    // characters after the prefix; one of exactly 10000 is kept whole. This path
                    // casts content to String.
                    sErrorMessage = "strResponse : ";
                    sErrorMessage = sErrorMessage
                            + (((String) strResponse).length() > 10000 ? ((String) strResponse)
                                    .substring(0, 9999) : (String) strResponse);
                    // If the cache file is absent or empty, strResponse keeps the failed reply and
                    // that reply is decoded as is.
                    String sRes = FileUtil.getInstance().ReadXml(sCacheFile);
                    if (sRes != null && !sRes.equals("")) {
                        strResponse = sRes;
                    }
                }
            }
            // 解析响应数据
            AnalyUtil.decode(cResData, strResponse, nType);
            // The text decoded just above is either the network reply or the cached copy. Only a
            // result of "0" counts as success; any other result, or none, is an error.
            if (cResData.getResult() != null && cResData.getResult().equals("0")) {
                // 返回数据
                mapData.put("errno", "0");
                // On success the receiver gets the bean itself, while error paths put a String
                // under data.
                mapData.put("data", cResData);
                // Only a fresh network reply is stored; text that came from the cache, or a failed
                // reply kept because the cache was empty, is not written.
                if (this.bSaveXml && bAgainSave) {
                    FileUtil.getInstance().WriteXml((String) strResponse, sCacheFile);
                }
            } else {
                // 返回数据
                mapData.put("errno", "1");
                // The result code must be a decimal string for Integer.valueOf; for example,
                // result "3" becomes the text ErrorReason gives for code 3 in this context.
                if (cResData.getResult() != null) {
                    sErrorMessage = ErrorReason.GetReason(
                            Integer.valueOf(cResData.getResult()).intValue(), this.context);
                    mapData.put("data", sErrorMessage);
                    LogUtil.w("getResult.MX_RESULT_ERR = ERR: " + sErrorMessage);
                }
                else
                {
                    // With no result at all, the raw reply is reported instead, truncated by the
                    // same rule as the failure path.
                    sErrorMessage = "strResponse : ";
                    sErrorMessage = sErrorMessage
                            + (((String) strResponse).length() > 10000 ? ((String) strResponse)
                                    .substring(0, 9999) : (String) strResponse);
                    mapData.put("data", sErrorMessage);
                    LogUtil.w("nType = "+Integer.toString(this.nType));
                    LogUtil.w("getResult = null : " + sErrorMessage);
                    
                }

                // The network answered but the server reported an error. For cacheable types the
                // cached copy is decoded instead and, if it yields result "0", sent as a success;
                // bAgainSave turns false either way, so the closing error callback still follows.
                if (this.bSaveXml && bAgainSave) {
                    bAgainSave = false;
                    String sRes = FileUtil.getInstance().ReadXml(sCacheFile);
                    if (sRes != null && !sRes.equals("")) {
                        // Decodes into the same bean. If the cached copy also fails, mapData keeps
                        // the error set above.
                        AnalyUtil.decode(cResData, sRes, nType);
                        if (cResData.getResult() != null && cResData.getResult().equals("0")) {
                            // 返回数据
                            mapData.put("errno", "0");
                            mapData.put("data", cResData);
                        }
                    }
                }
            }

            // Runs before the callback, so the application's registered contact list is already
            // updated when the receiver sees the map.
            if (2122 == this.nType) {
                setRegisteredContactData(mapData);
            }
            ((ICallBack) this.obj).doCallBack(mapData);

            // The second callback reuses the same map object with errno 1 and sErrorMessage, so a
            // receiver that kept the first map sees its values replaced. For example, with cached
            // type 216 and a failed network call but a usable cache, the receiver first gets errno
            // 0 with the cached data, then errno 1 with the truncated failed reply.
            if (this.bSaveXml && !bAgainSave) {
                mapData.put("errno", "1");
                mapData.put("data", sErrorMessage);
                ((ICallBack) this.obj).doCallBack(mapData);
            }

            // Unregisters by the task's toString(), after all callbacks; this is reached only when
            // obj was set.
            MioshowProtocalManager.getInstance().DeleteTask(this.toString());
        }

    }

    /**
     * data is a GetConcernData only when errno is "0"; on errors it holds a String, so this check
     * must come before the cast. The march task string on the application is reset to null on
     * every outcome.
     */
    private void setRegisteredContactData(Map<String, Object> mapData) {
        String result = (String) mapData.get("errno");
        if (result.equals("0")) {
            GetConcernData data = (GetConcernData) mapData.get("data");
            if (data != null) {
                String total_page = data.getTotal_page();
                String cur_page = data.getCur_page();
                List<UserConcern> users = data.getUser();
                onGetRegisterContactsListSucc(total_page, cur_page, users);
            }
        }
        mApp.setMarchRegisteredContactTaskString(null);
    }

    /**
     * Returns without changes when any part is null or the user list is empty, so earlier stored
     * page indices stay as they were. Otherwise it records the total and current page, marks each
     * user with is_concerned "1", adds them to the application, then clears the list it was given.
     */
    private void onGetRegisterContactsListSucc(String total_page, String cur_page,
            List<UserConcern> users) {
        if (cur_page == null || total_page == null || users == null || users.size() == 0) {
            return;
        } else {
            mApp.setRegisteredContactListTotalPageIndex(total_page);
            mApp.setRegisteredContactListCurrPageIndex(cur_page);
            for (UserConcern m : users) {
                // Users are marked before they are added, so every stored contact from this page
                // already carries the flag.
                m.setIs_concerned("1");
                mApp.addRegisteredContact(m);
            }
            users.clear();
            return;
        }
    }
}
