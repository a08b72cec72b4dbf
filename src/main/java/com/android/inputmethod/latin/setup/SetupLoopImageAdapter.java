/*
 * Builds the three setup pages once, sizes their image and text for the screen, and serves them to
 * a ViewPager that seems endless. getCount reports Integer.MAX_VALUE, and instantiateItem folds
 * any position onto one of the three prebuilt views. The same View objects are therefore moved
 * between page slots rather than created anew. Because destroyItem leaves views where they are,
 * instantiateItem detaches a view from its old parent before adding it to the container.
 */
package com.android.inputmethod.latin.setup;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.keyboard.utils.PhoneUtil;
import com.zalvilor.android.keyboard.utils.ScreenUtils;
import com.dalrivo.keyboard.R;

import java.util.ArrayList;
import java.util.List;

public class SetupLoopImageAdapter extends PagerAdapter {
    // for some small phone, it is not to fullscreen to show a image , so make a image to locate the scale of the screen.
    private static final float LOOP_IMAGE_PERCENT = 70f / 120f;
    private static final float SMALL_IMAGE_PERCENT = 38f / 72f;
    private static final float DEFAULT_SCREEN_DENSITY = 2.0f;
    private static final float LARGE_FONT_SIZE = 41f;
    private List<View> mSetupLoopImages;

    public SetupLoopImageAdapter(Context context) {
        mSetupLoopImages = new ArrayList<>();
        mSetupLoopImages.add(resetViewParams(R.layout.setup_one_item, context));
        mSetupLoopImages.add(resetViewParams(R.layout.setup_two_item, context));
        mSetupLoopImages.add(resetViewParams(R.layout.setup_three_item, context));
    }

    private View resetViewParams(int res, Context context) {
        View view = View.inflate(context, res, null);
        ImageView setup_loop_image = (ImageView) view.findViewById(R.id.setup_loop_image);
        TextView setup_large_text = (TextView) view.findViewById(R.id.setup_large_text);
        TextView setup_small_text = (TextView) view.findViewById(R.id.setup_small_text);
        TextView setup_bottom_text = (TextView) view.findViewById(R.id.setup_bottom_text);
        // getTextSize returns pixels, so the threshold of 41 is scaled by density over 2: on a
        // density 3.0 screen it is 41 * 3 / 2 = 61.5 px. At or above that, the texts shrink to 32
        // and 14, which setTextSize(float) reads as sp.
        if (setup_small_text.getTextSize() >= LARGE_FONT_SIZE * context.getResources().getDisplayMetrics().density / DEFAULT_SCREEN_DENSITY) {
            setup_large_text.setTextSize(32f);
            setup_small_text.setTextSize(14);
            // Not every setup layout has a bottom text, so this view may be null.
            if (setup_bottom_text != null) {
                setup_bottom_text.setTextSize(14f);
            }
        }
        // Small phones get an image height of 38/72 of the screen width and keep the layout's
        // width, so a 720 px wide screen gives 380. Other phones get the full width and 70/120 of
        // it as height, which is 420 for 720. The small-phone text sizes replace any set by the
        // font check above.
        if (PhoneUtil.isSmallPhone()) {
            setup_loop_image.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) * SMALL_IMAGE_PERCENT);
            setup_large_text.setTextSize(25f);
            setup_small_text.setTextSize(14);
            if (setup_bottom_text != null) {
                setup_bottom_text.setTextSize(14f);
            }
        } else {
            setup_loop_image.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            setup_loop_image.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) * LOOP_IMAGE_PERCENT);
        }
        return view;
    }

    public void releaseMemory() {
        if (mSetupLoopImages != null) {
            mSetupLoopImages.clear();
            mSetupLoopImages = null;
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Java's % keeps the sign of the dividend, so a negative position such as -1 gives -1 and
        // is shifted to 2. Position 7 maps to view 1.
        int num = position % mSetupLoopImages.size();
        if (num < 0) {
            num = num + mSetupLoopImages.size();
        }
        View viewChild = mSetupLoopImages.get(num);
        // A view still attached from an earlier slot must be removed first, because addView throws
        // when the child already has a parent.
        ViewParent parent = viewChild.getParent();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(viewChild);
        }
        container.addView(viewChild);
        return viewChild;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
