/*
 * Caches child views by id in a SparseArray kept as the parent's tag, so each child is looked up
 * only once.
 */
package com.lidroid.mutils.adapter;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder2 {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The tag must be empty or already a SparseArray, or this cast throws ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
