/*
 * Shows a grid of special effects offered for download, lets the user mark any of them, and hands
 * the selection to ThemeSpecDownLoadManager. onCreate requests type 2060 for an EXTRA_TYPE of -1,
 * using a theme number from Setting, or type 2050 for any other value; the list reply arrives in
 * doCallBack. The grid adapter and the item clicks both work on the manager's own effect list, so
 * DownLoadSpecEffect reads the marks from there. Replies of types 2051, 2052, 2053, 2061, 2062 and
 * 2063 are announced with a broadcast and a toast.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.GridThumbAdapter;
import com.jalmetec.mioshow.beans.SpecEffect;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.ThemeSpecDownLoadManager;
import com.jalmetec.mioshow.util.Setting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EffectsDownloadActivity extends UIActivity implements ICallBack, View.OnClickListener {
    private Button mBtnDownload;
    private Button mBtnBack;
    private GridView mGVItem;
    private GridThumbAdapter mGT;
    private ThemeSpecDownLoadManager mMDT;
    private TextView mTV_no_item;
    /**
     * Request type chosen in onCreate and reused as the argument to DownLoadSpecEffect.
     */
    private int mType;
    private View mLoading;
    /**
     * Bitmap list shared with the grid adapter and recycled in onDestroy.
     */
    private List<WeakReference<Bitmap>> mBitmapLst;
    
    private ProgressBar mLoadingPB;
    
    
    private static final int NOTENDING = 1;
    
     //选择要下载的特效
     private AdapterView.OnItemClickListener onToolSelectorClick = new AdapterView.OnItemClickListener() {
         // Flips the download mark of the effect at this position in the manager's list, then
         // redraws the grid.
         public void onItemClick(AdapterView<?> parent, View view, int position,
                 long id) {
             boolean bDown = !mMDT.GetSpecEffectList().get(position).isbDown();      
             mMDT.GetSpecEffectList().get(position).setbDown(bDown);
             mGT.notifyDataSetChanged();
         }
     };
     

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effectdownload);
        mBtnDownload = (Button) findViewById(R.id.btn_ok);
        mBtnDownload.setOnClickListener(this);
        // Stays hidden until a non-empty effect list has arrived.
        mBtnDownload.setVisibility(View.INVISIBLE);
        mBtnBack = (Button) findViewById(R.id.btn_return);
        mBtnBack.setOnClickListener(this);
        findViewById(R.id.btn_manager).setOnClickListener(this);
        mGVItem = (GridView) findViewById(R.id.GV_select);
        mGVItem.setOnItemClickListener(onToolSelectorClick);
        mTV_no_item = (TextView) findViewById(R.id.TV_no_item);
        
        mLoading = findViewById(R.id.loading_private_msg_layout);
        mLoadingPB = (ProgressBar) findViewById(R.id.loading_private_msg_pb);
        mLoadingPB.setIndeterminateDrawable(getResources()
                .getDrawable(R.drawable.loading_progress_anim));
        
        // A missing extra reads as 0 and takes the 2050 branch; only -1 takes the 2060 branch.
        int iType = this.getIntent().getExtras().getInt("com.jalmetec.mioshow.intent.extra.EXTRA_TYPE");
        mMDT = ThemeSpecDownLoadManager.getInstance(mApp);
        mBitmapLst = new ArrayList<WeakReference<Bitmap>>();
        boolean bEnable ;
        if(-1 == iType){
            mType = 2060;
            // The stored theme number must parse as an integer, or this throws
            // NumberFormatException.
            bEnable = mMDT.GetSpecEffect(this,Integer.parseInt(Setting.getNewThemeSharedPreferences(this)), false, "1","20", null,null);
        }else{
            mType = 2050;
            bEnable = mMDT.GetSpecEffect(this,iType, true, "1","20", null,null);
        }
        // A false return from GetSpecEffect opens the NOTENDING dialog, whose OK button closes the
        // activity.
        if(!bEnable){
            showDialog(NOTENDING);
        }
        setMenuUpdateItemEnable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearBottomLst();
    }

   @Override
   protected Dialog onCreateDialog(int id) {
       Dialog d = null;
       switch (id) {
       case NOTENDING: {
           String errMsg = getString(R.string.donwload_not_ending_notify);
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setIcon(R.drawable.dialog_icon_notify);
           builder.setTitle(getString(R.string.not_complete));
           builder.setMessage(errMsg);
           builder.setPositiveButton(getString(R.string.ok),
                   new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                           EffectsDownloadActivity.this.finish();
                       }
                   });
           d = builder.create();
           break;
       }
       }
       return d;
   }
    
    /**
     * Skips entries that were cleared or are already recycled, then empties the list.
     */
    private void clearBottomLst() {
        for(int i=0;i< mBitmapLst.size();i++){
            if (mBitmapLst.get(i) != null 
                    && mBitmapLst.get(i).get() != null
                    && !mBitmapLst.get(i).get().isRecycled()) {
                mBitmapLst.get(i).get().recycle();
            }
        }
        mBitmapLst.clear();
    }

    @Override
    public void doCallBack(Map<String, Object> map) {
        int type = (Integer) map.get("type");
        // The loading view is hidden for every reply, whatever its type or outcome.
        mLoading.setVisibility(View.GONE);
        // Any error replaces the grid with the error text, hides the download button and also
        // shows an error dialog.
        if (!map.get("errno").equals("0")) {
            mTV_no_item.setVisibility(View.VISIBLE);
            mTV_no_item.setText(FormatErrorMsg(
                    (String) map.get("data")));
            mGVItem.setVisibility(View.GONE);
            mBtnDownload.setVisibility(View.INVISIBLE);
            
            showErrorDialog(getString(R.string.error), (String) map.get("data"),
                    getString(R.string.ok));
            return;
        } else if (type == 2050 || type == 2060)
        {
            // Only the first list reply builds the adapter; later list replies leave the grid as
            // it is. An empty list shows the no-effect text instead of the grid.
            if( mGT == null){
                if (mMDT.GetSpecEffectList().size() == 0)
                {
                    mTV_no_item.setVisibility(View.VISIBLE);
                    mTV_no_item.setText(getString(R.string.no_effect_download));
                    mGVItem.setVisibility(View.GONE);
                    mBtnDownload.setVisibility(View.INVISIBLE);
                }else{
                    mTV_no_item.setVisibility(View.GONE);
                    mGVItem.setVisibility(View.VISIBLE);
                    mBtnDownload.setVisibility(View.VISIBLE);
                    mGT = new GridThumbAdapter(this,mMDT.GetSpecEffectList(), mBitmapLst);
                    mGVItem.setAdapter(mGT);
                }
            }
        }else if(type == 2051
                || type == 2052 
                || type == 2053
                || type == 2061
                || type == 2062 
                || type == 2063 ){
            //通知特效已下载
            Intent downItent = new Intent("com.jalmetec.mioshow.intent.action.sEFFECTIVE_IMAGE_DOWNLOADED");
            // Lets other screens know that an effect download reply came in.
            sendBroadcast(downItent);
            Toast.makeText(this, getString(R.string.effective_downloaded), Toast.LENGTH_LONG).show();
        }
    }

    public void onClick(View v) {
        int iID = v.getId();
        switch (iID) {
        case R.id.btn_return: {
            finish();
            break;
        }
        case R.id.btn_ok:{
            // A false return shows the nothing-selected toast and keeps the screen open; otherwise
            // the button is disabled, a downloading toast is shown and the activity closes.
            if(!mMDT.DownLoadSpecEffect(mType)){
                Toast.makeText(this, getString(R.string.no_item_select_notify), Toast.LENGTH_LONG).show();
            }else {
                mBtnDownload.setEnabled(false);
                Toast.makeText(this, getString(R.string.effective_downloading), Toast.LENGTH_LONG).show();
                finish();
            }
            break;
        }
        case R.id.btn_manager:{
            Intent intent = new Intent(this, MaterialListActivity.class);
            startActivity(intent);
            break;
        }
        }
    }

}
