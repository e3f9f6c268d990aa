/* Stand-in for the native library mioshow_uu (the studio and combo effects of graphics.SpecialEffect):
   each effect hands the RGB565 picture back unchanged, copied from the input buffer to the output buffer. */
#include <jni.h>

static void HandBack(JNIEnv *env, jshortArray in, jint nIn, jshortArray out, jint nOut)
{
	jint n = nIn < nOut ? nIn : nOut;
	jshort *pixels = (*env)->GetShortArrayElements(env, in, NULL);
	(*env)->SetShortArrayRegion(env, out, 0, n, pixels);
	(*env)->ReleaseShortArrayElements(env, in, pixels, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_jalmetec_mioshow_graphics_SpecialEffect_ChangeStudioExtJni(JNIEnv *env,
		jobject self, jshortArray in, jint nIn, jshortArray out, jint nOut, jint width, jint height, jint iStudio)
{
	HandBack(env, in, nIn, out, nOut);
}

JNIEXPORT void JNICALL Java_com_jalmetec_mioshow_graphics_SpecialEffect_SoftGlowJni(JNIEnv *env,
		jobject self, jshortArray in, jint nIn, jshortArray out, jint nOut, jint width, jint height, jint blur, jint light)
{
	HandBack(env, in, nIn, out, nOut);
}

JNIEXPORT void JNICALL Java_com_jalmetec_mioshow_graphics_SpecialEffect_FillLightJni(JNIEnv *env,
		jobject self, jshortArray in, jint nIn, jshortArray out, jint nOut, jint width, jint height, jint lightDelta)
{
	HandBack(env, in, nIn, out, nOut);
}

JNIEXPORT void JNICALL Java_com_jalmetec_mioshow_graphics_SpecialEffect_ChangeHueJni(JNIEnv *env,
		jobject self, jshortArray in, jint nIn, jshortArray out, jint nOut, jint width, jint height, jint hueDelta)
{
	HandBack(env, in, nIn, out, nOut);
}

JNIEXPORT void JNICALL Java_com_jalmetec_mioshow_graphics_SpecialEffect_ComboSpecEffectJni(JNIEnv *env,
		jobject self, jshortArray in, jint nIn, jshortArray out, jint nOut, jint width, jint height, jint iType)
{
	HandBack(env, in, nIn, out, nOut);
}
