/*
 * Builds and updates the detail dialog for a market item. The dialog shows a preview image, the
 * item's name in a tab colour, and a download button whose text, colour and elevation follow the
 * item's download state. The Builder inflates the layout once in create, keeps the views in fields
 * and caches the dialog. Later calls to setDownloadText and setProgressValue reuse those views and
 * post their changes to the application's global handler. setBaseInfo must come before create, and
 * the state updates do nothing until create has run.
 */
package com.zalvilor.android.keyboard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.market.ColorCenterTabAdapter;
import com.zalvilor.android.keyboard.utils.ScreenUtils;
import com.zalvilor.android.keyboard.utils.ViewUtils;

public class MarketDialog extends Dialog {
    // 边界宽度
    private static final float BOUND_WIDTH = 96.0F;
    /**
     * The fraction of the screen width given to the preview image; the image height is then
     * 0.72619047619 of that width.
     */
    private static final float DIALOG_IMAGE_PERCENT = 0.84444445F;

    public MarketDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Holds the dialog's views between calls; each view field is null until create has run.
     */
    public static class Builder {
        private Context mContext;

        private String mTitleName;

       
        private ProgressBar mProgressBar;
        private TextView mNameType;
        private ImageView mDetailImageView;
        private int mStyleColor;
        private CardView mDownloadParent;
        /**
         * Assigned at the end of create; once it is non-null, the view fields are bound and the
         * update methods take effect.
         */
        private Dialog mDialog;
        private DialogInterface.OnClickListener mButtonClickListener;
        private GradientDrawable mDrawable;
        private BaseInfo mBaseInfo;
        private TextView mDownload;
        private int[] mTitleColorArray;
        private String[] mTitleNameArray;


        /**
         * Must be called before create, which reads the item's name, download type and preview
         * paths from it.
         */
        public Builder setBaseInfo(BaseInfo mBaseInfo) {
            this.mBaseInfo = mBaseInfo;
            return this;
        }

        /**
         * Both arrays are indexed by the position passed to create, so that position must be
         * within range of each.
         */
        public Builder(Context context) {
            this.mContext = context;
            mTitleNameArray = mContext.getResources().getStringArray(R.array.dialog_item_name);
            mTitleColorArray = mContext.getResources().getIntArray(R.array.tab_item_color);
        }

        /**
         * Works in either order: after create it wires the existing button here, and before create
         * the button is wired during create.
         */
        public Builder setButtonClickListener(DialogInterface.OnClickListener buttonClickListener){
            this.mButtonClickListener = buttonClickListener;
            if (mDialog != null) {
                mDialog.findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.tv_download)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            return this;
        }



        /**
         * A second call returns the cached dialog and ignores the new position. The position also
         * indexes ColorCenterTabAdapter's progress drawable array, so it must be in range there
         * too.
         */
        public MarketDialog create(final int position) {
            if (mDialog != null) {
                return (MarketDialog) mDialog;
            }

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MarketDialog dialog = new MarketDialog(mContext, R.style.market_item_detail_dialog);
            final View layout = inflater.inflate(R.layout.market_item_detail_dialog, null);


            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mProgressBar = ((ProgressBar) layout.findViewById(R.id.pb_detail_download));
            mNameType = (TextView) layout.findViewById(R.id.tv_title_name);
            mDetailImageView = (ImageView) layout.findViewById(R.id.img_detail);
            mStyleColor = mTitleColorArray[position];
            mDownloadParent = (CardView) layout.findViewById(R.id.market_item_download_parent);
            mTitleName = mTitleNameArray[position];
            mNameType.setText(mBaseInfo.getName());
            mNameType.setTextColor(mStyleColor);

            mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(ColorCenterTabAdapter.mProgressDrawableArray[position]));

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDetailImageView.getLayoutParams();
            // On a 1080-pixel-wide screen the width is (int)(1080 × 0.84444445) = 912 and the
            // height is (int)(912 × 0.72619047619) = 662.
            int width = (int) (ScreenUtils.getScreenWidth(mDetailImageView.getContext())*DIALOG_IMAGE_PERCENT);
            lp.width = width;
            lp.height = (int) (width * 0.72619047619f);


            mDetailImageView.setLayoutParams(lp);

            // 以 本地文件为先
            String previewUrl;
            // A downloaded item shows its local preview file, and an empty path falls back to the
            // net URL below.
            if (mBaseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                previewUrl = mBaseInfo.getPreviewFilePath();
            } else {
                previewUrl = mBaseInfo.getPreviewNetUrl();
            }

            if (TextUtils.isEmpty(previewUrl)) {
                previewUrl = mBaseInfo.getPreviewNetUrl();
            }
            // The image load is skipped when ViewUtils reports the Context as not attached, which
            // leaves the image view as the layout defines it.
            if (!ViewUtils.currentContextIsUnAttach(mContext)){
                Glide.with(mContext)
                        .load(previewUrl)
                        .crossFade()
                        .placeholder(R.drawable.colorkey_theme)
                        .into(mDetailImageView);


            }

