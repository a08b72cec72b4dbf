/*
 * Loads a keyboard theme's images by resource name from the given Resources and package name, and
 * turns them into the Drawables that the keyboard views draw. The constructor does all loading
 * once, in a fixed order, and stores each result in a final field; the public getters only hand
 * back those stored objects. Key backgrounds are built as StateListDrawables whose entries are
 * added most-specific first, because a StateListDrawable shows the first entry whose states all
 * match. The emoji background is a blurred bitmap copy of the main keyboard background, and that
 * bitmap is kept in a field so it can be recycled later.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.blur.StackBlur;
import com.zalvilor.android.keyboard.utils.BitmapUtils;
import com.zalvilor.android.keyboard.utils.ResourcesUtil;

public class DrawableTheme {
    /**
     * Resources of the theme package; every lookup passes it together with mApkPackageName to
     * ResourcesUtil, so both must describe the same package.
     */
    private Resources mThemeApkResources;
    private String mApkPackageName;
    private Context mContext;
    // number of suggestion word backgrounds in the strip
    private static final int MAX_SUGGESTION_IN_STRIP = 3;
    // function key background
    private final Drawable mFunctionalKeyBackground;
    // space key background
    private final Drawable mSpaceBarBackground;
    // main key background
    private final Drawable mMainKeyBackground;
    // more key background
    private final Drawable mMoreKeyBackground;
    // more suggestion key background
    private final Drawable mMoreSuggestionKeyBackground;
    // suggestion key background
    private final Drawable[] mSuggestionKeyBackgrounds;
    // key preview view background
    private final Drawable mKeyPreviewViewBackground;
    // keyboard view background
    private final Drawable mMainKeyboardViewBackground;
    /**
     * Blurred copy of mMainKeyboardViewBackground, or that same drawable object when it has no
     * positive intrinsic size.
     */
    private final Drawable mEmojiKeyboardViewBackground;
    // bg of the suggestion bar
    private final Drawable mSuggestionBackground;
    // bg of the suggested words view
    private final Drawable mMoreSuggestionKeyboardViewBackground;
    // bg of the more keys panels
    private final Drawable mMoreKeysKeyboardViewBackground;
    /**
     * Built from the btn_suggestion_background names, like the other mBtn fields below; each of
     * these fields gets its own StateListDrawable object from a separate call.
     */
    private final Drawable mBtnKeyboardBackground;
    // 查看更多suggestion
    private final Drawable mBtnMoreSuggestionStripKeyBackground;
    // 收起键盘
    private final Drawable mBtnHideMenuBackground;
    private final Drawable mBtnSettingButtonBackground;
    private final Drawable mBtnViceKeyBackground;
    // divider used by the suggestion strip
    private final Drawable mSuggestionStripDivider;
    // comma
    private final Drawable mCommaBackground;
    // to emoji
    private final Drawable mToEmojiBackground;
    // period
    private final Drawable mPeriodBackground;
    // slash
    private final Drawable mSlashBackground;
    // underline
    private final Drawable mUnderlineBackground;
    // to symbol
    private final Drawable mToSmybolBackground;
    // delete
    private final Drawable mDeleteBackground;
    // blurred copy of the keyboard background
    private Bitmap mBlurBgBitmap;

    /**
     * Each FOCUS constant names the same resource as its NORMAL partner, so the focused entry of
     * these keys shows the idle image while still being a separate state entry.
     */
    private static final String FUNCTIONAL_KEY_NORMAL_RES = "function_normal";
    private static final String FUNCTIONAL_KEY_PRESSED_RES = "function_pressed";
    private static final String FUNCTIONAL_KEY_FOCUS_RES = "function_normal";
    private static final String SPACE_BAR_KEY_NORMAL_RES = "space_key_normal";
    private static final String SPACE_BAR_KEY_PRESSED_RES = "space_key_pressed";
    private static final String SPACE_BAR_KEY_FOCUS_RES = "space_key_normal";
    private static final String MORE_KEY_NORMAL_RES = "more_normal";
    private static final String MORE_KEY_PRESSED_RES = "more_pressed";
    private static final String MORE_KEY_FOCUS_RES = "more_normal";
    private static final String MORE_SUGGESTION_KEY_NORMAL_RES = "more_suggestion_normal";
    private static final String MORE_SUGGESTION_KEY_PRESSED_RES = "more_suggestion_pressed";
    private static final String MORE_SUGGESTION_KEY_FOCUS_RES = "more_suggestion_normal";
    private static final String SUGGESTION_BACKGROUND_RES = "suggestion_background";
    private static final String BTN_SUGGESTION_BACKGROUND_NORMAL = "btn_suggestion_background_normal";
    private static final String BTN_SUGGESTION_BACKGROUND_PRESSED = "btn_suggestion_background_pressed";
    private static final String BTN_SUGGESTION_WORD_BACKGROUND = "btn_suggestion_word_background";
    private static final String KEY_EMPTY_PRESSED_RES = "empty_pressed";
    private static final String PREVIEW_NORMAL_RES = "preview_normal";
    private static final String PREVIEW_MORE_RES = "preview_more";
    private static final String PREVIEW_LEFT_RES = "preview_left_normal";
    private static final String PREVIEW_RIGHT_RES = "preview_right_normal";
    private static final String PREVIEW_LEFT_MORE_RES = "preview_left_more";
    private static final String PREVIEW_RIGHT_MORE_RES = "preview_right_more";
    /**
     * Main and emoji constants name the same resource; the emoji background is made by blurring
     * the already loaded main background, not by a second lookup.
     */
    private static final String MAIN_KEYBOARD_BACKGROUND_RES = "background";
    private static final String EMOJI_KEYBOARD_BACKGROUND_RES = "background";

    /**
     * Loaded as a single drawable with no state list around it.
     */
    private static final String NAME_SUGGESTIONS_STRIP_DIVIDER = "suggestions_strip_divider";

    private static final String MORE_KEYBOARD_BACKGROUND_RES = "more_background";
    /**
     * These two names feed the active and active-pressed entries of the main key state list, not a
     * separate emoji field.
     */
    private static final String EMOJI_ACTIVE_NORMAL = "btn_keyboard_key_normal";
    private static final String EMOJI_ACTIVE_PRESSED = "btn_keyboard_key_pressed";

    // suggest back
    private static final String MORE_SUGGESTION_KEYBOARD_BACKGROUND_RES = "more_suggestion_background";

    // shift
    private static final String BTN_SHIFT_KEY_NORMAL_ON = "btn_shift_key_normal_on";
    /**
     * The shift images fill the checkable entries of the main key list: the "on" images for
     * checked keys, the "off" images for checkable keys that are not checked.
     */
    private static final String BTN_SHIFT_KEY_PRESSED_ON = "btn_shift_key_pressed_on";
    private static final String BTN_SHIFT_KEY_NORMAL_OFF = "btn_shift_key_normal_off";
    private static final String BTN_SHIFT_KEY_PRESSED_OFF = "btn_shift_key_pressed_off";

    // comma
    private static final String COMMA_NORMAL = "comma_normal";
    private static final String COMMA_PRESSED = "comma_pressed";
    // period
    private static final String PERIOD_NORMAL = "period_normal";
    private static final String PERIOD_PRESSED = "period_pressed";
    // slash
    private static final String SLASH_NORMAL = "slash_normal";
    private static final String SLASH_PRESSED = "slash_pressed";
    // underline
    private static final String UNDERLINE_NORMAL = "underline_normal";
    private static final String UNDERLINE_PRESSED = "underline_pressed";
    /**
     * Each normal/pressed pair below supplies one functional key background built in the
     * constructor.
     */
    private static final String TO_SYMBOL_NORMAL = "to_symbol_normal";
    private static final String TO_SYMBOL_PRESSED = "to_symbol_pressed";
    private static final String TO_EMOJI_NORMAL = "to_emoji_normal";
    private static final String TO_EMOJI_PRESSED = "to_emoji_pressed";
    private static final String DELETE_NORMAL = "delete_normal";
    private static final String DELETE_PRESSED = "delete_pressed";
    /**
     * empty_normal fills the empty entry of the main key list, and the input pair fills its
     * pressed and fallback entries.
     */
    private static final String EMPTY_NORMAL = "empty_normal";
    private static final String INPUT_NORMAL = "input_normal";
    private static final String INPUT_PRESSED = "input_pressed";

    /**
     * The three arguments are stored first because every helper called below reads the theme
     * Resources and package name from the fields.
     */
    public DrawableTheme(Resources themeApkResources, Context context, String apkPackageName) {
        mContext = context;
        mThemeApkResources = themeApkResources;
        mApkPackageName = apkPackageName;

        // Functional key background; like the punctuation keys below, it is null when all three
        // loaded images are ColorDrawables.
        mFunctionalKeyBackground = getFunctionalKeyBackgroundFromApk(FUNCTIONAL_KEY_NORMAL_RES,
                FUNCTIONAL_KEY_FOCUS_RES, FUNCTIONAL_KEY_PRESSED_RES);
        mSpaceBarBackground = getSpaceBarKeyBackgroundFromApk();
        mMainKeyBackground = getKeyStateDrawableFromApk();
        mMoreKeyBackground = getMoreKeyBackgroundFromApk();
        mMoreSuggestionKeyBackground = getMoreSuggestionKeyBackgroundFromApk();
        mSuggestionKeyBackgrounds = getSuggestionKeyBackgroundFromApk();
        mKeyPreviewViewBackground = getKeyPreviewBackgroundFromApk();
        // The main background is decoded as a bitmap and wrapped as a drawable; it must be
        // assigned before blurDrawable runs, because blurDrawable falls back to this field when it
        // cannot blur.
        mMainKeyboardViewBackground = BitmapUtils.BitmapToDrawable(ResourcesUtil.getBitmapFromRes(mThemeApkResources, MAIN_KEYBOARD_BACKGROUND_RES, mApkPackageName), mThemeApkResources);
        mEmojiKeyboardViewBackground = blurDrawable(mMainKeyboardViewBackground);
        mSuggestionBackground = ResourcesUtil.getDrawableFromRes(mThemeApkResources,
                SUGGESTION_BACKGROUND_RES, mApkPackageName);
        mMoreSuggestionKeyboardViewBackground = ResourcesUtil.getDrawableFromRes(
                mThemeApkResources, MORE_SUGGESTION_KEYBOARD_BACKGROUND_RES, mApkPackageName);
        mMoreKeysKeyboardViewBackground = ResourcesUtil.getDrawableFromRes(mThemeApkResources, MORE_KEYBOARD_BACKGROUND_RES, mApkPackageName);
        // All five buttons use the same three names, but separate calls give each its own
        // StateListDrawable, so one view's pressed state is not tracked in another view's list.
        mBtnKeyboardBackground = getStateDrawableFromApk(BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_PRESSED);
        mBtnMoreSuggestionStripKeyBackground = getStateDrawableFromApk(BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_PRESSED);
        mBtnHideMenuBackground = getStateDrawableFromApk(BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_PRESSED);
        mBtnSettingButtonBackground = getStateDrawableFromApk(BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_PRESSED);
        mBtnViceKeyBackground = getStateDrawableFromApk(BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_PRESSED);

        mSuggestionStripDivider = ResourcesUtil.getDrawableFromRes(mThemeApkResources, NAME_SUGGESTIONS_STRIP_DIVIDER, mApkPackageName);

        // comma
        mCommaBackground = getFunctionalKeyBackgroundFromApk(COMMA_NORMAL,COMMA_NORMAL, COMMA_PRESSED);
        // period
        mPeriodBackground = getFunctionalKeyBackgroundFromApk(PERIOD_NORMAL,PERIOD_NORMAL, PERIOD_PRESSED);
        // slash
        mSlashBackground = getFunctionalKeyBackgroundFromApk(SLASH_NORMAL, SLASH_NORMAL, SLASH_PRESSED);
        // underline
        mUnderlineBackground = getFunctionalKeyBackgroundFromApk(UNDERLINE_NORMAL, UNDERLINE_NORMAL, UNDERLINE_PRESSED);
        // to symbol
        mToSmybolBackground = getFunctionalKeyBackgroundFromApk(TO_SYMBOL_NORMAL, TO_SYMBOL_NORMAL, TO_SYMBOL_PRESSED);
        // to emoji
        mToEmojiBackground = getFunctionalKeyBackgroundFromApk(TO_EMOJI_NORMAL, TO_EMOJI_NORMAL, TO_EMOJI_PRESSED);
        // delete
        mDeleteBackground = getFunctionalKeyBackgroundFromApk(DELETE_NORMAL, DELETE_NORMAL, DELETE_PRESSED);
    }

    /**
     * Releases any earlier blurred bitmap, then blurs a bitmap form of the drawable with StackBlur
     * and wraps the result in a new BitmapDrawable. The argument must not be null, since its size
     * is read at once. Example: a ColorDrawable reports an intrinsic width of -1, so it fails the
     * size check and the unblurred main background is returned.
     */
    private Drawable blurDrawable(Drawable drawable) {
        // Recycling frees the old bitmap's pixels, so any drawable still wrapping it must not be
        // drawn after this call.
        if (mBlurBgBitmap != null) {
            mBlurBgBitmap.recycle();
            mBlurBgBitmap = null;
        }
        Drawable blurDrawable;
        // Both intrinsic dimensions must be above zero; otherwise the blur is skipped.
        if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // A BitmapDrawable's bitmap is blurred directly; any other drawable is first turned
            // into a bitmap by BitmapUtils.
            if (drawable instanceof BitmapDrawable) {
                mBlurBgBitmap = StackBlur.blurNativelyPixels(((BitmapDrawable) drawable).getBitmap(), 20, 0);
            } else {
                mBlurBgBitmap = StackBlur.blurNativelyPixels(BitmapUtils.drawable2Bitmap(drawable), 20, 0);
            }
            blurDrawable = new BitmapDrawable(mThemeApkResources, mBlurBgBitmap);
        } else {
            // Falls back to the main background field, not to the argument; in the constructor
            // these are the same object.
            blurDrawable = mMainKeyboardViewBackground;
        }
        return blurDrawable;
    }

    /**
     * Key state image drawable.
     * @return the drawable.
     */
    private StateListDrawable getKeyStateDrawableFromApk() {
        // Ten images are loaded first and then added from most to least specific. Example: a
        // checkable key that is pressed but not checked fails the first entry, which needs
        // state_checked, and matches the second, showing btn_shift_key_pressed_off. A pressed key
        // that is not checkable, empty or active falls through to the state_pressed entry and
        // shows input_pressed.
        Drawable checkableCheckedPressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, BTN_SHIFT_KEY_PRESSED_ON, mApkPackageName);
        Drawable checkablePressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, BTN_SHIFT_KEY_PRESSED_OFF, mApkPackageName);
        Drawable checkableChecked = ResourcesUtil.getDrawableFromRes(mThemeApkResources, BTN_SHIFT_KEY_NORMAL_ON, mApkPackageName);
        Drawable emptyPressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, KEY_EMPTY_PRESSED_RES, mApkPackageName);
        Drawable activePressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, EMOJI_ACTIVE_PRESSED, mApkPackageName);
        Drawable active = ResourcesUtil.getDrawableFromRes(mThemeApkResources, EMOJI_ACTIVE_NORMAL, mApkPackageName);
        Drawable checkable = ResourcesUtil.getDrawableFromRes(mThemeApkResources,BTN_SHIFT_KEY_NORMAL_OFF, mApkPackageName);
        Drawable empty = ResourcesUtil.getDrawableFromRes(mThemeApkResources, EMPTY_NORMAL, mApkPackageName);
        Drawable pressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, INPUT_PRESSED, mApkPackageName);
        Drawable normal = ResourcesUtil.getDrawableFromRes(mThemeApkResources, INPUT_NORMAL, mApkPackageName);
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked, android.R.attr.state_pressed},
                checkableCheckedPressed);
        sd.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_pressed},
                checkablePressed);
        sd.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked},
                checkableChecked);
        // The empty and active pairs with state_pressed come before their single-state entries, so
        // pressing those keys shows the pressed image instead of the idle one.
        sd.addState(new int[]{android.R.attr.state_empty, android.R.attr.state_pressed}, emptyPressed);
        sd.addState(new int[]{android.R.attr.state_active, android.R.attr.state_pressed}, activePressed);
        sd.addState(new int[]{android.R.attr.state_active}, active);
        // A checkable key that is neither pressed nor checked passes over the three checkable
        // pairs above and lands here.
        sd.addState(new int[]{android.R.attr.state_checkable}, checkable);
        sd.addState(new int[]{android.R.attr.state_empty}, empty);
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // An empty state set matches every state, so this entry must stay last; any entry added
        // after it could never be chosen.
        sd.addState(new int[0], normal);
        return sd;
    }

    /**
     * function key image drawable.
     * @return the drawable, or null if every state is only a ColorDrawable.
     */
    private StateListDrawable getFunctionalKeyBackgroundFromApk(String normalString, String focusString, String pressedString) {
        // isNull stays true until a loaded drawable that is not a ColorDrawable is seen. A null
        // lookup result also clears it, since null is never an instance of ColorDrawable, and
        // empty names are skipped, so three empty names also give null. Example: a ColorDrawable
        // pressed image with a bitmap normal image keeps the list.
        boolean isNull = true;
        StateListDrawable sd = new StateListDrawable();
        if (!TextUtils.isEmpty(pressedString)) {
            Drawable pressed = ResourcesUtil.getDrawableFromRes(
                    mThemeApkResources, pressedString, mApkPackageName);
            // Pressed is added before focused and the default entry, so a key that is both pressed
            // and focused shows the pressed image.
            sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
            if (!(pressed instanceof ColorDrawable)) {
                isNull = false;
            }
        }
        if (!TextUtils.isEmpty(focusString)) {
            Drawable focus = ResourcesUtil.getDrawableFromRes(mThemeApkResources, focusString,
                    mApkPackageName);
            sd.addState(new int[] { android.R.attr.state_focused }, focus);
            if (!(focus instanceof ColorDrawable)) {
                isNull = false;
            }
        }
        if (!TextUtils.isEmpty(normalString)) {
            Drawable normal = ResourcesUtil.getDrawableFromRes(mThemeApkResources, normalString,
                    mApkPackageName);
            // The default entry is added last because it matches any state.
            sd.addState(new int[0], normal);
            if (!(normal instanceof ColorDrawable)) {
                isNull = false;
            }
        }
        if (isNull) {
            sd = null;
        }
        return sd;
    }

    /**
     * space key image drawable.
     * @return the drawable.
     */
    private StateListDrawable getSpaceBarKeyBackgroundFromApk() {
        // The focus name equals the normal name, so a focused space bar looks idle.
        return getStateDrawableFromApk(SPACE_BAR_KEY_NORMAL_RES, SPACE_BAR_KEY_FOCUS_RES, SPACE_BAR_KEY_PRESSED_RES);
    }

    /**
     * more key image drawable.
     * @return the drawable.
     */
    private StateListDrawable getMoreKeyBackgroundFromApk() {
        // Pressed, focused and default entries, in that order, via getStateDrawableFromApk.
        return getStateDrawableFromApk(MORE_KEY_NORMAL_RES, MORE_KEY_FOCUS_RES, MORE_KEY_PRESSED_RES);
    }

    /**
     * more suggestion image drawable.
     * @return the drawable.
     */
    private StateListDrawable getMoreSuggestionKeyBackgroundFromApk() {
        // As with the other keys, the focused entry repeats the idle image.
        return getStateDrawableFromApk(MORE_SUGGESTION_KEY_NORMAL_RES,
                MORE_SUGGESTION_KEY_FOCUS_RES, MORE_SUGGESTION_KEY_PRESSED_RES);
    }

    /**
     * suggestion image drawable.
     * @return the drawable.
     */
    private Drawable[] getSuggestionKeyBackgroundFromApk() {
        // The same resource name is looked up once per slot, so the array holds
        // MAX_SUGGESTION_IN_STRIP separate lookup results rather than one reference repeated.
        Drawable[] drawables = new Drawable[MAX_SUGGESTION_IN_STRIP];
        for (int i = 0; i < MAX_SUGGESTION_IN_STRIP; i++) {
            drawables[i] = ResourcesUtil.getDrawableFromRes(mThemeApkResources,
                    BTN_SUGGESTION_WORD_BACKGROUND, mApkPackageName);
        }
        return drawables;
    }

    /**
     * Key state image drawable.
     * @return the drawable.
     */
    private StateListDrawable getStateDrawableFromApk(String normalString, String focusString, String pressedString) {
        // Works like getFunctionalKeyBackgroundFromApk but never returns null; if all three names
        // are empty, the list simply has no entries.
        StateListDrawable sd = new StateListDrawable();
        if (!TextUtils.isEmpty(pressedString)) {
            Drawable pressed = ResourcesUtil.getDrawableFromRes(
                    mThemeApkResources, pressedString, mApkPackageName);
            sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
        }
        if (!TextUtils.isEmpty(focusString)) {
            Drawable focus = ResourcesUtil.getDrawableFromRes(mThemeApkResources, focusString,
                    mApkPackageName);
            sd.addState(new int[] { android.R.attr.state_focused }, focus);
        }
        if (!TextUtils.isEmpty(normalString)) {
            Drawable normal = ResourcesUtil.getDrawableFromRes(mThemeApkResources, normalString,
                    mApkPackageName);
            sd.addState(new int[0], normal);
        }
        return sd;
    }

    /**
     * Key preview view image drawable.
     * @return the drawable.
     */
    private StateListDrawable getKeyPreviewBackgroundFromApk() {
        // Six preview images are mapped to the app's own edge and more-keys states. Example: a
        // right-edge key with more keys matches the first entry (preview_right_more); a left-edge
        // key without more keys skips both combined entries and gets preview_left_normal; a key in
        // neither case gets preview_normal.
        StateListDrawable sd = new StateListDrawable();
        Drawable normal = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_NORMAL_RES, mApkPackageName);
        Drawable left = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_LEFT_RES, mApkPackageName);
        Drawable more = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_MORE_RES, mApkPackageName);
        Drawable right = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_RIGHT_RES, mApkPackageName);
        Drawable leftMore = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_LEFT_MORE_RES, mApkPackageName);
        Drawable rightMore = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_RIGHT_MORE_RES, mApkPackageName);
        // Combined edge-and-more-keys entries must come before the single-state ones, or a
        // single-state entry would match first and hide them.
        sd.addState(new int[] { R.attr.state_right_edge, R.attr.state_has_morekeys }, rightMore);
        sd.addState(new int[] { R.attr.state_left_edge, R.attr.state_has_morekeys }, leftMore);
        sd.addState(new int[] { R.attr.state_right_edge }, right);
        sd.addState(new int[] { R.attr.state_left_edge }, left);
        sd.addState(new int[] { R.attr.state_has_morekeys }, more);
        // The catch-all entry for keys with none of the three states stays last.
        sd.addState(new int[0], normal);
        return sd;
    }

    /**
     * Get functional key background from apk.
     * @return the functional key background
     */
    public Drawable getFunctionalKeyBackground() {
        // May be null, because this field comes from getFunctionalKeyBackgroundFromApk.
        return mFunctionalKeyBackground;
    }
    /**
     * Get space bar background from apk.
     * @return the space bar background
     */
    public Drawable getSpaceBarBackground() {
        // Always a StateListDrawable, never null, since getStateDrawableFromApk always returns a
        // list.
        return mSpaceBarBackground;
    }

    /**
     * Get main key background from apk.
     * @return the main key background
     */
    public Drawable getMainKeyBackground() {
        // Returns the one shared list built by getKeyStateDrawableFromApk, so every caller gets
        // the same object.
        return mMainKeyBackground;
    }

    /**
     * Get more key background from apk.
     * @return the more key background
     */
    public Drawable getMoreKeyBackground() {
        // Same stored object on every call.
        return mMoreKeyBackground;
    }

    /**
     * Get more suggestion key background from apk.
     * @return the more suggestion key background
     */
    public Drawable getMoreSuggestionKeyBackground() {
        return mMoreSuggestionKeyBackground;
    }

    /**
     * Get suggestion key background from apk.
     * @return the suggestion key background
     */
    public Drawable[] getSuggestionKeyBackground() {
        // Returns the stored array itself, so writing into it changes what later callers receive.
        return mSuggestionKeyBackgrounds;
    }

    /**
     * Get key preview background from apk.
     * @return the key preview background
     */
    public Drawable getKeyPreviewViewBackground() {
        // The state list whose entry is chosen by the edge and more-keys states.
        return mKeyPreviewViewBackground;
    }

    /**
     * Get main keyboard background from apk.
     * @return the main keyboard background
     */
    public Drawable getMainKeyboardViewBackground() {
        // This is also the object the emoji background falls back to when blurring is skipped.
        return mMainKeyboardViewBackground;
    }

    /**
     * Get emoji keyboard background from apk.
     * @return the emoji keyboard background
     */
    public Drawable getEmojiKeyboardViewBackground() {
        // Either a BitmapDrawable over mBlurBgBitmap or the main background object itself.
        return mEmojiKeyboardViewBackground;
    }

    /**
     * Get suggestion background from apk.
     * @return the suggestion background
     */
    public Drawable getSuggestionBackground() {
        // Whatever ResourcesUtil returned for suggestion_background, with no state list around it.
        return mSuggestionBackground;
    }

    /**
     * Get more suggestion key board background from apk.
     * @return the more suggestion key board background
     */
    public Drawable getMoreSuggestionKeyboardViewBackground() {
        // Loaded by name with no state list, like the suggestion background.
        return mMoreSuggestionKeyboardViewBackground;
    }

    /**
     * Get more keys key board background from apk.
     * @return the more keys key board background
     */
    public Drawable getMoreKeysKeyboardViewBackground() {
        // Plain drawable looked up from more_background.
        return mMoreKeysKeyboardViewBackground;
    }

    /**
     * Get the {@code mBtnKeyboardBackground}.
     * @return the {@code mBtnKeyboardBackground}
     */
    public Drawable getBtnKeyboardBackground() {
        // Its own list object, although it is built from the same names as the other mBtn
        // backgrounds.
        return mBtnKeyboardBackground;
    }

    /**
     * Get the {@code mBtnMoreSuggestionStripKeyBackground}.
     * @return the {@code mBtnMoreSuggestionStripKeyBackground}
     */
    public Drawable getBtnMoreSuggestionStripKeyBackground() {
        // Same images as the other mBtn backgrounds, held in a separate StateListDrawable.
        return mBtnMoreSuggestionStripKeyBackground;
    }

    /**
     * Get the {@code mBtnHideMenuBackground}.
     * @return the {@code mBtnHideMenuBackground}
     */
    public Drawable getBtnHideMenuBackground() {
        // Separate list object built from the shared suggestion-button images.
        return mBtnHideMenuBackground;
    }

    /**
     * Get the {@code mBtnSettingButtonBackground}.
     * @return the {@code mBtnSettingButtonBackground}
     */
    public Drawable getBtnSettingButtonBackground() {
        // Separate list object built from the shared suggestion-button images.
        return mBtnSettingButtonBackground;
    }

    /**
     * Get the {@code mBtnViceKeyBackground}.
     * @return the {@code mBtnViceKeyBackground}
     */
    public Drawable getBtnViceKeyBackground() {
        // Separate list object built from the shared suggestion-button images.
        return mBtnViceKeyBackground;
    }

    /**
     * Get the {@code mSuggestionStripDivider}.
     * @return the {@code mSuggestionStripDivider}
     */
    public Drawable getSuggestionStripDivider() {
        // Plain drawable from the suggestions_strip_divider lookup.
        return mSuggestionStripDivider;
    }

    /**
     * Get the {@code mCommaBackground}.
     * @return the {@code mCommaBackground}
     */
    public Drawable getCommaBackground() {
        // Null when all comma images loaded as ColorDrawables.
        return mCommaBackground;
    }

    /**
     * Get the {@code mToEmojiBackground}.
     * @return the {@code mToEmojiBackground}
     */
    public Drawable getToEmojiBackground() {
        // Null when all to-emoji images loaded as ColorDrawables.
        return mToEmojiBackground;
    }

    /**
     * Get the {@code mPeriodBackground}.
     * @return the {@code mPeriodBackground}
     */
    public Drawable getPeriodBackground() {
        // Null when all period images loaded as ColorDrawables.
        return mPeriodBackground;
    }

    /**
     * Get the {@code mSlashBackground}.
     * @return the {@code mSlashBackground}
     */
    public Drawable getSlashBackground() {
        // Null when all slash images loaded as ColorDrawables.
        return mSlashBackground;
    }

    /**
     * Get the {@code mUnderlineBackground}.
     * @return the {@code mUnderlineBackground}
     */
    public Drawable getUnderlineBackground() {
        // Null when all underline images loaded as ColorDrawables.
        return mUnderlineBackground;
    }

    /**
     * Get the {@code mToSmybolBackground}.
     * @return the {@code mToSmybolBackground}
     */
    public Drawable getToSmybolBackground() {
        // Null when all to-symbol images loaded as ColorDrawables.
        return mToSmybolBackground;
    }

    /**
     * Get the {@code mDeleteBackground}.
     * @return the {@code mDeleteBackground}
     */
    public Drawable getDeleteBackground() {
        // Null when all delete images loaded as ColorDrawables.
        return mDeleteBackground;
    }
}
