/*
 * Shows one list of emoticon strings as a four-column grid and passes the string of a tapped cell
 * to the registered listener. setKeyBoard puts a new adapter over the given list, and the click
 * listener set up in the constructor reads the tapped item back from that adapter. A tap that
 * comes while no listener is set is dropped.
 */
package com.zalvilor.android.keyboard.palettes.emoticon;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zalvilor.android.keyboard.R;

import java.util.List;

/**
 * One page of the emoticon palette: a grid of emoticons; a tap hands the emoticon to the listener.
 */
public class EmoticonKeyBoardView extends GridView {

    public interface OnKeyEventListener {
        void onEmoticonCodeInput(String code);
    }

    private static final int COLUMN_COUNT = 4;

    private OnKeyEventListener mListener;

    public EmoticonKeyBoardView(Context context) {
        super(context);
        setNumColumns(COLUMN_COUNT);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The item is a String from the ArrayAdapter built in setKeyBoard, so the cast
                    // holds.
                    mListener.onEmoticonCodeInput((String) parent.getItemAtPosition(position));
                }
            }
        });
    }

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        mListener = listener;
    }

    public void setKeyBoard(List<String> emoticons) {
        // Each call builds a new adapter over the list. No text view id is passed, so ArrayAdapter
        // needs the root of emoticon_keyboard_child to be a TextView.
        setAdapter(new ArrayAdapter<String>(getContext(), R.layout.emoticon_keyboard_child, emoticons));
    }
}
