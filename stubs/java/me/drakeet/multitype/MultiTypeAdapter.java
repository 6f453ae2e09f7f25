// Stand-in for MultiType's adapter: a RecyclerView adapter that picks the binder registered for
// each item's class (its view type) to create and bind the row.
package me.drakeet.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    private List<?> items = Collections.emptyList();

    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder) {
        classes.add(clazz);
        binders.add(binder);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> c = items.get(position).getClass();
        int type = classes.indexOf(c);
        for (int i = 0; type < 0 && i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(c)) type = i;
        }
        if (type < 0) throw new IllegalStateException("No binder registered for " + c.getName());
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType()))
                .onBindViewHolder(holder, items.get(position));
    }
}
