/*
 * Checks that after the sound manager releases its SoundPool, the manager obtained again holds a
 * different pool object.
 */
package com.zalvilor.android.keyboard.sound;

import static org.junit.Assert.assertNotSame;

import android.media.SoundPool;

import com.zalvilor.android.keyboard.base.ImeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomSoundManagerTest {

    @Test
    public void clicksAfterAReleaseGoToANewPool() {
        ImeApplication app = ImeApplication.getInstance();
        CustomSoundManager sounds = CustomSoundManager.getVoiceManagerInstances(app);
        SoundPool released = ReflectionHelpers.getField(sounds, "mSoundPool");
        sounds.releaseSound();
        // assertNotSame compares references, so the pool read after a fresh
        // getVoiceManagerInstances call must not be the object read before the release.
        assertNotSame(released, ReflectionHelpers.getField(CustomSoundManager.getVoiceManagerInstances(app), "mSoundPool"));
    }
}
