/*
 * A LinearLayout that holds a tab bar and a content frame, and swaps five expression panels in
 * that frame: emoji, GIF, sticker, emoji art and emoticon. onFinishInflate fills the tab bar and
 * inflates each panel once. Tab callbacks then put the chosen panel into the frame, log analytics,
 * save its page id to shared preferences and store it in mCurrentKey.
 * changeToPalettesByCategoryPageId reopens the saved page. The qwerty tab sends a key code through
 * the listener to return to the letter keyboard.
 */
package com.zalvilor.android.keyboard.palettes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.palettes.emojiart.EmojiArtPalettesView;
import com.zalvilor.android.keyboard.palettes.emoticon.EmoticonPalettesView;
import com.zalvilor.android.keyboard.palettes.gif.GifPalettesView;
import com.zalvilor.android.keyboard.palettes.sticker.StickerPalettesView;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;

/**
 * 表情界面
 */
@SuppressWarnings("FieldCanBeLocal")
public class ExpressionPalettes extends LinearLayout implements PalettesActionBar.OnTabChangedListener {

    /**
     * Used only by onChangedToQwerty; while it is null, the qwerty tab stops the GIF and sticker
     * panels and sends no key code.
     */
    private KeyboardActionListener mKeyboardActionListener;

    @SuppressWarnings("FieldCanBeLocal")
    private PalettesActionBar mPalettesActionBar;

    /**
     * Holds at most one panel. Each switch clears it before addView, because a panel that still
     * has a parent cannot be added again.
     */
    private FrameLayout mContent;

    /**
     * 表情View
     */
    @SuppressWarnings("FieldCanBeLocal")
    private EmojiPalettesView mEmojiPalettesView;

    /**
     * 颜文字View
     */
    @SuppressWarnings("FieldCanBeLocal")
    private EmoticonPalettesView mEmoticonPalettesView;

    /**
     * EmojiArt View
     */
    @SuppressWarnings("FieldCanBeLocal")
    private EmojiArtPalettesView mEmojiArtPalettesView;
    @SuppressWarnings("FieldCanBeLocal")

    /**
     * GIF View
     */
    private GifPalettesView mGifPalettesView;

    /**
     * 贴图
     */
    private StickerPalettesView mStickerPalettesView;

    private SharedPreferences mSharedPreferences;
    /**
     * 当前显示的key
     */
    private int mCurrentKey = 0;

    public ExpressionPalettes(Context context) {
        super(context);
    }

    public ExpressionPalettes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionPalettes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the measured size whatever the specs ask for: width is the default keyboard width
     * plus left and right padding, and height is the keyboard height plus the suggestion strip
     * height, so the panel fills the same space as the keyboard.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Resources res = getContext().getResources();
        int width = ResourceUtils.getDefaultKeyboardWidth(res)
                + getPaddingLeft() + getPaddingRight();
        int height = ResourceUtils.getKeyboardHeight(
                getResources(), Settings.getInstance().getCurrent())
                + getResources().getDimensionPixelSize(
                R.dimen.config_suggestions_strip_height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mPalettesActionBar = (PalettesActionBar) findViewById(R.id.palettes_action_bar);
        mPalettesActionBar.setOnTabChangedListener(this);

        // The tabs are filled here, and the listener is already set, before any panel is inflated.
        mPalettesActionBar.fill(PalettesCategory.getCategoryNames());

        // Each panel is inflated only while its field is null, and with no parent, so it stays
        // detached until a tab adds it to mContent.
        if (mEmojiPalettesView == null) {
            mEmojiPalettesView = (EmojiPalettesView) LayoutInflater.from(getContext()).inflate(R.layout.emoji_palettes_view, null);
        }

        if (mGifPalettesView == null) {
            mGifPalettesView = (GifPalettesView) LayoutInflater.from(getContext()).inflate(R.layout.gif_palettes_view, null);
        }
        if (mEmojiArtPalettesView == null) {
            mEmojiArtPalettesView = (EmojiArtPalettesView) LayoutInflater.from(getContext()).inflate(R.layout.emojiart_keyboard_palettes_view, null);
        }

        if (mEmoticonPalettesView == null) {
            mEmoticonPalettesView = (EmoticonPalettesView) LayoutInflater.from(getContext()).inflate(R.layout.emoticon_palettes_view, null);
        }
        if (mStickerPalettesView == null) {
            mStickerPalettesView = (StickerPalettesView) LayoutInflater.from(getContext()).inflate(R.layout.sticker_palettes_view, null);
        }
        mContent = (FrameLayout) findViewById(R.id.palettes_content_frame);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    /**
     * 关闭表情面板
     */
    public void stopmExpressionPalette() {
        // The emoji, GIF and sticker panels are stopped only when this view is GONE. mCurrentKey
        // is reset in every case, so the next tab selection runs even if it picks the panel that
        // was already shown.
        if (getVisibility() == GONE) {
            mEmojiPalettesView.stopEmojiPalettes();
            mGifPalettesView.stopGifPalettes();
            mStickerPalettesView.stopStickerPalettes();
        }
        mCurrentKey = 0;
    }

    /**
     * 启动表情面板并切换删除键主题
     */
    public void startPalettes(KeyVisualAttributes keyVisualAttr, KeyboardIconsSet iconsSet) {
        // Only the emoji panel is started with the key visuals. Emoji art and emoticon just
        // retheme their delete keys, and GIF and sticker are not touched.
        mEmojiPalettesView.startEmojiPalettes(keyVisualAttr, iconsSet);
        mEmojiArtPalettesView.switchDeleteKeyTheme(iconsSet);
        mEmoticonPalettesView.switchDeleteKeyTheme(iconsSet);
    }

    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        // Only the emoji and GIF panels receive the hardware drawing flag.
        mEmojiPalettesView.setHardwareAcceleratedDrawingEnabled(enabled);
        mGifPalettesView.setHardwareAcceleratedDrawingEnabled(enabled);
    }

