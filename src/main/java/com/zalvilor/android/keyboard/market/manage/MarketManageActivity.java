/*
 * Shows the user's downloaded themes, emoji packs, stickers and sounds as groups in a floating
 * expandable list, where they can apply one item or enter edit mode to mark and delete several.
 * Intent extras choose the starting category and the tab colour. initData loads each list from its
 * database operator and puts the non-empty ones into mData under their category index, and the
 * adapter is built on that same mData. mCurrentIndex decides which list the edit, select and
 * delete steps act on; updateCurrentIndex changes it when a group is tapped, recolours the tab and
 * leaves edit mode. The two tab buttons move between turnToEdit, cancelEdit and deleteMarket, and
 * checkEditSelected enables the delete button only while something is marked.
 */
package com.zalvilor.android.keyboard.market.manage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.MarketTLogUtils;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.market.manage.lib.FloatingGroupExpandableListView;
import com.zalvilor.android.keyboard.market.manage.lib.WrapperExpandableListAdapter;
import com.zalvilor.android.keyboard.market.theme.PreviewKeyboardActivity;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.sticker.NetStickerInfo;
import com.zalvilor.android.keyboard.sticker.StickerDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.SettingsPoolingHandler;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The DB query results are cast unchecked to List<T>, so each list really holds the concrete info
 * type that its delete method casts back to (ThemeInfo, EmojiInfo, NetStickerInfo, SoundInfo).
 */
public class MarketManageActivity<T extends BaseInfo> extends AppCompatActivity {

    /**
     * These category indices serve as keys into mData, as the mIndex of each group title and as
     * positions in mColors; -1 means no category matched, and 5 is a sound mode that initData maps
     * onto SOUND_INDEX.
     */
    public static final int DEFULT_INDEX = -1;
    public static final int THEME_INDEX = 0;
    public static final int EMOJI_INDEX = 1;
    public static final int STICKER_INDEX = 2;
    public static final int SOUND_INDEX = 3;
    public static final int SOUND_FONT_INDEX = 5;

