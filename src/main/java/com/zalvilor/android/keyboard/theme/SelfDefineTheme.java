/*
 * Holds one process-wide set of theme parts, built from the theme package file selected in the
 * theme database. init reads the selected ThemeInfo. If its file exists, init opens that file's
 * Resources, constructs the color, size, icon, drawable and typeface parts from them, and then
 * raises the enable flags. The part getters return null until such an init has succeeded.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.Context;
import android.content.res.Resources;

import com.android.inputmethod.latin.common.FileUtils;
import com.zalvilor.android.keyboard.utils.ResourcesUtil;

public class SelfDefineTheme {


    private static final String TAG = SelfDefineTheme.class.getSimpleName();

    private Context mContext;
    private static SelfDefineTheme selfDefineTheme;
    private Resources mThemeApkResources;
    private ThemeInfo mThemeInfo;
    private SizeTheme mSizeTheme;
    private IconTheme mIconTheme;
    private ColorTheme mColorTheme;
    private DrawableTheme mDrawableTheme;
    private TypefaceTheme mTypefaceTheme;
    public boolean mIsSelfEnable = false;
    public boolean mIsSelfTypeFaceEnable = false;
    public int mThemeId = 0;


    private SelfDefineTheme() {
    }

    /**
     * Creates the single instance on the first call, with no locking; later calls return the same
     * object.
     */
    public static SelfDefineTheme getInstance() {
        if (selfDefineTheme == null) {
            selfDefineTheme = new SelfDefineTheme();
        }
        return selfDefineTheme;
    }

    public SizeTheme getSizeTheme() {
        return mSizeTheme;
    }

    public ColorTheme getColorTheme() {
        return mColorTheme;
    }

    public DrawableTheme getDrawableTheme(){
        return mDrawableTheme;
    }
    public IconTheme getIconTheme(){
        return mIconTheme;
    }
    public TypefaceTheme getTypefaceTheme(){ return mTypefaceTheme;
    }
    /**
     * Returns true only when a selected theme was found and its file exists. If the selected row's
     * file is missing, that row is deleted from the database and false is returned. On any false
     * return, the parts, flags and resources keep whatever values they held before, though
     * mThemeId is already updated whenever a row was found.
     */
    public boolean init(Context context) {

        mContext = context;
        mThemeInfo = ThemeDbOperator.querySelectedTheme(mContext);

        boolean initSuccess = false;

        if (mThemeInfo != null) {
            mThemeId = mThemeInfo.getId();
            if (!FileUtils.isFileExists(mThemeInfo.getFilePath())) {//if file not exist, not init
                ThemeDbOperator.deleteByThemeId(context, mThemeId);
            } else {
                // The Resources are opened from the file path rather than from an installed
                // package. All five parts are then built from them using the theme's package name.
                mThemeApkResources = ResourcesUtil.getUnInstalledResource(context, mThemeInfo.getFilePath());
                mColorTheme = new ColorTheme(mThemeApkResources, mThemeInfo.getPackageName());
                mSizeTheme = new SizeTheme(mContext,mThemeApkResources, mThemeInfo.getPackageName());
                mIconTheme = new IconTheme(mThemeApkResources, mThemeInfo.getPackageName());
                mDrawableTheme = new DrawableTheme(mThemeApkResources, mContext,mThemeInfo.getPackageName());
                mTypefaceTheme = new TypefaceTheme(mThemeApkResources, context,mThemeInfo.getPackageName());
                mIsSelfEnable = true;
                mIsSelfTypeFaceEnable = true;
                initSuccess = true;
            }
        }
        return initSuccess;
    }
}
