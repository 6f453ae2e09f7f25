/*
 * Binds one list of rows: positions below deviceBeanList.size() are devices and the rest are
 * cameras from ezdeviceList, which may be null. Each item view forwards clicks and long clicks to
 * external listeners, using the position stored in the view's tag at the end of onBindViewHolder.
 * Device rows show the name and icon, then a power figure, a sensor reading, fault text or offline
 * text. Rows for one sensor product also get a checkbox that sends a command on dp "101".
 * deviceBeanList must not be null, because getItemCount and onBindViewHolder size it directly.
 */
package com.cymedex.smartaquariumpro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.ys.YsDeviceBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * PagerFragment中的Adapter
 */

public class RListAdapter extends RecyclerView.Adapter<RListAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private  List<DeviceBean> deviceBeanList;
    private List<YsDeviceBean.YsDeviceInfo> ezdeviceList;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Stores the list references as given; callers' later changes show up after a notify.
     */
    public RListAdapter(Context context,  List<DeviceBean> deviceBeanList,List<YsDeviceBean.YsDeviceInfo> ezdeviceList) {
        this.context = context;
        this.deviceBeanList = deviceBeanList;
        this.ezdeviceList = ezdeviceList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView
        // requires.
        View view = LayoutInflater.from(context).inflate(R.layout.item_main,viewGroup,false);
        //将创建的View注册点击事件
        view.setOnClickListener(this);
        // Returns true even with no listener set, so a long press never also fires a click.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemLongClickListener != null){
                    itemLongClickListener.onItemLongClick((int) view.getTag());
                }
                return true;
            }
        });
        return new ViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Device branch; the camera branch below starts counting at deviceBeanList.size().
        if (position < deviceBeanList.size()) {
            holder.deviceNameTv.setText(deviceBeanList.get(position).getName());
            Glide.with(context)
                    .load(deviceBeanList.get(position).iconUrl)
                    .into(holder.iv);
            try {
                // String concatenation turns a missing dp into the text "null" before conversion.
                String power = ValueUtils.to1("" + deviceBeanList.get(position).getDps().get("19"));
                String sensorData = "" + deviceBeanList.get(position).getDps().get(DpUtils.I3_SENSOR_DATA);
                String sensorInfo = "" + deviceBeanList.get(position).getDps().get(DpUtils.I3_SENSOR_INFO);
                String dp124 = (String) deviceBeanList.get(position).getDps().get("124");
                // Hidden first because rows are recycled; only an online sensor-product row
                // without a fault shows it again.
                holder.cb.setVisibility(View.INVISIBLE);
                if (deviceBeanList.get(position).productId.equals("ne5h3wim4wappa1j")) {
                    // Characters 4 to 6 of dp 107 go through ValueUtils.to2, and the box is
                    // checked if the result contains '1'.
                    String dp107 = (String) deviceBeanList.get(position).getDps().get("107");
                    if (dp107 != null) {
                        String classification = ValueUtils.to2(dp107.substring(4, 6));
                        if (classification != null && classification.contains("1")){
                            holder.cb.setChecked(true);
                        }else {
                            holder.cb.setChecked(false);
                        }
                    }

                }else {
                    holder.cb.setChecked(false);
                }

                // The click listener runs after the CheckBox has toggled, so isChecked is the new
                // state: unchecked sends "0000" and checked sends "0001", each followed by the
                // stored value for the device id and the stored "random".
                holder.cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!holder.cb.isChecked()) {
                            new CommandManager(deviceBeanList.get(position).devId).sendCommand("101", "0000" + ShareUtils.getString(context, deviceBeanList.get(position).devId) + ShareUtils.getString(context, "random"));
                        } else {
                            new CommandManager(deviceBeanList.get(position).devId).sendCommand("101", "0001" + ShareUtils.getString(context, deviceBeanList.get(position).devId) + ShareUtils.getString(context, "random"));
                        }
                    }
                });
                if (deviceBeanList.get(position).getIsOnline()) {
                    // The red fault text needs dp 124 to be exactly 10 characters with "01" at
                    // characters 4 to 6.
                    if (!TextUtils.isEmpty(dp124) && dp124.length() == 10 &&dp124.substring(4,6).equals("01")) {
                        holder.deviceDataTv.setText("异常:超额断电，点此恢复");
                        holder.deviceDataTv.setTextColor(context.getResources().getColor(R.color.text_red));
                    } else {
                        holder.deviceDataTv.setTextColor(context.getResources().getColor(R.color.black));
                        if (deviceBeanList.get(position).productId.equals("ne5h3wim4wappa1j")) {
                            // The sensor-product icon is enlarged to 60 dp by changing the layout
                            // params directly.
                            holder.iv.getLayoutParams().width = DipToPxUtils.dipToPx(context, 60);
                            holder.iv.getLayoutParams().height = DipToPxUtils.dipToPx(context, 60);
                            String data2 = (String) deviceBeanList.get(position).getDps().get("101");
                            holder.cb.setVisibility(View.VISIBLE);
                            // A null SensorBean leaves the text as it was; zero sensors shows a
                            // no-sensor message, otherwise the first reading with its unit.
                            SensorBean sensorBean = SensorUtils.getSensorBean(sensorData,sensorInfo);
                            if (sensorBean != null){
                                if(sensorBean.sensorNum == 0){
                                    holder.deviceDataTv.setText("无传感器");
                                }else {
                                    holder.deviceDataTv.setText(sensorBean.sensorData1+sensorBean.unit);
                                }

                            }
                        } else {
                            holder.deviceDataTv.setText(power + "w");
                        }
                    }

                } else {
                    holder.deviceDataTv.setText("离线");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Width is derived from height in integer math, multiplying first: a 150 px height
            // gives 150*332/484 = 102 px.
            holder.iv.getLayoutParams().height = DipToPxUtils.dipToPx(context, 50);
            holder.iv.getLayoutParams().width = DipToPxUtils.dipToPx(context, 50) * 332 / 484;
            // Cameras have no checkbox; a recycled device row may still show one.
            holder.cb.setVisibility(View.INVISIBLE);
            // E.g. with 3 devices, position 3 is camera 0.
            int cameraIndex = position - deviceBeanList.size();
            String url = ezdeviceList.get(cameraIndex).picUrl;
            // Either way the image is the i7_icon drawable: set as the background when the URL is
            // empty, otherwise loaded into the image by Glide.
            if (TextUtils.isEmpty(url) || url.equals("")) {
                holder.iv.setBackgroundResource(R.drawable.i7_icon);
            } else {
                Glide.with(context)
                        .load(R.drawable.i7_icon)
                        .into(holder.iv);
            }
            holder.deviceNameTv.setText(ezdeviceList.get(cameraIndex).deviceName);
            // Status 1 shows the online text; any other value shows offline.
            if (ezdeviceList.get(cameraIndex).status == 1) {
                holder.deviceDataTv.setText("在线");
            } else {
                holder.deviceDataTv.setText("离线");
            }
        }
        // Set on every bind, so a recycled view reports its current position to both click
        // handlers.
        holder.itemView.setTag(position);

    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameTv;
        TextView deviceDataTv;
        ImageView iv;
        CheckBox cb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceNameTv = itemView.findViewById(R.id.device_name_tv);
            deviceDataTv = itemView.findViewById(R.id.device_data_tv);
            iv = itemView.findViewById(R.id.iv);
            cb = itemView.findViewById(R.id.cb);
        }
    }

    /**
     * Swaps only the device list and redraws all rows; the camera list stays as built.
     */
    public void update(List<DeviceBean> deviceBeanList){
        this.deviceBeanList = deviceBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // E.g. 3 devices and 2 cameras give 5 rows; a null camera list counts as 0.
        return deviceBeanList.size() +(ezdeviceList == null? 0 : ezdeviceList.size());
    }

    @Override
    public void onClick(View v) {
        //注意itemClickListener是null,所以要先判断是否为空否则会出现空指针
        if (itemClickListener != null) {
            // Reads the tag written in onBindViewHolder.
            itemClickListener.onItemClick((Integer) v.getTag());
        }

    }

    //定义一个点击事件,暴露给外部调用
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //定义一个点击事件,暴露给外部调用
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
    /**
     * Same effect as update.
     */
    public void notifyData( List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
        notifyDataSetChanged();
    }

    //给外部使用，事件注入
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
