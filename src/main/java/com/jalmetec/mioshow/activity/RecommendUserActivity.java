/*
 * Shows a list of suggested users after login or registration, lets the user tick those to follow,
 * and on the finish button sends the follow request and leaves the screen. onCreate asks
 * MioshowProtocalManager for recommendations with this activity as the ICallBack, and doCallBack
 * fills the list through setRecommendUserList. RecommendAdapter then reports image-load results,
 * avatar taps and checkbox changes through the listener methods, which update per-user flags in
 * mRecommendUserArrayList and refresh the adapter. The public accessors expose that list and a
 * cache of decoded bitmaps keyed by file name.
 */
package com.jalmetec.mioshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.RecommendAdapter;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecommendUserActivity extends UIActivity implements RecommendAdapter.RecommendUserListener, ICallBack {
    
    private ListView mRecommendUserList;
    private LinearLayout mLoadingLayout;
    private TextView mNoItemTV;
    
    private RecommendAdapter mRecommendAdapter;
    /**
     * Single store of the recommended users; the listener callbacks change their flags, and
     * getAddConcernUserIDs reads the follow choice back when finishing.
     */
    private ArrayList<UserConcern> mRecommendUserArrayList = null;
    
    /**
     * Weak references let the system free cached bitmaps; getBitmap decodes again when an entry is
     * gone or recycled.
     */
    private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;
    private String mFromWhich = "-1";   //来源标识，为"1"时完成后进入主界面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.recommend_user);
        // The launching intent is expected to carry extras; the string read here picks the exit
        // path in onFinishBtnClick.
        mFromWhich = this.getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT");
        mRecommendUserList = (ListView) this.findViewById(R.id.recommend_user_list);
        mLoadingLayout = (LinearLayout) this.findViewById(R.id.loading_private_msg_layout);
        ProgressBar pb = (ProgressBar) this.findViewById(R.id.loading_private_msg_pb);
        pb.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading_progress_anim));
        
        mNoItemTV = (TextView) this.findViewById(R.id.TV_no_item);
        mNoItemTV.setVisibility(View.GONE);
        
        Button finishBtn = (Button) this.findViewById(R.id.btn_finish);
        finishBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onFinishBtnClick();
            }
        });
        // Both containers exist before the request is sent, so the response can append to the list
        // and images can be cached.
        mRecommendUserArrayList = new ArrayList<UserConcern>();
        mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();
        // Results are not returned here; they arrive in doCallBack because this activity is passed
        // as the callback.
        this.getRecommendMember();
    }

    private void getRecommendMember() {
        MioshowProtocalManager.getInstance().GetRecommendUser(mApp, this, 
                mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight(), null);
    }
    
    protected void onFinishBtnClick() {
        String IDS = this.getAddConcernUserIDs();
        LogUtil.d("IDS: " + IDS);
        // An empty string means no user was ticked, so no follow request is sent.
        if (IDS.length() > 0) {
            MioshowProtocalManager.getInstance().AddConcerns(mApp, this, IDS, mApp.GetUser().getUser_id());
        }
        /**
         * 发送广播，通知其他页面关闭自己
         */
        Intent i = new Intent("com.jalmetec.mioshow.intent.action.sFINISHMYSELF");
        sendBroadcast(i);

        // The click handler already runs on the UI thread, so runOnUiThread runs StartLogin at
        // once, before the branch below.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mApp.StartLogin();
            }

        });

        // "1" opens the main mioshow screen; any other value broadcasts login/registration success
        // instead. Both paths close this activity.
        if (mFromWhich.equals("1")) {
        	Intent intent = new Intent(RecommendUserActivity.this, mioshow.class);
        	startActivity(intent);
        	this.finish();
        } else {
            /**
             * 登录注册成功，发送广播通知
             */
            Intent showNews = new Intent("com.jalmetec.mioshow.intent.action.sLOGIN_AND_REGISTER_SUCC");
            sendBroadcast(showNews);

        	this.finish();
        }
    }

    /**
     * Returns null for a null file name. Example: the first call for "a.jpg" decodes the file and
     * caches it, and a later call reuses it unless the reference was cleared or the bitmap
     * recycled.
     */
    public Bitmap getBitmap(String fileName) {
        Bitmap bitmap = null;
        if (null != fileName) {
            WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
            bitmap = (null != ref) ? ref.get() : null;
            if (null == bitmap || bitmap.isRecycled()) {
                bitmap = BitmapUtil.instance().DecodeFromFile(fileName);
                // A null decode result is also stored; its reference yields null, so the next call
                // for that name decodes again.
                mBitmapManager.put(fileName, new WeakReference<Bitmap>(bitmap));
            }
        }
        return bitmap;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is emptied and the adapter notified so the list view stops showing items that
        // are going away.
        if (mRecommendUserArrayList != null) {
            mRecommendUserArrayList.clear();
            if (mRecommendAdapter != null) {
                mRecommendAdapter.notifyDataSetChanged();
            }
        }
        // Bitmaps are recycled before the map is cleared, because recycleBitmaps finds them
        // through the map's entries.
        recycleBitmaps();
        if (mBitmapManager != null) {
            mBitmapManager.clear();
        }
    }
    
    private void recycleBitmaps(){
        if (mBitmapManager != null) {
            for (String key : mBitmapManager.keySet()) {
                // Entries whose bitmap has already been collected are skipped.
                if (null != mBitmapManager.get(key) && null != mBitmapManager.get(key).get()) {
                    mBitmapManager.get(key).get().recycle();
                }
            }
        } else {
            return ;
        }
    }

    /**
     * 清空mRecommendUserArrayList
     */
    public void clearRecommendUserList() {
        if (mRecommendUserArrayList != null) {
            mRecommendUserArrayList.clear();
        }
    }

    /**
     * 通过索引获得mRecommendUserArrayList中的元素
     */
    public UserConcern getRecommendUserItemByIndex(int index) {
        // The index must be within 0 to size minus one, or ArrayList.get throws.
        return mRecommendUserArrayList == null ? null : mRecommendUserArrayList.get(index);
    }
    
    /**
     * 获得mRecommendUserArrayList的大小
     */
    public int getRecommendUserListSize() {
        return mRecommendUserArrayList != null ? mRecommendUserArrayList.size() : 0;
    }
    
    /**
     * 将用户头像是否可用的信息保存在mRecommendUserArrayList中
     * @param usergID 用户ID
     * @param useable 是否可用
     */
    public void setRecommendUserArrayListAvatarUseable(String usergID, boolean useable) {
        if (mRecommendUserArrayList != null) {
            for (UserConcern item : mRecommendUserArrayList) {
                // Only the first item with a matching ID is updated; the loop returns right after
                // it.
                if (item.getUser_id().equals(usergID)) {
                    item.setAvatarUseable(useable);
                    return ;
                }
            }
        }
    }
    
    private void setRecommendUserIsAddComcernCheckedByUserID(String userID, boolean isCheck){
        if (mRecommendUserArrayList != null) {
            for (UserConcern item : mRecommendUserArrayList) {
                if (item.getUser_id().equals(userID)) {
                    // Stored as "1" or "0", the same strings getAddConcernUserIDs tests for.
                    String isConcerned = "0";
                    if(isCheck){
                        isConcerned = "1";
                    }
                    item.setIs_concerned(isConcerned);
                    return ;
                }
            }
        }
    }
    
    /**
     * 将推荐关注用户的第photoIndex个图片是否可用的信息保存在mRecommendUserArrayList中，
     * 该函数在每一张图片下载失败时调用！
     */
    private void setRecommendUserArrayListPhotoUseable(String userID, String photoIndex, boolean isUseable){
        if (mRecommendUserArrayList != null) {
            for (UserConcern item : mRecommendUserArrayList) {
                if (item.getUser_id().equals(userID)) {
                    // Indexes "1" to "4" map to the four photo flags; any other value matches the
                    // user but changes nothing.
                    if (photoIndex.equals("1")) {
                        item.setFirPicUseable(isUseable);
                    } else if (photoIndex.equals("2")) {
                        item.setSecPicUseable(isUseable);
                    } else if (photoIndex.equals("3")) {
                        item.setThiPicUseable(isUseable);
                    } else if (photoIndex.equals("4")) {
                        item.setFouPicUseable(isUseable);
                    }
                    return ;
                }
            }
        }
    }
    
    private String getAddConcernUserIDs(){
        String checkedConcernsIDs = "";
        if (mRecommendUserArrayList != null) {
            for (UserConcern item : mRecommendUserArrayList) {
                if (item.getIs_concerned().equals("1")) {
                    // Example: if users 5 and 9 are ticked, the result is "5,9,", with a comma
                    // after each ID.
                    checkedConcernsIDs = checkedConcernsIDs + item.getUser_id() + ",";
                }
            }
            return checkedConcernsIDs;
        } else {
            return checkedConcernsIDs; 
        }
    }

    @Override
    public void doCallBack(Map<String, Object> map) {
        String errno = (String) map.get("errno");
        // On any errno other than "0", the "data" entry holds the error text, which is shown both
        // in the empty-list label and in a dialog.
        if (!errno.equals("0")) {
            mLoadingLayout.setVisibility(View.GONE);
            mNoItemTV.setText(FormatErrorMsg((String)map.get("data")));
            mNoItemTV.setVisibility(View.VISIBLE);
            this.showErrorDialog(this.getString(R.string.error), (String) map.get("data"), this.getString(R.string.ok));
        } else {
            // The type is only read on success; responses of other types are ignored.
            int type = (Integer) map.get("type");
            // 262: 获取推荐用户
            if (262 == type) {
                GetConcernData recommendData = (GetConcernData) map.get("data");
                if (null == recommendData) {
                    this.onGetRecommendError();
                } else {
                    List<UserConcern> recommendList = recommendData.getUser();
                    // A missing or empty user list is handled the same way as a server error.
                    if (null == recommendList || recommendList.size() == 0) {
                        this.onGetRecommendError();
                    } else {
                        this.setRecommendUserList(recommendList);
                    }
                }
            }
        }
    }

    private void setRecommendUserList(List<UserConcern> recommendList) {
        // Each item starts with all images marked usable, following enabled and not ticked; items
        // are appended to whatever the list already holds.
        for (UserConcern item : recommendList) {
            item.setConcernEnable(true);
            item.setAvatarUseable(true);
            item.setIs_concerned("0");
            item.setFirPicUseable(true);
            item.setSecPicUseable(true);
            item.setThiPicUseable(true);
            item.setFouPicUseable(true);
            mRecommendUserArrayList.add(item);
        }
        // The adapter is built only after the list is filled; the listener methods below call
        // mRecommendAdapter, so they rely on it being set here.
        mRecommendAdapter = new RecommendAdapter(this, mApp);
        mRecommendAdapter.setOnAddConcernBtnClickListener(this);
        mRecommendUserList.setAdapter(mRecommendAdapter);
        mLoadingLayout.setVisibility(View.GONE);
        mRecommendUserList.setVisibility(View.VISIBLE);
    }

    private void onGetRecommendError() {
        mLoadingLayout.setVisibility(View.GONE);
        mNoItemTV.setText(this.getString(R.string.server_exception));
        mNoItemTV.setVisibility(View.VISIBLE);
        Toast.makeText(RecommendUserActivity.this, this.getString(R.string.server_exception), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAvatarLoadingFinished(String userID, boolean isSucc) {
        // Only failures change state, but the adapter refreshes either way so the row redraws with
        // the loaded image or its fallback.
        if (!isSucc) {
            this.setRecommendUserArrayListAvatarUseable(userID, false);
        }
        mRecommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoLoadingFinished(String userID, String photoIndex, boolean isSucc) {
        if (!isSucc) {
            this.setRecommendUserArrayListPhotoUseable(userID, photoIndex, false);
        }
        mRecommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAvatarClick(String userID) {
        this.startUserMainPage(userID);
    }
    
    private void startUserMainPage(String userID){
        // The ID "10001" shows a toast instead of opening a profile page.
        if (userID.equals("10001")) {
            Toast.makeText(this, this.getString(R.string.nonexistent_user_toast_msg), Toast.LENGTH_SHORT).show();
        } else {
            Intent userMainPageIntent = new Intent(this, UserMainPageActivity.class);
            Bundle bl = new Bundle();
            bl.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", userID);
            userMainPageIntent.putExtras(bl);
            this.startActivity(userMainPageIntent);
        }
    }

    @Override
    public void onIsDelCheckBoxClick(String userID, boolean isCheck) {
        // Ticking or unticking only updates the stored flag; nothing is sent to the server until
        // the finish button is pressed.
        this.setRecommendUserIsAddComcernCheckedByUserID(userID, isCheck);
        mRecommendAdapter.notifyDataSetChanged();
    }

    /**
     * 拦截menu键和back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back does not close this screen and the finish
        // button is the exit shown here.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 拦截menu键，关闭默认的菜单
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only menu is consumed on key up; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
    
}
