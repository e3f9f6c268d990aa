package com.jalmetec.mioshow.graphics;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeStubsTest {

    @Test
    public void librariesLoadAndEffectsHandThePictureBack() {
        // The libraries and their order are MioshowApplication's.
        System.loadLibrary("mioshow_uu");
        System.loadLibrary("mtimage-jni");
        System.loadLibrary("mioshow_mt");

        short[] in = {(short) 0xF800, 0x07E0, 0x001F, 0x1234};
        short[] out = new short[in.length];
        new SpecialEffect().ComboSpecEffect(in, in.length, out, out.length, 2, 2,
                SpecialEffect.E_COMBO_SPEC_EFFECT.COMBO_SPEC_EFFECT_FUGU);
        assertArrayEquals(in, out);

        int[] pixels = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0x80123456};
        int[] texture = new int[pixels.length];
        new JNI().StyleOldPhoto(pixels, texture, 2, 2);
        assertArrayEquals(new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0x80123456}, pixels);
    }
}
