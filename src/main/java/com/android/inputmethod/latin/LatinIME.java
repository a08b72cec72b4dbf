/*
 * Runs the keyboard service. onCreateInputView builds a strip themed from SelfDefineTheme, and the
 * strip's emoji and menu keys open the expression palettes or the common menu. showPanel and
 * closePanel swap one panel in for the strip. Panels call back through KeyboardActionListener:
 * onTextInput commits text, and onCodeInput closes the panel on -14, deletes on -5 and commits
 * positive codes as characters. KeyboardSwitcher holds this service between onCreate and onDestroy
 * and may request a new input view on a theme change, which drops the old panel and palettes.
 */
package com.android.inputmethod.latin;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.palettes.ExpressionPalettes;
import com.zalvilor.android.keyboard.settingmenu.CommonMenu;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;

/**
 * The input method. Its input view is a strip with a menu key and an emoji key; a panel opened
 * from them (the expression palettes, the menu) takes the strip's place until code -14 closes it.
 * Text and codes from the panels go to the editor.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener, View.OnClickListener {
    /**
     * -5 deletes and -14 closes the panel and returns to the strip. -15 is passed here only for
     * feedback.
     */
    public static final int CODE_DELETE = -5;
    public static final int CODE_ALPHA_FROM_EMOJI = -14;
    public static final int CODE_UNSPECIFIED = -15;
    /** The emoji key's slot in IconTheme.getIconDrawables(). */
    private static final int ICON_EMOJI_NORMAL_KEY = 21;

    private FrameLayout mInputView;
    private View mStrip;
    private View mPanel;
    private ExpressionPalettes mExpressionPalettes;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the theme is loaded before the first input view is built.
        KeyboardSwitcher.getInstance().onCreate(this);
    }

    @Override
    public void onDestroy() {
        KeyboardSwitcher.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        mInputView = (FrameLayout) getLayoutInflater().inflate(R.layout.input_view, null);
        mStrip = mInputView.findViewById(R.id.keyboard_strip);
        // A new input view drops the previous panel and palettes, which belonged to the old view.
        mPanel = null;
        mExpressionPalettes = null;
        ImageButton menuKey = (ImageButton) mInputView.findViewById(R.id.strip_menu_key);
        ImageButton emojiKey = (ImageButton) mInputView.findViewById(R.id.strip_emoji_key);
        menuKey.setOnClickListener(this);
        emojiKey.setOnClickListener(this);
        SelfDefineTheme theme = SelfDefineTheme.getInstance();
        if (theme.mIsSelfEnable) {
            setThemed(mInputView, theme.getDrawableTheme().getMainKeyboardViewBackground());
            setThemed(mStrip, theme.getDrawableTheme().getSuggestionBackground());
            setThemedIcon(menuKey, theme.getIconTheme().getBtnSettingButton());
            setThemedIcon(emojiKey, theme.getIconTheme().getIconDrawables()[ICON_EMOJI_NORMAL_KEY]);
            menuKey.setColorFilter(theme.getColorTheme().getKeyFunctionalTextColor());
            emojiKey.setColorFilter(theme.getColorTheme().getKeyFunctionalTextColor());
        }
        return mInputView;
    }

    /** A theme drawable replaces the built-in one unless the theme left it out (transparent). */
    private static void setThemed(View view, Drawable drawable) {
        // A null drawable, or a ColorDrawable of color 0 (fully transparent), keeps the layout's
        // own background.
        if (drawable != null && !(drawable instanceof ColorDrawable && ((ColorDrawable) drawable).getColor() == 0)) {
            view.setBackground(drawable);
        }
    }

    private static void setThemedIcon(ImageButton key, Drawable drawable) {
        // Any ColorDrawable keeps the layout's icon. A null drawable passes this test and clears
        // the icon.
        if (!(drawable instanceof ColorDrawable)) {
            key.setImageDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(CODE_UNSPECIFIED, v);
        if (v.getId() == R.id.strip_emoji_key) {
            showExpressionPalettes();
        } else if (v.getId() == R.id.strip_menu_key) {
            showCommonMenu();
        }
    }

    /** Opens the expression palettes over the strip, on the tab used last. */
    private void showExpressionPalettes() {
        // Inflated once per input view and reused until a new input view is built; startPalettes
        // runs on every opening.
        if (mExpressionPalettes == null) {
            mExpressionPalettes = (ExpressionPalettes) getLayoutInflater().inflate(R.layout.expression_palettes, null);
            mExpressionPalettes.setKeyboardActionListener(this);
        }
        mExpressionPalettes.startPalettes(new KeyVisualAttributes(), new KeyboardIconsSet());
        showPanel(mExpressionPalettes);
        // Called after showPanel, once the palettes are in the input view.
        mExpressionPalettes.changeToPalettesByCategoryPageId();
    }

    /** Opens the keyboard menu over the strip. */
    private void showCommonMenu() {
        getCommonMenu().showCommonMenu();
    }

    public CommonMenu getCommonMenu() {
        // The menu is looked up in the current input view, so onCreateInputView must have run.
        return (CommonMenu) mInputView.findViewById(R.id.common_menu);
    }

    /** Shows panel in place of the strip. */
    public void showPanel(View panel) {
        // Only one panel is shown at a time, so the previous one is removed first.
        closePanel();
        mPanel = panel;
        mStrip.setVisibility(View.GONE);
        mInputView.addView(panel);
    }

    private void closePanel() {
        if (mPanel != null) {
            mInputView.removeView(mPanel);
            mPanel = null;
        }
        mStrip.setVisibility(View.VISIBLE);
    }

    /** Whether the current language is written right to left. */
    public boolean isRtlSubtype() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        InputConnection ic = getCurrentInputConnection();
        // Closing the panel needs no editor connection, so -14 is handled before the null check.
        if (primaryCode == CODE_ALPHA_FROM_EMOJI) {
            closePanel();
        } else if (ic == null) {
            return;
        } else if (primaryCode == CODE_DELETE) {
            // One character, or both halves of an emoji.
            CharSequence before = ic.getTextBeforeCursor(2, 0);
            boolean pair = before != null && before.length() == 2
                    && Character.isSurrogatePair(before.charAt(0), before.charAt(1));
            ic.deleteSurroundingText(pair ? 2 : 1, 0);
        } else if (primaryCode > 0) {
            // toChars gives two chars for code points above U+FFFF. A code of 0 and negative codes
            // other than -5 and -14 are ignored.
            ic.commitText(new String(Character.toChars(primaryCode)), 1);
        }
    }

    @Override
    public void onReleaseKey(int primaryCode, boolean withSliding) {
    }

    @Override
    public void onTextInput(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // A cursor position of 1 leaves the cursor just after the committed text.
            ic.commitText(text, 1);
        }
    }
}
