package com.jalmetec.mioshow.graphics;

/**
 * Binding of the native style filters (library mtimage-jni). Each works in place on ARGB_8888
 * pixels of a w x h picture; the (pixels, texture, ...) ones blend in a texture of the same size.
 */
public class JNI {
	public native void StyleCinnamon(int[] pixels, int width, int height);
	public native void StyleElegant(int[] pixels, int width, int height);
	public native void StyleFilm(int[] pixels, int width, int height);
	public native void StyleImpression(int[] pixels, int width, int height);
	public native void StyleJapanese(int[] pixels, int width, int height);
	public native void StyleRetro(int[] pixels, int width, int height);
	public native void StyleXiaoQingXin(int[] pixels, int width, int height);
	public native void StyleLomoHDR(int[] pixels, int width, int height);
	public native void StyleBaoColor(int[] pixels, int width, int height);
	public native void StyleLomoB(int[] pixels, int width, int height);
	public native void StyleLomoC(int[] pixels, int width, int height);

	public native void StyleOldPhoto(int[] pixels, int[] texture, int width, int height);
	public native void StyleLomoSnow(int[] pixels, int[] texture, int width, int height);
	public native void StyleLomoHalo(int[] pixels, int[] texture, int width, int height);
	public native void StyleReverse(int[] pixels, int[] texture, int width, int height);

	public native void Sharp(int[] pixels, int width, int height, float amount, float radius);
}
