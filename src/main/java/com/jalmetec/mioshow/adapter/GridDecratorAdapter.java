/*
 * Supplies a gallery strip of decoration thumbnails. Position 0 is a "download more" tile, then
 * one tile per downloaded effect path from ThemeSpecDownLoadManager, then one per image in the
 * acce asset folder. Thumbnails are decoded lazily and kept as weak references in a list shared
 * with the caller, indexed by position minus one. getCount re-reads the downloaded list and, when
 * its size changes, blanks the cached references because every later index shifts. Each tile is
 * tagged with its full-image path and a scale factor.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.manager.ThemeSpecDownLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.Setting;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class GridDecratorAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private String[] acceLst;
    private float fWidth;
    /**
     * Weak references let the system reclaim thumbnails, and entry i holds the bitmap for position
     * i + 1. The list is passed in by the caller and changed here.
     */
    private List<WeakReference<Bitmap>> mBitmapLst;
    private MioshowApplication mApp;
    private List<String> mlst;

    public GridDecratorAdapter(Context _context, MioshowApplication app,
            List<WeakReference<Bitmap>> bitmapLst) {
        mInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = _context;
        try {
            acceLst = mContext.getAssets().list("acce");
        } catch (IOException e) {
            e.printStackTrace();
        }
        fWidth = Float.valueOf(app.getScreenWidth());
        mBitmapLst = bitmapLst;
        mApp = app;
        // Downloaded effect paths of kind 1; getCount compares their count against a fresh fetch.
        mlst = ThemeSpecDownLoadManager.getInstance(app).getSpecEffectPathList(1);
    }

    @Override
    public int getCount() {
        // A size mismatch means paths were added or removed. The cached references are blanked
        // rather than removed, so indexes stay in range but every thumbnail is decoded again.
        if (mlst.size() != ThemeSpecDownLoadManager.getInstance(mApp)
                .getSpecEffectPathList(1).size()) {
            mlst.clear();
            mlst = ThemeSpecDownLoadManager.getInstance(mApp).getSpecEffectPathList(1);
            for (int i = 0; i < mBitmapLst.size(); i++) {
                mBitmapLst.set(i, new WeakReference<Bitmap>(null));
            }
        }
        // Example: 5 asset images, the download tile and 3 downloaded effects give 9 items.
        return acceLst.length + 1 + mlst.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (position == 0) {
                convertView = mInflater.inflate(R.layout.item_download_more, null);
                // Tiles are square, each side the parent height minus 5dp. At density 2, 5dp is
                // 10px, so a 110px-high parent yields 100x100 tiles.
                convertView.setLayoutParams(new Gallery.LayoutParams(parent
                        .getHeight()
                        - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                                mContext.getResources().getDisplayMetrics()), parent
                        .getHeight()
                        - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                                mContext.getResources().getDisplayMetrics())));
                // This tag marks the view as the download-more tile.
                convertView.setTag(R.id.image_download_more, R.id.image_download_more);
                return convertView;
            }
            convertView = new ImageView(mContext);
            ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setLayoutParams(new Gallery.LayoutParams(parent.getHeight()
                    - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                            mContext.getResources().getDisplayMetrics()), parent
                    .getHeight()
                    - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                            mContext.getResources().getDisplayMetrics())));
        }

        Bitmap bmp = null;

        // A cache hit needs an entry at position - 1 whose bitmap is still alive and not recycled.
        // A cleared or recycled bitmap is decoded again, and its slot is replaced.
        if (mBitmapLst.size() > position - 1 && mBitmapLst.get(position - 1) != null) {
            if (mBitmapLst.get(position - 1).get() == null
                    || mBitmapLst.get(position - 1).get().isRecycled()) {
                try {
                    // Positions 1 to mlst.size() are downloaded effects, whose thumbnail is read
                    // from the specimg folder by swapping the adorm folder in the path. Later
                    // positions index acceLst after subtracting the download count, so with 3
                    // downloads position 4 loads acceLst[0].
                    if (position < mlst.size() + 1) {
                        bmp = BitmapUtil
                                .instance()
                                .DecodeFromFile(
                                        mlst.get(position - 1)
                                                .replace(
                                                        "/sdcard/.mioshow/speceffect/adorm/",
                                                        "/sdcard/.mioshow/specimg/"));
                    } else {
                        bmp = BitmapUtil.instance().DecodeFromStream(
                                mContext.getAssets().open(
                                        "acce_thumb/"
                                                + acceLst[position - 1
                                                        - mlst.size()]));
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                }

                // A failed decode stores a reference to null, so the next bind tries the decode
                // again.
                mBitmapLst.set(position - 1, new WeakReference<Bitmap>(bmp));
            } else {
                bmp = mBitmapLst.get(position - 1).get();
            }
        } else {
            try {
                if (position < mlst.size() + 1) {
                    bmp = BitmapUtil
                            .instance()
                            .DecodeFromFile(
                                    mlst.get(position - 1)
                                            .replace(
                                                    "/sdcard/.mioshow/speceffect/adorm/",
                                                    "/sdcard/.mioshow/specimg/"));
                } else {
                    bmp = BitmapUtil.instance().DecodeFromStream(
                            mContext.getAssets().open(
                                    "acce_thumb/" + acceLst[position - 1 - mlst.size()]));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Appending fills slot position - 1 only when the list is exactly position - 1 long,
            // which holds when tiles are first bound in order.
            mBitmapLst.add(new WeakReference<Bitmap>(bmp));
        }

        if (position < mlst.size() + 1) { // from file
            // The tag records where the full image lives: the downloaded file path, or the
            // same-named file under acce rather than acce_thumb.
            convertView.setTag(R.id.image_file_path, mlst.get(position - 1));
        } else {
            convertView.setTag(R.id.image_assert_path, "acce/"
                    + acceLst[position - 1 - mlst.size()]);
        }
        // The scale is screen width divided by the big image dimension from Setting; for example,
        // 720 over 640 gives 1.125.
        convertView.setTag(R.id.image_matrix_scale,
                fWidth / Setting.GetBigImageDimesion(mContext));
        ((ImageView)convertView).setPadding(2, 2, 2, 2);
        // The 2px padding lets the frame background show around the thumbnail.
        convertView.setBackgroundResource(R.drawable.beauty_element_frame);
        ((ImageView)convertView).setImageBitmap(bmp);

        return convertView;
    }
}
