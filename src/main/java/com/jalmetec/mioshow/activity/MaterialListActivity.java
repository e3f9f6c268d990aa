package com.jalmetec.mioshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.MaterialListAdapter;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Screen listing material through MaterialListAdapter, with a back button and a clear button that
 * deletes the effect and theme caches. getBitmap keeps decoded images in a map of weak references
 * keyed by file path. Repeat requests reuse a bitmap while it is still reachable. onDestroy
 * recycles whatever is left and empties the map. The three menu items are disabled, and their
 * callbacks do nothing.
 */
public class MaterialListActivity extends UIActivity implements IMenuListener,
        View.OnClickListener {
    private ListView mListView;
    private MaterialListAdapter mAdapter;
    private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.material_manager_list);

        mListView = (ListView) findViewById(R.id.lv_user_list);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);

        mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();
        mAdapter = new MaterialListAdapter(this, mApp);
        mListView.setAdapter(mAdapter);

        SetMenuListen(this);
        setMenuEditItemEnable(false);
        setMenuTopItemEnable(false);
        setMenuUpdateItemEnable(false);
    }

    /**
     * Returns the cached bitmap for fullPath, decoding the file again when there is no entry, the
     * reference was collected or the bitmap was recycled; the new bitmap replaces the entry. A
     * null path returns null without touching the cache.
     */
    public Bitmap getBitmap(String fullPath) {
        if (fullPath != null) {
            WeakReference<Bitmap> ref = mBitmapManager.get(fullPath);
            Bitmap bmp = ref == null ? null : ref.get();
            if (bmp == null || bmp.isRecycled()) {
                bmp = BitmapUtil.instance().DecodeFromFile(fullPath);
                mBitmapManager.put(fullPath, new WeakReference<Bitmap>(bmp));
            }
            return bmp;
        }
        return null;
    }

    private void recycleBitmaps() {
        if (mBitmapManager != null) {
            for (String key : mBitmapManager.keySet()) {
                // Entries whose bitmap was already collected are skipped; a recycled bitmap would
                // be treated as missing by getBitmap's isRecycled check.
                if (mBitmapManager.get(key) != null && mBitmapManager.get(key).get() != null)
                    mBitmapManager.get(key).get().recycle();
            }
        } else
            return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmaps();
        if (mBitmapManager != null)
            mBitmapManager.clear();
    }

    @Override
    public void onEditItemClick() {
    }

    @Override
    public void onTopItemClick() {
    }

    @Override
    public void onUpdateItemClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_clear:
                // Only these four folders are emptied; head, zoom and dispose files stay. The
                // adapter is then refreshed and the sEFFECTIVE_IMAGE_DOWNLOADED action is
                // broadcast to its receivers.
                FileUtil.getInstance().delAllFile("/sdcard/.mioshow/speceffect/");
                FileUtil.getInstance().delAllFile("/sdcard/.mioshow/theme/");
                FileUtil.getInstance().delAllFile("/sdcard/.mioshow/specimg/");
                FileUtil.getInstance().delAllFile("/sdcard/.mioshow/themeimg/");
                mAdapter.notifyDataSetChanged();
                Intent downLoadImgIntent = new Intent(
                        "com.jalmetec.mioshow.intent.action.sEFFECTIVE_IMAGE_DOWNLOADED");
                sendBroadcast(downLoadImgIntent);
                break;
            default:
                break;
        }
    }
}
