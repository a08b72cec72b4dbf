/*
 * Loads a fixed set of colors from a theme package's Resources by resource name, once, and exposes
 * each through a getter. The constructor passes each string constant, with the given Resources and
 * package name, to ResourcesUtil.getColorIntFromRes and stores the int in a final field, so an
 * instance never changes after construction. A few colors are derived from others. The emoji key
 * text color reuses the key text color when its lookup returns 0. The pressed text, pressed hint
 * and more-setting colors pass an already loaded color to a four-argument lookup. Callers only
 * construct it and read getters; there is no other shared state or required call order.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.res.Resources;

import com.zalvilor.android.keyboard.utils.ResourcesUtil;

/**
 * Every color lives in a private final int field, and each string constant below names one color
 * resource that one constructor lookup reads, so adding a color means a constant, a field, a
 * lookup line and a getter.
 */
public class ColorTheme {

    /**
     * The constructor never reads this name directly; it reaches the lookup only through
     * LANGUAGE_ON_SPACEBAR_TEXT_COLOR further down.
     */
    private static final String LANGUAGE_ON_SPACE_BAR_TEXT_COLOR = "language_on_spacebar_text_color";


    /**
     * Its own lookup result is replaced with mKeyTextColor whenever that result is 0, so this
     * field can be 0 only when the key text color is also 0.
     */
    private final int mKeyEmojiTextColor;
    private final int mMoreSettingColor;
    private final int mBtnMenuSwitchColor;
    private final int mBtnMenuPackUpColor;
    private final int mEmoticonUnderLineColor;
    private final int mExpressionBackgroundMaskColor;
    private final int mBtnMenuPackUpBackgroundColor;
    /**
     * Filled from the resource named by KEY_TEXT_INACTIVATED_COLOR, whose string spells "inactive"
     * rather than "inactivated", so a theme has to use that spelling to supply it.
     */
    private final int mKeyTextInactivatedColor;
    private final int mKeyHintLetterColor;
    /**
     * These three pressed colors come from the four-argument lookup, which is given the matching
     * unpressed color, so their values depend on mKeyTextColor, mKeyHintLetterColor and
     * mKeyHintLabelColor already being loaded.
     */
    private final int mKeyTextPressedColor;
    private final int mKeyHintLetterPressedColor;
    private final int mKeyHintLabelPressedColor;
    /**
     * One color per resource main_keyboard_row0 through main_keyboard_row4, each loaded on its own
     * with no extra argument; nothing in this class ties one row's value to another.
     */
    private final int mMainKeyboardRow0;
    private final int mMainKeyboardRow1;
    private final int mMainKeyboardRow2;
    private final int mMainKeyboardRow3;
    private final int mMainKeyboardRow4;

    // color of keyboard
    private final int mColorTypedWord;
    private final int mGesturePreviewColor;
    private final int mColorAutoCorrect;
    private final int mTrailColor;
    private final int mGesturePreviewTextColor;
    private final int mLanguageOnSpaceBarTextColor;
    private final int mLanguageOnSpaceBarTextShadowColor;
    private final int mKeyHintLabelColor;
    private final int mKeyShiftedLetterHintInactivatedColor;
    /**
     * Its resource string is "key_shifted_letter_hint_activated", with no "_color" suffix, unlike
     * the inactivated variant above.
     */
    private final int mKeyShiftedLetterHintActivatedColor;
    private final int mKeyPreviewTextColor;
    private final int mColorValidTypedWord;
    private final int mColorSuggested;
    private final int mSlidingKeyInputPreviewColor;
    private final int mMoreKeyTextColor;
    private final int mMoreSuggestionKeyTextColor;
    private final int mCommonMenuVoiceDividerColor;

    private final int mEmojiTopBackground;
    private final int mEmojiTopIconNormal;
    private final int mEmojiTopIconPressed;
    /**
     * Loaded from the resource named by EMOJI_TOP_PAGE_INDICATOR_COLOR, not from a name containing
     * "line_now"; mEmojiTopPageLineColor below is the one read from EMOJI_TOP_PAGE_LINE_COLOR.
     */
    private final int mEmojiTopPageLineNow;
    private final int mEmojiTopPageLineColor;
    private final int mEmojiBottomBackground;
    private final int mEmojiBottomIconNormal;
    private final int mEmojiBottomIconPressed;
    private final int mEmojiBottomIconPressedBackground;

