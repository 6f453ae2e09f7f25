/*
 * Lists the rooms of the home ValueUtils.homeId and lets the user add, delete, rename and open
 * them. query reads rooms and their devices from the SDK's local data into SceneListAdapter on
 * first load and on each restart, while add, delete and rename go through the cloud and then
 * refresh the adapter from local data. Long press to delete and tap to open only act outside edit
 * mode, and rename requests come back from the adapter through updateName. One ITuyaHome is
 * created on first need and released in back.
 */
package com.cymedex.smartaquariumpro.scene;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.UpdateNameListener;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.cymedex.smartaquariumpro.wdight.SceneAddView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

@ContentView(R.layout.activity_scene_list)
public class SceneListActivity extends BaseActivity implements UpdateNameListener {
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.add_tv)
    TextView addTv;
    @ViewInject(R.id.empty_ll)
    LinearLayout emptyLl;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    private SceneAddView sceneAddView;
    private DeleteView deleteView;
    private RenameView renameView;
    private SceneListAdapter sceneListAdapter;
    private ITuyaHome iTuyaHome;
    /**
     * Bound to the thread that constructs the activity, so the refresh after addScene's success
     * runs there whatever thread the SDK calls back on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sceneAddView.dismissDialog();
            List<RoomBean> listRoom = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);

            // A new room makes the list non-empty, so the edit button and list are shown and the
            // empty view hidden; the adapter is refreshed either way.
            if (listRoom.size() > 0) {
                rightVisible("编辑");
                emptyLl.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            sceneListAdapter.update(listRoom);
        }
    };
    /**
     * Set while the right button shows the done label, and passed to the adapter on every toggle.
     */
    private boolean isEdit;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        setTitle("鱼缸列表");

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One add dialog is made on first tap and reused; its OK listener is set again on
                // every show, replacing the previous one.
                if (sceneAddView == null) {
                    sceneAddView = new SceneAddView(SceneListActivity.this);
                }
                sceneAddView.showDialog();
                sceneAddView.okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addScene();
                    }
                });

            }
        });


        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tvRight.getText().toString().trim();
                // Nothing happens while the right text is empty; otherwise the label toggles, the
                // edit flag follows it and the adapter redraws.
                if (!TextUtils.isEmpty(text)) {
                    if (text.equals("编辑")) {
                        isEdit = true;
                        rightVisible("完成");
                        sceneListAdapter.setEdit(isEdit);
                    } else {
                        isEdit = false;
                        rightVisible("编辑");
                        sceneListAdapter.setEdit(isEdit);
                    }
                    sceneListAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void initData() {
        query();

        //非编辑状态下长按弹出删除对话框
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // In edit mode nothing opens, but true is still returned so the long press is
                // consumed and never also counts as a tap.
                if (!isEdit) {
                    if (deleteView == null) {
                        deleteView = new DeleteView(SceneListActivity.this);
                    }

                    deleteView.showDialog();
                    // The position is captured now, and the room at that position is read again
                    // when OK is tapped.
                    deleteView.setContext(sceneListAdapter.getRoomList().get(position).getName());
                    deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeScene(sceneListAdapter.getRoomList().get(position).getRoomId());
                        }
                    });
                }


                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The room's id and name go under the keys DeviceListActivity reads back in
                // getBundleExtras.
                if (!isEdit) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("scene_id", sceneListAdapter.getRoomList().get(position).getRoomId());
                    bundle.putString("scene_name", sceneListAdapter.getRoomList().get(position).getName());
                    readyGo(DeviceListActivity.class, bundle);
                }
            }
        });

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereading on restart picks up devices moved between rooms in DeviceListActivity.
        query();
    }

    private void query() {
        List<RoomBean> listRoom = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);
        // Each room gets its room device list attached so the adapter can show it; a null list
        // has no rooms and is handled below.
        for (int i = 0; listRoom != null && i < listRoom.size(); i++) {
            List<DeviceBean> deviceBeans = TuyaHomeSdk.getDataInstance().getRoomDeviceList(listRoom.get(i).getRoomId());
            listRoom.get(i).setDeviceList(deviceBeans);
        }
        // A null or empty room list hides the list, shows the empty view and passes rightVisible
        // an empty label, which leaves the edit toggle inert.
        if (listRoom == null || listRoom.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
            rightVisible("");
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
            rightVisible("编辑");
        }
        // The adapter is created once, with this activity as its rename listener; later calls only
        // hand it the new list.
        if (sceneListAdapter == null) {
            sceneListAdapter = new SceneListAdapter(this, listRoom);
            sceneListAdapter.setUpdateNameListener(this);
            listView.setAdapter(sceneListAdapter);
        } else {
            sceneListAdapter.update(listRoom);
        }
    }

    @Override
    protected void back() {
        // The home instance exists only after an add or delete, and is released before leaving.
        if (iTuyaHome != null) {
            iTuyaHome.onDestroy();
        }
        finish();
    }

    private void removeScene(final long roomId) {
        // Shares the lazily created home instance with addScene.
        if (iTuyaHome == null) {
            iTuyaHome = TuyaHomeSdk.newHomeInstance(ValueUtils.homeId);
        }
        iTuyaHome.removeRoom(roomId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                deleteView.dismissDialog();
                showToast("删除失败，请检查网络");
            }

            @Override
            public void onSuccess() {
                deleteView.dismissDialog();
                // After a successful removal the rooms are read again from local data rather than
                // removed from the adapter by position.
                List<RoomBean> listRoom = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);

                // Only the empty case needs handling, since the list was showing while a row could
                // be long-pressed.
                if (listRoom == null || listRoom.size() == 0) {
                    rightVisible("");
                    emptyLl.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                sceneListAdapter.update(listRoom);
            }


        });
    }

    private void addScene() {
        // The text is trimmed first, so a name of only spaces counts as empty and no cloud call is
        // made.
        String scene = sceneAddView.et.getText().toString().trim();
        if (TextUtils.isEmpty(scene)) {
            showToast("鱼缸名字不能为空");
        } else {
            if (iTuyaHome == null) {
                iTuyaHome = TuyaHomeSdk.newHomeInstance(ValueUtils.homeId);
            }
            iTuyaHome.addRoom(scene, new ITuyaRoomResultCallback() {
                @Override
                public void onSuccess(RoomBean roomBean) {
                    // The handler rereads the rooms itself, so an empty message is enough.
                    handler.obtainMessage().sendToTarget();
                }

                @Override
                public void onError(String errorCode, String errorMsg) {

                }
            });
        }
    }

    @Override
    public void updateName(final int pos) {
        // pos is the adapter position of the room to rename; the dialog is made once and its OK
        // listener replaced on each call.
        if (renameView == null) {
            renameView = new RenameView(SceneListActivity.this);
        }
        renameView.showDialog();

        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = renameView.et.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("鱼缸名字不能为空");
                } else {
                    // The room id is looked up at pos when OK is tapped, after the trimmed name
                    // passed the empty check.
                    TuyaHomeSdk.newRoomInstance(sceneListAdapter.getRoomList().get(pos).getRoomId())
                            .updateRoom(name, new IResultCallback() {
                                @Override
                                public void onError(String code, String error) {
                                    renameView.dismissDialog();
                                    showToast("重命名失败，请检查网络");
                                }

                                @Override
                                public void onSuccess() {
                                    renameView.dismissDialog();
                                    // On success the adapter gets a fresh room list from local
                                    // data.
                                    sceneListAdapter.update(TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId));

                                }
                            });
                }
            }
        });

    }
}
