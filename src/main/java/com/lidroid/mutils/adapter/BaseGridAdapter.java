/*
 * Shows a flat list as rows of a grid, where each row of the outer list is its own nested grid
 * holding numColumns items. getCount turns the item count into a row count. getView builds or
 * reuses a row grid and gives its inner adapter the slice of the list for that row. The inner
 * adapter gets cell views from the subclass's loadView and reports clicks with the item's index in
 * the flat list.
 */
package com.lidroid.mutils.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.lidroid.mutils.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGridAdapter<T> extends BaseAdapter {
    protected List<T> list;
    /**
     * Items per row and the divisor in getCount, so a value of zero makes getCount throw
     * ArithmeticException.
     */
    private int numColumns = 1;
    private FragmentActivity activity;
    private OnItemGridClickListener<T> onItemGridClickListener;

    public BaseGridAdapter(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setOnItemGridClickListener(OnItemGridClickListener<T> onItemGridClickListener) {
        this.onItemGridClickListener = onItemGridClickListener;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Unlike addBean, this dereferences the list directly, so setList or addBean must have
     * supplied one first.
     */
    public void addList(List<T> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addBean(T bean) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.add(bean);
        notifyDataSetChanged();
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    protected abstract BaseViewHolder<T> loadView(Context context);

    protected int getViewCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getCount() {
        // Ceiling division gives the row count: 7 items with 3 columns gives (7+2)/3 = 3 rows, and
        // an empty or null list gives 0.
        return (getViewCount() + numColumns - 1) / numColumns;
    }

    @Override
    public T getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        BaseAdapter adapter = null;
        if (view == null) {
            com.lidroid.mutils.views.MyGridView gridView = new MyGridView(parent.getContext());
            view = gridView;
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(0);
            gridView.setNumColumns(numColumns);
            gridView.setLayoutParams(p);
            gridView.setPadding(0, 0, 0, 0);
            gridView.setSelector(android.R.color.transparent);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            adapter = new MyAdapter();
            gridView.setAdapter(adapter);
            // The inner adapter is stored as the row view's tag, so a recycled row gets it back in
            // the else branch below instead of building a new grid.
            view.setTag(adapter);
        } else {
            adapter = (BaseAdapter) view.getTag();
        }

        final MyAdapter myAdapter = (MyAdapter) adapter;
        if (list != null && list.size() > 0) {
            // The last row can be partial. With 7 items and 3 columns, row 2 gives 2*3+3 = 9 > 7,
            // so it gets the slice 6..7 holding one item.
            if (position * numColumns + numColumns > list.size()) {
                myAdapter.setList(list.subList(position * numColumns, list.size()), position);
            } else {
                // subList returns a view backed by the outer list, so the row shows the current
                // elements without copying them.
                myAdapter.setList(list.subList(position * numColumns, position * numColumns + numColumns), position);

            }
        }
        return view;
    }

    class MyAdapter extends BaseAdapter {
        private List<T> list;
        /**
         * Row number of the current slice, kept so a click can be turned back into a flat-list
         * index.
         */
        private int rowIndex = 0;

        public void setList(List<T> list, int idx) {
            this.list = list;
            rowIndex = idx;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before any slice is set, the grid reports numColumns cells, and getItem returns null
            // for each of them.
            return list != null ? list.size() : numColumns;
        }

        @Override
        public T getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BaseViewHolder<T> holder;
            if (convertView == null) {
                // Reuse depends on BaseViewHolder tagging its root view with itself, which the
                // cast in the else branch reads back.
                holder = loadView(parent.getContext());
            } else {
                @SuppressWarnings("unchecked")
                BaseViewHolder<T> tagHolder = (BaseViewHolder<T>) convertView.getTag();
                holder = tagHolder;
            }

            holder.prepareData(getItem(position), position);
            // The listener is replaced on every bind, so a recycled cell reports its new position
            // rather than an old one.
            holder.getView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemGridClickListener != null) {
                        // Converts the row-local position into a flat index: with 3 columns, row 2
                        // and cell 1 give 2*3+1 = 7.
                        onItemGridClickListener.OnItemClick(getItem(position), rowIndex * numColumns + position);
                    }
                }
            });
            return holder.getView();
        }
    }
}
