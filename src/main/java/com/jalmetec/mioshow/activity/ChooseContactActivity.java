/*
 * Lets the user tick contacts from the full phone contact list or the frequent list, and returns
 * the ticked names, numbers and IDs, plus a count, to the caller as an OK result. Each load runs
 * the Util query on a background thread. It then posts back to the UI thread, which captures the
 * current ticks, swaps in the new mContactsList, re-applies the ticks and rebuilds mPCList, the
 * filtered copies given to the adapter. Tick state read on OK lives in mContactsList. The first
 * load takes preselected IDs from the starting intent; later loads reuse IDs captured from the
 * list being replaced.
 */
package com.jalmetec.mioshow.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.ChooseContactListAdapter;
import com.jalmetec.mioshow.beans.PhoneContact;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactActivity extends UIActivity implements View.OnClickListener,IMenuListener{
    
    /**
     * Message codes for MyHandle; the loaders deliver them by calling handleMessage directly
     * instead of sending them through the queue.
     */
    private final static int GETCONTACTSSUCC = 1;
    private final static int GETFREQUENTCONTACTSSUCC = 2;
    
    private final static int DIALOG_LOADING = 100;
    
    private ProgressDialog mProgressDialog = null;
    
    private EditText mQueryET;
    private Button mOKBtn,mRecentContactBtn;
    private ListView mListView ;
    private TextView mTV_no_item;
    /**
     * Filtered copies handed to the adapter. It is created once in onCreate and afterwards only
     * cleared and refilled, because the adapter keeps this same list reference and
     * notifyDataSetChanged relies on that.
     */
    private List<PhoneContact> mPCList;
    private ChooseContactListAdapter mAdapter = null;
    /**
     * The most recently loaded list; its bInvite flags are the selection that the OK button reads.
     */
    private List<PhoneContact> mContactsList;
    /**
     * Comma-joined IDs captured just before each reload, so ticks survive switching between the
     * full and frequent views.
     */
    private String mCheckedContactIDsInside = null;
    /**
     * Preselection passed in by the caller; it is applied only on the first load.
     */
    private String checkedContactsID = null;
    private boolean mIsShowingFrequentContacts = false;
    /**
     * Created during field initialisation on the activity's thread, so runnables posted from the
     * loader threads run on the UI thread.
     */
    private Handler mHandle = new MyHandle();
    class MyHandle extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETCONTACTSSUCC:
                    if (mProgressDialog!=null) mProgressDialog.cancel();
                    // The flag must be set before updateContactsListLayout, which reads it when
                    // the list is empty.
                    mIsShowingFrequentContacts = false;
                    updateContactsListLayout();
                    mRecentContactBtn.setText(R.string.recent_contacts);
                    break;
                case GETFREQUENTCONTACTSSUCC:
                    if (mProgressDialog!=null) mProgressDialog.cancel();
                    mIsShowingFrequentContacts = true;
                    updateContactsListLayout();
                    mRecentContactBtn.setText(R.string.all_contacts);
                    break;
            }
        }
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_contact_list);
        mOKBtn = (Button)findViewById(R.id.btn_ok);
        mOKBtn.setOnClickListener(this);
        mOKBtn.setEnabled(false);
        mQueryET = (EditText)findViewById(R.id.query_contacts);
        mQueryET.addTextChangedListener(watcher);
        mRecentContactBtn = (Button)findViewById(R.id.recent_contacts);
        mRecentContactBtn.setOnClickListener(this);
        mTV_no_item = (TextView)findViewById(R.id.TV_no_item);
        mListView = (ListView)findViewById(R.id.lv_user_list);
        mPCList = new ArrayList<PhoneContact>();
        Button backBtn = (Button)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();                
            }
        });
        this.setMenuEditItemEnable(false);
        setMenuUpdateItemEnable(false);
        this.SetMenuListen(this);
        if (getIntent().getExtras()!=null) {
            checkedContactsID = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_CHOOSE_CONTACTS_ID");
        }
        // The first load applies checkedContactsID; the later loads started from onClick pass
        // false and use the captured IDs instead.
        getPhoneContacts(true);
        
    }
    /**
     * For each ID it ticks the first contact with an equal ID. IDs with no match are ignored, and
     * no contact is ever unticked. A trailing comma is harmless: "4,9,".split(",") yields just "4"
     * and "9".
     */
    private void setmContactsListByString(){
        if (checkedContactsID!=null&&checkedContactsID.length()>0&&
            mContactsList!=null&&mContactsList.size()>0) {
            String[] contactIDs = checkedContactsID.split(",");
            for (String id:contactIDs) {
                for (PhoneContact item:mContactsList) {
                    if (item.getID().equals(id)) {
                        item.setbInvite(true);
                        break;
                    }
                }
            }
        }else {
            return ;
        }
    }
    /**
     * Same matching as setmContactsListByString, but it uses the IDs captured from the previous
     * list.
     */
    protected void setmContactsListBymCheckedList(){
        if (mCheckedContactIDsInside!=null&&mCheckedContactIDsInside.length()>0&&
            mContactsList!=null&&mContactsList.size()>0) {
            String[] IDs = mCheckedContactIDsInside.split(",");
            for (String id:IDs) {
                for (PhoneContact item:mContactsList) {
                    if (item.getID().equals(id)) {
                        item.setbInvite(true);
                        break;
                    }
                }
            }
        }else {
            return ;
        }
    }
    private void getPhoneContacts(final boolean isFirst){
        showDialog(DIALOG_LOADING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhoneContact> loaded = Util.getContact(ChooseContactActivity.this);
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        // This must run before the clear on the next lines, because
                        // getCheckedIDsKeepingHidden reads the old mContactsList's ticks.
                        mCheckedContactIDsInside = getCheckedIDsKeepingHidden();
                        if (mContactsList!=null)
                            mContactsList.clear();
                        mContactsList = loaded;
                        if (isFirst) {
                            setmContactsListByString();
                        }else {
                            setmContactsListBymCheckedList();
                        }
                        // The empty filter shows everything, which matches the query box that
                        // updateContactsListLayout clears.
                        queryContact(mContactsList, "");
                        // The lists are replaced and the views updated together on the UI thread.
                        Message myMsg = mHandle.obtainMessage(GETCONTACTSSUCC);//标识Handler，供接收使用
                        // Calling handleMessage directly runs the view update synchronously inside
                        // this posted runnable.
                        mHandle.handleMessage(myMsg);
                    }
                });
            }
        }).start();
    }
    /**
     * Rebuilds mPCList as fresh copies of the contacts whose name or number contains the filter,
     * using case-sensitive matching; an empty filter keeps all of them. For example, filter "an"
     * keeps name "Joan" but not "ANNA".
     */
    private void queryContact(List<PhoneContact> contactList,String filter){
        if (mPCList!=null) {
            mPCList.clear();
        }
        for (PhoneContact item : contactList) {
            if (filter.equals("")||item.getsName().contains(filter)||item.getsNumber().contains(filter)) {
                PhoneContact pc = new PhoneContact();
                pc.setID(item.getID());
                pc.setsName(item.getsName());
                pc.setsNumber(item.getsNumber());
                pc.setbInvite(item.isbInvite());
                mPCList.add(pc);
            }
        }
    }   
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            onOKBtnClick();
            break;
        case R.id.recent_contacts:
            // The button toggles views: from the frequent view it reloads all contacts, otherwise
            // it loads the frequent ones.
            if (mIsShowingFrequentContacts) {
                getPhoneContacts(false);
            }else {
                getFrequentContacts();
            }
            break;
        default:
            break;
        }
    }
    private void getFrequentContacts() {
        showDialog(DIALOG_LOADING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhoneContact> loaded = Util.GetFrequentPhoneContactList(ChooseContactActivity.this);
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        mCheckedContactIDsInside = getCheckedIDsKeepingHidden();
                        if (mContactsList!=null)
                            mContactsList.clear();
                        mContactsList = loaded;
                        setmContactsListBymCheckedList();
                        queryContact(mContactsList, "");
                        Message myMsg = mHandle.obtainMessage(GETFREQUENTCONTACTSSUCC);//标识Handler，供接收使用
                        mHandle.handleMessage(myMsg);
                    }
                });
            }
        }).start();
    }
    private void updateContactsListLayout() {
        // The progress dialog is closed here as well as in the handler, so the layout is never
        // updated under a showing spinner.
        if (mProgressDialog!=null) mProgressDialog.dismiss();
        // An empty result disables searching, since there is nothing to filter. The view toggle
        // stays usable in the frequent view so the full list can be reached again.
        if (mPCList.size()==0) {
            mTV_no_item.setVisibility(View.VISIBLE);
            mTV_no_item.setText(getString(R.string.no_any_user_info));
            mListView.setVisibility(View.GONE);
            mQueryET.setText("");
            mQueryET.setEnabled(false);
            mRecentContactBtn.setEnabled(mIsShowingFrequentContacts);
        }else {
            mTV_no_item.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // The adapter is built on the first non-empty result only; after that it is notified,
            // since it already holds mPCList.
            if (mAdapter==null) {
                mAdapter = new ChooseContactListAdapter(this, mPCList);
                mListView.setAdapter(mAdapter);
            }else {
                mAdapter.notifyDataSetChanged();
            }
            mQueryET.setText("");
            mQueryET.setEnabled(true);
            mRecentContactBtn.setEnabled(true);
        }
    }
    private void onOKBtnClick() {
        String checkedContactsNames = getCheckedContactsNames();
        String checkedContactsNumbers = getCheckedContactNumbers();
        String checkedContactsIDs = getmContactsListCheckedIDs();
        LogUtil.d("checkedContactsNumbers: "+checkedContactsNumbers);
        LogUtil.d("checkedContactsIDs: "+checkedContactsIDs);
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_CHECKED_CONTACT_NAMES", checkedContactsNames);
        bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_CHECKED_CONTACT_NUMBERS", checkedContactsNumbers);
        // Same key onCreate reads, so passing the returned string back in preselects these
        // contacts.
        bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_CHOOSE_CONTACTS_ID", checkedContactsIDs);
        // Java's split drops trailing empty strings, so "3,8," counts as 2, and an empty or null
        // ID string counts as 0.
        bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_CHECKED_CONTACT_COUNT", String.valueOf(
                checkedContactsIDs==null||checkedContactsIDs.length()==0 ? 0 : checkedContactsIDs.split(",").length));
        intent.putExtras(bd);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
    @Override
    public void onEditItemClick() {
        
    }
    @Override
    public void onTopItemClick() {
        mListView.setSelection(0);
    }
    @Override
    public void onUpdateItemClick() {
        
    }
    /**
     * The count comes from mPCList, the displayed copies, and enables OK only when at least one is
     * ticked. The tick is then mirrored onto the matching entry in mContactsList, which OK reads.
     */
    public void onCheckBoxClick(String contactID,boolean isChecked) {
        int checkedContactCount = getCheckedContactCount();
        if (checkedContactCount==0) {
            mOKBtn.setEnabled(false);
        }else {
            mOKBtn.setEnabled(true);
        }
        PhoneContact item = getmContactsListItemByID(contactID);
        if (item!=null) {
            item.setbInvite(isChecked);
        }
    }
    private int getCheckedContactCount(){
        int count = 0;
        if (mPCList!=null) {
            for (PhoneContact pc:mPCList) {
                if (pc.isbInvite()) count++;
            }
            return count;
        }else {
            return count;
        }
    }
    /**
     * Numbers keep a trailing comma, for example "111,222,"; an empty selection gives "".
     */
    private String getCheckedContactNumbers(){
        String numberString = "";
        if (mContactsList!=null) {
            for (PhoneContact pc:mContactsList) {
                if (pc.isbInvite()) numberString+=pc.getsNumber()+",";
            }
            return numberString;
        }else {
            return numberString;
        }
    }
    private String getCheckedContactsNames(){
        String nameString = "";
        if (mContactsList!=null) {
            for (PhoneContact pc:mContactsList) {
                if (pc.isbInvite()) nameString+=pc.getsName()+",";
            }
        }
        // Unlike the numbers and IDs, names have their trailing comma removed: "Ann,Bo," becomes
        // "Ann,Bo".
        if (nameString.length()>0) {
            nameString = nameString.substring(0, nameString.length()-1);
        }
        return nameString;
    }
    /**
     * Returns the first contact with an equal ID, or null when none matches or nothing is loaded
     * yet.
     */
    private PhoneContact getmContactsListItemByID(String ID){
        if (mContactsList!=null) {
            for (PhoneContact item:mContactsList) {
               if (item.getID().equals(ID)) return item;
            }
            return null;
        }else {
            return null;
        }
    }
    /**
     * Returns null before any load and "" when loaded but nothing is ticked; callers distinguish
     * these only through null checks.
     */
    private String getmContactsListCheckedIDs(){
        String IDs = null;
        if (mContactsList==null) {
            // do nothing
        }else {
            IDs = "";
            for (PhoneContact item:mContactsList) {
                if (item.isbInvite()) {
                    IDs+=item.getID()+",";
                }
            }
        }
        return IDs;
    }
    private String getCheckedIDsKeepingHidden(){
        // Current checks, plus earlier captured IDs of contacts absent from the current list.
        String IDs = getmContactsListCheckedIDs();
        if (IDs!=null&&mCheckedContactIDsInside!=null&&mCheckedContactIDsInside.length()>0) {
            for (String id:mCheckedContactIDsInside.split(",")) {
                // Example: current ticks "3,", captured "5,7,", where 5 is absent from this list
                // and 7 is present but unticked, gives "3,5,". Only contacts missing from the list
                // keep their earlier tick.
                if (getmContactsListItemByID(id)==null) IDs+=id+",";
            }
        }
        return IDs;
    }
    /**
     * With the managed showDialog API this runs once per id, and the same ProgressDialog is reused
     * afterwards; mProgressDialog keeps it so the handler can close it.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_LOADING:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.search_waiting));
                mProgressDialog.show();
                dialog = mProgressDialog;
                break;
        }
        return dialog;
    }
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Each keystroke filters from the full mContactsList, so narrowing and widening the
            // query both work.
            queryContact(mContactsList, s.toString());
            // the adapter is only created once a non-empty list has been shown
            if (mAdapter!=null) mAdapter.notifyDataSetChanged();
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
