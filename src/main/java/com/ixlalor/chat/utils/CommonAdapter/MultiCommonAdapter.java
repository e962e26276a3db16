/*
 * Feeds a ListView from a list of items and picks each row's layout by index into a fixed array of
 * layout ids. For each row, getView asks getLayoutIndex for the item's index. It then reuses or
 * inflates a CommonViewHolder for that layout, lets the subclass fill it in convert, and returns
 * the holder's root view. getItemViewType reports the same index, so the list recycles a row only
 * into another row of the same layout.
 */
package com.ixlalor.chat.utils.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with several row layouts; getLayoutIndex picks the layout of an item.
 */
public abstract class MultiCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int[] mLayoutIds;

    public MultiCommonAdapter(Context context, List<T> datas, int[] layoutIds) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mLayoutIds = layoutIds;
    }

    /** Shows the given list; later changes to it show after notifyDataSetChanged. */
    public void setData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getLayoutIndex must return 0 to length-1, because getView uses that index directly in
        // mLayoutIds.
        return mLayoutIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutIndex(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutIndex = getLayoutIndex(item);
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mLayoutIds[layoutIndex]);
        convert(holder, item, position, layoutIndex);
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder holder, T item, int position, int layoutIndex);

    public abstract int getLayoutIndex(T item);
}
