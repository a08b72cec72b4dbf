/*
 * Handles the first level of the keyboard's common menu, whose items open a second-level page,
 * launch a settings screen, start keyboard resizing or toggle autocorrect. initView looks up the
 * item views, registers this layout as each item's click listener and shows the autocorrect state.
 * onClick logs analytics events for the chosen item and then acts through mMenuSecondLevel,
 * mMenuBack and mPrefs, which are inherited from MenuButtonLayout. The autocorrect setting lives
 * in preferences; isAutoCorrect caches it, and setAutocorrectSwitch refreshes the cache and the
 * switch icon after init, on setState and after each toggle.
 */
package com.zalvilor.android.keyboard.view.menu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.settingmenu.CommonMenu;
import com.zalvilor.android.keyboard.settingmenu.MenuImageView;
import com.zalvilor.android.keyboard.settingmenu.MenuItemView;
import com.zalvilor.android.keyboard.settings.LanguageAndDictionary.LanguageSettingActicity;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.TLogUtils;

public class MenuButtonFirstLayout extends MenuButtonLayout implements View.OnClickListener {
    private MenuItemView mTheme;
    private MenuItemView mEmoji;
    private MenuItemView mCoolFont;
    private MenuItemView mReSize;
    private MenuItemView mLanguage;
    private MenuItemView mSound;
    private MenuItemView mAutocorrect;
    private MenuItemView mMore;
    /**
     * Only shows the state; it gets no click listener, so toggling goes through the mAutocorrect
     * row.
     */
    private MenuImageView mAutoCorrectSwitch;
    /**
     * Cached copy of the stored autocorrect setting; onClick writes its negation, so it must match
     * preferences before a toggle, which setAutocorrectSwitch keeps true.
     */
    private boolean isAutoCorrect;

    public MenuButtonFirstLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuButtonFirstLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuButtonFirstLayout(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        // Each cast requires the layout to hold these ids as MenuItemView, or MenuImageView for
        // the switch; a missing id gives null and fails at setOnClickListener.
        mTheme = (MenuItemView) findViewById(R.id.theme_common_menu);
        mEmoji = (MenuItemView) findViewById(R.id.emoji_common_menu);
        mCoolFont = (MenuItemView) findViewById(R.id.coolfont_common_menu);
        mReSize = (MenuItemView) findViewById(R.id.resize_common_menu);
        mLanguage = (MenuItemView) findViewById(R.id.layout_language_menu);
        mSound = (MenuItemView) findViewById(R.id.sound_common_menu);
        mAutocorrect = (MenuItemView) findViewById(R.id.autocorrect_common_menu);
        mMore = (MenuItemView) findViewById(R.id.setting_common_menu);
        mAutoCorrectSwitch = (MenuImageView) findViewById(R.id.autocorrect_switch);


        mTheme.setOnClickListener(this);
        mEmoji.setOnClickListener(this);
        mSound.setOnClickListener(this);
        mCoolFont.setOnClickListener(this);
        mReSize.setOnClickListener(this);
        mLanguage.setOnClickListener(this);
        mAutocorrect.setOnClickListener(this);
        mMore.setOnClickListener(this);
        // Reads the stored setting so the icon is right from the start.
        setAutocorrectSwitch();

    }

    @Override
    public void onClick(View v) {
        // Items that open a second-level page share one pattern: log to AnalyticsUtils and
        // TLogUtils, select the page in mMenuSecondLevel, then show the back button.
        switch (v.getId()) {
            case R.id.theme_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event",
                        "theme_menu_click");
                TLogUtils.getInstance(getContext()).addEvent("menu_event", "theme");
                mMenuSecondLevel.setItemPosition(CommonMenu.MENU_THEME_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.emoji_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event",
                        "emoji_menu_click");
                TLogUtils.getInstance(getContext()).addEvent("menu_event", "emoji");
                mMenuSecondLevel.setItemPosition(CommonMenu.MENU_EMOJI_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.coolfont_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event",
                        "cool_font_menu_click");
                TLogUtils.getInstance(getContext()).addEvent("menu_event", "font");
                mMenuSecondLevel.setItemPosition(CommonMenu.MENU_COOLFONT_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.sound_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event",
                        "sound_menu_click");
                TLogUtils.getInstance(getContext()).addEvent("menu_event", "sound");
                mMenuSecondLevel.setItemPosition(CommonMenu.MENU_SOUND_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.layout_language_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event",
                        "language_menu_click");
                TLogUtils.getInstance(getContext()).addEvent("menu_event", "language");
                // Language both launches a separate settings activity and selects the language
                // page with the back button shown.
                Intent intentL = new Intent(
                        getContext(),
                        LanguageSettingActicity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                // Activity; CLEAR_TOP brings an existing instance forward by finishing the
                // activities above it.
                intentL.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intentL);
                mMenuBack.setVisibility(VISIBLE);
                mMenuSecondLevel.setItemPosition(CommonMenu.MENU_LANGUAGE_VIEW);
                break;
            case R.id.autocorrect_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event",
                        "auto_correct_menu_click");
                // The logged status names the new value: currently on logs "0" for turning off,
                // currently off logs "1".
                String status = isAutoCorrect ? "0" : "1";
                MarketTLogUtils.getInstance().analyticsTlogLayoutEventItem("menu_event", "autocorrect", "s", status);
                // Writes the flipped value and then re-reads it, so isAutoCorrect and the icon
                // follow what was stored instead of being flipped locally.
                Settings.writeAutoCorrectEnabled(mPrefs, !isAutoCorrect);
                setAutocorrectSwitch();
                break;
            case R.id.resize_common_menu:
                // Resize logs only to TLogUtils, then hands over to KeyboardSwitcher and closes
                // the menu, unlike the page items, which keep it open.
                TLogUtils.getInstance(getContext()).addEvent("menu_event", "resize");
                KeyboardSwitcher.getInstance().startKeyBoardResizeView();
                KeyboardSwitcher.getInstance().getCommonMenu().
                        closeCommonMenu();
                break;
            case R.id.setting_common_menu:
                // Settings logs under the drawer and profile event names and leaves the
                // second-level page and back button untouched.
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("drawer_event",
                        "drawer_settings_click");
                TLogUtils.getInstance(getContext()).addEvent("profile_event", "settings");
                Intent intent = new Intent();
                intent.setClass(getContext(), SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                break;
            // Clicks with any other id do nothing.
            default:
                break;
        }
    }

    @Override
    protected void setState() {
        super.setState();
        // Re-reads the preference after the parent restores state so a value changed outside this
        // menu shows correctly.
        setAutocorrectSwitch();
        setmMenuBack(mMenuBack);
        setmMenuSecondLevel(mMenuSecondLevel);
    }

    public void setAutocorrectSwitch() {
        // Each call reads preferences again; the result drives both the icon and the next toggle
        // in onClick.
        isAutoCorrect = Settings.readAutoCorrectEnabled(mPrefs, null);
        if (isAutoCorrect) {
            mAutoCorrectSwitch.setImageResource(R.drawable.ic_menu_switch_on);
        } else {
            mAutoCorrectSwitch.setImageResource(R.drawable.ic_menu_switch_off);
        }
    }
}
