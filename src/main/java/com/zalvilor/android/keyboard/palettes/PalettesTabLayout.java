package com.zalvilor.android.keyboard.palettes;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Category tabs of a palette whose tabs carry their own views. Tab position, page position and
 * category id are the same number.
 */
public class PalettesTabLayout extends TabLayout {

    public interface TabStateListColorListener {
        void updateTabStatListColor(int position);

        void onTabSelected(int position);
    }

    public PalettesTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new tab view: mode 0 a TextView, otherwise an ImageView. */
    public View getTabView(int mode) {
        View view;
        if (mode == 0) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            view = textView;
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view = imageView;
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Adds a tab whose custom view is set; a tap on that view goes to onClick. */
    public void addTab(Tab tab, View.OnClickListener onClick) {
        tab.getCustomView().setOnClickListener(onClick);
        addTab(tab);
    }

    /**
     * Keeps pager and tabs in step: a page change selects its tab, a tab selection moves the pager
     * and is reported to the listener.
     */
    public void setViewPagerAndTabLayout(final ViewPager pager, TabLayout tabs,
                                         final TabStateListColorListener listener) {
        pager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                listener.onTabSelected(tab.getPosition());
                listener.updateTabStatListColor(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                onTabSelected(tab);
            }
        });
    }
}
