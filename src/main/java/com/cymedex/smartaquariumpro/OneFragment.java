/*
 * Shows the devices of one home in tabbed pages: a first "我的设备" tab with every device in the home,
 * then one tab per room, and keeps those pages current. A pull-to-refresh, started automatically
 * when the view is built, first finds or creates the home named "jyhome" and loads its detail; a
 * main-thread Handler then builds the tabs, and later pulls only requery rooms. Loading the
 * all-devices list also records each device's product id, registers one data-point listener per
 * device, rebuilds the CommandManager list and restarts a delayed timer that sends "111" to each
 * device. SDK callbacks for device data, status and home changes post Handler messages or update
 * the visible page's adapter, and data for the device in ValueUtils.devId is forwarded on
 * EventBus.
 */
package com.cymedex.smartaquariumpro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.scene.SceneListActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaGetRoomListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for home status, home changes and pull-to-refresh, so the SDK callbacks
 * below all land on this instance and read its shared fields.
 */
public class OneFragment extends Fragment implements ITuyaHomeStatusListener, ITuyaHomeChangeListener, OnRefreshListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView iv;
    private SmartRefreshLayout smartRefreshLayout;

    private ITuyaHome iTuyaHome;
    private ITuyaHomeManager iTuyaHomeManager;
    private List<RoomBean> roomList;
    /**
     * Rebuilt by every getHomeDeviceList call with one entry per device in the home; the timer in
     * sendPower walks it on a background thread.
     */
    private List<CommandManager> commandManagerList = new ArrayList<>();
    /**
     * Device ids that already have a listener; the value is only ever true, so a present key means
     * "already registered".
     */
    private HashMap<String, Boolean> listenedDevIds = new HashMap<>();
    /**
     * Maps device id to product id; onDpUpdate reads it to pick out one product's "107" updates.
     */
    private HashMap<String, String> productMap = new HashMap<>();
    /**
     * Every ITuyaDevice given a listener, kept so onDestroy can unregister each of them.
     */
    private List<ITuyaDevice> listenedDevices = new ArrayList<>();
    /**
     * 定时发送111指令
     */
    private Timer timer;
    /**
     * Set only by onHiddenChanged; the timer task skips sending while it is true.
     */
    private boolean isHidden;
    /**
     * Tab model: index 0 is the synthetic "我的设备" entry holding all home devices, followed by the
     * SDK rooms, so tab position p maps to roomBeanList.get(p).
     */
    private List<RoomBean> roomBeanList = new ArrayList<>();
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    /**
     * Set from the chosen home in getJYHomeData; refresh and getHomeDeviceList read it, so they
     * are only meaningful after a home has loaded.
     */
    private long homeId;
    /**
     * The page the ViewPager last made primary, set in setPrimaryItem; device callbacks refresh
     * its adapter.
     */
    private PagerFragment currentFragment;
    /**
     * Selected tab index, updated by onPageSelected and 0 until the user changes page.
     */
    private int pos;
    /**
     * 解决刷新数据重复加载数据这个问题，因为跑起后就会触发刷新操作，
     * 所以使用标记只加载一次即可
     */
    private boolean isOnce;
    /**
     * Created lazily on the first data-point update and then reused for every parse.
     */
    private Gson gson;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        viewPagerListener();

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).readyGo(SceneListActivity.class);
            }
        });
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        iv = view.findViewById(R.id.iv);
        viewPager = view.findViewById(R.id.view_pager);
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(this);
        // autoRefresh triggers onRefresh, which with isOnce still false starts queryHomeList, so
        // loading begins as soon as the view is built.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 查询当前用户下的homeList
     */
    public void queryHomeList() {
        // On success the first home named exactly "jyhome" is used; if none exists, it is created
        // with an empty room list and then loaded the same way.
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                smartRefreshLayout.finishRefresh();
                boolean isBreak = false;
                if (homeBeans != null && homeBeans.size() > 0) {
                    for (int i = 0; i < homeBeans.size(); i++) {
                        if (homeBeans.get(i).getName().equals("jyhome")) {
                            isBreak = true;
                            getJYHomeData(homeBeans.get(i));
                            break;
                        }
                    }
                }
                if (!isBreak) {
                    // The home is created only when the loop found no match, so a second "jyhome"
                    // is never created while one is listed.
                    TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome", 0, 0, "杭州", new ArrayList<>(),
                            new ITuyaHomeResultCallback() {
                                @Override
                                public void onSuccess(HomeBean bean) {
                                    getJYHomeData(bean);
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    // Clearing isOnce makes the next pull run queryHomeList again
                                    // instead of refresh.
                                    isOnce = false;
                                }
                            });
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                smartRefreshLayout.finishRefresh();
                isOnce = false;
                // A lost session sends the user to login and closes this screen; other errors only
                // end the refresh, and the next pull loads the home list again.
                if (errorCode.equals("USER_SESSION_LOSS")) {
                    ((MainActivity) getActivity()).readyGoThenKill(LoginActivity.class);
                }
            }
        });
    }

    private void getJYHomeData(HomeBean homeBean) {
        // homeId is also copied to ValueUtils.homeId, which onDevInfoUpdate and onDestroy read.
        homeId = homeBean.getHomeId();
        ValueUtils.homeId = homeId;
        // An existing home instance is kept, so repeated loads do not create another one.
        if (iTuyaHome == null) {
            iTuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        }
        // roomList must be set before getHomeDetail, because its success path reaches updateRoom,
        // which iterates roomList.
        roomList = homeBean.getRooms();
        getHomeDetail();

        // Home-status listeners (onDeviceAdded and onDeviceRemoved) and home-change listeners are
        // registered only after a home id is known.
        iTuyaHome.registerHomeStatusListener(this);
        registerHomeChange();
    }

    //刷新房间信息
    public void refresh() {
        // Builds the home instance from the stored homeId when none exists; before any home has
        // loaded, homeId is still 0.
        if (iTuyaHome == null) {
            iTuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        }
        iTuyaHome.queryRoomList(new ITuyaGetRoomListCallback() {
            @Override
            public void onSuccess(List<RoomBean> rooms) {
                smartRefreshLayout.finishRefresh();
                roomList = rooms;
                // roomBeanList is emptied before updateRoom, so it re-adds the "我的设备" entry and
                // the fresh rooms instead of appending to the old ones.
                roomBeanList.clear();
                updateRoom();
            }

            @Override
            public void onError(String errorCode, String error) {
                ((MainActivity) getActivity()).showToast("查询房间信息失败");
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    //注册设备状态和列表变化监听
    private void registerHomeChange() {
        if (iTuyaHomeManager == null) {
            iTuyaHomeManager = TuyaHomeSdk.getHomeManagerInstance();
        }
        iTuyaHomeManager.registerTuyaHomeChangeListener(this);

    }

    /**
     * 获取整个家庭详情，成功后刷新房间
     */
    public void getHomeDetail() {
        // The success callback sends a message with what 0, which the Handler routes to updateRoom
        // on the main thread.
        iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                //获取房间列表
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                //获取失败
            }
        });
    }

    //通过位置获取房间下的device list
    public List<DeviceBean> getRoomDeviceList(int pos) {
        List<DeviceBean> roomDeviceList = new ArrayList<>();
        try {
            // Position 0 is the all-devices tab; other positions index roomBeanList, whose entry 0
            // is that synthetic tab, so position p reads room p of the list.
            if (pos == 0) {
                roomDeviceList = getHomeDeviceList();
            } else {
                // A position past the end of roomBeanList throws inside the try, and the caller
                // then gets the empty list created above.
                roomDeviceList = TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomBeanList.get(pos).getRoomId());
            }
        } catch (Exception e) {
        }
        return roomDeviceList;
    }

    public List<DeviceBean> getHomeDeviceList() {
        List<DeviceBean> deviceBeans = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId);
        // The list is rebuilt from the current devices, so devices removed from the home drop out
        // of the timer's sends.
        commandManagerList.clear();
        for (int i = 0; i < deviceBeans.size(); i++) {
            // Listeners are registered before the CommandManager entries, so a data-point update
            // can arrive as soon as the list is built.
            productMap.put(deviceBeans.get(i).getDevId(), deviceBeans.get(i).productId);
            //注册所有设备
            registerDevListener(deviceBeans.get(i).getDevId());
            commandManagerList.add(new CommandManager(deviceBeans.get(i).getDevId()));
        }
        // Each call restarts the delay, so "111" is sent once, three minutes after the latest
        // device-list load.
        sendPower();
        return deviceBeans;
    }

    private void registerDevListener(String deviceId) {
        // listenedDevIds keeps one listener per device id; later calls from getHomeDeviceList with a known id
        // add no second listener or ITuyaDevice.
        if (listenedDevIds.get(deviceId) == null) {
            listenedDevIds.put(deviceId, true);
            ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
            listenedDevices.add(iTuyaDevice);
            iTuyaDevice.registerDevListener(new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    try {
                        // Parses into an untyped HashMap, so keys come back as Strings and values
                        // are printed with + "" before checking.
                        if (gson == null) gson = new Gson();
                        Log.i(ValueUtils.TAG, dpStr);
                        Map dps = gson.fromJson(dpStr, new HashMap().getClass());
                        // The key loop runs only for reports with fewer than six entries; the
                        // EventBus forwarding below happens for any report that parses.
                        if (dps != null && dps.size() < 6) {
                            Set<Map.Entry> entrySet = dps.entrySet();
                            Iterator<Map.Entry> it = entrySet.iterator();
                            while (it.hasNext()) {
                                Map.Entry entry = it.next();
                                String key = (String) entry.getKey();
                                String value = entry.getValue() + "";
                                // Values under the listed keys never reach the "random" match
                                // below.
                                if (!key.equals("115") && !key.equals("116") && !key.equals("117") && !key.equals("120")
                                        && !key.equals("121") && !key.equals("122") && !key.equals("123") && !key.equals("124")
                                        && !key.equals("119") && !key.equals("108") && !key.equals("118")
                                        && !key.equals("17") && !key.equals("19") && !key.equals("110") && !key.equals("107")
                                        && !key.equals("104") && !key.equals("111") && !key.equals("112")) {
                                    if (!TextUtils.isEmpty(value)) {
                                        // Example: value "ab00421234" has 10 characters; its last
                                        // 4, "1234", are compared with the stored "random" string,
                                        // and on a match the 4 before them, "0042", are saved
                                        // under the device id.
                                        if (value.length() > 9) {
                                            if (ShareUtils.getString(getActivity(), "random").equals(value.substring(value.length() - 4, value.length()))) {
                                                if (!value.substring(value.length() - 8, value.length() - 4).contains(".")) {
                                                    // A segment containing "." is not saved, so only
                                                    // text without a dot is stored for the device.
                                                    ShareUtils.put(getActivity(), devId, value.substring(value.length() - 8, value.length() - 4));
                                                }
                                            }
                                        }
                                    }
                                }

                                //功率(19)或传感器数据变化时刷新列表
                                if (currentFragment != null && (key.equals("19") || key.equals(DpUtils.I3_SENSOR_DATA))) {
                                    Log.i(ValueUtils.TAG, "刷新功率");
                                    currentFragment.getrListAdapter().notifyDataSetChanged();
                                }
                                //特定产品的107数据点变化时刷新列表
                                if (productMap.get(devId).equals("ne5h3wim4wappa1j") && key.equals("107")) {
                                    currentFragment.getrListAdapter().notifyDataSetChanged();
                                }
                            }
                        }

                        // Forwarding runs even when the key loop was skipped, as long as dpStr
                        // parsed without an exception.
                        if (devId.equals(ValueUtils.devId)) {
                            Log.i(ValueUtils.TAG, "MainActivity--" + dpStr);
                            //发送给面板界面--EventBus发送事件
                            EventBus.getDefault().post(dpStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRemoved(String devId) {

                }

                // Status changes arrive on an SDK thread, so the list refresh is posted as message
                // 77 to run on the main thread.
                @Override
                public void onStatusChanged(String devId, boolean online) {
                    //设备状态变化时刷新设备列表
                    handler.obtainMessage(77).sendToTarget();
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {

                }

                @Override
                public void onDevInfoUpdate(String devId) {
                    try {
                        if (devId.equals(ValueUtils.devId)) {
                            EventBus.getDefault().post("设备名称");
                        }
                        // pos picks the source: 0 reloads every home device, other values reload
                        // the selected room from roomBeanList.
                        if (pos == 0) {
                            currentFragment.getrListAdapter().notifyData(TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId));
                        } else {
                            currentFragment.getrListAdapter().notifyData(TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomBeanList.get(pos).getRoomId()));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Created without an explicit Looper, so it runs messages on the thread that built the
     * fragment; messages 88 and 77 reload only the all-devices tab, and any other what (the 0 from
     * getHomeDetail) rebuilds the room tabs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //添加、删除设备或设备状态变化时刷新设备列表，其余情况刷新房间
            if (msg.what == 88 || msg.what == 77) {
                setDeviceList();
            } else {
                updateRoom();
            }
        }
    };

    /**
     * 3分钟后向所有设备发送111指令
     */
    private void sendPower() {
        // The previous timer is cancelled first, so only one pending send exists at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // 3 * 60 * 1000 = 180000 ms; the task runs once on the Timer's own thread and sends "111"
        // with the stored "random" value to each CommandManager.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isHidden) {
                    try {
                        for (int i = 0; i < commandManagerList.size(); i++) {
                            commandManagerList.get(i).sendCommand("111", ShareUtils.getString(getActivity(), "random"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 3 * 60 * 1000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fired by fragment show/hide transactions; while hidden, the pending timer still fires
        // but sends nothing.
        isHidden = hidden;
    }

    public void setDeviceList() {
        // Requires updateRoom to have run, since it reads roomBeanList entry 0 and calls the
        // adapter that updateRoom creates.
        roomBeanList.get(0).setDeviceList(getHomeDeviceList());
        tabFragmentPagerAdapter.notifyDataSetChanged();
    }

    private void updateRoom() {
        // The all-devices entry is added only when the list is empty or its first entry has
        // another name, so it stays at index 0.
        if (roomBeanList.size() == 0 || !roomBeanList.get(0).getName().equals("我的设备")) {
            RoomBean roomBean = new RoomBean();
            roomBean.setName("我的设备");
            roomBean.setDeviceList(getHomeDeviceList());
            roomBeanList.add(roomBean);
        }
        // Every room in roomList is appended after the all-devices entry, in SDK order.
        for (int i = 0; i < roomList.size(); i++) {
            RoomBean roomBean = roomList.get(i);
            roomBeanList.add(roomBean);
        }
        for (int i = 0; i < roomBeanList.size(); i++) {
            // One tab is added per entry in roomBeanList, including the all-devices entry.
            tabLayout.addTab(tabLayout.newTab().setText(roomBeanList.get(i).getName()));
        }
        // setupWithViewPager makes the TabLayout take its titles from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // The adapter is created once with the activity's fragment manager; later calls only
        // notify it, and getItemPosition then rebuilds every page.
        if (tabFragmentPagerAdapter == null) {
            tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getActivity().getSupportFragmentManager());
            viewPager.setAdapter(tabFragmentPagerAdapter);
        } else {
            tabFragmentPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // autoRefresh in initView fires the first refresh; that one loads the home list and
        // registers listeners, and later pulls only requery rooms (after a failed load, the next
        // pull loads the home list again).
        if (!isOnce) {
            isOnce = true;
            queryHomeList();
        } else {
            refresh();
        }
    }

    /**
     * Pages come from roomBeanList, so its size and order decide the tabs.
     */
    class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Each page gets only its position and finds its data through that index.
            return PagerFragment.newInstance(pos);
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is null, so the ViewPager shows no pages.
            return roomBeanList == null ? 0 : roomBeanList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return roomBeanList.get(position).getName();
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Runs each time the ViewPager settles on a page, keeping currentFragment in step with
            // the page on screen.
            currentFragment = (PagerFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so each
            // PagerFragment is rebuilt with the current device lists.
            return POSITION_NONE;
        }
    }

    //记录当前选中的页面位置
    private void viewPagerListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selection event updates pos, so onDevInfoUpdate uses the last tab the
                // user picked.
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When MainActivity.isDouble is true, listeners stay registered and the SDK is not
        // destroyed.
        if (!MainActivity.isDouble) {
            // A nonzero ValueUtils.homeId means a home has been loaded, so iTuyaHome and
            // iTuyaHomeManager are assumed to exist.
            if (ValueUtils.homeId != 0) {
                for (int i = 0; i < listenedDevices.size(); i++) {
                    listenedDevices.get(i).unRegisterDevListener();
                }
                iTuyaHome.unRegisterHomeStatusListener(this);
                iTuyaHomeManager.unRegisterTuyaHomeChangeListener(this);
            }
            //退出时注销tuyasdk
            TuyaHomeSdk.onDestroy();
        }
    }

    //删除设备 or 添加设备刷新界面
    @Override
    public void onDeviceAdded(String devId) {
        // Both add and remove post message 88, which reloads the all-devices tab on the main
        // thread and registers listeners for new ids.
        handler.obtainMessage(88).sendToTarget();
    }

    @Override
    public void onDeviceRemoved(String devId) {
        handler.obtainMessage(88).sendToTarget();
    }

    //以下暂时不需要的回调
    @Override
    public void onGroupAdded(long groupId) {

    }

    @Override
    public void onGroupRemoved(long groupId) {

    }

    @Override
    public void onMeshAdded(String meshId) {

    }

    @Override
    public void onHomeInfoChanged(long homeId) {

    }

    @Override
    public void onHomeAdded(long homeId) {

    }

    @Override
    public void onHomeRemoved(long homeId) {

    }

    @Override
    public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) {

    }

    @Override
    public void onSharedGroupList(List<GroupBean> sharedGroupList) {

    }

    @Override
    public void onServerConnectSuccess() {

    }
}
