/*
 * Supplies one StickerKeyBoardView page per sticker section to a ViewPager. Page 0 shows recent
 * stickers, the next pages show sticker categories, and the pages after those show the imoji
 * categories added later. Every page gets the shared StickerFactory, the action listener and a
 * send type. The send type for recent and imoji pages is looked up once from the current editor's
 * package. Pages are inflated fresh in each instantiateItem call and removed in destroyItem.
 */
package com.zalvilor.android.keyboard.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.palettes.sticker.CategoryWrap;
import com.zalvilor.android.keyboard.palettes.sticker.StickerCategory;
import com.zalvilor.android.keyboard.palettes.sticker.StickerCategoryInfo;
import com.zalvilor.android.keyboard.palettes.sticker.StickerFactory;
import com.zalvilor.android.keyboard.palettes.sticker.StickerKeyBoardView;
import com.zalvilor.android.keyboard.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画表情页适配器
 */
public class StickerPagerAdapter extends PagerAdapter {

    private KeyboardActionListener mKeyboardActionListener;
    private int[] mCategories;
    private LayoutInflater mInflaterFactory;
    private StickerFactory mDataFactory;
    private List<StickerCategoryInfo> mStickerCategoryInfos;
    private int mSendType = 0;

    /**
     * Starts empty so that getCount works before addImojiCategories is called.
     */
    private List<CategoryWrap> mImojiCategories = new ArrayList<>();

    public StickerPagerAdapter(Context context, int[] categories, List<StickerCategoryInfo> stickers, StickerFactory factory, KeyboardActionListener actionListener) {
        mCategories = categories;
        mInflaterFactory = LayoutInflater.from(context);
        mDataFactory = factory;
        mKeyboardActionListener = actionListener;
        // Computed once, when the adapter is built, from the package of the editor in focus.
        mSendType = ShareUtils.getGifType(context, KeyboardSwitcher.getInstance().getEditorInfo().packageName);
        mStickerCategoryInfos = stickers;
    }

    public void addImojiCategories(List<CategoryWrap> imojiCategories) {
        // Keeps the caller's list itself rather than a copy, and null becomes an empty list.
        // notifyDataSetChanged makes the pager read the new count.
        mImojiCategories = imojiCategories != null ? imojiCategories : new ArrayList<CategoryWrap>();
        notifyDataSetChanged();
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // Sums three parts: for example, a category array of 1, 3 sticker infos and 2 imoji
        // categories give 6 pages.
        return mCategories.length + mStickerCategoryInfos.size() + mImojiCategories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StickerKeyBoardView stickerKeyBoardView = (StickerKeyBoardView) mInflaterFactory.inflate(R.layout.sticker_viewpager_item, null);
        stickerKeyBoardView.setTag(position);
        if (position == 0) {
            stickerKeyBoardView.setStickerFactory(mDataFactory, mSendType, mKeyboardActionListener);
            stickerKeyBoardView.setShowTerm("recent");
        } else if (position <= mStickerCategoryInfos.size()) {
            // Sticker category pages always use the PNG send type, whatever the editor.
            stickerKeyBoardView.setStickerFactory(mDataFactory, ShareUtils.GIF_TYPE_PNG, mKeyboardActionListener);
            // The index subtracts the StickerCategory id count, so with one id, position 1 reads
            // sticker info 0.
            stickerKeyBoardView.setShowTerm(mStickerCategoryInfos.get(position - StickerCategory.getCategoryIds().length));
        } else if (position > mStickerCategoryInfos.size()) {
            stickerKeyBoardView.setStickerFactory(mDataFactory, mSendType, mKeyboardActionListener);
            // The imoji index skips both earlier ranges: with one category id and 3 sticker infos,
            // position 4 reads imoji category 0.
            stickerKeyBoardView.setShowTerm(mImojiCategories.get(position - mStickerCategoryInfos.size() - StickerCategory.getCategoryIds().length));
        }
        container.addView(stickerKeyBoardView);
        return stickerKeyBoardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
            // Only pages past the sticker-category range, which are the imoji pages, get
            // cancellTerm after removal.
            if (position > mStickerCategoryInfos.size()) {
                StickerKeyBoardView stickerKeyBoardView = (StickerKeyBoardView) object;
                stickerKeyBoardView.cancellTerm();
            }
        }
    }
}
