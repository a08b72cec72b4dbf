package com.zalvilor.android.keyboard.view.loop;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a SwitchView: one carousel image per item. Subclasses attach what a tap on a page
 * does in bindView.
 */
public abstract class SwitchAdapter<T extends BaseInfo> extends PagerAdapter {
    private final Context mAdapterContext;
    private final List<T> mItems = new ArrayList<>();

    public SwitchAdapter(Context context) {
        mAdapterContext = context;
    }

    public abstract void bindView(ImageView view, int position);

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public void setItems(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /** Puts the changed item in place of the one with its server id and refreshes the pages. */
    public void setChangeInfo(T info) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getNetId() == info.getNetId()) {
                mItems.set(i, info);
            }
        }
        notifyDataSetChanged();
    }

    public void updateItem(int position, T info) {
        if (position >= 0 && position < mItems.size()) {
            mItems.set(position, info);
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(mAdapterContext);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mAdapterContext).load(mItems.get(position).getLoopImageUrl()).crossFade()
                .placeholder(R.drawable.colorkey_theme_carousel).error(R.drawable.colorkey_theme_carousel).into(view);
        bindView(view, position);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt on every change, so a changed item is shown at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
