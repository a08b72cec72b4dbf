/*
 * Turns the sticker grid of StickerKeyBoardView into the GIF palette. After inflation it installs
 * a StickerFactory with the GIF send type. startFirstPalettes then shows the network stickers,
 * using the send type that ShareUtils picks for the current editor's package, and passes the
 * KeyboardActionListener set earlier. Measuring forces the view to exactly the default keyboard
 * width and the current keyboard height.
 */
package com.zalvilor.android.keyboard.palettes.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.palettes.sticker.StickerFactory;
import com.zalvilor.android.keyboard.palettes.sticker.StickerKeyBoardView;
import com.zalvilor.android.keyboard.utils.ShareUtils;

/**
 * The GIF palette: one page of the trending stickers, sent in the form the editor's app takes.
 */
public class GifPalettesView extends StickerKeyBoardView {

    private KeyboardActionListener mKeyboardActionListener;

    public GifPalettesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once inflation is done, so the factory is in place before any palette is shown.
        setStickerFactory(new StickerFactory(getContext()), ShareUtils.GIF_TYPE_GIF, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As big as the keyboard.
        final Resources res = getResources();
        // Both specs are EXACTLY, so the parent's offer is ignored. The height is read from the
        // current settings on every measure, so a changed height setting applies at the next
        // layout.
        super.onMeasure(MeasureSpec.makeMeasureSpec(ResourceUtils.getDefaultKeyboardWidth(res), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ResourceUtils.getKeyboardHeight(res, Settings.getInstance().getCurrent()),
                        MeasureSpec.EXACTLY));
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        // startFirstPalettes passes this field on, so it must be set first or null is handed over.
        mKeyboardActionListener = listener;
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        // Only turns the hardware layer on; passing false leaves the layer type as it was.
        if (enabled) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    /** Loads the trending stickers each time the GIF tab opens. */
    public void startFirstPalettes() {
        // The send type is worked out from the package of the current editor on each call, so each
        // app gets the form it takes.
        showNetStickers(ShareUtils.getGifType(getContext(), KeyboardSwitcher.getInstance().getEditorInfo().packageName),
                mKeyboardActionListener);
    }

    public void stopGifPalettes() {
    }
}
