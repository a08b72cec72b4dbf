/*
 * Shows the account page of the market home as a layout whose two entries call go2faceBook and
 * AppUtils.visitGoogle with the activity. onCreateView stores the entries' container in mContent,
 * the one piece of state both animations share. animaOut slides each entry right by the
 * container's width and fades it out, and setUserVisibleHint brings the entries back one after
 * another when the page is shown. The BaseFragment download hooks are left empty and jsonToBean
 * returns null, so this page loads and shows no items.
 */
package com.zalvilor.android.keyboard.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.utils.AppUtils;

import org.json.JSONObject;

/**
 * The account page of the market home: links to the app's page and to rating it. It holds no
 * market items. Its entries slide out when another page is selected and back in when it is shown.
 */
public class PersonalCenterFragment extends BaseFragment<BaseInfo> {
    private static final String ARG_POSITION = "position";
    /**
     * Milliseconds for each entry's slide; the slide-in also uses it to stagger the entries'
     * starts.
     */
    private static final int ANIM_DURATION = 300;

    private ViewGroup mContent;

    public static PersonalCenterFragment newInstance(int position) {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        Bundle bundle = new Bundle();
        // The position goes into the arguments bundle so it is still there when the system
        // re-creates the fragment.
        bundle.putInt(ARG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        // Kept for both animation methods, which do nothing while it is still null before the view
        // is made.
        mContent = (ViewGroup) view.findViewById(R.id.personal_content);
        view.findViewById(R.id.personal_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2faceBook(getActivity());
            }
        });
        view.findViewById(R.id.personal_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.visitGoogle(getActivity());
            }
        });
        return view;
    }

    public void animaOut() {
        if (mContent == null) {
            return;
        }
        for (int i = 0; i < mContent.getChildCount(); i++) {
            // Each entry moves right by the container's own width, e.g. 1080 px on a 1080 px wide
            // container, so it ends just past the right edge while fading to transparent.
            mContent.getChildAt(i).animate().translationX(mContent.getWidth()).alpha(0).setDuration(ANIM_DURATION).start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, so the null check skips the animation then;
        // hiding is done only by animaOut.
        if (isVisibleToUser && mContent != null) {
            for (int i = 0; i < mContent.getChildCount(); i++) {
                // Entry i waits i * 300 / 3 = i * 100 ms, so the third entry (i = 2) starts 200 ms
                // in; every entry returns to x 0 and full opacity.
                mContent.getChildAt(i).animate().translationX(0).alpha(1).setDuration(ANIM_DURATION)
                        .setStartDelay(i * ANIM_DURATION / 3).start();
            }
        }
    }

    @Override
    public void afterDownload(BaseInfo info) {
    }

    @Override
    public BaseInfo jsonToBean(JSONObject object) {
        return null;
    }

    @Override
    public void switchTo(BaseInfo bean) {
    }

    @Override
    public void showCacheOnly() {
    }
}
