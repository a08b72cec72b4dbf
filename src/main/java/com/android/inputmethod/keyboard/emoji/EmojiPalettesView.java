/*
 * Shows the emoji palette inside the input view. onFinishInflate builds one tab per category
 * array. startEmojiPalettes applies the theme, loads the selected emoji pack and sets a fresh
 * pager adapter whose grid pages bind each emoji key, and stopEmojiPalettes drops the pages and
 * the pack. A key's click sends its emoji to the KeyboardActionListener as text, while the delete
 * key's touches go through DeleteKeyOnTouchListener, which is given the same listener.
 * startEmojiPalettes must run after inflation, since the keys read the pack fields it sets when
 * they are bound.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.HapticFeedbackManager;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.adapter.ABaseAdapter;
import com.zalvilor.android.keyboard.palettes.DeleteKeyOnTouchListener;
import com.zalvilor.android.keyboard.palettes.PalettesTabLayout;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.theme.ColorTheme;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.ResourcesUtil;

import java.util.Arrays;

/**
 * The emoji palette: category tabs over pages of emoji keys, and a delete key. A tapped emoji is
 * typed. Keys are drawn from the selected emoji pack (its drawable "emoji_u" + the code points in
 * hex joined by "_", e.g. emoji_u1f600), else as the plain emoji.
 */
public class EmojiPalettesView extends LinearLayout implements PalettesTabLayout.TabStateListColorListener {
    /**
     * Emoji keys per row on each page.
     */
    private static final int COLUMN_COUNT = 7;

    private PalettesTabLayout mTabLayout;
    private ViewPager mPager;
    private ImageButton mDeleteKey;
    private final DeleteKeyOnTouchListener mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener();
    private KeyboardActionListener mKeyboardActionListener;

    /** The selected emoji pack's resources and package, or null for the plain emoji. */
    private Resources mPackResources;
    /**
     * Meaningful only while mPackResources is non-null; getPackDrawable looks drawables up under
     * this package.
     */
    private String mPackName;

