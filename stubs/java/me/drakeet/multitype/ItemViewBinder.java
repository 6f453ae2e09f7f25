// Stand-in for MultiType's ItemViewBinder: makes and fills the view holder for one item class.
package me.drakeet.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);
}
