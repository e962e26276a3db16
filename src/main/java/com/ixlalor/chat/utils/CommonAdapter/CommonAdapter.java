/*
 * Adapts the several-layout adapter to a single row layout by passing a one-element layout array
 * and forwarding each convert call to the three-argument form that subclasses implement.
 */
package com.ixlalor.chat.utils.CommonAdapter;

import android.content.Context;

import java.util.List;

/**
 * List adapter with one row layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends MultiCommonAdapter<T> {

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas, new int[]{layoutId});
    }

    @Override
    public int getLayoutIndex(T item) {
        // This must stay 0, because the constructor builds a layout array with exactly one entry.
        return 0;
    }

    @Override
    public void convert(CommonViewHolder holder, T item, int position, int layoutIndex) {
        convert(holder, item, position);
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);
}
