package com.jalmetec.mioshow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.GetMessageControlData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;

import java.util.Map;

/**
 * Screen for the user's message notification switches. onCreate shows a loading view and requests
 * the current settings. doCallBack fills the check boxes when the type 2249 result arrives and
 * reveals the form. Save sends the six switch states back, and a type 2247 result confirms it. A
 * master message box turns four sub-switches on or off together and shows or hides their layout;
 * any error hides the form and shows the error text instead.
 */
public class MessageSettingActivity extends UIActivity implements View.OnClickListener, ICallBack {
    private Button mIVReturnBtn, mSaveBtn;
    private View msvContent;
    private View mvLoading;
    private TextView mTV_noitem;
    private CheckBox mDynamicSettingCB;
    private CheckBox mRecommendSettingCB;
    private CheckBox mMessageSettingCB;
    private View msvMessageSettngLayout;
    private CheckBox mCommendSettingCB;
    private CheckBox mPraiseSettingCB;
    private CheckBox mForwardSettingCB;
    private CheckBox mPriMsgSettingCB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_settting);
        initViews();
        MioshowProtocalManager.getInstance().GetMessageControl(mApp, this,
                mApp.GetUser().getUser_id());
        setMenuUpdateItemEnable(false);
        setMenuTopItemEnable(false);
    }

    private void initViews() {
        msvContent = findViewById(R.id.SV_content);
        mvLoading = findViewById(R.id.loading_private_msg_layout);
        mTV_noitem = (TextView) findViewById(R.id.TV_no_item);
        // The form starts hidden behind the loading view until the settings callback arrives.
        msvContent.setVisibility(View.GONE);
        mvLoading.setVisibility(View.VISIBLE);
        mTV_noitem.setVisibility(View.GONE);
        mIVReturnBtn = (Button) findViewById(R.id.btn_return);
        mIVReturnBtn.setOnClickListener(this);
        mSaveBtn = (Button) findViewById(R.id.btn_save);
        mSaveBtn.setOnClickListener(this);
        mDynamicSettingCB = (CheckBox) findViewById(R.id.CB_dynamic);
        mRecommendSettingCB = (CheckBox) findViewById(R.id.CB_recommend);
        mMessageSettingCB = (CheckBox) findViewById(R.id.CB_message);
        msvMessageSettngLayout = (LinearLayout) findViewById(R.id.message_setting_layout);
        // This listener reads the four sub-box fields assigned further down, so the master box
        // must not change state before those lookups finish; it forces all four to match the
        // master and toggles their layout.
        mMessageSettingCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCommendSettingCB.setChecked(true);
                    mPraiseSettingCB.setChecked(true);
                    mForwardSettingCB.setChecked(true);
                    mPriMsgSettingCB.setChecked(true);
                    msvMessageSettngLayout.setVisibility(View.VISIBLE);
                } else {
                    mCommendSettingCB.setChecked(false);
                    mPraiseSettingCB.setChecked(false);
                    mForwardSettingCB.setChecked(false);
                    mPriMsgSettingCB.setChecked(false);
                    msvMessageSettngLayout.setVisibility(View.GONE);
                }
            }
        });
        mCommendSettingCB = (CheckBox) findViewById(R.id.CB_commend);
        mPraiseSettingCB = (CheckBox) findViewById(R.id.CB_praise);
        mForwardSettingCB = (CheckBox) findViewById(R.id.CB_forward);
        mPriMsgSettingCB = (CheckBox) findViewById(R.id.CB_pri_msg);
        ProgressBar pb = (ProgressBar) findViewById(R.id.loading_private_msg_pb);
        // Replaces the progress bar's spinner with the app's loading animation.
        pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_save:
                OnSaveBtn();
                break;
            default:
                break;
        }
    }

    private void OnSaveBtn() {
        // Argument order is praise, forward, comment, dynamic, recommend, private message, each
        // sent as "1" or "0"; it must line up with SetMessageControl's parameters.
        MioshowProtocalManager.getInstance().SetMessageControl(
                mApp,
                this,
                mApp.GetUser().getUser_id(),
                mPraiseSettingCB.isChecked() ? "1" : "0",
                mForwardSettingCB.isChecked() ? "1" : "0",
                mCommendSettingCB.isChecked() ? "1" : "0",
                mDynamicSettingCB.isChecked() ? "1" : "0",
                mRecommendSettingCB.isChecked() ? "1" : "0",
                mPriMsgSettingCB.isChecked() ? "1" : "0"
                );
        // Shown as soon as the request is sent; the success toast comes later from doCallBack.
        Toast.makeText(this, getString(R.string.message_setting_saveing_notify),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void doCallBack(Map<String, Object> map) {
        // Errors from either request take this path, with "data" holding the message as a String,
        // so the form is hidden even after a failed save.
        if (!((String) map.get("errno")).equals("0")) {
            showErrorDialog(getString(R.string.error), (String) map.get("data"),
                    getString(R.string.ok));
            msvContent.setVisibility(View.GONE);
            mvLoading.setVisibility(View.GONE);
            mTV_noitem.setVisibility(View.VISIBLE);
            mTV_noitem.setText(FormatErrorMsg((String) map.get("data")));
        } else {
            // Types other than 2247 and 2249 are ignored.
            int type = (Integer) map.get("type");
            if (2247 == type) {
                Toast.makeText(this, getString(R.string.message_setting_save_succ),
                        Toast.LENGTH_LONG).show();//保存成功
            } else if (2249 == type) {
                GetMessageControlData getMsgControlData = (GetMessageControlData) map.get("data");
                onGetMsgControlDataSucc(getMsgControlData);
            }
        }
    }

    private void onGetMsgControlDataSucc(GetMessageControlData getMsgControlData) {
        // A switch is on only for the exact string "1"; null or any other value turns it off.
        mDynamicSettingCB.setChecked(getMsgControlData.getDynamic() != null
                && getMsgControlData.getDynamic().equals("1"));
        mRecommendSettingCB.setChecked(getMsgControlData.getRecommend_push() != null
                && getMsgControlData.getRecommend_push().equals("1"));
        // The master box is on when any of comment, praise, forward or email_push is "1". For
        // example, with only praise "1", the master box becomes checked and, if that changes its
        // state, its listener turns all four sub-boxes on; the block below then sets comment,
        // forward and private message back off.
        if ((getMsgControlData.getComment() != null && getMsgControlData.getComment().equals("1"))
            || (getMsgControlData.getPraise() != null && getMsgControlData.getPraise().equals("1"))
            || (getMsgControlData.getForward() != null && getMsgControlData.getForward().equals("1"))
            || (getMsgControlData.getEmail_push() != null && getMsgControlData.getEmail_push().equals("1"))){
            mMessageSettingCB.setChecked(true);
            msvMessageSettngLayout.setVisibility(View.VISIBLE);
        }else{
            mMessageSettingCB.setChecked(false);
            msvMessageSettngLayout.setVisibility(View.GONE);
        }
        // Sub-boxes are set from the data only when the master box is on, with the private message
        // box taken from email_push; otherwise all four values are off and the boxes keep what the
        // listener or layout left.
        if (mMessageSettingCB.isChecked()) {
            mCommendSettingCB.setChecked(getMsgControlData.getComment() != null
                    && getMsgControlData.getComment().equals("1"));
            mPraiseSettingCB.setChecked(getMsgControlData.getPraise() != null
                    && getMsgControlData.getPraise().equals("1"));
            mForwardSettingCB.setChecked(getMsgControlData.getForward() != null
                    && getMsgControlData.getForward().equals("1"));
            mPriMsgSettingCB.setChecked(getMsgControlData.getEmail_push() != null
                    && getMsgControlData.getEmail_push().equals("1"));
        }
        // Reveals the form and hides the loading and empty views once the values are in place.
        msvContent.setVisibility(View.VISIBLE);
        mvLoading.setVisibility(View.GONE);
        mTV_noitem.setVisibility(View.GONE);
    }
}
