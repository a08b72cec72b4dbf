/*
 * Supplies the pages and tab icons of the market pager: the icon array, read from resources, fixes
 * the page count, and each position from 0 to 4 maps to a theme, emoji, sticker, sound or personal
 * center fragment. Fragments are created once per position and cached in a SparseArray, then
 * reused. Whenever a page is requested, the adapter's Context is attached as its scroll and
 * item-hide listener if it implements those interfaces, so the host receives list scroll and
 * removal events.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.market.emoji.EmojiFragment;
import com.zalvilor.android.keyboard.market.sound.SoundFragment;
import com.zalvilor.android.keyboard.market.sticker.StickerFragment;
import com.zalvilor.android.keyboard.market.theme.ThemeFragment;
import com.zalvilor.android.keyboard.view.PagerSlidingTabStrip;

public class ColorCenterTabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    public static final int FRAGMENT_THEME_TYPE = 0;
    public static final int FRAGMENT_EMOJI_TYPE = 1;
    public static final int FRAGMENT_STICKER_TYPE = 2;
    public static final int FRAGMENT_SOUND_TYPE = 3;
    public static final int FRAGMENT_FONT_TYPE = 4;
    /**
     * FRAGMENT_FONT_TYPE and FRAGMENT_PERSONAL_TYPE share the value 4, so the switch in getItem
     * uses only the personal case and position 4 yields a personal center fragment.
     */
    public static final int FRAGMENT_PERSONAL_TYPE = 4;

    private int[] mTabImages;
    private Context mContext;

    private SparseArray<BaseFragment> mFragments;
    public static int[] mProgressDrawableArray = new int[] {
            R.drawable.market_dialog_item_progress,
            R.drawable.market_dialog_item_emoji_progress,
            R.drawable.market_dialog_item_sticker_progress,
            R.drawable.market_dialog_item_soundfont_progress,
            R.drawable.market_dialog_item_acount_progress};


    public ColorCenterTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        // Each entry of this resource array is one tab icon; its length becomes getCount, so
        // adding an icon adds a page.
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.tab_images_for_christmas);
        final int len = typedArray.length();
        mTabImages = new int[len];

        for (int i = 0; i < len; i++) {
            // A missing resource falls back to 0 here rather than failing.
            mTabImages[i] = typedArray.getResourceId(i, 0);
        }
        // The TypedArray is recycled as soon as the IDs are copied into a plain int array.
        typedArray.recycle();
        mFragments = new SparseArray<>();
        mContext = context;
    }

    @Override
    public BaseFragment getItem(int position) {
        // A cached fragment is reused, and a new one is built only when the cache has no entry for
        // this position; for example, a second getItem(2) returns the same StickerFragment.
        BaseFragment fragment = mFragments.get(position);
        switch (position) {
            case FRAGMENT_THEME_TYPE:
                if (fragment == null) {
                    fragment = ThemeFragment.newInstance(position);
                }
                // Putting the fragment back is harmless when it came from the cache and stores it
                // when newly created.
                mFragments.put(position, fragment);
                break;
            case FRAGMENT_EMOJI_TYPE:
                if (fragment == null) {
                    fragment = EmojiFragment.newInstance(position);
                }
                mFragments.put(position, fragment);
                break;
            case FRAGMENT_STICKER_TYPE:
                if (fragment == null) {
                    fragment = StickerFragment.newInstance(position);
                }
                mFragments.put(position, fragment);
                break;
            case FRAGMENT_SOUND_TYPE:
                if (fragment == null) {
                    fragment = SoundFragment.newInstance(position);
                }
                mFragments.put(position, fragment);
                break;
            case FRAGMENT_PERSONAL_TYPE:
                if (fragment == null) {
                    fragment = PersonalCenterFragment.newInstance(position);
                }
                mFragments.put(position, fragment);
                break;

        }
        // Listeners are set again on every getItem call, which restores them after
        // BaseFragment.onDetach has cleared them.
        if (mContext instanceof BaseFragment.FragmentListScrollListener) {
            fragment.setOnListViewScrollListener((BaseFragment.FragmentListScrollListener) mContext);
        }

        if (mContext instanceof BaseFragment.onItemHideListener) {
            fragment.setonItemHideListener((BaseFragment.onItemHideListener) mContext);
        }

        return fragment;
    }

    public int getCount() {
        // Returns the icon count, so pages beyond 4 would need both an icon and a case above.
        return mTabImages == null ? 0 : mTabImages.length;
    }

    public int getPageIconResId(int position) {
        return mTabImages[position];
    }

}
