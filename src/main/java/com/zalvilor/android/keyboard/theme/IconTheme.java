/*
 * Loads keyboard icon drawables by resource name from a theme package's Resources and hands them
 * out through getters. The constructor does all the work. It first walks ICON_NAMES in order to
 * fill mIconDrawables, then looks up seven further drawables by one name each. Every field is
 * therefore set once and never reassigned. The only link between an icon slot and its resource is
 * that an entry's index in mIconDrawables equals the position of its name in ICON_NAMES.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zalvilor.android.keyboard.utils.ResourcesUtil;

public class IconTheme {

    /**
     * These hold the suggestion-strip and menu buttons plus the shortcut and delete keys. Each is
     * fetched by its own name in the constructor rather than through the indexed array.
     */
    private final Drawable mBtnSettingButton;
    private final Drawable mBtnHideMenu;
    private final Drawable mBtnMoreSuggestionsStripKey;
    private final Drawable mBtnKeyboard;
    private final Drawable mBtnBack;
    private final Drawable mShortcut;
    private final Drawable mDeleteKey;


    private static final String NAME_UNDEFINED = "undefined";
    private static final String NAME_SHIFT_KEY = "shift_key";
    private static final String NAME_DELETE_KEY = "delete_key";
    private static final String NAME_SETTINGS_KEY = "settings_key";
    private static final String NAME_SPACE_KEY = "space_key";
    private static final String NAME_ENTER_KEY = "enter_key";
    private static final String NAME_GO_KEY = "go_key";
    private static final String NAME_SEARCH_KEY = "search_key";
    private static final String NAME_SEND_KEY = "send_key";
    private static final String NAME_NEXT_KEY = "next_key";
    private static final String NAME_DONE_KEY = "done_key";
    private static final String NAME_PREVIOUS_KEY = "previous_key";
    private static final String NAME_TAB_KEY = "tab_key";
    private static final String NAME_SHORTCUT_KEY = "shortcut_key";
    private static final String NAME_SPACE_KEY_FOR_NUMBER_LAYOUT = "space_key";
    private static final String NAME_SHIFT_KEY_SHIFTED = "shift_key_shifted";
    private static final String NAME_SHORTCUT_KEY_DISABLED = "shortcut_key";
    private static final String NAME_LANGUAGE_SWITCH_KEY = "language_switch_key";
    private static final String NAME_ZWNJ_KEY = "zwnj_key";
    private static final String NAME_ZWJ_KEY = "zwj_key";
    private static final String NAME_EMOJI_ACTION_KEY = "emoji_action_key";
    private static final String NAME_EMOJI_NORMAL_KEY = "emoji_normal_key";

    private static final String NAME_BTN_SETTING_BUTTON = "btn_setting_button";
    private static final String NAME_BTN_HIDE_MENU = "btn_hide_menu";
    private static final String NAME_BTN_MORE_SUGGESTIONS_STRIP_KEY = "btn_more_suggestions_strip_key";
    private static final String NAME_BTN_KEYBOARD = "btn_keyboard";
    private static final String NAME_BTN_BACK = "btn_back";

    /**
     * Order defines the icon index, and the trailing comment on each entry names the slot it
     * fills. Inserting or reordering entries shifts every later index in mIconDrawables. Slots 4
     * and 14 both resolve "space_key", and slots 13 and 16 both resolve "shortcut_key", so each
     * pair is loaded from the same resource name.
     */
    private static final String[] ICON_NAMES = {
            NAME_UNDEFINED,  // ICON_UNDEFINED
            NAME_SHIFT_KEY,  // ICON_SHIFT_KEY
            NAME_DELETE_KEY,  // ICON_DELETE_KEY
            NAME_SETTINGS_KEY,  // ICON_SETTINGS_KEY
            NAME_SPACE_KEY,  // ICON_SPACE_KEY
            NAME_ENTER_KEY,  // ICON_ENTER_KEY
            NAME_GO_KEY,  // ICON_GO_KEY
            NAME_SEARCH_KEY,  // ICON_SEARCH_KEY
            NAME_SEND_KEY,  // ICON_SEND_KEY
            NAME_NEXT_KEY,  // ICON_NEXT_KEY
            NAME_DONE_KEY,  // ICON_DONE_KEY
            NAME_PREVIOUS_KEY,  // ICON_PREVIOUS_KEY
            NAME_TAB_KEY,  // ICON_TAB_KEY
            NAME_SHORTCUT_KEY,  // ICON_SHORTCUT_KEY
            NAME_SPACE_KEY,  // ICON_SPACE_KEY_FOR_LOCALE
            NAME_SHIFT_KEY_SHIFTED,  // ICON_SHIFT_KEY_SHIFTED
            NAME_SHORTCUT_KEY_DISABLED,  // ICON_SHORTCUT_KEY_DISABLED
            NAME_LANGUAGE_SWITCH_KEY,  // ICON_LANGUAGE_SWITCH_KEY
            NAME_ZWNJ_KEY,  // ICON_ZWNJ_KEY
            NAME_ZWJ_KEY,  // ICON_ZWJ_KEY
            NAME_EMOJI_ACTION_KEY,  // ICON_EMOJI_ACTION_KEY
            NAME_EMOJI_NORMAL_KEY,  // ICON_EMOJI_NORMAL_KEY
    };

    /**
     * Sized from ICON_NAMES, so the two arrays always have the same length and share indices.
     */
    private final Drawable[] mIconDrawables = new Drawable[ICON_NAMES.length];

    /**
     * Every lookup passes packageName alongside resources to ResourcesUtil.getDrawableFromRes. The
     * array loop runs first, then the seven single fields. Because those fields are final, all of
     * them must be assigned here.
     */
    public IconTheme(Resources resources,String packageName) {

        // For example, at i = 2 the name is "delete_key". mIconDrawables[2] and mDeleteKey
        // therefore come from the same name, through two separate calls.
        for (int i = 0; i < ICON_NAMES.length; i++) {
            mIconDrawables[i] = ResourcesUtil.getDrawableFromRes(resources,ICON_NAMES[i],packageName);
        }
        mBtnSettingButton = ResourcesUtil.getDrawableFromRes(resources,NAME_BTN_SETTING_BUTTON,packageName);
        mBtnHideMenu = ResourcesUtil.getDrawableFromRes(resources,NAME_BTN_HIDE_MENU,packageName);
        mBtnMoreSuggestionsStripKey = ResourcesUtil.getDrawableFromRes(resources,NAME_BTN_MORE_SUGGESTIONS_STRIP_KEY,packageName);
        mBtnKeyboard = ResourcesUtil.getDrawableFromRes(resources,NAME_BTN_KEYBOARD,packageName);
        mBtnBack = ResourcesUtil.getDrawableFromRes(resources,NAME_BTN_BACK,packageName);
        mShortcut = ResourcesUtil.getDrawableFromRes(resources,NAME_SHORTCUT_KEY,packageName);
        mDeleteKey = ResourcesUtil.getDrawableFromRes(resources,NAME_DELETE_KEY,packageName);
    }

    /**
     * Returns the internal array itself, not a copy. A caller that writes into it changes what
     * every later caller sees.
     */
    public Drawable[] getIconDrawables() {
        return mIconDrawables;
    }

    public Drawable getBtnSettingButton() {
        return mBtnSettingButton;
    }

    public Drawable getBtnHideMenu() {
        return mBtnHideMenu;
    }

    public Drawable getBtnMoreSuggestionsStripKey() {
        return mBtnMoreSuggestionsStripKey;
    }

    public Drawable getBtnKeyboard() {
        return mBtnKeyboard;
    }

    public Drawable getBtnBack() {
        return mBtnBack;
    }

    public Drawable getShortcut() {
        return mShortcut;
    }

    public Drawable getDeleteKey() {
        return mDeleteKey;
    }
}
