/*
 * Expandable-list adapter for a management screen that shows groups of market items, such as
 * sounds and stickers, from a sparse array keyed by each group title's index. The sticker group
 * shows one item per row, led by a drag-hint row when not editing and more than one sticker
 * exists, while the other groups pack two items per row. getGroupView records the flat-list range
 * of draggable sticker rows, which isDrag and swapData then read, so the sticker header must be
 * built before a drag. bindView wires each item's clicks: in edit mode they toggle selection and
 * report to the activity; otherwise they open a dialog or detail screen, play a sound, or switch
 * to the item once the keyboard is enabled and current.
 */
package com.zalvilor.android.keyboard.market.manage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.market.MarketDetailActivity;
import com.zalvilor.android.keyboard.market.MarketViewHolder;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sticker.StickerDbOperator;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ToastUtils;
import com.zalvilor.android.keyboard.view.MarketDialog;
import com.zalvilor.android.keyboard.view.MarketItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Theme和sticker的管理列表Adapter
 */

public class MarketManageMainAdapter<T extends BaseInfo> extends BaseExpandableListAdapter {
    /**
     * Layout types passed to bindView; only LAYOUT_TYPE_RIGHT changes anything there, picking
     * right_play instead of left_play as the play-button id.
     */
    private static final int LAYOUT_TYPE_LEFT = 0;
    private static final int LAYOUT_TYPE_RIGHT = 1;
    private static final int LAYOUT_TYPE_SINGLE = 2;
    /**
     * Group headers in display order; each entry's mIndex is the key of its items in mChildMap and
     * also its group id.
     */
    private List<GroupTitle> mGroupTitle;
    /**
     * Item lists keyed by group index; getChildrenCount and getChild expect a list to exist for
     * every title's index.
     */
    private SparseArray<List<T>> mChildMap;
    /**
     * Captured from the parent on the first getChildView call; the sound play click uses it.
     */
    private Context mChildContext;
    /**
     * Captured on the first getGroupView call; bindView builds the item dialog and the sticker
     * detail intent from it.
     */
    private Context mGroupContext;
    /**
     * The one item dialog currently shown; a new item click dismisses it before creating another.
     */
    private MarketDialog marketDialog;
    private MarketManageActivity mActivity;
    private List<MarketDialog> mBuilderList = new ArrayList<>();
    private String mSoundPath = ImeApplication.getInstance().mSoundDexPath + File.separator;
    /**
     * Inclusive flat-list positions of the draggable sticker rows, or INVALID_POSITION (-1) for
     * both bounds when dragging is off.
     */
    private int mDragMinPosition = AbsListView.INVALID_POSITION;
    private int mDragMaxPosition = AbsListView.INVALID_POSITION;
    /**
     * Edit mode: clicks toggle selection, the sticker drag row and play buttons are hidden.
     */
    private boolean mIsEdit;

    public MarketManageMainAdapter(List<GroupTitle> groupTitle, SparseArray<List<T>> childMap, MarketManageActivity activity) {
        mGroupTitle = groupTitle;
        mChildMap = childMap;
        mActivity = activity;
    }

