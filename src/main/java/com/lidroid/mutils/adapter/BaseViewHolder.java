/*
 * Base for list-cell holders. The constructor inflates a layout, injects annotated fields into the
 * holder and tags the root view with the holder so adapters can find it again on reuse. The
 * prepareData overloads store the bean and its position, then call the subclass's binding method.
 */
package com.lidroid.mutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

public abstract class BaseViewHolder<T> {
    protected Context context;
    protected View convertView;
    protected T bean;
    protected int position;
    protected int groupPosition, childPosition;

    protected BaseViewHolder(Context context, int layoutId) {
        this.context = context;
        // Inflates with a null parent, so the layout's root layout params are not applied.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, null);
        ViewUtils.inject(this, convertView);
        convertView.setTag(layoutId, this);
        // This untagged tag is the one BaseGridAdapter casts back to a holder on reuse.
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    protected <E extends View> E findViewById(int id) {
        return (E) convertView.findViewById(id);
    }

    public final View getView() {
        return convertView;
    }

    public void prepareData(T bean, int position) {
        this.bean = bean;
        this.position = position;
        prepareData();
    }

    public void prepareData(T bean, int groupPosition, int childPosition) {
        this.bean = bean;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        prepareData();
    }

    /**
     * Subclasses bind bean and the stored positions to their views here.
     */
    protected abstract void prepareData();
}
