// Stand-in for the QQ Weibo SDK's helpers (com.tencent.weibo): dotted form of an address as Android's
// WifiInfo.getIpAddress gives it (lowest byte first).
package com.tencent.weibo.utils;

public class Utils {
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
	}
}