    @Override
    public int getGroupCount() {
        return mGroupTitle != null ? mGroupTitle.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mGroupTitle != null && mGroupTitle.size() > 0) {
            GroupTitle groupTitle = mGroupTitle.get(groupPosition);
            if (groupTitle != null) {
                // group index 2 holds stickers: one per row, plus a drag hint row when reordering is possible
                if (groupTitle.mIndex == MarketManageActivity.STICKER_INDEX) {
                    // Worked counts: 3 stickers outside edit mode give 4 rows (hint plus 3); 1
                    // sticker or edit mode give one row per sticker. In the two-per-row case
                    // below, 5 items give (5 + 1) / 2 = 3 rows, the last with only a left item.
                    return mIsEdit || mChildMap.get(MarketManageActivity.STICKER_INDEX).size() <= 1 ? mChildMap.get(groupTitle.mIndex).size() :
                            mChildMap.get(groupTitle.mIndex).size() + 1;
                } else {
                    // other groups show two items per row
                    return (mChildMap.get(groupTitle.mIndex).size() + 1) / 2;
                }
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupTitle != null ? mGroupTitle.get(groupPosition) : null;
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        GroupTitle groupTitle = mGroupTitle.get(groupPosition);
        return groupTitle != null ? mChildMap.get(groupTitle.mIndex).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        GroupTitle groupTitle = mGroupTitle.get(groupPosition);
        return groupTitle != null ? groupTitle.mIndex : 0;
    }

    /**
     * Every child reports id 0, which the list tolerates only because hasStableIds returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The range counts from the header at flat position groupPosition: the hint row follows
        // it, then the stickers. Example: sticker group at groupPosition 1 with 4 stickers gives
        // min 1 + 2 = 3 and max 4 + 1 + 1 = 6, covering the four sticker rows.
        if (isExpanded && mGroupTitle.get(groupPosition).mIndex == MarketManageActivity.STICKER_INDEX && !mIsEdit && mChildMap.get(MarketManageActivity.STICKER_INDEX).size() > 1) {
            mDragMinPosition = groupPosition + 2;
            mDragMaxPosition = mChildMap.get(MarketManageActivity.STICKER_INDEX).size() + groupPosition + 1;
        } else if ((!isExpanded && mGroupTitle.get(groupPosition).mIndex == MarketManageActivity.STICKER_INDEX) || mIsEdit) {
            mDragMinPosition = mDragMaxPosition = AbsListView.INVALID_POSITION;
        }
        GroupHolder groupHolder;
        if (mGroupContext == null) {
            mGroupContext = parent.getContext();
        }
        if (convertView == null) {
            // Inflated without a parent, so layout params from the XML root are not applied to the
            // header.
            convertView = LayoutInflater.from(mGroupContext).inflate(R.layout.market_manage_group, null);
            groupHolder = new GroupHolder();
            groupHolder.leftText = (TextView) convertView.findViewById(R.id.tv_market_manage_group_left);
            groupHolder.rightText = (TextView) convertView.findViewById(R.id.tv_market_manage_group_right);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        if (isExpanded) {
            groupHolder.rightText.setText(R.string.collapse);
        } else {
            groupHolder.rightText.setText(R.string.show_more);
        }
        groupHolder.leftText.setText(mGroupTitle.get(groupPosition).mTitleId);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (mChildContext == null) {
            mChildContext = parent.getContext();
        }
        // One layout serves every row; the code below shows or hides its parts per group and
        // position.
        MarketViewHolder viewHolder = MarketViewHolder.get(mChildContext, convertView, parent, R.layout.market_manage_list_item, childPosition);
        boolean isSticker = mGroupTitle.get(groupPosition).mIndex == MarketManageActivity.STICKER_INDEX;
        if (!isSticker) {
            viewHolder.setViewVisibility(R.id.sticker_drag, View.GONE);
            // Row n holds items 2n (left) and 2n + 1 (right); row 2, for example, shows items 4
            // and 5.
            bindView(viewHolder, groupPosition, R.id.left_item, LAYOUT_TYPE_LEFT, isSticker, getChild(groupPosition, childPosition * 2));
            // setPadding replaces all four values, so the first row gets top spacing and loses its
            // bottom divider padding.
            if (childPosition == 0) {
                View v = viewHolder.getView(R.id.left_item);
                LinearLayout linearLayout = (LinearLayout) v.getParent();
                linearLayout.setPadding(0, (int) mChildContext.getResources().getDimension(R.dimen.market_item_divider), 0, 0);
            } else {
                // Any other row, a recycled first row too, has the layout's padding: the divider
                // below the row.
                ((View) viewHolder.getView(R.id.left_item).getParent()).setPadding(0, 0, 0,
                        (int) mChildContext.getResources().getDimension(R.dimen.market_item_divider));
            }
            // Example with 5 items: row 2 asks for index 5, which is not below 5, so the right
            // slot is hidden; INVISIBLE rather than GONE keeps the left item at half width.
            if (childPosition * 2 + 1 < mChildMap.get(mGroupTitle.get(groupPosition).mIndex).size()) {
                viewHolder.setViewVisibility(R.id.right_item, View.VISIBLE);
                bindView(viewHolder, groupPosition, R.id.right_item, LAYOUT_TYPE_RIGHT, isSticker, getChild(groupPosition, childPosition * 2 + 1));
            } else {
                viewHolder.setViewVisibility(R.id.right_item, View.INVISIBLE);
            }
            // Only the group's last row shows the divider beneath it.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                viewHolder.setViewVisibility(R.id.market_manager_divider, View.VISIBLE);
            } else {
                viewHolder.setViewVisibility(R.id.market_manager_divider, View.INVISIBLE);
            }
        } else {
            // Mirrors getChildrenCount: with a hint row, row 0 is the hint and row n shows sticker
            // n - 1.
            if (!mIsEdit && mChildMap.get(MarketManageActivity.STICKER_INDEX).size() > 1) {
                if (childPosition == 0) {
                    viewHolder.setViewVisibility(R.id.sticker_drag, View.VISIBLE);
                    viewHolder.setViewVisibility(R.id.layout_theme, View.GONE);
                    viewHolder.setViewVisibility(R.id.layout_sticker, View.GONE);
                } else {
                    // bindView sets sticker_move back to visible outside edit mode, so drag rows
                    // end up showing the move icon.
                    viewHolder.setViewVisibility(R.id.sticker_move, View.GONE);
                    viewHolder.setViewVisibility(R.id.sticker_drag, View.GONE);
                    bindView(viewHolder, groupPosition, R.id.single_market_item, LAYOUT_TYPE_SINGLE, isSticker,
                            getChild(groupPosition, childPosition - 1));
                }
            } else {
                viewHolder.setViewVisibility(R.id.sticker_drag, View.GONE);
                bindView(viewHolder, groupPosition, R.id.single_market_item, LAYOUT_TYPE_SINGLE, isSticker, getChild(groupPosition, childPosition));
                // Set after bindView so it wins: no move icon when there is nothing to reorder or
                // the list is in edit mode.
                viewHolder.setViewVisibility(R.id.sticker_move, View.GONE);
            }
            viewHolder.setViewVisibility(R.id.market_manager_divider, View.VISIBLE);
        }
        return viewHolder.getConverterView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Replaces one group's items without notifying; the list redraws only after
     * notifyDataSetChanged.
     */
    public void updateData(int index, List remainList) {
        mChildMap.put(index, remainList);
    }

    /**
     * Also does not notify the list.
     */
    public void setGroupTitles(List<GroupTitle> groupTitles) {
        mGroupTitle = groupTitles;
    }

    public int getDragMinPosition() {
        return mDragMinPosition;
    }

    public int getDragMaxPosition() {
        return mDragMaxPosition;
    }

    /**
     * Clamps both flat positions into the drag range, then subtracts the minimum to get list
     * indices. Example with range 3..6: from 8 and to 2 become 6 and 3, then indices 3 and 0. The
     * swap is applied to the objects, the database and the list before redrawing; it always
     * returns true.
     */
    public synchronized boolean swapData(int fromPosition, int toPosition) {
        if (toPosition > mDragMaxPosition) {
            toPosition = mDragMaxPosition;
        }
        if (toPosition < mDragMinPosition) {
            toPosition = mDragMinPosition;
        }
        if (fromPosition > mDragMaxPosition) {
            fromPosition = mDragMaxPosition;
        }
        fromPosition = fromPosition < mDragMinPosition ? mDragMinPosition : fromPosition;
        List stickers = mChildMap.get(MarketManageActivity.STICKER_INDEX);
        fromPosition = fromPosition - mDragMinPosition;
        toPosition = toPosition - mDragMinPosition;
        BaseInfo fromInfo = (BaseInfo) stickers.get(fromPosition);
        BaseInfo toInfo = (BaseInfo) stickers.get(toPosition);
        // the sticker order follows the download time, so swap the times and persist them
        long temp = toInfo.getDownloadTime();
        toInfo.setDownloadTime(fromInfo.getDownloadTime());
        fromInfo.setDownloadTime(temp);
        StickerDbOperator.updateDownloadTime(mActivity, toInfo.getId(), toInfo.getDownloadTime());
        StickerDbOperator.updateDownloadTime(mActivity, fromInfo.getId(), fromInfo.getDownloadTime());
        Collections.swap(stickers, fromPosition, toPosition);
        // Records in shared preferences that the sticker order changed.
        SharedPreferencesUtils.put("sticker_tabs_changed", true);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Changes row counts and the drag range, but nothing redraws until the caller notifies the
     * list.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public void bindView(MarketViewHolder viewHolder, int groupPosition, int itemId, int layoutType, boolean isSticker,
            final T t) {
        // A new builder per bind; the listeners below capture it together with this item.
        final MarketDialog.Builder builder = new MarketDialog.Builder(mGroupContext);
        builder.setBaseInfo(t);
        builder.setButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keyboard checks in order: if not enabled, open the input settings and start
                // polling; if enabled but not current, show the input-method picker; only when
                // current does the click act.
                if (!UncachedInputMethodManagerUtils.isThisImeEnabled(mActivity, mActivity.mImm)) {
                    mActivity.invokeLanguageAndInputSettings();
                    mActivity.mHandler.startPollingImeSettings();
                    ToastUtils.showToast(mActivity, R.string.activate_colorkey);
                } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(mActivity, mActivity.mImm)) {
                    mActivity.invokeInputMethodPicker();
                    ToastUtils.showToast(mActivity, R.string.choose_colorkey);
                } else {
                    // The dialog button switches only to an item whose select type is 0, i.e. not
                    // the one in use (select type 1 draws as checked below).
                    if (t.getSelectType() == 0) {
                        builder.setDownloadText(t);
                        mActivity.switchTo(t);
                        dialog.dismiss();
                    }
                }
            }
        });
        if (isSticker) {
            viewHolder.setViewVisibility(R.id.layout_theme, View.GONE);
            viewHolder.setViewVisibility(R.id.layout_sticker, View.VISIBLE);
        } else {
            viewHolder.setViewVisibility(R.id.layout_sticker, View.GONE);
            viewHolder.setViewVisibility(R.id.layout_theme, View.VISIBLE);
        }
        // The item's view is addressed by itemId, so left, right and single slots share these
        // calls.
        viewHolder.setMarketPreview(itemId, t);
        viewHolder.setMarketItemTitle(itemId, t.getName());
        viewHolder.setMarketChecked(itemId, t.getSelectType() == 1, isSticker, mIsEdit);
        viewHolder.setMarketEditSelected(itemId, t.isEditSelected());
        viewHolder.setMarketEdit(itemId, mIsEdit, !isSticker);
        int id = R.id.left_play;
        if (layoutType == LAYOUT_TYPE_RIGHT) {
            id = R.id.right_play;
        }
        // group index 3 holds sounds, which get a play button
        if (mGroupTitle.get(groupPosition).mIndex == MarketManageActivity.SOUND_INDEX && !mIsEdit) {
            viewHolder.setViewVisibility(id, View.VISIBLE);
            viewHolder.setPlayViewVisibility(itemId, R.id.iv_play, View.VISIBLE);
            viewHolder.setPlayView(id, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomSoundManager.getVoiceManagerInstances(mChildContext).playText(t.getFilePath());
                }
            });
        } else {
            viewHolder.setViewVisibility(id, View.GONE);
        }
        if (!isSticker) {
            viewHolder.setMarketPreview(itemId, t, 2);
            viewHolder.setMarketOnClickListener(itemId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsEdit) {
                        t.setEditSelected(!t.isEditSelected());
                        ((MarketItemView) v).setEditSelected(t.isEditSelected());
                        mActivity.checkEditSelected();
                    } else {
                        // Showing a dialog for a finishing or destroyed activity would fail, so
                        // the click is dropped.
                        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                            return;
                        }
                        // Sound items open no dialog; they are used through the play button
                        // instead.
                        if (mGroupTitle.get(groupPosition).mIndex != MarketManageActivity.SOUND_INDEX) {
                            if (marketDialog != null) {
                                marketDialog.dismiss();
                            }
                            builder.setDownloadText(t);
                            marketDialog = builder.create(mGroupTitle.get(groupPosition).mIndex);
                            marketDialog.show();
                        }
                    }
                }
            });
        } else {
            // The move icon marks draggable stickers and is hidden in edit mode.
            ImageView imageView = (ImageView) viewHolder.getView(R.id.sticker_move);
            if (mIsEdit) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            viewHolder.setViewVisibility(R.id.layout_theme, View.GONE);
            viewHolder.setViewVisibility(R.id.layout_sticker, View.VISIBLE);
            viewHolder.setMarketOnClickListener(itemId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a sticker click flips the select type between 0 and 1 along
                    // with the edit flag, then redraws the whole list instead of updating the
                    // clicked view.
                    if (mIsEdit) {
                        if (t.getSelectType() == 0) {
                            t.setSelectType(1);
                        } else {
                            t.setSelectType(0);
                        }
                        t.setEditSelected(!t.isEditSelected());
                        mActivity.checkEditSelected();
                        notifyDataSetChanged();
                    } else if (isSticker) {
                        if (!mIsEdit) {
                            // Outside edit mode a sticker click opens the detail screen with the
                            // item under the "data" extra.
                            Intent intent = new Intent(mGroupContext, MarketDetailActivity.class);
                            intent.putExtra("data", t);
                            mGroupContext.startActivity(intent);
                        }
                    }
                }
            });
        }
        // The second argument is true while the item is downloading.
        viewHolder.setMarketButtonOnClickListener(itemId, t.getDownloadType() == MarketItemView.DOWNLOADING_TYPE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsEdit) {
                            if (v instanceof MarketItemView) {
                                t.setEditSelected(!t.isEditSelected());
                                ((MarketItemView) v).setEditSelected(t.isEditSelected());
                                mActivity.checkEditSelected();
                            }
                        } else {
                            // Same keyboard checks as the dialog button above.
                            if (!UncachedInputMethodManagerUtils.isThisImeEnabled(mActivity, mActivity.mImm)) {
                                mActivity.invokeLanguageAndInputSettings();
                                mActivity.mHandler.startPollingImeSettings();
                                ToastUtils.showToast(mActivity, R.string.activate_colorkey);
                            } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(mActivity, mActivity.mImm)) {
                                mActivity.invokeInputMethodPicker();
                                ToastUtils.showToast(mActivity, R.string.choose_colorkey);
                            } else {
                                // Switches only to a downloaded item that is not already selected.
                                if (t.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && t.getSelectType() != 1) {
                                    mActivity.switchTo(t);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Inclusive range test; while dragging is off both bounds are -1, so no valid position
     * matches.
     */
    public boolean isDrag(int position) {
        return position >= mDragMinPosition && position <= mDragMaxPosition;
    }

    /**
     * Group header data: mTitleId is the string resource shown on the left, mIndex the key into
     * the item map.
     */
    public static class GroupTitle {
        public GroupTitle(int titleId, int index) {
            mIndex = index;
            mTitleId = titleId;
        }

        int mIndex;
        int mTitleId;
    }

    /**
     * Cached in the header view's tag so recycled headers skip the findViewById lookups.
     */
    private class GroupHolder {
        TextView leftText;
        TextView rightText;
    }
}
