/*
 * Composes a private message of up to 140 characters, with inline face icons, to one recipient.
 * The recipient's id and nickname come either from the launching intent's extras or from the
 * picker screen started for a result. A text watcher enables the send button only for non-blank
 * content and shows the characters left. Sending shows a blocking progress dialog and hands the
 * request to the protocol manager singleton, which reports back through doCallBack on this
 * activity; that callback closes the dialog and either shows the error text or, for the expected
 * response type, finishes the screen.
 */
package com.jalmetec.mioshow.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.ImageEditText;
import com.jalmetec.mioshow.adapter.GridFaceAdapter;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.Emotion;

import java.util.Map;

public class NewAPriMsgActivity extends UIActivity implements ICallBack,
        View.OnClickListener {

    /**
     * Request code for the recipient picker; onActivityResult matches on it to read the chosen
     * user.
     */
    private static final int CHOOSEFANSRESULT = 0;

    private RelativeLayout mFaceSelectorLayout;

    private ImageView mChooseFaces;

    private TextView mFansTV;

    private LinearLayout mChooseFansBtn;

    private GridView mDiaFaceSelectorGV;

    private ImageEditText mContent;

    private TextView mContentLimit;

    private Button sendBtn;

    private ProgressDialog progressdialog;

    /**
     * Stays null until a recipient comes from the intent extras or the picker; the send handler
     * refuses to send while it is null.
     */
    private String mReceivesFansUserID = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_a_private_message);

        this.mFansTV = (TextView) this
                .findViewById(R.id.tv_receiver_nickname);

        this.mChooseFansBtn = (LinearLayout) this
                .findViewById(R.id.choose_fans);
        this.mChooseFansBtn.setOnClickListener(this);

        this.mContent = (ImageEditText) this
                .findViewById(R.id.et_content);
        this.mContent.addTextChangedListener(watcher);

        this.mContentLimit = (TextView) this
                .findViewById(R.id.length_limit);

        this.mChooseFaces = (ImageView) this
                .findViewById(R.id.iv_choose_face);
        this.mChooseFaces.setOnClickListener(this);

        this.mFaceSelectorLayout = (RelativeLayout) this
                .findViewById(R.id.face_selector_layout);

        this.mDiaFaceSelectorGV = (GridView) this
                .findViewById(R.id.face_icons);
        // The adapter gets the face button's width as read at this point in onCreate.
        this.mDiaFaceSelectorGV.setAdapter(new GridFaceAdapter(NewAPriMsgActivity.this, this.mChooseFaces.getWidth()));
        this.mDiaFaceSelectorGV
                .setOnItemClickListener(onFaceIconSelectorClick);

        Button backBtn = (Button) this.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        sendBtn = (Button) this.findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(this);
        // Starts disabled because the content is empty; only the text watcher turns it back on.
        sendBtn.setEnabled(false);

        // Extras read here use the key ending in UID, while the picker result uses one ending in
        // USER_ID; both fill the same recipient field.
        if (this.getIntent().getExtras() != null) {
            mReceivesFansUserID = this.getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_UID");
            String userNickname = this.getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME");
            mFansTV.setText(userNickname);
        }
        setMenuTopItemEnable(false);
        setMenuUpdateItemEnable(false);
    }

    @Override
    public void onClick(final View v) {
        int iID = v.getId();
        switch (iID) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_choose_face:
                // Toggles the face grid: a second tap closes it, and opening it first hides the
                // soft keyboard so the grid is not covered.
                if (this.mFaceSelectorLayout.getVisibility() == View.VISIBLE) {
                    this.mFaceSelectorLayout.setVisibility(View.GONE);
                } else {
                    // 隐藏键盘
                    final InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            this.mContent.getWindowToken(), 0);

                    this.mFaceSelectorLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_send:
                // Sending without a recipient only shows a toast; content is not checked here
                // because the button stays disabled while it is blank.
                if (mReceivesFansUserID == null) {
                    Toast.makeText(NewAPriMsgActivity.this,
                            this.getString(R.string.send_pri_msg_no_recevier),
                            Toast.LENGTH_SHORT).show();
                } else {
                    sendPriMsg();
                }
                break;
            case R.id.choose_fans:
                final Intent chooseFansIntent = new Intent(
                        NewAPriMsgActivity.this, ChooseFansActivity.class);
                startActivityForResult(chooseFansIntent, CHOOSEFANSRESULT);
                break;
        }

    }

    private void sendPriMsg() {
        // Indeterminate and not cancelable, so it stays on screen until doCallBack cancels it.
        progressdialog = ProgressDialog.show(this,
                this.getString(R.string.progressdialog_title),
                this.getString(R.string.sending_pri_msg), true, false);
        // Passes this activity as the callback, the logged-in user's id as sender, and the trimmed
        // content text; the result arrives later in doCallBack.
        MioshowProtocalManager.getInstance().SendPrivateMessage(this.mApp,
                this, this.mApp.GetUser().getUser_id(), mReceivesFansUserID, this.mContent.GetContentText().trim());
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // Only a RESULT_OK result is handled; a cancelled picker leaves the current recipient and
        // nickname unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bd = null;
            switch (requestCode) {
                case CHOOSEFANSRESULT:
                    // If the data or its extras are null, the recipient is left as it was.
                    if (data != null) {
                        bd = data.getExtras();
                    }
                    if (bd != null) {
                        mReceivesFansUserID = bd
                                .getString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_ID");
                        String nickname = bd
                                .getString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME");
                        mFansTV.setText(nickname);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 文字内容监听控制 */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
            // Length comes from the trimmed content text, not from s, so surrounding whitespace
            // neither enables sending nor uses up the limit.
            String content = NewAPriMsgActivity.this.mContent.GetContentText().trim();
            if (content.length() == 0) {
                sendBtn.setEnabled(false);
                // With no content the counter reads the full "140/140".
                mContentLimit.setText(new StringBuilder(String.valueOf(String
                        .valueOf(140))).append("/")
                        .append(String.valueOf(140))
                        .toString());
            } else {
                sendBtn.setEnabled(true);
                // Remaining count is 140 minus the trimmed length; for example 12 characters of
                // content show "128/140".
                mContentLimit.setText(new StringBuilder(String
                        .valueOf(String.valueOf(140
                                - content.length()))).append("/")
                        .append(String.valueOf(140))
                        .toString());
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
        }
    };

    /** 点击表情将其插入内容并收起表情框 */
    private AdapterView.OnItemClickListener onFaceIconSelectorClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {

            // Each icon's text pattern is built from its grid position between the Emotion prefix
            // and suffix, so the position ties the inserted text to its icon.
            String sPattern = Emotion.FACE_REG_PRE + position
                    + Emotion.FACE_REG_SUF;
            final int ipos = NewAPriMsgActivity.this.mContent
                    .getSelectionEnd();
            // The icon goes in only if its pattern, counted from the cursor end, still fits in 140
            // characters; otherwise the tap does nothing and the grid stays open. For example, a
            // cursor at 135 and a 6-character pattern give 141, so nothing is inserted.
            if (140 >= ipos + sPattern.length()) {
                // 2130837608 is the resource id of the first face icon
                NewAPriMsgActivity.this.mContent.insertIcon(
                        2130837608 + position, sPattern);
                // The grid closes only after a successful insert.
                NewAPriMsgActivity.this.mFaceSelectorLayout
                        .setVisibility(View.GONE);
            }
        }
    };

    // 异步回调
    @Override
    public void doCallBack(final Map<String, Object> map) {
        // The dialog exists only if sendPriMsg ran; the null check covers a callback that arrives
        // without it.
        if (progressdialog != null) {
            progressdialog.cancel();
        }
        // errno is compared as a string; any value other than "0" shows the "data" entry as the
        // error message.
        final String errno = (String) map.get("errno");
        if (!(errno.equals("0"))) {
            this.showErrorDialog(this.getString(R.string.error),
                    (String) map.get("data"),
                    this.getString(R.string.ok));
        } else {
            final int type = ((Integer) map.get("type"))
                    .intValue();
            // Only a response of type 235 shows the success toast and closes the screen; other
            // successful types leave it open.
            if (235 == type) {
                Toast.makeText(NewAPriMsgActivity.this,
                        this.getString(R.string.send_pri_msg_succ),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
