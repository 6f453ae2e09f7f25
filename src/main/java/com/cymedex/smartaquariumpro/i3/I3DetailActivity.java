/*
 * Shows one socket of a device as a three-page ViewPager: a first page titled by the attached
 * sensor, a timer page and a power-on-delay page. Startup sends a query built from the stored
 * "random" preference. EventBus strings are then parsed as JSON maps, and their fixed-position
 * character fields fill the shared fields defaultStatus, delayTime, switchStatus, timerList, info
 * and data. The adapter builds pages from those fields. setPrimaryItem and helloEventBus push
 * later changes into the page the pager shows, which is tracked in currentFragment. The counters
 * count, delayCount and i3Count let each page receive its data once after it becomes current, and
 * they are reset when the page changes.
 */
package com.cymedex.smartaquariumpro.i3;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_i3_detail)
public class I3DetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;

    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    @ViewInject(R.id.i3_set_iv)
    ImageView i3SetIv;

    /**
     * info and data are the raw sensor strings from the launching Intent. Sensor messages replace
     * them, and they are passed on to SensorUtils, the settings screen and every page.
     */
    private String info, data;

    /**
     * Socket index, compared as "0" + position with the two-character socket id of 102 and 104
     * replies and prefixed the same way to outgoing timer commands; for example, position 0
     * matches socket id "00".
     */
    private int position;

    private SensorBean sensorBean;

    private List<TimerBean> timerList;

    private CommandManager commandManager;

    /**
     * Page titles. updateData replaces the first one with the sensor type, and the array length
     * fixes the page count.
     */
    private String[] tabTitle = {"开关", "定时", "上电延时"};

    private  I3TabFragmentAdapter i3TabFragmentAdapter;

    /**
     * Timer records from the last accepted 104 reply, 24 characters each. It starts empty, so
     * initTimerList yields an empty list before any reply.
     */
    private String timerValue = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        // Registration makes helloEventBus receive the String events posted for this activity.
        EventBus.getDefault().register(I3DetailActivity.this);
        setTitle(ValueUtils.devName);
        setViewListener();
    }

    private void setViewListener() {
        i3SetIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        commandManager = new CommandManager(ValueUtils.devId);

        // Asks the device for its current state: key 106 carries the stored random value, and key
        // 104 carries the same value prefixed with "ff". Key 104 is also the key helloEventBus
        // parses into timers.
        HashMap<String, Object> map = new HashMap<>();
        map.put("106", ShareUtils.getString(I3DetailActivity.this, "random"));
        map.put("104", "ff" + ShareUtils.getString(I3DetailActivity.this, "random"));
        commandManager.sendCommand(map);

        tabLayout.setupWithViewPager(viewPager);

        // Builds the adapter only if the Intent data gave a typed sensorBean. Otherwise the pager
        // stays empty until a later updateData call succeeds.
        updateData();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resetting the three counters lets setPrimaryItem push fresh data into whichever
                // page becomes current next.
                currentPosition = position;
                count = 0;
                delayCount = 0;
                i3Count = 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        info = extras.getString("info");
        data = extras.getString("data");
        // The parsed bean may be null or untyped; updateData treats either case as having no
        // adapter to build.
        sensorBean = SensorUtils.getSensorBean(data, info);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()){
            case R.id.i3_set_iv:
                bundle = new Bundle();
                bundle.putString("info", info);
                bundle.putString("data", data);
                // The settings screen gets the same raw info and data strings, not the parsed
                // bean.
                readyGo(I3SetActivity.class, bundle);

                break;
        }
    }

    /**
     * Created lazily on the first message and reused after that.
     */
    private Gson gson;
    /**
     * Values decoded from 102 and 104 replies. They are pushed into current pages and are also
     * read by getItem when pages are built.
     */
    private String defaultStatus;
    private String delayTime;
    private boolean switchStatus;
    private int timerCount;

    /**
     * Once-per-visit flags for setPrimaryItem: each is 0 until its page has received data since
     * the last page change. Every 104 reply also clears count, so the timer page takes the new
     * list.
     */
    private int delayCount = 0;
    private int count = 0;
    /**
     * Index of the selected page, set by the page listener and 0 before any change. It decides
     * whether helloEventBus pushes the timer list.
     */
    private int currentPosition;
    /**
     * Last page handed to setPrimaryItem; null until the pager has shown one.
     */
    private I3DetailPagerFragment currentFragment;
    private int i3Count = 0;

    /**
     * Handles each String posted on EventBus as a JSON map of keys to string values. Each key is
     * handled on its own, so one message can update timers, defaults and sensor state together.
     */
    @Subscribe
    public void helloEventBus(String message) {
        // This one literal message is ignored here.
        if (!message.equals("设备名称")) {
            if (gson == null)
                gson = new Gson();
            HashMap<String, Object> map = new HashMap<>();
            // Gson reads the object into a map; an empty message gives null, which is handled
            // next.
            HashMap<String, Object> msgMap = gson.fromJson(message, map.getClass());
            if (msgMap == null)
                return;
            // Only maps with fewer than 6 entries are handled, each key once.
            if (msgMap.size() < 6) {
                for (String key : msgMap.keySet()) {
                    if (key.equals("104")) {
                        count = 0;
                        String timerStr = (String) msgMap.get("104");
                        // 104 reply layout by characters: 0-2 success flag, 4-6 socket id, 6-8
                        // switch, 8-12 delay seconds, 12-14 default state, 14-16 timer count, then
                        // timer records and a final 4 characters.
                        String successFlag = timerStr.substring(0, 2);
                        String socketId = timerStr.substring(4, 6);
                        //判断开关
                        if (successFlag.contains("1") && socketId.equals("0" + position)){
                            //判断默认状态
                            defaultStatus = timerStr.substring(12, 14);
                            timerCount = ValueUtils.toInt10(timerStr.substring(14, 16));
                            // Drops the first 16 and last 4 characters. initTimerList rejects what
                            // remains unless its length is a non-zero multiple of 24.
                            timerValue = timerStr.substring(16, timerStr.length() - 4);
                            int time = ValueUtils.toInt10(timerStr.substring(8, 12));
                            // Example: a delay worth 125 seconds gives minute 2 and second 5,
                            // padded to "02分05秒". Minutes are not capped at 59.
                            int minute = time / 60;
                            int second = time % 60;
                            String minuteText;
                            if (minute < 10) {
                                minuteText = "0" + minute;
                            } else {
                                minuteText = minute + "";
                            }
                            String secondText;
                            if (second < 10) {
                                secondText = "0" + second;
                            } else {
                                secondText = second + "";
                            }
                            delayTime = minuteText + "分" + secondText + "秒";
                            // The switch counts as on if either of its two characters is "1".
                            switchStatus = timerStr.substring(6, 8).contains("1");
                            initTimerList();
                            // Only the timer tab (index 1) takes the list. updateDefault is called
                            // on whichever fragment is current; before the pager has one, the
                            // pages are built from these fields.
                            if (currentPosition == 1 && currentFragment != null)
                                currentFragment.update(timerList);
                            if (currentFragment != null)
                                currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
                        }
                    } else if (key.equals("107")) {

                    } else if (key.equals("103")) {
                        //刷新定时
                        commandManager.sendCommand("104",
                                "0" + position +ShareUtils.getString(I3DetailActivity.this, "random"));
                    } else if (key.equals("102")) {
                        // 102 reply layout: 0-2 success flag, 4-6 socket id, 6-8 default state,
                        // 8-10 switch, 10-14 delay seconds. The delay is formatted as for 104, but
                        // the field positions differ from it.
                        String defaultStr = (String) msgMap.get("102");
                        Log.i(ValueUtils.TAG, "102返回值---" + msgMap.get("102").toString());
                        //判断开关
                        String successFlag = defaultStr.substring(0, 2);
                        String socketId = defaultStr.substring(4, 6);
                        if (successFlag.contains("1") && socketId.equals("0" + position)) {
                            defaultStatus = defaultStr.substring(6, 8);
                            int time = ValueUtils.toInt10(defaultStr.substring(10, 14));
                            int minute = time / 60;
                            int second = time % 60;
                            String minuteText;
                            if (minute < 10) {
                                minuteText = "0" + minute;
                            } else {
                                minuteText = minute + "";
                            }
                            String secondText;
                            if (second < 10) {
                                secondText = "0" + second;
                            } else {
                                secondText = second + "";
                            }
                            delayTime = minuteText + "分" + secondText + "秒";
                            switchStatus = defaultStr.substring(8, 10).contains("1");
                            if (currentFragment != null)
                                currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
                        }
                    } else if (key.equals(DpUtils.I3_SENSOR_INFO)) {
                        // + "" turns the value into a string, so a null value becomes "null".
                        info = msgMap.get(DpUtils.I3_SENSOR_INFO) + "";
                        sensorBean = SensorUtils.getSensorBean(data, info);
                        // Only socket 0 pushes sensor info and refreshes the tab titles, because
                        // updateData may rename the first tab.
                        if (position == 0) {
                            Log.i("ddddd", SensorUtils.getSensorData1(data, info) + "cgq----");
                            //取值发生变化
                            if (currentFragment != null)
                                currentFragment.update(sensorBean, info, data);
                            updateData();
                        }
                    } else if (key.equals(DpUtils.I3_SENSOR_DATA)) {
                        data = msgMap.get(DpUtils.I3_SENSOR_DATA) + "";
                        sensorBean = SensorUtils.getSensorBean(data, info);
                        if (position == 0) {
                            Log.i("ddddd", SensorUtils.getSensorData1(data, info) + "--");
                        }

                        // Unlike sensor info, sensor data reaches the current page for any socket
                        // and any page index.
                        if (currentFragment != null)
                            currentFragment.update(sensorBean, info, data);
                    }
                }
            }
        }
    }

    /**
     * Pages are built from the activity's shared fields when they are created. Later changes reach
     * them only through setPrimaryItem and helloEventBus.
     */
    class I3TabFragmentAdapter extends FragmentPagerAdapter {

        public I3TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page index picks the page kind inside the fragment. The cast needs timerList to
            // be an ArrayList or null, which holds because initTimerList is its only writer.
            return I3DetailPagerFragment.newInstance(position, (ArrayList<TimerBean>) timerList, I3DetailActivity.this.position, delayTime, switchStatus, info, data);
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged in setAdapter re-evaluate every page
            // instead of keeping it in place, so renamed titles show.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the shown page many times during layout and scrolling, and
            // the counters stop repeated pushes. Example: on reaching page 1 with count 0, the
            // timer list is pushed and count becomes 1 until the page changes or a 104 reply
            // arrives.
            currentFragment = (I3DetailPagerFragment) (object);
            if (position == 1 && count == 0) {
                Log.i("position", "刷新");
                count++;
                currentFragment.update(timerList);
            } else if (position == 2 && delayCount == 0){
                delayCount++;
                currentFragment.updateDefault(defaultStatus,
                        delayTime, switchStatus);
            } else if (position == 0 && i3Count == 0){
                i3Count++;
                currentFragment.update(sensorBean, info, data);
            }
        }
    }

    private void updateData() {
        // A missing sensor description or type leaves the titles and the adapter unchanged.
        if (sensorBean == null) {
            return;
        }
        if (sensorBean.type == null)
            return;
        // sensorNum 0 labels the first tab as having no sensor. Types "01" and "04" label it PH or
        // TDS, and any other type keeps the previous title.
        if (sensorBean.sensorNum == 0) {
            tabTitle = new String[]{"无传感器", "定时", "上电延时"};
            setAdapter();
        } else {
            switch (sensorBean.type) {
                case "01":
                    tabTitle = new String[]{"PH", "定时", "上电延时"};
                    break;
                case "04":
                    tabTitle = new String[]{"TDS", "定时", "上电延时"};
                    break;
            }
            setAdapter();
        }
    }

    private void setAdapter() {
        // The first call creates and attaches the adapter. Later calls only notify, so the pager
        // re-reads titles and pages.
        if (i3TabFragmentAdapter == null) {
            i3TabFragmentAdapter = new I3TabFragmentAdapter(getSupportFragmentManager());
            viewPager.setAdapter(i3TabFragmentAdapter);
        } else {
            i3TabFragmentAdapter.notifyDataSetChanged();
        }
    }

    private void initTimerList() {
        timerList = new ArrayList<>();
        if (timerValue.length() < 24)
            return;
        if (timerValue.length() % 24 !=0)
            return;
        TimerBean timerBean;
        // Reads timerCount records in order; record i covers characters 24*i to 24*(i+1), so
        // record 1 is characters 24-48.
        for (int i = 0; i < timerCount; i++) {
            timerBean = new TimerBean();
            String timer = timerValue.substring(i * 12 * 2, (i + 1) * 12 * 2);
            Log.i("I3DetailActivity", timer);
            // The position is the first byte of this record.
            timerBean.timerPosition = timer.substring(0, 2);
            // Characters 6-10 and 10-14 hold the start and end times as HH:MM.
            timerBean.starTime = timer.substring(6, 8) + ":" + timer.substring(8, 10);
            timerBean.endTime = timer.substring(10, 12) + ":" + timer.substring(12, 14);
            // The stored command is the socket prefix plus the raw record.
            timerBean.command = "0" + position + timer;
            // Start time in minutes of the day, parsed as decimal: "08" and "30" give 8*60+30 =
            // 510.
            timerBean.time = Integer.parseInt(timer.substring(6, 8)) * 60 + Integer.parseInt(timer.substring(8, 10));
            // A "1" in characters 14-16 sets the state to "关闭"; anything else sets "开启".
            // Characters 2-4 set isOpen the same way.
            String open = timer.substring(14, 16);
            String isOPen = timer.substring(2, 4);
            if (open.contains("1")) {
                timerBean.state = "关闭";
            } else {
                timerBean.state = "开启";
            }
            if (isOPen.contains("1")) {
                timerBean.isOpen = true;
            } else {
                timerBean.isOpen = false;
            }
            timerList.add(timerBean);
        }
    }

}