    public EmojiPalettesView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public EmojiPalettesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized to the keyboard, as the other palettes.
        int width = ResourceUtils.getDefaultKeyboardWidth(getResources()) + getPaddingLeft() + getPaddingRight();
        int height = ResourceUtils.getKeyboardHeight(getResources(), Settings.getInstance().getCurrent())
                + getPaddingTop() + getPaddingBottom();
        // Both sizes are forced EXACTLY, so the parent's specs are ignored and the height follows
        // the current keyboard-height setting.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTabLayout = (PalettesTabLayout) findViewById(R.id.emoji_category_tablayout);
        mPager = (ViewPager) findViewById(R.id.emoji_keyboard_pager);
        mDeleteKey = (ImageButton) findViewById(R.id.btn_emoji_delete);
        // key code of the delete key
        mDeleteKey.setTag(LatinIME.CODE_DELETE);
        mDeleteKey.setOnTouchListener(mDeleteKeyOnTouchListener);
        // Each category's first string becomes its tab label. The same array, first string
        // included, fills that category's page in instantiateItem.
        TypedArray categories = getResources().obtainTypedArray(R.array.emoji_category_arrays);
        for (int i = 0; i < categories.length(); i++) {
            final TabLayout.Tab tab = mTabLayout.newTab();
            TextView tabView = (TextView) mTabLayout.getTabView(0);
            tabView.setText(getResources().getStringArray(categories.getResourceId(i, 0))[0]);
            tab.setCustomView(tabView);
            mTabLayout.addTab(tab, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(LatinIME.CODE_UNSPECIFIED, v);
                    tab.select();
                }
            });
        }
        // Recycled once the tabs exist; the adapter obtains the array again for each page.
        categories.recycle();
        mTabLayout.setViewPagerAndTabLayout(mPager, mTabLayout, this);
    }

    /** Opens the palette: the selected theme and emoji pack, the delete icon, the emoji pages. */
    public void startEmojiPalettes(KeyVisualAttributes keyVisualAttr, KeyboardIconsSet iconsSet) {
        SelfDefineTheme theme = SelfDefineTheme.getInstance();
        // With a custom theme, the delete key takes the theme's icon at index 2. Otherwise the
        // built-in delete icon is used when KeyboardIconsSet has one.
        if (theme.mIsSelfEnable) {
            ColorTheme colorTheme = theme.getColorTheme();
            setBackground(theme.getDrawableTheme().getEmojiKeyboardViewBackground());
            findViewById(R.id.emoji_top_bar).setBackgroundColor(colorTheme.getEmojiTopBackground());
            mTabLayout.setSelectedTabIndicatorColor(colorTheme.getEmojiTopPageLineNow());
            mDeleteKey.setImageDrawable(theme.getIconTheme().getIconDrawables()[2]);
        } else if (iconsSet.getIconResourceId("delete_key") != 0) {
            mDeleteKey.setImageResource(iconsSet.getIconResourceId("delete_key"));
        }
        // The pack must be loaded before the adapter is set, because binding a key calls
        // getPackDrawable, which reads the pack fields.
        loadEmojiPack();
        // Setting a new adapter resets the pager, so the page shown before is saved and restored,
        // keeping the last category open.
        int current = mPager.getCurrentItem();
        mPager.setAdapter(new EmojiPagerAdapter());
        mPager.setCurrentItem(current);
    }

    /** Releases the pages and the emoji pack. */
    public void stopEmojiPalettes() {
        // Removing the adapter destroys the pages. Clearing mPackResources makes getPackDrawable
        // return null until the next start loads a pack.
        mPager.setAdapter(null);
        mPackResources = null;
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        // Only turns hardware layers on; passing false leaves the layer type as it was.
        if (enabled) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        mDeleteKeyOnTouchListener.setKeyboardActionListener(listener);
    }

    @Override
    public void updateTabStatListColor(int position) {
    }

    @Override
    public void onTabSelected(int position) {
    }

    private void loadEmojiPack() {
        mPackResources = null;
        // An id of 0 means no pack is selected, and the keys show plain emoji.
        int emojiId = Settings.readEmojiCurrentId(PreferenceManager.getDefaultSharedPreferences(getContext()));
        if (emojiId == 0) {
            return;
        }
        // Every row is checked, and a row counts only when its id matches and its file exists. If
        // several rows match, the last one wins; if none matches, mPackResources stays null.
        for (EmojiInfo info : EmojiDbOperator.queryList(getContext())) {
            if (info.getId() == emojiId && FileUtils.isFileExists(info.getFilePath())) {
                mPackResources = ResourcesUtil.getUnInstalledResource(getContext(), info.getFilePath());
                mPackName = info.getPackageName();
            }
        }
    }

    /** The pack's drawable of emoji, or null. */
    private Drawable getPackDrawable(String emoji) {
        if (mPackResources == null) {
            return null;
        }
        StringBuilder name = new StringBuilder("emoji_u");
        // offsetByCodePoints steps over a surrogate pair as one code point, so each code point is
        // written once. Example: the keycap # is U+0023 U+FE0F U+20E3 and gives
        // emoji_u23_fe0f_20e3. Hex is lower case with no zero padding, so U+00A9 gives emoji_ua9.
        for (int i = 0; i < emoji.length(); i = emoji.offsetByCodePoints(i, 1)) {
            name.append(i == 0 ? "" : "_").append(Integer.toHexString(emoji.codePointAt(i)));
        }
        int resId = mPackResources.getIdentifier(name.toString(), "drawable", mPackName);
        // getIdentifier returns 0 when the pack has no such drawable, and the key then falls back
        // to plain text.
        return resId == 0 ? null : mPackResources.getDrawable(resId);
    }

    private void onEmojiClicked(View key, String emoji) {
        HapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-4, key);
        // Without a listener the tap still gives feedback but types nothing.
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onTextInput(emoji);
        }
    }

    /** One grid of emoji keys per category of R.array.emoji_category_arrays. */
    private class EmojiPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per tab, which keeps the pages in step with the tabs built in
            // onFinishInflate.
            return mTabLayout.getTabCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TypedArray categories = getResources().obtainTypedArray(R.array.emoji_category_arrays);
            EmojiKeysAdapter keys = new EmojiKeysAdapter(getContext());
            keys.setDatas(Arrays.asList(getResources().getStringArray(categories.getResourceId(position, 0))));
            categories.recycle();
            GridView page = new GridView(getContext());
            page.setNumColumns(COLUMN_COUNT);
            page.setAdapter(keys);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }
    }

    private class EmojiKeysAdapter extends ABaseAdapter<String, ABaseAdapter.BaseViewHolder> {
        EmojiKeysAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createViewHolder(int viewType, ViewGroup parent) {
            return new BaseViewHolder(View.inflate(getContext(), R.layout.emoji_palettes_key, null));
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int position, final String emoji) {
            TextView key = (TextView) holder.getView(R.id.emoji_key);
            Drawable drawable = getPackDrawable(emoji);
            // A pack drawable replaces the text and sits at the top of the key. The content
            // description keeps the emoji for accessibility either way.
            key.setText(drawable == null ? emoji : "");
            key.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            key.setContentDescription(emoji);
            // The view's own click sound is turned off; onEmojiClicked plays feedback through
            // HapticFeedbackManager instead.
            key.setSoundEffectsEnabled(false);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmojiClicked(v, emoji);
                }
            });
        }
    }
}
