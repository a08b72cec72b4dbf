/*
 * Shows each emoji art string in its own text view and reports a tap by passing that text to the
 * listener given at construction.
 */
package com.zalvilor.android.keyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilor.android.keyboard.R;

public class EmojiArtAdapter extends ABaseAdapter<String, ABaseAdapter.BaseViewHolder> {

    private OnItemClickListerner mListener;

    public EmojiArtAdapter(Context context, OnItemClickListerner listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    public ABaseAdapter.BaseViewHolder createViewHolder(int viewType, ViewGroup parent) {
        // The row is inflated with a null parent, so the root layout params from the XML are not
        // applied.
        return new ABaseAdapter.BaseViewHolder(View.inflate(getContext(), R.layout.emojiart_keyboard_child, null));
    }

    @Override
    public void bindViewHolder(ABaseAdapter.BaseViewHolder holder, int position, final String model) {
        final TextView textView = (TextView) holder.getView(R.id.tv_emoji_art);
        textView.setText(model);
        textView.setSoundEffectsEnabled(false);
        // A tap sends the view's current text, which is the model just bound. With a null
        // listener, taps do nothing.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemClick(textView.getText().toString());
                }
            }
        });
    }
}