    /**
     * Separate from mEmojiTopPageLineNow: this one is read from "emoji_page_line_now", a different
     * resource name.
     */
    private final int mEmojiPageLineNow;
    private final int mEmojiPageBackground;


    /**
     * Base key text color. The constructor loads it before any other color because the emoji text
     * color and the pressed key text color both read it.
     */
    private final int mKeyTextColor;
    private final int mKeyFunctionalTextColor;
    /**
     * Each string from here down is a color resource name, passed together with the package name
     * to a lookup in the constructor.
     */
    private static final String KEY_TEXT_COLOR = "key_text_color";
    private static final String KEY_EMOJI_TEXT_COLOR = "key_emoji_text_color";
    private static final String KEY_TEXT_INACTIVATED_COLOR = "key_text_inactive_color";
    private static final String KEY_FUNCTIONAL_TEXT_COLOR = "key_functional_text_color";

    private static final String KEY_HINT_LETTER_COLOR = "key_hint_letter_color";
    private static final String KEY_SHIFTED_LETTER_HINT_INACTIVATED_COLOR
            = "key_shifted_letter_hint_inactivated_color";
    /**
     * The string omits the "_color" ending that most other names here have; a theme must use
     * exactly this name.
     */
    private static final String KEY_SHIFTED_LETTER_HINT_ACTIVATED_COLOR
            = "key_shifted_letter_hint_activated";
    private static final String KEY_HINT_LABEL_COLOR = "key_hint_label_color";
    private static final String KEY_PREVIEW_TEXT_COLOR = "key_preview_text_color";

    /**
     * Names for the popup key text and the text of extra suggestion keys.
     */
    private static final String MORE_KEY_TEXT_COLOR = "more_key_text_color";
    private static final String MORE_SUGGESTION_KEY_TEXT_COLOR = "more_suggestion_key_text_color";

    /**
     * Three gesture-related names; TRAIL_COLOR also carries the "gesture_" prefix in its string
     * even though the constant name does not.
     */
    private static final String GESTURE_PREVIEW_TEXT_COLOR = "gesture_floating_preview_text_color";
    private static final String GESTURE_PREVIEW_COLOR = "gesture_floating_preview_color";
    private static final String TRAIL_COLOR = "gesture_trail_color";

    private static final String COLOR_VALID_TYPED_WORD = "valid_typed_word_color";
    private static final String COLOR_TYPED_WORD = "typed_word_color";
    private static final String COLOR_AUTO_CORRECT = "auto_correct_color";
    private static final String COLOR_SUGGESTED = "suggested_word_color";
    private static final String SLIDING_KEY_INPUT_PREVIEW_COLOR = "sliding_key_input_preview_color";
    /**
     * This is an alias of the constant at the top of the class, not a separate name. The shadow
     * field has its own name below.
     */
    private static final String LANGUAGE_ON_SPACEBAR_TEXT_COLOR = LANGUAGE_ON_SPACE_BAR_TEXT_COLOR;
    /**
     * The shadow color has its own resource name, so a theme can set it separately from the space
     * bar text color.
     */
    private static final String LANGUAGE_ON_SPACEBAR_TEXT_SHADOW_COLOR = "language_on_spacebar_text_shadow_color";
    private static final String COMMON_MENU_VOICE_DIVIDER_COLOR = "common_menu_voice_divider_color";
    private static final String MORE_SETTING_COLOR = "more_setting_color";

    private static final String EMOJI_TOP_BACKGROUND = "emoji_top_background";
    private static final String EMOJI_TOP_ICON_NORMAL = "emoji_top_icon_normal";
    private static final String EMOJI_TOP_ICON_PRESSED = "emoji_top_icon_pressed";
    private static final String EMOJI_TOP_PAGE_INDICATOR_COLOR = "emoji_top_page_indicator_color";
    private static final String EMOJI_TOP_PAGE_LINE_COLOR = "emoji_top_page_line_color";
    private static final String EMOJI_BOTTOM_BACKGROUND = "emoji_bottom_background";
    private static final String EMOJI_BOTTOM_ICON_NORMAL = "emoji_bottom_icon_normal";
    private static final String EMOJI_BOTTOM_ICON_PRESSED = "emoji_bottom_icon_pressed";
    private static final String EMOJI_BOTTOM_ICON_PRESSED_BACKGROUND = "emoji_bottom_icon_pressed_background";
    private static final String EMOJI_PAGE_LINE_NOW = "emoji_page_line_now";
    private static final String EMOJI_PAGE_BACKGROUND = "emoji_page_background";