    private FloatingGroupExpandableListView mMainListView;
    public InputMethodManager mImm;
    public SettingsPoolingHandler mHandler;
    private String mMarketType;
    private MarketManageMainAdapter mListViewAdapter;
    private List<T> mThemeList;
    private List<T> mEmojiList;
    private List<T> mStickerList;
    private List<T> mSoundList;
    private View mMarketManageEmptyLayout;
    /**
     * Stays -1 if the type extra matches no case, and then changeSelect does nothing.
     */
    private int mCurrentIndex = DEFULT_INDEX;
    /**
     * Gates edit mode: turnToEdit works only while this is true, and cancelEdit uses it to decide
     * whether the right button is visible after leaving edit mode.
     */
    private boolean mShowSelectData = false;
    private View mTabLeftButton;
    private View mTabRightButton;
    private ImageView mTabLeftImage;
    private ImageView mTabRightImage;
    /**
     * The left button, the right button and the back key each branch on this flag.
     */
    private boolean mIsEdit;
    private ItemTouchHelper mItemTouchHelper;
    private int[] mColors;
    private View mMarketTab;
    private int mTabColor;
    /**
     * Holds only the categories that had items at load time, keyed by category index;
     * removeEmptyGroup and changeSelect read their lists from here.
     */
    private SparseArray<List<T>> mData;
    /**
     * Visible groups in display order, so a group position in the list view is an index into this
     * list and its mIndex gives the category.
     */
    List<MarketManageMainAdapter.GroupTitle> mGroupTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_manage);
        mMarketType = getIntent().getStringExtra(ColorKeyCenterActivity.MARKET_MANAGE_TYPE);
        // The tab colour falls back to 0 when the extra is absent, until a group tap picks a
        // colour from mColors.
        mTabColor = getIntent().getIntExtra(ColorKeyCenterActivity.MARKET_MANAGE_COLOR, 0);
        initView();
        initData();
    }

    private void initView() {
        // updateCurrentIndex indexes this array by category index up to SOUND_INDEX, so the
        // resource needs at least four entries.
        mColors = getResources().getIntArray(R.array.tab_item_color);
        mImm = (InputMethodManager) ImeApplication.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mMarketTab = findViewById(R.id.market_tab);
        mMarketTab.setBackgroundColor(mTabColor);
        // The img tags are resolved by the ImageGetter below, which parses each src as an integer
        // and loads it as a drawable resource id.
        String text = getString(R.string.market_manage_empty_text_sec) +
                "<img src='2130837853'/><img src='2130837853'/>";
        TextView emptyTextSec = (TextView) findViewById(R.id.empty_text_sec);
        emptyTextSec.setText(Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // A src that is not numeric would throw NumberFormatException here.
                int id = Integer.parseInt(source);
                Drawable d = getResources().getDrawable(id);
                // A new drawable has empty bounds, so without setting them to its intrinsic size
                // the image span would draw at zero size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null));
        // Maps the type extra to a category index; an unknown string leaves mCurrentIndex at
        // DEFULT_INDEX.
        switch (mMarketType) {
            case "theme":
                mCurrentIndex = THEME_INDEX;
                break;
            case "emoji":
                mCurrentIndex = EMOJI_INDEX;
                break;
            case "sticker":
                mCurrentIndex = STICKER_INDEX;
                break;
            case "sound":
                mCurrentIndex = SOUND_INDEX;
                break;
            case "sound_font":
                mCurrentIndex = SOUND_FONT_INDEX;
                break;
        }
        mTabLeftImage = (ImageView) findViewById(R.id.btn_img_left);
        mTabRightImage = (ImageView) findViewById(R.id.btn_img_right);
        mTabLeftButton = findViewById(R.id.btn_layout_left);
        mTabRightButton = findViewById(R.id.btn_layout_right);
        // In edit mode the left button cancels the edit; otherwise it closes the screen.
        mTabLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEdit) {
                    cancelEdit();
                } else {
                    finish();
                }
            }
        });

        // In edit mode the right button deletes the marked items; otherwise it asks turnToEdit to
        // start editing, which only takes effect when mShowSelectData is set.
        mTabRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEdit) {
                    deleteMarket();
                } else {
                    turnToEdit();
                }
            }
        });

        mMainListView = (FloatingGroupExpandableListView) findViewById(R.id.lv_main);
        mMarketManageEmptyLayout = findViewById(R.id.layout_manage_empty);
    }

    /**
     * Leaves edit mode, restores the normal icons and clears the marks of the current category
     * only, then redraws the adapter. Stickers use select type 1 as their mark, so they are reset
     * to 0 instead. SOUND_FONT_INDEX has no case here, so its marks are left as they are.
     */
    private void cancelEdit(){
        mIsEdit = false;
        mTabRightButton.setEnabled(true);
        if (mShowSelectData) {
            mTabRightButton.setVisibility(View.VISIBLE);
        } else {
            mTabRightButton.setVisibility(View.INVISIBLE);
        }
        mTabRightImage.setImageResource(R.drawable.ic_manger_selectall);
        mTabLeftImage.setImageResource(R.drawable.settings_back);
        switch(mCurrentIndex){
            case THEME_INDEX:
                if (mThemeList != null) {
                    for (T info : mThemeList) {
                        info.setEditSelected(false);
                    }
                }
                break;
            case EMOJI_INDEX:
                if (mEmojiList != null) {
                    for (T info : mEmojiList) {
                        info.setEditSelected(false);
                    }
                }
                break;
            case STICKER_INDEX:
                if (mStickerList != null) {
                    for (T info : mStickerList) {
                        info.setSelectType(0);
                    }
                }
                break;
            case SOUND_INDEX:
                if (mSoundList != null) {
                    for (T info : mSoundList) {
                        info.setEditSelected(false);
                    }
                }
                break;
        }
        if (mListViewAdapter != null) {
            mListViewAdapter.setIsEdit(mIsEdit);
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes every edit-marked item of the current category (a sticker is marked by select type
     * 1) and rebuilds that list from the unmarked items in their original order. The adapter gets
     * the new list under the same category key, and sound-font mode uses the sound list and key 3.
     */
    private void deleteMarket() {
        // Unmarked items are copied here in order. For example, themes [A marked, B, C marked]
        // delete A and C and leave [B].
        List<T> dataList = new LinkedList<>();
        switch (mCurrentIndex) {
            case THEME_INDEX:
                for (T info : mThemeList) {
                    if (info.isEditSelected()) {
                        MarketTLogUtils.getInstance()
                                .analytisTlogFabEdit("theme_"
                                        + info.getNetId());
                        deleteTheme((ThemeInfo) info);
                    } else {
                        dataList.add(info);
                    }
                }
                // The refresh flag goes into shared preferences so that other screens reading it
                // know the downloaded set has changed.
                SharedPreferencesUtils.put("theme_need_fresh",true);
                mThemeList = dataList;
                mListViewAdapter.updateData(THEME_INDEX, mThemeList);
                break;
            case EMOJI_INDEX:
                for (T info : mEmojiList) {
                    if (info.isEditSelected()) {
                        MarketTLogUtils.getInstance()
                                .analytisTlogFabEdit("emoji_"
                                        + info.getNetId());
                        deleteEmoji((EmojiInfo) info);
                    } else {
                        dataList.add(info);
                    }
                }
                SharedPreferencesUtils.put("emoji_need_fresh",true);
                mEmojiList = dataList;
                mListViewAdapter.updateData(EMOJI_INDEX, mEmojiList);
                break;
            case STICKER_INDEX:
                for (T info : mStickerList) {
                    if (info.getSelectType() == 1) {
                        MarketTLogUtils.getInstance()
                                .analytisTlogFabEdit("sticker_"
                                        + info.getNetId());
                        deleteSticker((NetStickerInfo) info);
                    } else {
                        dataList.add(info);
                    }
                }
                SharedPreferencesUtils.put("sticker_need_fresh",true);
                // Sticker deletion also sets the tabs-changed flag, in addition to the refresh
                // flag.
                SharedPreferencesUtils.put("sticker_tabs_changed", true);
                mStickerList = dataList;
                mListViewAdapter.updateData(STICKER_INDEX, mStickerList);
                break;
            case SOUND_INDEX:
                for (T info : mSoundList) {
                    if (info.isEditSelected()) {
                        MarketTLogUtils.getInstance()
                                .analytisTlogFabEdit("sound_"
                                        + info.getNetId());
                        deleteSound((SoundInfo) info);
                    } else {
                        dataList.add(info);
                    }
                }
                SharedPreferencesUtils.put("sound_need_fresh",true);
                mSoundList = dataList;
                mListViewAdapter.updateData(SOUND_INDEX, mSoundList);
                break;
            case SOUND_FONT_INDEX:
                for (T info : mSoundList) {
                    if (info.isEditSelected()) {
                        MarketTLogUtils.getInstance()
                                .analytisTlogFabEdit("sound_"
                                        + info.getNetId());
                        deleteSound((SoundInfo) info);
                    } else {
                        dataList.add(info);
                    }
                }
                SharedPreferencesUtils.put("sound_need_fresh",true);
                mSoundList = dataList;
                mListViewAdapter.updateData(SOUND_INDEX, mSoundList);
                break;
        }
        // Drops groups whose lists are now empty. If none remain, the empty layout replaces the
        // list and edit mode ends.
        mGroupTitles = removeEmptyGroup(mGroupTitles);
        if (mGroupTitles.size() == 0) {
            mTabRightButton.setVisibility(View.GONE);
            mMainListView.setVisibility(View.GONE);
            mMarketManageEmptyLayout.setVisibility(View.VISIBLE);
            mShowSelectData = false;
            cancelEdit();
        } else {
            // After a delete the marked items are gone, so this normally finds nothing and
            // disables the delete button.
            checkEditSelected();
            // Edit mode continues only when the current category still has items. Sound-font mode
            // always leaves edit mode here.
            if (mCurrentIndex != SOUND_FONT_INDEX && mData.get(mCurrentIndex).size() > 0) {
                mShowSelectData = true;
            } else {
                mShowSelectData = false;
                cancelEdit();
            }
            checkEditSelected();
            mListViewAdapter.setGroupTitles(mGroupTitles);
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new list that keeps the input order and holds only groups whose mData list is
     * non-null and non-empty; a null or empty input gives an empty list, which deleteMarket reads
     * as nothing left.
     */
    private List<MarketManageMainAdapter.GroupTitle> removeEmptyGroup(
            List<MarketManageMainAdapter.GroupTitle> groupTitles){
        List<MarketManageMainAdapter.GroupTitle> list = new ArrayList<>();
        List<T> temp;
        if (groupTitles != null && groupTitles.size() > 0) {
            for (MarketManageMainAdapter.GroupTitle g : groupTitles) {
                temp = mData.get(g.mIndex);
                if (temp != null && temp.size() > 0) {
                    list.add(g);
                }
            }
        }
        return list;
    }

    /**
     * If the theme being deleted is the applied one (select type 1), the keyboard first switches
     * to the id stored under default_theme_id (0 if unset), before the files and row are removed.
     * Both the file path and that path with ".apk" removed are deleted recursively, for example
     * "/x/t.apk" and "/x/t", and then the database row.
     */
    private void deleteTheme(ThemeInfo info) {
        if (info.getSelectType() == 1) {
            int id = (Integer) SharedPreferencesUtils.get("default_theme_id", 0);
            KeyboardSwitcher.getInstance().switchThemeById(id);
        }
        File file = new File(info.getFilePath());
        File direct = new File(info.getFilePath().replace(".apk", ""));
        FileUtils.deleteRecursively(file);
        FileUtils.deleteRecursively(direct);
        ThemeDbOperator.deleteByThemeId(this, info.getId());
    }

    /**
     * Follows the same steps as deleteTheme: an applied emoji pack is replaced by the default
     * emoji, then the path, the path without ".apk" and the database row are removed.
     */
    private void deleteEmoji(EmojiInfo info) {
        if (info.getSelectType() == 1) {
            EmojiControl.getInstance().switchToDefaultEmoji();
        }
        File file = new File(info.getFilePath());
        File direct = new File(info.getFilePath().replace(".apk", ""));
        FileUtils.deleteRecursively(file);
        FileUtils.deleteRecursively(direct);
        EmojiDbOperator.deleteByEmojiId(this, info.getId());
    }

    /**
     * Stickers have no applied check; the file and its unzip directory are deleted recursively
     * before the database row.
     */
    private void deleteSticker(NetStickerInfo info) {
        File file = new File(info.getFilePath());
        File direct = new File(info.getFilePath());
        File unzipDir = new File(info.getUnzipPath());
        FileUtils.deleteRecursively(file);
        FileUtils.deleteRecursively(direct);
        FileUtils.deleteRecursively(unzipDir);
        StickerDbOperator.deleteById(this, info.getId());
    }

    /**
     * An applied sound is replaced by sound id 1 first. Then the stored path and the path plus
     * ".apk" are deleted, for example "/x/s" and "/x/s.apk", and then the database row.
     */
    private void deleteSound(SoundInfo info) {
        if (info.getSelectType() == 1) {
            CustomSoundManager.getVoiceManagerInstances(this)
                    .switchSoundById(1);
        }
        File file = new File(info.getFilePath());
        File direct = new File(info.getFilePath() + ".apk");
        FileUtils.deleteRecursively(file);
        FileUtils.deleteRecursively(direct);
        SoundDbOperator.deleteByVoiceId(this, info.getId());
    }

    /**
     * Does nothing unless mShowSelectData is true. The delete button starts disabled and gets
     * enabled only once checkEditSelected finds a mark.
     */
    private void turnToEdit() {
        if (mShowSelectData) {
            mIsEdit = true;
            mShowSelectData = true;
            mTabRightImage.setImageResource(R.drawable.ic_manger_delete_disable);
            mTabRightButton.setEnabled(false);
            mTabLeftImage.setImageResource(R.drawable.ic_close);
            if (mListViewAdapter != null) {
                mListViewAdapter.setIsEdit(mIsEdit);
                mListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initData() {
        // The size calls for logging run before the null checks below, so each query has to return
        // a list rather than null.
        mThemeList = (List<T>) ThemeDbOperator.queryDownloadedList(this);
        MarketTLogUtils.getInstance().analytisTlogFabDownloaded(
                "theme", mThemeList.size());
        mEmojiList = (List<T>) EmojiDbOperator.queryDownloadedList(this);
        MarketTLogUtils.getInstance().analytisTlogFabDownloaded(
                "emoji", mEmojiList.size());
        mStickerList = (List<T>) StickerDbOperator.queryDownloadList(this, true);
        MarketTLogUtils.getInstance().analytisTlogFabDownloaded(
                "sticker", mStickerList.size());
        mSoundList = (List<T>) SoundDbOperator.queryDownloadedList(this);
        MarketTLogUtils.getInstance().analytisTlogFabDownloaded(
                "sound", mSoundList.size());
        // count is the display position the next added group will take, so expandedIndex records
        // where the requested category ends up. For example, with no themes, emoji and stickers
        // present and the current category set to sticker, emoji takes position 0, sticker takes
        // 1, and expandedIndex becomes 1.
        int count = 0;
        mGroupTitles = new ArrayList<>();
        int expandedIndex = -1;
        boolean hasData = (mThemeList != null && mThemeList.size() > 0)
                || (mEmojiList != null && mEmojiList.size() > 0)
                || (mStickerList != null && mStickerList.size() > 0)
                || (mSoundList != null && mSoundList.size() > 0);
        mData = new SparseArray<>();
        if (hasData) {
            if (mThemeList != null && mThemeList.size() > 0) {
                mGroupTitles.add(
                        new MarketManageMainAdapter.GroupTitle(R.string.local_themes, THEME_INDEX));
                mData.put(THEME_INDEX, mThemeList);
                if (mCurrentIndex == THEME_INDEX) {
                    expandedIndex = count;
                }
                count++;
            }
            if (mEmojiList != null && mEmojiList.size() > 0) {
                mGroupTitles.add(
                        new MarketManageMainAdapter.GroupTitle(R.string.local_emojis, EMOJI_INDEX));
                mData.put(EMOJI_INDEX, mEmojiList);
                if (mCurrentIndex == EMOJI_INDEX) {
                    expandedIndex = count;
                }
                count++;
            }
            if (mStickerList != null && mStickerList.size() > 0) {
                mGroupTitles.add(new MarketManageMainAdapter.GroupTitle(R.string.local_stickers, STICKER_INDEX));
                mData.put(STICKER_INDEX, mStickerList);
                if (mCurrentIndex == STICKER_INDEX) {
                    expandedIndex = count;
                }
                count++;
            }
            // Sound-font mode is mapped to SOUND_INDEX before the sound group is added, so that
            // the sound group is the one expanded and later lookups use the sound key.
            if (mCurrentIndex == SOUND_FONT_INDEX) {
                mCurrentIndex = SOUND_INDEX;
            }
            if (mSoundList != null && mSoundList.size() > 0) {
                mGroupTitles.add(new MarketManageMainAdapter.GroupTitle(R.string.local_sounds, SOUND_INDEX));
                mData.put(SOUND_INDEX, mSoundList);
                if (mCurrentIndex == SOUND_INDEX) {
                    expandedIndex = count;
                }
                count++;
            }
            mListViewAdapter = new MarketManageMainAdapter(mGroupTitles, mData, this);
            // A null group indicator hides the list's default expand arrows.
            mMainListView.setGroupIndicator(null);
            WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(mListViewAdapter);
            mMainListView.setAdapter(wrapperAdapter);
            // expandedIndex is set only when the requested category has items; only then may edit
            // mode start and the right button be shown.
            if (expandedIndex >= 0) {
                mShowSelectData = true;
                if (mCurrentIndex == SOUND_FONT_INDEX) {
                    for (int i = 0; i < mGroupTitles.size(); i++) {
                        if (mGroupTitles.get(i).mIndex == SOUND_INDEX) {
                            mMainListView.expandGroup(i);
                        }
                    }
                } else {
                    mMainListView.expandGroup(expandedIndex);
                }
                mTabRightButton.setVisibility(View.VISIBLE);
            } else {
                mTabRightButton.setVisibility(View.INVISIBLE);
            }

            mMarketManageEmptyLayout.setVisibility(View.GONE);
            mMainListView.setVisibility(View.VISIBLE);

            // Returning true consumes the click, so the list's own toggle does not run;
            // updateCurrentIndex expands and collapses groups itself. The group id is cast to int
            // and used as the category index.
            mMainListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    updateCurrentIndex(groupPosition, (int)id);
                    return true;
                }
            });
            mTabRightImage.setVisibility(View.VISIBLE);
        } else {
            // hasData is always false in this branch.
            mShowSelectData = hasData;
            mTabRightImage.setVisibility(View.INVISIBLE);
            mTabRightButton.setVisibility(View.GONE);
            mMarketManageEmptyLayout.setVisibility(View.VISIBLE);
            mMainListView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the item as applied, clears the previous selection through changeSelect, then applies
     * it for the current category. Only a theme opens the keyboard preview. A sticker has no case,
     * so only its selection changes.
     */
    public void switchTo(BaseInfo info) {
        info.setSelectType(1);
        changeSelect(info.getId());
        switch (mCurrentIndex) {
            case THEME_INDEX:
                KeyboardSwitcher.getInstance().switchThemeById(info.getId());
                AnalyticsUtils.getInstance(this).
                        standardClickEvent("resource_event", "theme_use_id_" + info.getNetId());
                MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply(
                        "apply",
                        "theme_" + info.getNetId(), "fab");
                startReviewKeyboard();
                break;
            case EMOJI_INDEX:
                EmojiControl.getInstance().switchToSelfEmoji((EmojiInfo) info);
                AnalyticsUtils.getInstance(this).
                        standardClickEvent("resource_event", "emoji_use_id_" + info.getNetId());
                MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply
                        ("apply",
                                "emoji_" + info.getNetId(), "fab");
                break;
            case SOUND_INDEX:
                CustomSoundManager.getVoiceManagerInstances(this).switchSoundById(info.getId());
                AnalyticsUtils.getInstance(this).
                        standardClickEvent("resource_event", "sound_use_id_" + info.getNetId());
                MarketTLogUtils.getInstance().analyticsTlogMarketDownloadAndApply(
                        "apply",
                        "sound_" + info.getNetId(), "fab");
                break;
        }
    }

    /**
     * Within the current category's list, the item with this id gets select type 1 and any other
     * item at 1 is reset to 0. For example, with ids 4 (selected) and 7, changeSelect(7) leaves 4
     * at 0 and 7 at 1; an id that matches nothing just clears the old selection. Nothing happens
     * when no category is current or its list is missing or empty.
     */
    public void changeSelect(int id) {
        if (mCurrentIndex >= 0) {
            List<T> list = mData.get(mCurrentIndex);
            if (list != null && list.size() != 0) {
                for (T t : list) {
                    if (t.getSelectType() == 1 && t.getId() != id) {
                        t.setSelectType(0);
                    } else if (t.getId() == id) {
                        t.setSelectType(1);
                    }
                }
                mListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Scans the current category for any marked item, where a sticker counts as marked at select
     * type 1, and enables the delete button with its active icon only when one is found.
     */
    public void checkEditSelected() {
        boolean hasSelected = false;
        switch (mCurrentIndex) {
            case THEME_INDEX:
                if (mThemeList != null) {
                    for (T info : mThemeList) {
                        if (info.isEditSelected()) {
                            hasSelected = true;
                            break;
                        }
                    }
                }
                break;
            case EMOJI_INDEX:
                if (mEmojiList != null) {
                    for (T info : mEmojiList) {
                        if (info.isEditSelected()) {
                            hasSelected = true;
                            break;
                        }
                    }
                }
                break;
            case STICKER_INDEX:
                if (mStickerList != null) {
                    for (T info : mStickerList) {
                        if (info.getSelectType() == 1) {
                            hasSelected = true;
                            break;
                        }
                    }
                }
                break;
            case SOUND_INDEX:
                if (mSoundList != null) {
                    for (T info : mSoundList) {
                        if (info.isEditSelected()) {
                            hasSelected = true;
                            break;
                        }
                    }
                }
                break;
            case SOUND_FONT_INDEX:
                if (mSoundList != null) {
                    for (T info : mSoundList) {
                        if (info.isEditSelected()) {
                            hasSelected = true;
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }

        if (hasSelected) {
            mTabRightButton.setEnabled(true);
            mTabRightImage.setImageResource(R.drawable.ic_manger_delete_normal);
        } else {
            mTabRightButton.setEnabled(false);
            mTabRightImage.setImageResource(R.drawable.ic_manger_delete_disable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is created once, on the first resume, and reused; the invoke methods below
        // need it to exist.
        if (mHandler == null) {
            mHandler = new SettingsPoolingHandler(this, mImm, ColorKeyCenterActivity.class);
        }
        // The flag is set when this screen opened the system input settings or the picker. On
        // return, polling stops, the flag is cleared, and if this IME is enabled but not current
        // the picker opens after 200 ms with a toast.
        if (mHandler.mNeedsToAdjustStepNumberToSystemState) {
            mHandler.cancelPollingImeSettings();
            // Invoke InputMethodPicker to show candidates
            mHandler.mNeedsToAdjustStepNumberToSystemState = false;
            if (UncachedInputMethodManagerUtils.isThisImeEnabled(
                    this, mImm) && !UncachedInputMethodManagerUtils.isThisImeCurrent(
                    this, mImm)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invokeInputMethodPicker();
                    }
                }, 200);
                ToastUtils.showToast(this, R.string.choose_colorkey);
            }
        }
        // The applied item may have changed while the screen was away, so the selection for the
        // current category is re-read from the database or, for emoji, from preferences.
        switch (mCurrentIndex) {
            case THEME_INDEX:
                ThemeInfo info = ThemeDbOperator.querySelectedTheme(ImeApplication.getInstance());
                if (info != null) {
                    changeSelect(info.getId());
                }
                break;
            case EMOJI_INDEX:
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ImeApplication
                        .getInstance());
                int selectId = Settings.readEmojiCurrentId(sp);
                changeSelect(selectId);
                break;
            case SOUND_INDEX:
                SoundInfo soundInfo = SoundDbOperator.querySelectedSound(ImeApplication.getInstance());
                if (soundInfo != null) {
                    changeSelect(soundInfo.getId());
                }
                break;
        }
    }

    public void invokeLanguageAndInputSettings() {
        final Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        // Setting the flag makes the next onResume react when the user returns from system
        // settings.
        mHandler.mNeedsToAdjustStepNumberToSystemState = true;
    }

    public void invokeInputMethodPicker() {
        mImm.showInputMethodPicker();
        // Setting the flag lets onResume stop polling when the user comes back from the picker.
        mHandler.mNeedsToAdjustStepNumberToSystemState = true;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only outside edit mode does it close the screen.
        if (mIsEdit) {
            cancelEdit();
        } else {
            super.onBackPressed();
        }
    }

    public void startReviewKeyboard() {
        Intent intent = new Intent(this, PreviewKeyboardActivity.class);
        startActivity(intent);
    }

    /**
     * Gives the list accordion behaviour keyed by category. Tapping the current category's group
     * toggles it; tapping another one expands it, collapses the rest and makes it current. For
     * example, with emoji current, tapping the sticker group at position 2 expands 2, collapses 0,
     * 1 and 3, and sets the index to 2. mShowSelectData then becomes true only if the tapped group
     * ends up expanded with items.
     */
    public void updateCurrentIndex(int groupPosition, int index){
        // In sound-font mode, tapping the sound group collapses it and switches to plain sound
        // mode, while any other group is opened as above. Selection stays allowed in both cases.
        if (mCurrentIndex == SOUND_FONT_INDEX) {
            if (index != SOUND_INDEX) {
                mCurrentIndex = index;
                for (int i = 0; i < mListViewAdapter.getGroupCount(); i++) {
                    if (i == groupPosition) {
                        mMainListView.expandGroup(i);
                    } else {
                        mMainListView.collapseGroup(i);
                    }
                }
            } else {
                mMainListView.collapseGroup(groupPosition);
                mCurrentIndex = SOUND_INDEX;
            }
            mShowSelectData = true;
        } else {
            if (mCurrentIndex == index) {
                if (mMainListView.isGroupExpanded(groupPosition)) {
                    mMainListView.collapseGroup(groupPosition);
                } else {
                    mMainListView.expandGroup(groupPosition);
                }
            } else {
                for (int i = 0; i < mListViewAdapter.getGroupCount(); i++) {
                    if (groupPosition == i) {
                        mMainListView.expandGroup(i);
                    } else {
                        mMainListView.collapseGroup(i);
                    }
                }
                mCurrentIndex = index;
            }
            List<T> list = mData.get(index);
            if (mMainListView.isGroupExpanded(groupPosition) && list != null &&
                    list.size() > 0) {
                mShowSelectData = true;
            } else {
                mShowSelectData = false;
            }
        }
        // Sound-font mode uses the sound colour. Edit mode always ends after the switch, so marks
        // never carry over into another category.
        if (mCurrentIndex == MarketManageActivity.SOUND_FONT_INDEX) {
            mTabColor = mColors[MarketManageActivity.SOUND_INDEX];
        } else {
            mTabColor = mColors[mCurrentIndex];
        }
        mMarketTab.setBackgroundColor(mTabColor);
        cancelEdit();
    }
}
