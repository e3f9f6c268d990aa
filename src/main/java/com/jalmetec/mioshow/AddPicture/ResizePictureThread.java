/*
 * Resizes a bitmap to a target length on a background thread through BitmapUtil, which also saves
 * it to the destination path. It then recycles the source bitmap and posts the result to the
 * handler as a RESIZEPICSUCC message whose obj is the resized bitmap.
 */
package com.jalmetec.mioshow.AddPicture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.jalmetec.mioshow.util.BitmapUtil;

/**
 * 在后台线程中把图片缩放到指定长度并保存到destPath，缩放后的图片通过handler发回，原图随后回收
 * */
public final class ResizePictureThread extends Thread
{
    private final Bitmap mBitmap;
    private final String destPath;
    private final Handler handler;
    private int picLength;
    public static final int RESIZEPICSUCC = 0;
    public ResizePictureThread(final Bitmap bitmap, final Handler handler, final String filePath, final int picLength)
    {
        mBitmap = bitmap;
        this.destPath = filePath;
        this.handler = handler;
        this.picLength = picLength;
    }
    @Override
    public void run()
    {
        final Message message = Message.obtain(handler, RESIZEPICSUCC);
        final Bitmap map = BitmapUtil.instance().resizePicture(mBitmap, picLength, destPath);
        // The source is recycled only after resizePicture has returned, so the caller must not use
        // the bitmap it passed in once the thread has started.
        if(mBitmap != null && !mBitmap.isRecycled()){mBitmap.recycle();}
        message.obj = map;
        message.sendToTarget();
    }

}
