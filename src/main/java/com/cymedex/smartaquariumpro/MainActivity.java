/*
 * Main screen after login. It builds a bottom tab bar whose first tab is the device tab, and a
 * right-hand add button that starts device setup once the user agreement is accepted. It also
 * listens to Tuya home and device callbacks. Each device's data-point updates are checked for
 * replies ending in the random tag that MainP saved, the matching code is stored per device in
 * preferences, the visible pager page's list is redrawn, and updates for ValueUtils.devId are
 * forwarded on EventBus. The isFoward flag, set in onResume and cleared in onPause, gates the
 * handler, the timer task and most listener work.
 */
package com.cymedex.smartaquariumpro;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hjm.bottomtabbar.BottomTabBar;
import com.cymedex.smartaquariumpro.config.DeviceTypeActivity;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.manager.UserManager;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetRoomListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ITuyaHomeStatusListener, ITuyaHomeChangeListener {

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows it.
     */
    private long exitTime;
    private Gson gson;
    /**
     * Public and static, so one value is shared across instances; initView resets it to false and
     * back sets it true when the exit toast appears.
     */
    public static boolean isDouble;
    /**
     * Keeps the SDK's last room list as returned, while roomBeanList is the list the pager counts
     * and titles its pages from, indexed by pager position.
     */
    private List<RoomBean> roomList;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    private List<PagerFragment> fragments;
    private List<RoomBean> roomBeanList = new ArrayList<>();
    private QMUITipDialog tipDialog;
    @ViewInject(R.id.ll_right)
    private LinearLayout ll_right;
    /**
     * Home whose SDK instance registerHomeChange and refresh create lazily; both reuse iTuyaHome
     * once it exists.
     */
    private long homeId;
    private ITuyaHome iTuyaHome;
    private ITuyaHomeManager iTuyaHomeManager;
    /**
     * Page the pager last made primary; device listener callbacks redraw or reload this page's
     * list adapter.
     */
    private PagerFragment currentFragment;
    /**
     * Each entry receives command "111" with the stored random tag when the sendPower timer fires.
     */
    private List<CommandManager> commandManagerList = new ArrayList<>();
    /**
     * Pager position read by onDevInfoUpdate: 0 reloads the whole home's devices, any other value
     * the room at that index of roomBeanList.
     */
    private int pos;
    private Timer timer;
    /**
     * True while the activity is in the foreground; read by the handler, by the timer task on the
     * Timer thread and by several SDK callbacks, so their work is skipped while paused.
     */
    private boolean isFoward = true;
    @ViewInject(R.id.bottom_bar)
    BottomTabBar bottomTabBar;

    /**
     * Bound to the looper of the thread that constructs the activity; device and home callbacks
     * post message codes here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages act only in the foreground; codes 88 and 77 return at once, and any other
            // code dismisses tipDialog and calls updateRoom.
            if (isFoward) {
                switch (msg.what) {
                    case 88:
                        return;
                    case 77:
                        return;
                }
                tipDialog.dismiss();
                updateRoom();
            }

        }
    };

    /**
     * Maps device ids to values that onDpUpdate compares with one fixed key to decide whether code
     * "107" redraws the list.
     */
    private HashMap<String, String> productMap = new HashMap<>();
    private HashMap<String, Boolean> listenedDevIds = new HashMap<String, Boolean>();
    /**
     * Holds each device instance given a listener in registerDevListener, one per id recorded in
     * listenedDevIds.
     */
    private List<ITuyaDevice> listenedDevices = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        // Added to the activity registry here and removed in onDestroy, so the registry holds it
        // only while it lives.
        ActivityManagerUtils.getInstance().addActivity(this);

        // Initial title and add icon; the tab bar's listener sets them again on each tab change.
        setTitle("我的");
        rightVisible(R.drawable.add);
        isDouble = false;
        initBottomBar();

    }

    private void initBottomBar() {

        // Constants.blueCrane picks a two-tab layout without the shop tab; the other branch adds
        // it, so positions shift and "我的" is position 1 here but 2 below.
        if (Constants.blueCrane) {
            bottomTabBar
                    .init(getSupportFragmentManager(), 720.0, 1280.0)
                    .addTabItem("设备", R.drawable.fragment_unselect_device, OneFragment.class)
                    .addTabItem("我的", R.drawable.fragment_selecte_my, MyFragment.class)
                    .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                        @Override
                        public void onTabChange(int position, String name, View view) {
                            // Only the device tab, position 0, shows the add button; every other
                            // tab hides it.
                            switch (position) {
                                case 0:
                                    setTitle("设备");
                                    rightVisible(R.drawable.add);
                                    break;
                                case 1:
                                    setTitle("我的");
                                    rightImgGone();
                                    break;
                            }
                        }
                    });
        } else {
            bottomTabBar
                    .init(getSupportFragmentManager(), 720.0, 1280.0)
                    .addTabItem("设备", R.drawable.fragment_unselect_device, OneFragment.class)
                    .addTabItem("商城", R.drawable.fragment__select_two, TwoFragment.class)
                    .addTabItem("我的", R.drawable.fragment_selecte_my, MyFragment.class)
                    .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                        @Override
                        public void onTabChange(int position, String name, View view) {
                            switch (position) {
                                case 0:
                                    setTitle("设备");
                                    rightVisible(R.drawable.add);
                                    break;
                                case 1:
                                    setTitle("商城");
                                    rightImgGone();
                                    break;
                                case 2:
                                    setTitle("我的");
                                    rightImgGone();
                                    break;
                            }
                        }
                    });
        }

    }

    @Override
    protected void initData() {
        ShareUtils.put(this, "is_login", true);

        // Constructing MainP draws a new four-digit tag and saves it under "random", the key that
        // onDpUpdate and sendPower read.
        new MainP(this);

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens device-type setup only when "user_agreement" is true in
                // preferences; otherwise UserManager is asked for the agreement.
                boolean userAgreement = ShareUtils.getBoolean(MainActivity.this, "user_agreement", false);
                if (userAgreement == true) {
                    readyGo(DeviceTypeActivity.class);
                } else {
                    UserManager userManager = new UserManager();
                    userManager.getUserAgreement(MainActivity.this);
                }

            }
        });
    }

    @Override
    protected void back() {
        // Two presses within 2000 ms exit: a first press at 10 000 ms stores exitTime and shows
        // the toast, and a second at 11 500 ms gives 1 500, not above 2 000, so the timer is
        // cancelled and the activity finishes.
        if ((System.currentTimeMillis() - exitTime) > 2 * 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
            isDouble = true;
        } else {
            // Cancelling here keeps a pending sendPower task from running after the activity
            // finishes.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.getInstance().removeActivity(MainActivity.class);
    }

    /**
     * Lazily creates the home instance and the home manager, then registers this activity for both
     * status and change callbacks; each call registers again on the same instances.
     */
    private void registerHomeChange() {
        if (iTuyaHome == null) {
            iTuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        }
        iTuyaHome.registerHomeStatusListener(this);
        if (iTuyaHomeManager == null) {
            iTuyaHomeManager = TuyaHomeSdk.getHomeManagerInstance();
        }
        iTuyaHomeManager.registerTuyaHomeChangeListener(this);
    }

    private void sendPower() {
        // Any earlier timer is cancelled first, so at most one task is pending.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        // schedule with a single delay runs the task once, 180 000 ms (three minutes) later, on
        // the Timer's own thread rather than the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFoward) {
                    try {
                        for (int i = 0; i < commandManagerList.size(); i++) {
                            // The tag is re-read from preferences for each command, so a tag saved
                            // after scheduling is still the one sent.
                            String random = ShareUtils.getString(MainActivity.this, "random");
                            commandManagerList.get(i).sendCommand("111", random);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 180000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFoward = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFoward = true;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Pager adapter with one page per entry of roomBeanList, each a PagerFragment created for its
     * position.
     */
    class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PagerFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return roomBeanList == null ? 0 : roomBeanList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return roomBeanList.get(position).getName();
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Records the page now shown, so the device listener redraws that page's list.
            currentFragment = (PagerFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so pages follow changes to roomBeanList.
            return POSITION_NONE;
        }
    }

    public void refresh() {

        // Queries the home's rooms asynchronously; on success it keeps the SDK list in roomList,
        // empties roomBeanList and calls updateRoom, while an error leaves both lists as they
        // were.
        if (iTuyaHome == null) {
            iTuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        }
        iTuyaHome.queryRoomList(new ITuyaGetRoomListCallback() {
            @Override
            public void onSuccess(List<RoomBean> roomBeans) {
                roomList = roomBeans;
                roomBeanList.clear();
                updateRoom();
            }

            @Override
            public void onError(String errorCode, String error) {

            }
        });
    }

    private void viewPagerListener() {
    }

    private void updateRoom() {

    }

    private void registerDevListener(String devId) {
        // listenedDevIds records each devId so a listener is registered only once per device. Repeated
        // calls for the same id do nothing.
        if (listenedDevIds.get(devId) == null) {
            listenedDevIds.put(devId, true);
            // The instance is kept in listenedDevices together with the listener registered below.
            ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(devId);
            listenedDevices.add(device);
            device.registerDevListener(new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    try {
                        // Gson is created on the first update and reused by later callbacks.
                        if (gson == null) {
                            gson = new Gson();
                        }
                        Log.i(ValueUtils.TAG, dpStr);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        // Parsed into a map keyed by dp code; with a raw HashMap target Gson
                        // yields numbers as Double, so a numeric 12 becomes "12.0" after the
                        // concatenation below.
                        Map<String, Object> dps = gson.fromJson(dpStr, hashMap.getClass());
                        // Updates with six or more dps skip this loop; only the EventBus forward
                        // below still sees them.
                        if (dps != null && dps.size() < 6) {
                            for (Map.Entry<String, Object> entry : dps.entrySet()) {
                                String code = entry.getKey();
                                String data = entry.getValue() + "";
                                // a reply ending in our random tag carries the device's code in the 4 digits before it
                                if (!code.equals("115") && !code.equals("116") && !code.equals("117") &&
                                        !code.equals("120") && !code.equals("121") && !code.equals("122") &&
                                        !code.equals("123") && !code.equals("124") && !code.equals("119") && !code.equals("108") && !code.equals("118")
                                        && !code.equals("17") && !code.equals("19") && !code.equals("110") && !code.equals("107") && !code.equals("104")
                                        && !code.equals("111") && !code.equals("112")) {
                                    // Codes in the list above skip this check. With tag "0042",
                                    // data "998812340042" (12 characters) ends in "0042", so
                                    // "1234", the four characters before it, is saved under the
                                    // device id; values of nine characters or fewer are never
                                    // checked.
                                    if (!TextUtils.isEmpty(data) && data.length() > 9) {
                                        String random = ShareUtils.getString(MainActivity.this, "random");
                                        if (random.equals(data.substring(data.length() - 4, data.length()))) {
                                            ShareUtils.put(MainActivity.this, devId, data.substring(data.length() - 8, data.length() - 4));
                                        }
                                    }
                                }
                                // Code "19" or DpUtils.I3_SENSOR_DATA redraws the visible page's
                                // list from its current data without reloading it.
                                if (currentFragment != null) {
                                    if (code.equals("19") || code.equals(DpUtils.I3_SENSOR_DATA)) {
                                        Log.i(ValueUtils.TAG, "刷新功率");
                                        currentFragment.getrListAdapter().notifyDataSetChanged();
                                    }
                                }
                                // For devices whose productMap entry equals this fixed key, code
                                // "107" also triggers that redraw.
                                if ("ne5h3wim4wappa1j".equals(productMap.get(devId))) {
                                    if (code.equals("107") && currentFragment != null)
                                        currentFragment.getrListAdapter().notifyDataSetChanged();
                                }
                            }
                        }

                        // Every update for the device in ValueUtils.devId is posted raw on the
                        // default EventBus, whatever its size or content.
                        if (devId.equals(ValueUtils.devId)) {
                            Log.i(ValueUtils.TAG, "MainActivity--" + dpStr);
                            EventBus.getDefault().post(dpStr);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onStatusChanged(String devId, boolean online) {
                    // Posts code 77, on which the handler returns, so no refresh follows.
                    if (isFoward) {
                        Message message = handler.obtainMessage(77);
                        message.sendToTarget();
                    }
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {

                }

                @Override
                public void onDevInfoUpdate(String devId) {

                    try {
                        // Posts a fixed string event so subscribers for the focused device learn
                        // its info changed.
                        if (devId.equals(ValueUtils.devId)) {
                            EventBus.getDefault().post("设备名称");
                        }
                        if (isFoward) {
                            // Reloads from the SDK's cached data: position 0 lists all devices of
                            // ValueUtils.homeId, other positions the devices of that room in
                            // roomBeanList; any failure is caught and logged below.
                            if (pos == 0) {
                                currentFragment.getrListAdapter().notifyData(TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId));
                            } else {
                                currentFragment.getrListAdapter().notifyData(TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomBeanList.get(pos).getRoomId()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRemoved(String devId) {
                }


            });
        }
    }


    @Override
    public void onDeviceAdded(String devId) {
        Log.i("registerHomeChange", "设备添加");
        if (isFoward) {
            // Code 88 is one the handler returns on, so adding or removing a device posts a
            // message but causes no refresh.
            Message message = handler.obtainMessage(88);
            message.sendToTarget();
        }
    }

    @Override
    public void onDeviceRemoved(String devId) {
        Log.i("registerHomeChange", "设备删除");
        if (isFoward) {
            Message message = handler.obtainMessage(88);
            message.sendToTarget();
        }
    }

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
    public void onServerConnectSuccess() {
        // Fetches home details only once a home instance exists; the result is not used here.
        if (iTuyaHome != null)
            iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean bean) {
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                }
            });
    }

    @Override
    public void onHomeInfoChanged(long groupId) {

    }

    @Override
    public void onHomeAdded(long groupId) {
    }

    @Override
    public void onHomeRemoved(long groupId) {
    }

    @Override
    public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) {
    }

    @Override
    public void onSharedGroupList(List<GroupBean> sharedGroupList) {
    }
}
