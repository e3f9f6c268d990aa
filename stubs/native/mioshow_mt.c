/* Stand-in for the native library mioshow_mt, which MioshowApplication loads: the native methods the
   Java side declares are all in mioshow_uu.c and mtimage-jni.c, so this one only has to load. */
#include <jni.h>
