/*
 * Backs a list of rooms, one row per room showing its name and device count, so a room Kitchen
 * with three devices reads Kitchen(3). An edit flag switches the rows between an edit icon and a
 * forward arrow. Tapping an edit icon hands that row's position to the UpdateNameListener, which
 * can look the room up through getRoomList.
 */
package com.cymedex.smartaquariumpro.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.UpdateNameListener;
import com.tuya.smart.home.sdk.bean.RoomBean;

import java.util.List;

public class SceneListAdapter extends BaseAdapter {

    //上下文
    private Context context;
    //分组名称集合
    private List<RoomBean> roomBeanList;
    private boolean isEdit;
    private UpdateNameListener updateNameListener;
    private ImageView editIv;

    public SceneListAdapter(Context context, List<RoomBean> roomBeanList) {
        this.context = context;
        this.roomBeanList = roomBeanList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return roomBeanList == null ? 0 : roomBeanList.size();
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed-in view is not reused, so each row
        // gets its own icons and click listener.
        view = LayoutInflater.from(context).inflate(R.layout.item_scene_list, null);
        editIv = view.findViewById(R.id.edit_iv);
        TextView roomName = view.findViewById(R.id.room_name_tv);
        ImageView nextIv = view.findViewById(R.id.next_iv);
        // A room whose device list is null is shown with a count of 0.
        int deviceCount = roomBeanList.get(position).getDeviceList() == null ? 0 : roomBeanList.get(position).getDeviceList().size();
        roomName.setText(roomBeanList.get(position).getName() + "(" + deviceCount + ")");
        if(isEdit) {
            editIv.setVisibility(View.VISIBLE);
            nextIv.setVisibility(View.GONE);
        } else {
            editIv.setVisibility(View.GONE);
            nextIv.setVisibility(View.VISIBLE);
        }
        // The row's position travels in the tag and is read back on click. setUpdateNameListener
        // must have been called before an edit icon can be tapped.
        editIv.setTag(position);
        editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                updateNameListener.updateName(position);
            }
        });
        return view;
    }

    public List<RoomBean> getRoomList() {
        return roomBeanList;
    }

    /**
     * Only stores the flag; the rows change when they are next drawn, for example after update or
     * notifyDataSetChanged.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setUpdateNameListener(UpdateNameListener updateRoomNameListener) {
        this.updateNameListener = updateRoomNameListener;
    }

    public void update(List<RoomBean> roomBeanList) {
        this.roomBeanList = roomBeanList;
        notifyDataSetChanged();
    }
}
