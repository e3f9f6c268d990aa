// Stand-in for the Renren Connect SDK's photo post request (com.renren.api.connect.android).
package com.renren.api.connect.android.photos;

import java.io.File;

public class PhotoUploadRequestParam {
	private String mCaption;
	private File mFile;

	public void setCaption(String caption) {
		mCaption = caption;
	}

	public void setFile(File file) {
		mFile = file;
	}

	public File getFile() {
		return mFile;
	}
}
