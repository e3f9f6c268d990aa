/*
 * Declares a parcelable, indexed list of IImage entries that is opened with a ContentResolver,
 * looked up by index or Uri, can drop entries, can be deactivated or closed, and reports bucket
 * ids as a string map.
 */
package com.jalmetec.mioshow.crop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable{
		public int getCount();

		public IImage getImageAt(int i);

		public IImage getImageForUri(Uri uri);

		public boolean isEmpty();

		public int getImageIndex(IImage image);

		public void checkThumbnail(int index) throws IOException;

		public boolean removeImageAt(int i);

		public boolean removeImage(IImage image);

		public void open(ContentResolver res);

		public void deactivate();

		public void close();

		public HashMap<String, String> getBucketIds();
	}
