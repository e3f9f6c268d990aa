// Stand-in for the QQ Weibo SDK's settings (com.tencent.weibo): the client address sent with a post.
package com.tencent.weibo.utils;

public class Configuration {
	public static String wifiIp = "127.0.0.1";
}
