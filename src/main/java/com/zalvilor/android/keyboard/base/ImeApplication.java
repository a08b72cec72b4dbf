package com.zalvilor.android.keyboard.base;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvilor.android.keyboard.preference.SoundPreference;
import com.zalvilor.android.keyboard.preference.ThemePreference;
import com.zalvilor.android.keyboard.service.LongRunningService;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.UUID;

public class ImeApplication extends Application {
    private static ImeApplication sInstance;

    private Handler mHandler;

    /**
     * Folders of the downloaded and built-in packs, without a trailing separator.
     */
    public String mSkinDexPath;
    public String mSoundDexPath;
    public String mEmojiDexPath;
    public String mStickerDexPath;
    public String mFontDexPath;

    public static ImeApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the *DbOperator classes build their content URIs from it when they load.
        sInstance = this;
        mHandler = new Handler(Looper.getMainLooper());
        mSkinDexPath = makeDir("skin");
        mSoundDexPath = makeDir("sound");
        mEmojiDexPath = makeDir("emoji");
        mStickerDexPath = makeDir("sticker");
        mFontDexPath = makeDir("font");
        ThemePreference.initDefaultTheme();
        SoundPreference.initDefaultSound();
        startService(new Intent(this, LongRunningService.class));
    }

    private String makeDir(String name) {
        File dir = new File(getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Main-looper handler: download and network callbacks post their UI work here.
     */
    public Handler getGloableHandler() {
        return mHandler;
    }

    /**
     * The token sent with the market requests, kept under the preference key user_token. Nothing
     * hands one out, so a random one is made the first time it is asked for.
     */
    public synchronized String getUserToken() {
        String token = (String) SharedPreferencesUtils.get("user_token", "");
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            SharedPreferencesUtils.put("user_token", token);
        }
        return token;
    }
}
