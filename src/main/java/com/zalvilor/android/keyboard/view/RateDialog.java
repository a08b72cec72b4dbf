/*
 * Rate-app dialog built by a Builder that inflates the layout, plays a staggered star animation
 * and wires the two buttons. create must be called first, because the other Builder methods look
 * up views in the dialog it made.
 */
package com.zalvilor.android.keyboard.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.keyboard.R;

/**
 * "Rate this app" prompt: five stars and the buttons "later" and "rate".
 */
public class RateDialog extends Dialog {
    private static final long STAR_ANIM_STEP = 100;

    public RateDialog(Context context) {
        super(context);
    }

    /** Kept across prompts; the listeners go to the dialog it built last. */
    public static class Builder {
        /**
         * Null until create runs; starAnim and the setters would then fail with a
         * NullPointerException.
         */
        private RateDialog mDialog;

        public Builder() {
        }

        /**
         * The content view is set here, so the findViewById calls made later find the layout's
         * stars and buttons.
         */
        public RateDialog create(Activity activity) {
            mDialog = new RateDialog(activity);
            mDialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.rate_dialog, null));
            return mDialog;
        }

        /** The stars grow in one after another. */
        public void starAnim() {
            // Each child of rate_stars is taken to be one star.
            ViewGroup stars = (ViewGroup) mDialog.findViewById(R.id.rate_stars);
            for (int i = 0; i < stars.getChildCount(); i++) {
                View star = stars.getChildAt(i);
                star.setScaleX(0);
                star.setScaleY(0);
                // Each star starts its scale-up STAR_ANIM_STEP ms after the previous one; with
                // five stars the last starts after 400 ms.
                star.animate().scaleX(1).scaleY(1).setStartDelay(i * STAR_ANIM_STEP).start();
            }
        }

        /**
         * Returns the builder so the setters can be chained after create.
         */
        public Builder setLaterOnClickListener(View.OnClickListener listener) {
            mDialog.findViewById(R.id.rate_later).setOnClickListener(listener);
            return this;
        }

        public Builder setRateOnClickListener(View.OnClickListener listener) {
            mDialog.findViewById(R.id.rate_now).setOnClickListener(listener);
            return this;
        }
    }
}