            // This view's background must be a GradientDrawable for the cast below, and
            // setDownloadText later recolours that same drawable.
            mDownload = (TextView) layout.findViewById(R.id.tv_download);

            //获取圆角矩形；
            mDrawable = (GradientDrawable) mDownload.getBackground();
            if (mButtonClickListener != null) {
                layout.findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.tv_download)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            dialog.setContentView(layout);
            // Assigned before setDownloadText, because that method does nothing while mDialog is
            // null; it also makes later create calls return this dialog.
            mDialog = dialog;
            setCardViewListener();
            setDownloadText(mBaseInfo);
            return dialog;
        }

        /**
         * Raises the button's card shadow while the button is pressed and lowers it on release;
         * returning false lets the click listener receive the touch as well.
         */
        private void setCardViewListener() {
            mDownload.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mDownloadParent.setCardElevation(mContext.getResources().getDimension(R.dimen.market_button_pressed_shadow_height));
                            break;
                        case MotionEvent.ACTION_UP:

                            mDownloadParent.setCardElevation(mContext.getResources().getDimension(R.dimen.market_button_normal_shadow_height));
                            break;
                    }
                    return false;
                }
            });

        }

        /**
         * Changes are posted to the global handler, so they run later on that handler's thread.
         * Download type 0 shows an enabled download button, and 1 hides the button card and shows
         * progress. Type 2 shows a disabled button when the select type is 1 and an enabled one in
         * the style colour otherwise. Any other value changes nothing.
         */
        public void setDownloadText(final BaseInfo base) {
            this.mBaseInfo = base;
            if (mDialog != null) {
                ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        switch (base.getDownloadType()) {
                            case 0://未下载
                                mProgressBar.setVisibility(View.GONE);
                                mProgressBar.setProgress(0);

                                mDownloadParent.setCardElevation(mContext.getResources().getDimension(R.dimen.market_button_normal_shadow_height));
                                mDownloadParent.setVisibility(View.VISIBLE);

                                mDownload.setEnabled(true);
                                mDownload.setText(R.string.market_item_download);
                                mDownload.setTextColor(mContext.getResources().getColor(R.color.market_item_detail_click_able));

                                // The style colour fills the button background only in the enabled
                                // states.
                                mDrawable.setColor(mStyleColor);

                                mDownloadParent.setCardElevation(mContext.getResources().getDimension(R.dimen.market_button_normal_shadow_height));
                                break;
                            case 1://下载中
                                mDownload.setText(R.string.market_item_downloading);
                                mProgressBar.setVisibility(View.VISIBLE);
                                mProgressBar.setProgress(base.getDownloadPercent());

                                mDownload.setTextColor(mContext.getResources().getColor(R.color.market_item_detail_click_unable));
                                mDrawable.setColor(mContext.getResources().getColor(android.R.color.transparent));
                                mDownload.setEnabled(false);

                                // The card is flattened and hidden so that only the progress bar
                                // shows during a download.
                                mDownloadParent.setCardElevation(0f);
                                mDownloadParent.setVisibility(View.GONE);
                                break;
                            case 2://已下载
                                // mBaseInfo was set to base at the start of this method, so this
                                // reads the same object.
                                if (mBaseInfo.getSelectType() == 1) {
                                    mDownload.setEnabled(false);
                                    mDownloadParent.setCardElevation(0f);
                                    mDownloadParent.setVisibility(View.VISIBLE);

                                    mDownload.setText(R.string.market_item_used);
                                    mDownload.setTextColor(mContext.getResources().getColor(R.color.market_item_detail_click_unable));
                                    mDrawable.setColor(mContext.getResources().getColor(R.color.market_item_button_background_color_unable));

                                } else {
                                    mDownload.setEnabled(true);
                                    mDownload.setText(R.string.market_item_to_used);
                                    mDownload.setTextColor(mContext.getResources().getColor(R.color.market_item_detail_click_able));
                                    mDrawable.setColor(mStyleColor);

                                    mDownloadParent.setCardElevation(mContext.getResources().getDimension(R.dimen.market_button_normal_shadow_height));
                                    mDownloadParent.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                });
            }
        }


        /**
         * Acts only while the dialog is showing. Each update also hides the button card, so
         * progress stays visible until setDownloadText switches the state back.
         */
        public void setProgressValue(final int value) {
            //设置progress
            if (mDialog != null && mDialog.isShowing()) {
                ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        mDownloadParent.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(value);
                    }
                });
            }

        }

        /**
         * Returns null until create has been called.
         */
        public Dialog getDialog() {
            return mDialog;
        }

    }

}
