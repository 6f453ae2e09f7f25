/*
 * List adapter that shows one row per DeviceBean: its name, an icon loaded by Glide from iconUrl,
 * and, while the device is online, the dp "19" value formatted by ValueUtils.to1; offline devices
 * show a fixed label instead. Rows are recycled through a ViewHolder kept in the view's tag, and
 * notifyData swaps in a new list and redraws.
 */
package com.cymedex.smartaquariumpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class MainAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceBean> deviceBeanList;

    public MainAdapter(Context context, List<DeviceBean> deviceBeanList){
        this.context=context;
        this.deviceBeanList=deviceBeanList;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getItem and getView are not reached.
        return deviceBeanList==null?0:deviceBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return deviceBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // First use inflates the row and caches its three views in the tag; recycled rows reuse
        // them without findViewById.
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_main, null);
            vh=new ViewHolder();
            vh.deviceNameTv=view.findViewById(R.id.device_name_tv);
            vh.iv=view.findViewById(R.id.iv);
            vh.deviceDataTv=view.findViewById(R.id.device_data_tv);
            view.setTag(vh);
        }else {
            vh= (ViewHolder) view.getTag();
        }
        vh.deviceNameTv.setText(deviceBeanList.get(i).getName());
        Glide.with(context).load(deviceBeanList.get(i).iconUrl).into(vh.iv);

        try{
            // A device without dp "19" gives null, which becomes the text "null" before
            // ValueUtils.to1; any exception here is only logged.
            Object powerDp = deviceBeanList.get(i).getDps().get("19");

            String power = powerDp+"";
            power = ValueUtils.to1(power);

            boolean isOnline = deviceBeanList.get(i).getIsOnline();
            if (isOnline){
                vh.deviceDataTv.setText(power);
            }else{
                vh.deviceDataTv.setText("离线");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    public void notifyData(List<DeviceBean> deviceBeanList){
        // The caller's list is kept by reference, so later changes to it show on the next redraw.
        this.deviceBeanList=deviceBeanList;
        notifyDataSetChanged();
    }


    class ViewHolder{
        TextView deviceNameTv;
        TextView deviceDataTv;
        ImageView iv;
    }

}
