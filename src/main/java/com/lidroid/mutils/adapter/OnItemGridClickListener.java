package com.lidroid.mutils.adapter;

/**
 * Tap on a cell of a BaseGridAdapter: the cell's item and its flat index in the list.
 */
public interface OnItemGridClickListener<T> {
    void OnItemClick(T bean, int position);
}
