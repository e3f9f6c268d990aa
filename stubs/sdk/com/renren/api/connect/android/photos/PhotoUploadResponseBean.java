// Stand-in for the Renren Connect SDK's photo post reply (com.renren.api.connect.android): its presence
// means the post succeeded.
package com.renren.api.connect.android.photos;

public class PhotoUploadResponseBean {
}