    private static final String EMOTICON_UNDERLINE_COLOR = "emoticon_underline_color";
    private static final String EXPRESSION_BACKGROUND_MASK_COLOR = "expression_background_mask_color";
    private static final String BTN_MENU_SWITCH_COLOR = "btn_menu_switch_color";
    private static final String BTN_MENU_PACK_UP_COLOR = "btn_menu_pack_up_color";
    private static final String BTN_MENU_PACK_UP_BACKGROUND_COLOR = "btn_menu_pack_up_background_color";

    /**
     * Names for pressed variants; if a theme lacks one, the constructor still passes the unpressed
     * color as the extra argument to the lookup.
     */
    private static final String KEY_TEXT_PRESSED_COLOR = "key_text_pressed_color";
    private static final String KEY_HINT_LETTER_PRESSED_COLOR = "key_hint_letter_pressed_color";
    private static final String KEY_HINT_LABEL_PRESSED_COLOR = "key_hint_label_pressed_color";

    private static final String MAIN_KEYBOARD_ROW0 = "main_keyboard_row0";
    private static final String MAIN_KEYBOARD_ROW1 = "main_keyboard_row1";
    private static final String MAIN_KEYBOARD_ROW2 = "main_keyboard_row2";
    private static final String MAIN_KEYBOARD_ROW3 = "main_keyboard_row3";
    private static final String MAIN_KEYBOARD_ROW4 = "main_keyboard_row4";

