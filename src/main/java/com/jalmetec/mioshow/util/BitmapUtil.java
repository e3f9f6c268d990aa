package com.jalmetec.mioshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码、创建与缩放的单例工具。内存不足时各方法返回null，由调用者提示或跳过。
 */
public class BitmapUtil {

	private static BitmapUtil mInstance = new BitmapUtil();

	private Context mContext;

	private BitmapUtil() {
	}

	public static BitmapUtil instance() {
		return mInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * True only when the active network is a mobile one on the CMWAP access point; false when it
	 * can't be told (not initialised, no network, no access to the network state).
	 */
	public boolean isCurrentAPNWAP() {
		if (mContext == null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
			return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
					&& "cmwap".equalsIgnoreCase(info.getExtraInfo());
		} catch (SecurityException e) {
			LogUtil.e("isCurrentAPNWAP: " + e.toString());
			return false;
		}
	}

	public Bitmap DecodeFromFile(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			LogUtil.e("DecodeFromFile OOM: " + path);
			return null;
		}
	}

	public Bitmap DecodeFromStream(InputStream is) {
		return DecodeFromStream(is, null, null);
	}

	public Bitmap DecodeFromStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
		try {
			return BitmapFactory.decodeStream(is, outPadding, opts);
		} catch (OutOfMemoryError e) {
			LogUtil.e("DecodeFromStream OOM");
			return null;
		}
	}

	public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		try {
			return Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			LogUtil.e("createBitmap OOM: " + width + "x" + height);
			return null;
		}
	}

	public Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
		try {
			return Bitmap.createBitmap(source, x, y, width, height, m, filter);
		} catch (OutOfMemoryError e) {
			LogUtil.e("createBitmap OOM: " + width + "x" + height);
			return null;
		}
	}

	public Bitmap createBitmap(int[] colors, int offset, int stride, int width, int height, Bitmap.Config config) {
		try {
			return Bitmap.createBitmap(colors, offset, stride, width, height, config);
		} catch (OutOfMemoryError e) {
			LogUtil.e("createBitmap OOM: " + width + "x" + height);
			return null;
		}
	}

	/**
	 * Scales src so that its longer side is at most maxLength and writes the result to destPath
	 * as JPEG, for the caller uploads that file. The result is always a new bitmap, as the caller
	 * recycles src afterwards. Returns null when src is missing, memory runs out or the file
	 * can't be written.
	 */
	public Bitmap resizePicture(Bitmap src, int maxLength, String destPath) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		float scale = Math.min(1f, (float) maxLength / Math.max(width, height));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap dest = createBitmap(src, 0, 0, width, height, matrix, true);
		if (dest == src) {
			try {
				dest = src.copy(src.getConfig(), false);
			} catch (OutOfMemoryError e) {
				dest = null;
			}
		}
		if (dest == null) {
			return null;
		}
		File file = new File(destPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			dest.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			LogUtil.e("resizePicture: " + e.toString());
			dest.recycle();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return dest;
	}
}
