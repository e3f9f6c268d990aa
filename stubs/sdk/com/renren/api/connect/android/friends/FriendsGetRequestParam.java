// Stand-in for the Renren Connect SDK's friends request (com.renren.api.connect.android): no options are used.
package com.renren.api.connect.android.friends;

public class FriendsGetRequestParam {
}
