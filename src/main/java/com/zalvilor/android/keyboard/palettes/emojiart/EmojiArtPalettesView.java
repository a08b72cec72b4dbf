/*
 * Shows the emoji art palette and turns its taps into keyboard input. onFinishInflate fills the
 * grid from the string array and tags the delete key with the delete code for
 * DeleteKeyOnTouchListener. setOnKeyboardActionListener then gives one listener to this view, for
 * typed texts, and to the delete handler, for deletes. onMeasure fixes the view at the keyboard's
 * size plus padding, and switchDeleteKeyTheme sets the delete icon from the current theme. Until a
 * listener is set, taps on the texts type nothing.
 */
package com.zalvilor.android.keyboard.palettes.emojiart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.adapter.EmojiArtAdapter;
import com.zalvilor.android.keyboard.adapter.OnItemClickListerner;
import com.zalvilor.android.keyboard.palettes.DeleteKeyOnTouchListener;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;

import java.util.Arrays;

/**
 * The emoji art palette: a grid of the texts of R.array.emoji_art, each typed on a tap, and a
 * delete key.
 */
public class EmojiArtPalettesView extends LinearLayout implements OnItemClickListerner<String> {

    private ImageButton mDeleteKey;

    /**
     * Created with the view, so a keyboard listener can be handed to it before or after inflation.
     */
    private final DeleteKeyOnTouchListener mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener();

    private KeyboardActionListener mKeyboardActionListener;

    public EmojiArtPalettesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized to the keyboard, as the other palettes.
        int width = ResourceUtils.getDefaultKeyboardWidth(getResources()) + getPaddingLeft() + getPaddingRight();
        // Height comes from the current settings, so the palette matches the keyboard height in
        // use.
        int height = ResourceUtils.getKeyboardHeight(getResources(), Settings.getInstance().getCurrent())
                + getPaddingTop() + getPaddingBottom();
        // EXACTLY overrides the parent's specs, e.g. a 1080 px keyboard with 8 px padding on each
        // side measures 1096 px wide.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        EmojiArtAdapter adapter = new EmojiArtAdapter(getContext(), this);
        // Arrays.asList wraps the resource array as a fixed-size list.
        adapter.setDatas(Arrays.asList(getResources().getStringArray(R.array.emoji_art)));
        ((GridView) findViewById(R.id.emojiart_grid)).setAdapter(adapter);
        // mDeleteKey is null until this line, so switchDeleteKeyTheme must run only after
        // inflation.
        mDeleteKey = (ImageButton) findViewById(R.id.btn_emojiart_delete);
        // key code of the delete key
        mDeleteKey.setTag(LatinIME.CODE_DELETE);
        // The touch handler unboxes this tag on each press, so the tag must be set first.
        mDeleteKey.setOnTouchListener(mDeleteKeyOnTouchListener);
    }

    public void setOnKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        // Both must share the listener: texts go through onTextInput here, and deletes go through
        // the touch handler.
        mDeleteKeyOnTouchListener.setKeyboardActionListener(listener);
    }

    @Override
    public void onItemClick(String text) {
        if (mKeyboardActionListener != null) {
            // The whole text goes in one onTextInput call, so art of several characters is
            // inserted at once.
            mKeyboardActionListener.onTextInput(text);
        }
    }

    /** The delete icon: the self-defined theme's (slot 2), else the icon set's when it has one. */
    public void switchDeleteKeyTheme(KeyboardIconsSet iconsSet) {
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mDeleteKey.setImageDrawable(SelfDefineTheme.getInstance().getIconTheme().getIconDrawables()[2]);
        } else {
            int deleteIconResId = iconsSet.getIconResourceId("delete_key");
            // An id of 0 means the icon set has no delete icon, and the current image stays.
            if (deleteIconResId != 0) {
                mDeleteKey.setImageResource(deleteIconResId);
            }
        }
    }
}
