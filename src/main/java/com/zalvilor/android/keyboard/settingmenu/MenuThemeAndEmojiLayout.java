/*
 * Fills a titled single-choice list from one of three provider tables and applies the tapped
 * entry. Each set...Data call records the type and keeps the queried rows, so a tap's position
 * indexes the same list the names came from. onItemClick then hands the row by type to
 * KeyboardSwitcher, EmojiControl or CustomSoundManager. One of the set...Data calls must run
 * before any tap, since onItemClick reads mInfos.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.Settings;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * Second-level menu page listing the installed themes, emoji packs or sounds, the applied one
 * checked. Tapping an entry applies it.
 */
public class MenuThemeAndEmojiLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
    private static final int TYPE_THEME = 0;
    private static final int TYPE_EMOJI = 1;
    private static final int TYPE_SOUND = 2;
    /**
     * Set by the last set...Data call and read on each tap to pick the apply path.
     */
    private int mType;
    /**
     * Rows in the same order as the list entries, so list position i is mInfos.get(i).
     */
    private List<? extends BaseInfo> mInfos;

    public MenuThemeAndEmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setThemeData(int titleStringId) {
        setData(TYPE_THEME, titleStringId, ThemeDbOperator.queryList(getContext()));
    }

    void setEmojiData(int titleStringId) {
        setData(TYPE_EMOJI, titleStringId, EmojiDbOperator.queryList(getContext()));
    }

    void setSoundData(int titleStringId) {
        setData(TYPE_SOUND, titleStringId, SoundDbOperator.queryList(getContext()));
    }

    private void setData(int type, int titleStringId, List<? extends BaseInfo> infos) {
        mType = type;
        mInfos = infos;
        ((TextView) findViewById(R.id.common_menu_page_title)).setText(titleStringId);
        // Names are taken in query order, which keeps positions aligned with mInfos.
        List<String> names = new ArrayList<String>();
        for (BaseInfo info : infos) {
            names.add(info.getName());
        }
        ListView list = (ListView) findViewById(R.id.common_menu_page_list);
        list.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        // Calling again just registers this view once more as the listener.
        list.setOnItemClickListener(this);
        // The emoji palette keeps its pack in a preference; themes and sounds are marked in their rows.
        int emojiId = Settings.readEmojiCurrentId(PreferenceManager.getDefaultSharedPreferences(getContext()));
        for (int i = 0; i < infos.size(); i++) {
            BaseInfo info = infos.get(i);
            // Emoji rows are checked by id; for example, with emojiId 3 and rows with ids 1, 3 and
            // 5, index 1 is checked. Theme and sound rows are checked when select_type is 1.
            if (type == TYPE_EMOJI ? info.getId() == emojiId : info.getSelectType() == 1) {
                list.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseInfo info = mInfos.get(position);
        if (mType == TYPE_THEME) {
            // Themes and sounds are applied by id alone, while the emoji path takes the whole row.
            KeyboardSwitcher.getInstance().switchThemeById(info.getId());
        } else if (mType == TYPE_EMOJI) {
            EmojiControl.getInstance().switchToSelfEmoji((EmojiInfo) info);
        } else {
            // Any type other than theme or emoji is treated as sound.
            CustomSoundManager.getVoiceManagerInstances(getContext()).switchSoundById(info.getId());
        }
    }
}