    /**
     * Reads every color here and stores nothing else; the Resources object is not kept in a field,
     * so an instance reflects the theme only as it was when constructed.
     */
    public ColorTheme(Resources themeApkResources, String apkPackageName) {
        mKeyTextColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_TEXT_COLOR);
        // Whenever this lookup returns 0, the emoji text color becomes the key text color; for
        // example 0 with a key text color of 0xFF202020 gives 0xFF202020. A theme that sets fully
        // transparent black, 0x00000000, is also 0 and gets the same substitution.
        int colorTemp = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_EMOJI_TEXT_COLOR);
        mKeyEmojiTextColor = (0 == colorTemp) ? mKeyTextColor : colorTemp;
        mKeyTextInactivatedColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_TEXT_INACTIVATED_COLOR);

        mKeyFunctionalTextColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_FUNCTIONAL_TEXT_COLOR);

        mKeyHintLetterColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_HINT_LETTER_COLOR);

        mKeyHintLabelColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_HINT_LABEL_COLOR);
        mKeyShiftedLetterHintInactivatedColor =
                ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_SHIFTED_LETTER_HINT_INACTIVATED_COLOR);
        mKeyShiftedLetterHintActivatedColor =
                ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_SHIFTED_LETTER_HINT_ACTIVATED_COLOR);
        mKeyPreviewTextColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_PREVIEW_TEXT_COLOR);
        mMoreKeyTextColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, MORE_KEY_TEXT_COLOR);
        mMoreSuggestionKeyTextColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, MORE_SUGGESTION_KEY_TEXT_COLOR);
        mGesturePreviewTextColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, GESTURE_PREVIEW_TEXT_COLOR);
        mGesturePreviewColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, GESTURE_PREVIEW_COLOR);
        mTrailColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, TRAIL_COLOR);
        mColorValidTypedWord = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, COLOR_VALID_TYPED_WORD);
        mColorTypedWord = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, COLOR_TYPED_WORD);
        mColorAutoCorrect = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, COLOR_AUTO_CORRECT);
        mColorSuggested = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, COLOR_SUGGESTED);
        mSlidingKeyInputPreviewColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, SLIDING_KEY_INPUT_PREVIEW_COLOR);
        // Goes through the alias, so the resource read is "language_on_spacebar_text_color".
        mLanguageOnSpaceBarTextColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, LANGUAGE_ON_SPACEBAR_TEXT_COLOR);
        mLanguageOnSpaceBarTextShadowColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, LANGUAGE_ON_SPACEBAR_TEXT_SHADOW_COLOR);
        mCommonMenuVoiceDividerColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, COMMON_MENU_VOICE_DIVIDER_COLOR);

        mEmojiTopBackground = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_TOP_BACKGROUND);
        mEmojiTopIconNormal = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_TOP_ICON_NORMAL);
        mEmojiTopIconPressed = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_TOP_ICON_PRESSED);
        mEmojiTopPageLineNow = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_TOP_PAGE_INDICATOR_COLOR);
        mEmojiBottomBackground = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_BOTTOM_BACKGROUND);
        mEmojiBottomIconNormal = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_BOTTOM_ICON_NORMAL);
        mEmojiBottomIconPressed = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_BOTTOM_ICON_PRESSED);
        mEmojiTopPageLineColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_TOP_PAGE_LINE_COLOR);
        mEmojiBottomIconPressedBackground = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_BOTTOM_ICON_PRESSED_BACKGROUND);

        mEmojiPageLineNow = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_PAGE_LINE_NOW);
        mEmojiPageBackground = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOJI_PAGE_BACKGROUND);

        mEmoticonUnderLineColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EMOTICON_UNDERLINE_COLOR);
        mExpressionBackgroundMaskColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, EXPRESSION_BACKGROUND_MASK_COLOR);
        mBtnMenuSwitchColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, BTN_MENU_SWITCH_COLOR);
        mBtnMenuPackUpColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, BTN_MENU_PACK_UP_COLOR);

        mBtnMenuPackUpBackgroundColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, BTN_MENU_PACK_UP_BACKGROUND_COLOR);


        // The fourth argument is the color loaded earlier in this constructor. Moving these lines
        // above the lines that assign mKeyTextColor, mKeyHintLetterColor or mKeyHintLabelColor
        // would stop the class from compiling.
        mKeyTextPressedColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_TEXT_PRESSED_COLOR, mKeyTextColor);
        mKeyHintLetterPressedColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_HINT_LETTER_PRESSED_COLOR, mKeyHintLetterColor);
        mKeyHintLabelPressedColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, KEY_HINT_LABEL_PRESSED_COLOR, mKeyHintLabelColor);
        // Five independent lookups with no extra argument, unlike the pressed colors above.
        mMainKeyboardRow0 = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, MAIN_KEYBOARD_ROW0);
        mMainKeyboardRow1 = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, MAIN_KEYBOARD_ROW1);
        mMainKeyboardRow2 = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, MAIN_KEYBOARD_ROW2);
        mMainKeyboardRow3 = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, MAIN_KEYBOARD_ROW3);
        mMainKeyboardRow4 = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, MAIN_KEYBOARD_ROW4);
        // Given mKeyHintLabelColor, not a key text color, as its fourth argument, so it shares the
        // hint label color's extra argument.
        mMoreSettingColor = ResourcesUtil.getColorIntFromRes(themeApkResources, apkPackageName, MORE_SETTING_COLOR, mKeyHintLabelColor);
    }

    public int getKeyTextColor() {
        return mKeyTextColor;
    }

    /**
     * Returns the value after the zero substitution, so callers never see the raw lookup result
     * for key_emoji_text_color.
     */
    public int getKeyEmojiTextColor() {
        return mKeyEmojiTextColor;
    }

    public int getKeyTextInactivatedColor() {
        return mKeyTextInactivatedColor;
    }

    public int getKeyFunctionalTextColor() {
        return mKeyFunctionalTextColor;
    }

    public int getKeyHintLetterColor() {
        return mKeyHintLetterColor;
    }

    public int getKeyHintLabelColor() {
        return mKeyHintLabelColor;
    }

    public int getKeyShiftedLetterHintInactivatedColor() {
        return mKeyShiftedLetterHintInactivatedColor;
    }

    public int getKeyShiftedLetterHintActivatedColor() {
        return mKeyShiftedLetterHintActivatedColor;
    }

    public int getKeyPreviewTextColor() {
        return mKeyPreviewTextColor;
    }

    public int getMoreKeyTextColor() {
        return mMoreKeyTextColor;
    }

    public int getMoreSuggestionKeyTextColor() {
        return mMoreSuggestionKeyTextColor;
    }

    public int getSlidingKeyInputPreviewColor() {
        return mSlidingKeyInputPreviewColor;
    }

    public int getColorValidTypedWord() {
        return mColorValidTypedWord;
    }

    public int getColorTypedWord() {
        return mColorTypedWord;
    }

    public int getColorAutoCorrect() {
        return mColorAutoCorrect;
    }

    public int getColorSuggested() {
        return mColorSuggested;
    }

    public int getTrailColor() {
        return mTrailColor;
    }

    public int getGesturePreviewTextColor() {
        return mGesturePreviewTextColor;
    }

    public int getGesturePreviewColor() {
        return mGesturePreviewColor;
    }

    /**
     * Returns the color read through the alias constant, from "language_on_spacebar_text_color".
     */
    public int getLanguageOnSpaceBarTextColor() {
        return mLanguageOnSpaceBarTextColor;
    }

    public int getLanguageOnSpaceBarTextShadowColor() {
        return mLanguageOnSpaceBarTextShadowColor;
    }

    public int getCommonMenuVoiceDividerColor() {
        return mCommonMenuVoiceDividerColor;
    }

    public int getEmojiTopBackground() {
        return mEmojiTopBackground;
    }

    /**
     * The getter name uses "Ico" while the field uses "Icon"; search for the getter name when
     * tracing callers. The same holds for the pressed variant below.
     */
    public int getEmojiTopIcoNormal() {
        return mEmojiTopIconNormal;
    }

    public int getEmojiTopIcoPressed() {
        return mEmojiTopIconPressed;
    }

    /**
     * Returns the color read from the emoji_top_page_indicator_color resource.
     */
    public int getEmojiTopPageLineNow() {
        return mEmojiTopPageLineNow;
    }

    public int getEmojiTopPageLineColor() {
        return mEmojiTopPageLineColor;
    }

    public int getEmojiBottomBackground() {
        return mEmojiBottomBackground;
    }

    public int getEmojiBottomIconNormal() {
        return mEmojiBottomIconNormal;
    }

    public int getEmojiBottomIconPressed() {
        return mEmojiBottomIconPressed;
    }

    public int getEmojiBottomIconPressedBackground() {
        return mEmojiBottomIconPressedBackground;
    }

    /**
     * Returns the color from "emoji_page_line_now", which is distinct from getEmojiTopPageLineNow.
     */
    public int getEmojiPageLineNow() {
        return mEmojiPageLineNow;
    }

    public int getEmojiPageBackground() {
        return mEmojiPageBackground;
    }

    public int getEmoticonUnderLineColor() {
        return mEmoticonUnderLineColor;
    }

    public int getExpressionBackgroundMaskColor() {
        return mExpressionBackgroundMaskColor;
    }

    public int getBtnMenuSwitchColor() {
        return mBtnMenuSwitchColor;
    }

    public int getBtnMenuPackUpColor() {
        return mBtnMenuPackUpColor;
    }

    public int getBtnMenuPackUpBackgroundColor() {
        return mBtnMenuPackUpBackgroundColor;
    }

    /**
     * Returns the result of the four-argument lookup that was given mKeyTextColor, which is why it
     * is assigned after the base text color.
     */
    public int getKeyTextPressedColor() {
        return mKeyTextPressedColor;
    }

    /**
     * Returns the result of the four-argument lookup that was given mKeyHintLetterColor.
     */
    public int getKeyHintLetterPressedColor() {
        return mKeyHintLetterPressedColor;
    }

    /**
     * Returns the result of the four-argument lookup that was given mKeyHintLabelColor.
     */
    public int getKeyHintLabelPressedColor() {
        return mKeyHintLabelPressedColor;
    }

    /**
     * Each row getter returns its own stored value as loaded.
     */
    public int getMainKeyboardRow0() {
        return mMainKeyboardRow0;
    }

    public int getMainKeyboardRow1() {
        return mMainKeyboardRow1;
    }

    public int getMainKeyboardRow2() {
        return mMainKeyboardRow2;
    }

    public int getMainKeyboardRow3() {
        return mMainKeyboardRow3;
    }

    public int getMainKeyboardRow4() {
        return mMainKeyboardRow4;
    }

    /**
     * Returns the result of the four-argument lookup that was given mKeyHintLabelColor.
     */
    public int getMoreSettingColor(){
        return mMoreSettingColor;
    }
}
