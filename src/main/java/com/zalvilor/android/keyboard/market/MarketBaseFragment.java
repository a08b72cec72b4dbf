/*
 * Base for the market's list tabs: it inflates a shared layout, finds its views, and builds an
 * image carousel sized to the screen width. It then hands list setup to the subclass through
 * initAdapter and setListListener, and loading through initData. The content, loading and error
 * panes are switched by the show methods, and the loading animation's memory is released whenever
 * the loading pane is left. setItem puts a list into the adapter and shows the empty-item panel
 * only for an empty list. The refresh text re-runs initData and presses its card down while
 * touched.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.market.theme.PreviewKeyboardActivity;
import com.zalvilor.android.keyboard.utils.ScreenUtils;
import com.zalvilor.android.keyboard.view.GifLoadingView;
import com.zalvilor.android.keyboard.view.loop.SwitchAdapter;
import com.zalvilor.android.keyboard.view.loop.SwitchView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MarketBaseFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * Width-to-height ratio of the carousel: with a 1080 px wide screen the carousel is (int)(1080
     * / 1.9565217) = 552 px high.
     */
    public static final float LOOP_IMAGE_WIDTH_HEIGHT_PERCENT = 1.9565217F;

    protected ImageView mErrorView;
    protected ImageView mLoopFailView;
    protected SwitchView mAutoSwitchView;
    protected SwitchAdapter mSwitchAdapter;
    protected LinearLayout mContentView;
    protected LinearLayout mNoNetLayout;
    protected RelativeLayout mNullItemLayout;
    protected LinearLayout mLoadingLayout;
    protected TextView mErrorMessage;
    protected MarketAdapter mListViewAdapter;

    /**
     * Paging values for subclasses; they are not read in this class.
     */
    protected int mCurrentPageNum = 1;
    protected int pageSize = 100;
    protected ListView mListView;

    /**
     * Set to true just before initData runs from the refresh button, so subclasses can tell a
     * user-requested reload apart.
     */
    protected boolean mNeedToFresh;
    protected static final String ARG_POSITION = "position";
    protected int mPosition;

    protected Context mContext;
    protected CardView mRefreshParent;
    /**
     * Screen height divided by ColorKeyCenterActivity.IS_SHOW_FAB_DEX, set at the end of initView
     * and passed negated by makeFABAnimIn.
     */
    protected int isShowDex;
    protected String mCache;
    protected boolean isAttach;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; Bundle.getInt returns 0 when ARG_POSITION
        // is absent.
        mPosition = bundle.getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is captured here because initView, which runs later from onViewCreated, uses it
        // to build views and read screen size.
        mContext = getContext();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.theme_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so getView() inside initView is non-null.
        initView();

    }

    private void initView() {
        mContentView = (LinearLayout) getView().findViewById(R.id.theme_content_View);
        mNoNetLayout = (LinearLayout) getView().findViewById(R.id.no_net_layout);
        mLoadingLayout = (LinearLayout) getView().findViewById(R.id.loading_layout);
        mNullItemLayout = (RelativeLayout) getView().findViewById(R.id.null_item_layout);
        ((TextView) getView().findViewById(R.id.null_item_mes))
                .setText(getResources().getString(R.string.market_theme_null_item_message));
        mNullItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2faceBook(mContext);
            }
        });
        mErrorView = (ImageView) getView().findViewById(R.id.theme_nonet_image);
        mErrorMessage = (TextView) getView().findViewById(R.id.theme_mes_text);
        // The carousel's failure image is created in code, not found in the layout, and the
        // SwitchView subclass below hands it back through getFailView.
        mLoopFailView = new ImageView(mContext);
        mLoopFailView.setBackgroundResource(R.drawable.colorkey_theme_carousel);
        mLoopFailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLoopFailView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAutoSwitchView = new SwitchView(mContext) {
            @Override
            protected View getFailView() {
                return mLoopFailView;
            }
        };
        // AbsListView params suggest the carousel is meant to be added to the ListView, such as a
        // header, by a subclass; its height uses the same ratio as
        // LOOP_IMAGE_WIDTH_HEIGHT_PERCENT.
        mAutoSwitchView.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int)( ScreenUtils.getScreenWidth(mContext) / LOOP_IMAGE_WIDTH_HEIGHT_PERCENT )));
        mListView = (ListView) getView().findViewById(R.id.lv_theme);
        // Called after mListView is assigned, so the subclass can create its adapter and bind it
        // to the list.
        initAdapter();
        mNoNetLayout.findViewById(R.id.theme_refresh_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNeedToFresh = true;
                initData();
            }
        });
        // This fragment's onTouch only changes the card elevation and returns false, so the click
        // listener above still fires.
        mNoNetLayout.findViewById(R.id.theme_refresh_text).setOnTouchListener(this);

        mRefreshParent = (CardView) getView().findViewById(R.id.theme_setting_refresh_parent);

        setListListener();
        // Integer division, so any remainder of the screen height is dropped.
        isShowDex = ScreenUtils.getScreenHeight(mContext) / ColorKeyCenterActivity.IS_SHOW_FAB_DEX;
    }

    /**
     * When isAdjust is true, the empty-item panel's top margin becomes carousel height plus one
     * item divider, so the panel sits below the carousel; the existing layout params object is
     * changed in place.
     */
    protected void adjustView(boolean isAdjust){
        if ( isAdjust ) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNullItemLayout.getLayoutParams();
            layoutParams.setMargins(0, (int)( ScreenUtils.getScreenWidth(mContext) / LOOP_IMAGE_WIDTH_HEIGHT_PERCENT + getResources().getDimension(R.dimen.market_item_divider) ), 0, 0);
        }
    }

    public abstract void setListListener();

    public abstract void initData();

    public abstract void initAdapter();

    /**
     * show no net view,usually is used in error view
     */
    protected void showNonNetView() {
        // Error panes hide the content and loading panes and release the loading GIF;
        // showErrorView does the same with another image, message and top margin.
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        GifLoadingView gifLoadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        gifLoadingView.releaseMemery();
        mNoNetLayout.setVisibility(View.VISIBLE);
        //provide no net error view
        mErrorView.setImageResource(R.drawable.ic_keycenter_no_online);
        mErrorMessage.setText(R.string.colorkey_theme_seting_mes_text);
        resetImageTopMargin(mErrorView, R.dimen.colorkey_theme_no_net_top_margin);
    }

    /**
     * show error view
     */
    protected void showErrorView() {
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        GifLoadingView gifLoadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        gifLoadingView.releaseMemery();
        mNoNetLayout.setVisibility(View.VISIBLE);
        //provide error view
        mErrorView.setImageResource(R.drawable.ic_keycenter_error);
        mErrorMessage.setText(R.string.colorkey_theme_seting_error_mes_text);
        resetImageTopMargin(mErrorView, R.dimen.colorkey_theme_error_top_margin);
    }

    /**
     * Only changes the margin when the view sits in a LinearLayout; with any other params type the
     * view keeps its margin.
     */
    private void resetImageTopMargin(View view, int dimenId) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.topMargin = (int) mContext.getResources().getDimension(dimenId);
        }
    }

    /**
     * show content view
     */
    protected void showContentView() {
        // Leaving the loading state, the GIF memory is released here as in the error views.
        mContentView.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        GifLoadingView gifLoadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        gifLoadingView.releaseMemery();
        mNoNetLayout.setVisibility(View.GONE);
    }

    /**
     * show loading view
     */
    protected void showLoading() {
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mNoNetLayout.setVisibility(View.GONE);
        GifLoadingView gifLoadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        // The GIF is started here and released by the other show methods, so showLoading pairs
        // with one of them.
        gifLoadingView.showLoadingView(R.drawable.gif_loading);
        mLoadingLayout.setBackground(gifLoadingView.getBackGroundDrawable());
    }

    @Override
    public void switchTo(BaseInfo themeInfo) {

    }

    @Override
    public void showCacheOnly() {

    }

    @Override
    public BaseInfo jsonToBean(JSONObject jsonObject) throws JSONException {
        return null;
    }

    /**
     * Passes the negated distance to the scroll listener inherited from BaseFragment, as if the
     * list had scrolled back by that amount.
     */
    protected void makeFABAnimIn(){
        if ( mListScrollListener != null ){
            mListScrollListener.onListViewScroll(-isShowDex);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raises the refresh card's elevation on press and restores it on release or cancel, so
        // the button looks pressed only while touched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRefreshParent.setCardElevation(getResources().getDimension(R.dimen.colorkey_theme_setting_card_view_press_evaluation));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRefreshParent.setCardElevation(getResources().getDimension(R.dimen.colorkey_theme_setting_card_view_evaluation));
                break;
            default:
        }
        return false;
    }

    @Override
    public void afterDownload(BaseInfo baseInfo) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The carousel was created in initView and is torn down when the fragment leaves its
        // activity.
        mAutoSwitchView.destory();
    }

    protected void showNullItem(){
        mNullItemLayout.setVisibility(View.VISIBLE);
    }

    protected void hideNullItem(){
        mNullItemLayout.setVisibility(View.GONE);
    }

    /**
     * The adapter is refreshed first, then the empty-item panel is shown for an empty list and
     * hidden for any other.
     */
    protected void setItem(List list){
        mListViewAdapter.setItems(list);
        mListViewAdapter.notifyDataSetChanged();
        if ( list.isEmpty() ){
            showNullItem();
        } else {
            hideNullItem();
        }
    }

    protected void startReviewKeyboard() {
        // Opens the keyboard preview screen with no extras.
        Intent intent = new Intent(getActivity(), PreviewKeyboardActivity.class);
        startActivity(intent);
    }
}
