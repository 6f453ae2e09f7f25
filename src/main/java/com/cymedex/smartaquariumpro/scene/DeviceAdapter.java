/*
 * Feeds an ExpandableListView from titled device groups: one header row per DeviceListBean and one
 * child row per DeviceBean in its list. Headers are TextViews built in code, while child rows are
 * inflated from item_device and reused through a ChildHolder. Tapping a child row reports its
 * positions to the DeviceListener, as a delete for the group titled with the in-room string and as
 * an add for any other group, so setDeviceListener must be called before rows are tapped.
 */
package com.cymedex.smartaquariumpro.scene;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.DeviceListener;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import java.util.List;

public class DeviceAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<DeviceListBean> deviceListBeans;
    /**
     * Reassigned on every getChildView call, so it carries nothing from one row to the next.
     */
    private ChildHolder holder = null;
    private DeviceListener deviceListener;

    public DeviceAdapter(Context context, List<DeviceListBean> deviceListBeans) {
        this.context = context;
        this.deviceListBeans = deviceListBeans;
    }


    @Override
    public int getGroupCount() {
        return deviceListBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group needs a non-null deviceBeanList, or this throws.
        return deviceListBeans.get(groupPosition).deviceBeanList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return deviceListBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return deviceListBeans.get(groupPosition).deviceBeanList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, and hasStableIds is false, so rows are never matched
        // across data changes by id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header is built on every call and convertView is not reused; 50dp height and 14dp
        // left padding are converted to pixels for this context.
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipToPxUtils.dipToPx(context, 50));
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xff999999);
        textView.setPadding(DipToPxUtils.dipToPx(context, 14), 0, 0, 0);
        textView.setText(deviceListBeans.get(groupPosition).title);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The listener makes the header consume taps, so tapping a title does not collapse its
        // group.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return textView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row inflates item_device and keeps its three views in a holder stored as the tag;
        // a recycled row reads them back from the tag.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
            holder.iv = convertView.findViewById(R.id.iv);
            holder.nameTv = convertView.findViewById(R.id.name_tv);
            holder.rl = convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The icon depends only on the group title: the in-room title gets the delete drawable,
        // any other title the add drawable.
        if (deviceListBeans.get(groupPosition).title.equals("在此鱼缸的设备")) {
            holder.iv.setBackgroundResource(R.drawable.device_delete);
        } else {
            holder.iv.setBackgroundResource(R.drawable.device_add);
        }


        // The title goes on the tapped layout so the click handler can choose delete or add from
        // the view itself; the positions are captured from this binding.
        holder.rl.setTag(deviceListBeans.get(groupPosition).title);
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (tag.equals("在此鱼缸的设备")) {
                    deviceListener.deleteDevice(groupPosition, childPosition);
                } else {
                    deviceListener.addDevice(groupPosition, childPosition);
                }
            }
        });

        holder.nameTv.setText(deviceListBeans.get(groupPosition).deviceBeanList.get(childPosition).getName());




        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so actions arrive only through the rl click listener.
        return false;
    }

    public void update(List<DeviceListBean> list) {
        // Keeps the caller's list itself, not a copy, and redraws.
        deviceListBeans = list;
        notifyDataSetChanged();
    }

    class ChildHolder {
        ImageView iv;
        TextView nameTv;
        RelativeLayout rl;
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }
}
