/*
 * Counts resource downloads and app starts in shared preferences and shows a rating dialog at
 * fixed intervals until the "have_rated" flag is set. Both counting paths share showRating, which
 * reuses one builder and one dialog held in a lazily created singleton. releasDialog dismisses any
 * open dialog and drops the singleton.
 */
package com.zalvilor.android.keyboard.market.rating;

import android.app.Activity;
import android.view.View;

import com.zalvilor.android.keyboard.utils.AppUtils;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.TLogUtils;
import com.zalvilor.android.keyboard.utils.ViewUtils;
import com.zalvilor.android.keyboard.view.RateDialog;

public class RateManager {
    private static RateManager mRateManager;
    private RateDialog.Builder builder;
    private RateDialog rateDialog;

    /**
     * Lazily creates the single instance; after releasDialog sets it to null, the next call makes
     * a new one.
     */
    public static RateManager getRateInstance() {
        if (mRateManager == null) {
            mRateManager = new RateManager();
        }
        return mRateManager;
    }

    private RateManager(){

    }

    /**
     * Downloads 5, 10 and 15 show the dialog. At 15 the flag is set before the modulo check, so
     * the 15th still shows it once and later calls stop counting.
     */
    public void isShowRatingForDownload(final Activity context){
        boolean hasRate = (boolean) SharedPreferencesUtils.get("have_rated", false);
        if(!hasRate){
            int downloadTimes = (int) SharedPreferencesUtils.get("resource_download_times", 0);
            downloadTimes++;
            SharedPreferencesUtils.put("resource_download_times",downloadTimes);
            if(downloadTimes >=15){

                SharedPreferencesUtils.put("have_rated",true);
            }
            if(downloadTimes % 5 ==0 ){
                showRating(context);
            }
        }
    }

    private void showRating(final Activity context){
        if (ViewUtils.currentContextIsUnAttach(context)){
            return;
        }

        if(builder == null){
            builder = new RateDialog.Builder();
        }

        // A new dialog is built only when none is showing, so a trigger while one is open does
        // nothing. The click listeners are attached after show() on each new dialog.
        if(rateDialog == null || !rateDialog.isShowing()){
            TLogUtils.getInstance(context).addEvent("review_dialog", "show", "show");
            rateDialog = builder.create(context);
            rateDialog.show();
            builder.starAnim();
            builder.setLaterOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateDialog.dismiss();
                    TLogUtils.getInstance(context).addEvent("review_dialog", "cancel", "click");
                }
            });

            builder.setRateOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the flag stops both counters for good, while "later" only dismisses
                    // and lets counting continue.
                    SharedPreferencesUtils.put("have_rated",true);
                    TLogUtils.getInstance(context).addEvent("review_dialog", "rate", "click");
                    TLogUtils.getInstance(context).addEvent("profile_event", "rate", "click");
                    AppUtils.visitGoogle(context);
                    rateDialog.dismiss();
                }
            });
        }
    }

    /**
     * App starts 3, 6 and 9 show the dialog. At 9 the flag is set and that dialog is the last.
     */
    public void isShowRatingForStar(Activity context){
        boolean hasRate = (boolean) SharedPreferencesUtils.get("have_rated", false);
        if(!hasRate){
            int startCount = (int) SharedPreferencesUtils.get("app_start_times", 0);
            startCount++;
            SharedPreferencesUtils.put("app_start_times",startCount);
            if(startCount >=9){
                SharedPreferencesUtils.put("have_rated",true);
            }
            if(startCount % 3 ==0){
                showRating(context);
            }
        }
    }

    public void releasDialog(){
        // A dialog still showing is dismissed, so its window does not outlive the activity. The
        // next getRateInstance() builds a fresh instance with no builder or dialog.
        if(rateDialog != null && rateDialog.isShowing()){
            rateDialog.dismiss();
        }
        mRateManager=null;
    }
}
