/* Stand-in for the native library mtimage-jni (the style filters of graphics.JNI): each filter works in
   place on the ARGB pixels and leaves them as they are, so the picture comes back unchanged. */
#include <jni.h>

#define STYLE(name) JNIEXPORT void JNICALL Java_com_jalmetec_mioshow_graphics_JNI_##name(JNIEnv *env, \
		jobject self, jintArray pixels, jint width, jint height) {}
#define STYLE_TEXTURE(name) JNIEXPORT void JNICALL Java_com_jalmetec_mioshow_graphics_JNI_##name(JNIEnv *env, \
		jobject self, jintArray pixels, jintArray texture, jint width, jint height) {}

STYLE(StyleCinnamon)
STYLE(StyleElegant)
STYLE(StyleFilm)
STYLE(StyleImpression)
STYLE(StyleJapanese)
STYLE(StyleRetro)
STYLE(StyleXiaoQingXin)
STYLE(StyleLomoHDR)
STYLE(StyleBaoColor)
STYLE(StyleLomoB)
STYLE(StyleLomoC)

STYLE_TEXTURE(StyleOldPhoto)
STYLE_TEXTURE(StyleLomoSnow)
STYLE_TEXTURE(StyleLomoHalo)
STYLE_TEXTURE(StyleReverse)

JNIEXPORT void JNICALL Java_com_jalmetec_mioshow_graphics_JNI_Sharp(JNIEnv *env, jobject self,
		jintArray pixels, jint width, jint height, jfloat amount, jfloat radius)
{
}
