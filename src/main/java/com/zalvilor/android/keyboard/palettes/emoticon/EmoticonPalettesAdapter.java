/*
 * Supplies the pages of an emoticon ViewPager, one for each id that
 * EmoticonCategory.getCategoryIds() returns. instantiateItem builds each page fresh, tags it with
 * its position, wires it to the shared listener, fills it from the factory and adds it to the
 * container. destroyItem removes the page again. setEmoticonKeyBoardFactory must be called before
 * the pager asks for a page, because instantiateItem calls the factory.
 */
package com.zalvilor.android.keyboard.palettes.emoticon;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One EmoticonKeyBoardView page per emoticon category, tagged with its category id (the page
 * position); page 0 shows the recents.
 */
public class EmoticonPalettesAdapter extends PagerAdapter {
    private final EmoticonKeyBoardView.OnKeyEventListener mListener;
    private EmoticonKeyBoardFactory mFactory;

    public EmoticonPalettesAdapter(EmoticonKeyBoardView.OnKeyEventListener listener) {
        mListener = listener;
    }

    public void setEmoticonKeyBoardFactory(EmoticonKeyBoardFactory factory) {
        mFactory = factory;
    }

    @Override
    public int getCount() {
        // Positions run from 0 to length minus 1, and each one is passed to the factory as the
        // category.
        return EmoticonCategory.getCategoryIds().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmoticonKeyBoardView page = new EmoticonKeyBoardView(container.getContext());
        // The tag is the position as an Integer, so findViewWithTag(Integer.valueOf(position))
        // finds this page by equality.
        page.setTag(Integer.valueOf(position));
        page.setOnKeyEventListener(mListener);
        page.setKeyBoard(mFactory.getEmoticons(container.getResources(), position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }
}
