/*
 * Reads every phrase from the provider's ShortcutInfo table, ordered by _id, once in the
 * constructor. It shows the phrases in the inflated common_menu_shortcut layout, and a tap passes
 * the phrase to LatinIME.onTextInput. The list is a snapshot, so phrases added later only appear
 * in a new controller.
 */
package com.zalvilor.android.keyboard.settingmenu.shortcut;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.zalvilor.android.keyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcuts page: the phrases stored in the provider's shortcutInfo table. Tapping one types
 * it into the editor.
 */
public class ShortCutController extends BaseController implements AdapterView.OnItemClickListener {
    /**
     * The same list backs the adapter, so a tap's position indexes it directly.
     */
    private final List<String> mPhrases = new ArrayList<String>();

    public ShortCutController(Context context) {
        Uri uri = Uri.parse("content://" + context.getString(R.string.theme_authority) + "/ShortcutInfo");
        // Only the phrase column is asked for, so column 0 below is the phrase.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"phrase"}, null, null, "_id");
        // A null cursor leaves the list empty instead of failing the constructor.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPhrases.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Inflating with a null root means the layout's own layout_* attributes are ignored until
        // the view is added to a parent.
        mRootView = LayoutInflater.from(context).inflate(R.layout.common_menu_shortcut, null);
        ListView list = (ListView) mRootView.findViewById(R.id.common_menu_page_list);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mPhrases));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Goes through KeyboardSwitcher to reach the running LatinIME, which types the phrase into
        // the current editor.
        KeyboardSwitcher.getInstance().getLatinIME().onTextInput(mPhrases.get(position));
    }
}