    public void setKeyboardActionListener(
            final KeyboardActionListener listener) {
        mEmojiPalettesView.setKeyboardActionListener(listener);
        mGifPalettesView.setKeyboardActionListener(listener);
        mEmoticonPalettesView.setKeyboardActionListener(listener);
        // The emoji art and sticker panels take the listener through a differently named setter.
        mEmojiArtPalettesView.setOnKeyboardActionListener(listener);
        mStickerPalettesView.setOnKeyboardActionListener(listener);
        mKeyboardActionListener = listener;
    }

    @Override
    public void onChangedToQwerty() {
        // Runs only while a panel is shown. The panel stays in the frame and the saved page id is
        // unchanged, so changeToPalettesByCategoryPageId reopens the last panel afterwards.
        if (mCurrentKey != 0) {
            MarketTLogUtils.getInstance().analyticsTlogEmojiEventMore("emoji_event", "qwerty_tab_click", "click");
            mGifPalettesView.stopGifPalettes();
            mStickerPalettesView.stopStickerPalettes();
            if (mKeyboardActionListener != null) {
                // 从表情面板切回字母键盘
                mKeyboardActionListener.onCodeInput(LatinIME.CODE_ALPHA_FROM_EMOJI,
                        -1, -1,
                        false);
                mKeyboardActionListener.onReleaseKey(LatinIME.CODE_ALPHA_FROM_EMOJI,
                        false);
            }
            mCurrentKey = 0;
        }
    }

    @Override
    public void onChangedToEmoji() {
        if (mCurrentKey != 1) {
            MarketTLogUtils.getInstance().analyticsTlogEmojiEventMore("emoji_event", "emoji_tab_click", "show");
            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "emoji_tab_click");
            mContent.removeAllViews();
            mContent.addView(mEmojiPalettesView);
            // All five tabs share one saved page id, written here as 1.
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, 1);
            resetActionIcon(1, mCurrentKey);
            mCurrentKey = 1;
        }
    }

    @Override
    public void onChangedToGif() {
        if (mCurrentKey != 2) {
            MarketTLogUtils.getInstance().analyticsTlogEmojiEventMore("emoji_event", "gif_tab_click", "show");
            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "gif_tab_click");
            // Stops the GIF panel before it is re-added, then starts it again from its first page.
            mGifPalettesView.stopGifPalettes();
            mContent.removeAllViews();
            mContent.addView(mGifPalettesView);
            mGifPalettesView.startFirstPalettes();
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, 2);
            resetActionIcon(2, mCurrentKey);
            mCurrentKey = 2;
        }
    }

    @Override
    public void onChangedToSticker() {
        if (mCurrentKey != 3) {
            MarketTLogUtils.getInstance().analyticsTlogEmojiEventMore("emoji_event", "sticker_tab_click", "show");
            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "sticker_tab_click");
            mStickerPalettesView.stopStickerPalettes();
            mContent.removeAllViews();
            mContent.addView(mStickerPalettesView);
            // Refreshes the sticker tabs before starting, so the panel shows the current tab list.
            mStickerPalettesView.refreshTabs();
            mStickerPalettesView.startStickerPalettes();
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, 3);
            resetActionIcon(3, mCurrentKey);
            mCurrentKey = 3;
        }
    }

    @Override
    public void onChangedToLoveyou() {
        if (mCurrentKey != 4) {
            MarketTLogUtils.getInstance().analyticsTlogEmojiEventMore("emoji_event", "emojiart_tab_click", "show");
            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "emojiart_tab_click");
            mContent.removeAllViews();
            mContent.addView(mEmojiArtPalettesView);
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, 4);
            resetActionIcon(4, mCurrentKey);
            mCurrentKey = 4;
        }
    }

    @Override
    public void onChangedToEmoticon() {
        if (mCurrentKey != 5) {
            MarketTLogUtils.getInstance().analyticsTlogEmojiEventMore("emoji_event", "emoticon_tab_click", "show");
            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "emoticon_tab_click");
            mContent.removeAllViews();
            // Called before addView here but after it in the other tabs; the order does not matter
            // because the call only reaches the tab bar.
            resetActionIcon(5, mCurrentKey);
            mContent.addView(mEmoticonPalettesView);
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, 5);
            mCurrentKey = 5;
        }
    }

    /**
     * 根据之前保存的页面id切换面板
     */
    public void changeToPalettesByCategoryPageId() {
        int lastSavePageId = Settings.readLastTypedGifCategoryPageId(mSharedPreferences);
        // Ids 1 to 5 open their panels, and any other value falls back to emoji. The call does
        // nothing if the id already equals mCurrentKey. For example, with id 2 saved and
        // mCurrentKey 0, onChangedToGif runs.
        switch (lastSavePageId) {
            case 1:
                onChangedToEmoji();
                break;
            case 2:
                onChangedToGif();
                break;
            case 3:
                onChangedToSticker();
                break;
            case 4:
                onChangedToLoveyou();
                break;
            case 5:
                onChangedToEmoticon();
                break;
            default:
                onChangedToEmoji();
                break;

        }
    }

    /**
     * Passes the new tab index to the tab bar; callers pass the previous index as the second
     * argument.
     */
    public void resetActionIcon(int currentIndex, int postIndex) {
        mPalettesActionBar.resetTabIcon(currentIndex);
    }


}
