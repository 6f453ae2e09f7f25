/*
 * Shows and edits the timers and power-on delay defaults of one socket, chosen by the "position"
 * extra, over two pager pages. initData reads the socket name from DP 112 and asks for DP 104.
 * helloEventBus then takes JSON maps from EventBus: 104 fills timerValue, timerList and the
 * defaults, 102 fills only the defaults, 103 asks for 104 again, and 112 changes the title. These
 * fields are shared with the pager: getItem hands them to new pages, and setPrimaryItem and
 * helloEventBus push updates to currentFragment. getBundleExtras must set position before initData
 * runs, because the requests and name lookups depend on it.
 */
package com.cymedex.smartaquariumpro.i8;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_i8_detail)
public class I8DetailActivity extends BaseActivity {
    /**
     * position is the socket index from the extras. It is sent as the two-character prefix
     * "0"+position and picks name slot 5-position. timerCount is the number of timer records
     * announced by the latest matching 104 reply.
     */
    private int position,timerCount;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    /**
     * Timer records joined end to end, 24 characters each, cut from the latest matching 104 reply.
     * It stays empty until that reply arrives.
     */
    private String timerValue = "";
    @ViewInject(R.id.tab_segment)
    private QMUITabSegment qmuiTabSegment;
    @ViewInject(R.id.view_pager)
    private QMUIViewPager viewPager;
    /**
     * currentPosition is the selected page index. delayCount lets setPrimaryItem push the defaults
     * to page 1 once per selection.
     */
    private int currentPosition, delayCount = 0;
    /**
     * Latest default status, delay text such as "02分05秒", and switch flag, taken from a 102 or 104
     * reply.
     */
    private String defaultStatus, delayTime;
    private boolean switchStatus;
    /**
     * Stays null until the first matching 104 reply, so pages created before it get null from
     * getItem.
     */
    private List<TimerBean> timerList;
    private CommandManager commandManager;
    private Gson gson;
    /**
     * The two page titles: timer and power-on delay. Their count is the pager's page count.
     */
    private String[] titles = {"定时器", "上电延时"};
    /**
     * Socket names from DP 112, or the six defaults s1..s6. The array is null until initTitle
     * runs.
     */
    private String[]values;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    private RenameView renameView;
    /**
     * Lets setPrimaryItem push timerList to page 0 once. onPageSelected and each matching 104
     * reply reset it to 0, so the page is refreshed again.
     */
    private int count = 0;
    /**
     * Set only by setPrimaryItem, so it is null until the pager has shown a page.
     */
    private I8DetailPagerFragment currentFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 设置状态栏颜色
        setStatusBar(-1,true);
        leftVisible(R.drawable.back_black);
        rightVisible(R.drawable.name_edit);
        // Registration lets helloEventBus receive device data. onDestroy unregisters, so events
        // stop when the activity is destroyed.
        EventBus.getDefault().register(this);
        for (int i = 0; i < titles.length; i++) {
            qmuiTabSegment.addTab(new QMUITabSegment.Tab(titles[i]));
        }
        qmuiTabSegment.setDefaultNormalColor(Color.parseColor("#666666"));
        qmuiTabSegment.setDefaultSelectedColor(Color.parseColor("#5669ff"));
        qmuiTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmuiTabSegment.setHasIndicator(true);
        final int lrPadding = QMUIDisplayHelper.dp2px(this, 13);
        qmuiTabSegment.setItemSpaceInScrollMode(lrPadding);
        qmuiTabSegment.setPadding(lrPadding, 0, 0, 0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resetting both guards makes the next setPrimaryItem call push fresh data to the
                // page just selected.
                currentPosition = position;
                count = 0;
                delayCount = 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabFragmentPagerAdapter);
        // false keeps the two tabs added above instead of building tabs from the adapter's page
        // titles.
        qmuiTabSegment.setupWithViewPager(viewPager, false);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateName();
            }
        });

    }

    /**
     * Rebuilds the whole ¥-joined name list with only slot 5-position replaced, then sends it as
     * DP 112. For example, with values s1..s6 and position 0, the command sends
     * "s1¥s2¥s3¥s4¥s5¥name". Without a device id initTitle never filled values, and nothing is sent.
     */
    private void updateName() {
        // The dialog is created once and reused. The OK listener is set again on each call, which
        // replaces the previous one.
        if (renameView == null) {
            renameView = new RenameView(this);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = renameView.et.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    showToast("插孔名字不能为空");
                }else if(values == null){
                    showToast("请退出重试");
                }else{
                    String nameValue = "";
                    for (int i = 0; i < values.length; i++) {
                        // Slot 5-position holds this socket's name. For example, position 0 writes
                        // slot 5 and position 5 writes slot 0. The last slot gets no trailing ¥.
                        if(5-position == i){
                            if(i == values.length-1){
                                nameValue+=name;
                            }else{
                                nameValue+=name+"¥";
                            }
                        }else{
                            if(i == values.length-1){
                                nameValue+=values[i];
                            }else{
                                nameValue+=values[i]+"¥";
                            }
                        }
                    }
                    // The title is not changed here. It changes when the device reports DP 112
                    // back through helloEventBus.
                    commandManager.sendCommand("112",nameValue);
                }
                renameView.dismissDialog();
            }
        });
    }

    @Override
    protected void initData() {
        if (ValueUtils.devId != null) {
            initTitle();
            commandManager = new CommandManager(ValueUtils.devId);
            // Asks for this socket's timer data. For example, position 2 sends "02" followed by
            // the stored "random" string. The reply arrives as key 104 in helloEventBus.
            commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));
        } else {
            showToast("请退出重试");
        }
    }

    /**
     * DP 112 holds socket names separated by ¥, stored in reverse order of position. With no DP 112,
     * or five or fewer entries, the defaults s1..s6 replace values, so a later rename writes all six defaults.
     */
    private void initTitle() {
        // The DP map is the SDK's cached state for the device, and DP 112 is read from it as a
        // String.
        Map<String, Object> map = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps();
        String nameValue = (String) map.get("112");
        values = nameValue == null ? new String[0] : nameValue.split("¥");
        // At least six names are needed so that index 5-position exists for positions 0 to 5.
        if (values.length > 5) {
            setTitle(values[5-position]);
        }else{
            values = new String[]{"s1", "s2", "s3", "s4", "s5", "s6"};
            setTitle(values[5-position]);
        }
    }

    /**
     * 解析获取定时器列表
     */
    private void initTimerList() {
        timerList = new ArrayList<>();
        // Records are parsed only when there is at least one full record and no partial one. The
        // loop then runs timerCount times, not length/24 times.
        if (timerValue.length() >= 24) {
            if (timerValue.length() % 24 == 0) {
                for (int i = 0; i < timerCount; i++) {
                    TimerBean timerBean = new TimerBean();
                    String childTimer = timerValue.substring(i * 12 * 2, (i + 1) * 12 * 2);
                    Log.i("I8DetailActivity", childTimer);
                    // The record's own slot, its leading two characters.
                    timerBean.timerPosition = childTimer.substring(0, 2);
                    // Characters 6-10 and 10-14 are the start and end times as HHMM. For example,
                    // "0730" gives "07:30".
                    timerBean.starTime = childTimer.substring(6, 8) + ":" + childTimer.substring(8, 10);
                    timerBean.endTime = childTimer.substring(10, 12) + ":" + childTimer.substring(12, 14);
                    // The full record is kept with this socket's "0"+position prefix. Record
                    // character k is therefore command character k+2, which I8HubTimerAdapter
                    // relies on when it decodes and toggles the command.
                    timerBean.command = "0" + position + childTimer;
                    // Start time in minutes since midnight. For example, "07" and "30" give
                    // 7*60+30 = 450.
                    timerBean.time = Integer.parseInt(childTimer.substring(6, 8)) * 60 + Integer.parseInt(childTimer.substring(8, 10));
                    String status = childTimer.substring(14, 16);
                    String isOpen = childTimer.substring(2, 4);
                    // A status pair containing "1" is shown as off (关闭). Any other value is shown
                    // as on (开启).
                    if (status.contains("1")) {
                        timerBean.state = "关闭";
                    } else {
                        timerBean.state = "开启";
                    }
                    // Characters 2-4 are the enable flag. I8HubTimerAdapter rewrites this same
                    // pair, to "01" or "00", when the switch is toggled.
                    if (isOpen.contains("1")) {
                        timerBean.isOpen = true;
                    } else {
                        timerBean.isOpen = false;
                    }
                    timerList.add(timerBean);
                }
            }
        }
    }

    /**
     * View事件通知
     *
     * @param str
     */
    @Subscribe
    public void helloEventBus(String str) {
        // The "设备名称" event is skipped. Any other string is parsed as a JSON map of DP id to value.
        if (!str.equals("设备名称")) {
            if (gson == null) {
                gson = new Gson();
            }
            Map<String, String> map = new HashMap<String, String>();
            map = gson.fromJson(str, map.getClass());
            // Only maps with fewer than six entries are handled. A null map is ignored.
            if (map != null && map.size() < 6) {
                // Each key of the map is handled once.
                for (String key : map.keySet()) {
                    if (key.equals("104")) {
                        // Resetting count lets the next setPrimaryItem push the new timer list as
                        // well.
                        count = 0;
                        String timerStr = map.get("104");
                        // The reply is used only when its first pair contains "1" and characters
                        // 4-6 name this socket. Replies for other sockets are ignored.
                        if (timerStr.substring(0, 2).contains("1")) {
                            if (timerStr.substring(4, 6).equals("0" + position)) {
                                defaultStatus = timerStr.substring(12, 14);
                                // 定时器个数
                                timerCount = ValueUtils.toInt10(timerStr.substring(14, 16));
                                // Timer records start at character 16. The last four characters
                                // are dropped.
                                timerValue = timerStr.substring(16, timerStr.length() - 4);
                                // The delay is in seconds and is shown as zero-padded minutes and
                                // seconds. For example, 125 gives min 2 and second 5, which
                                // becomes "02分05秒".
                                int mDelayTime = ValueUtils.toInt10(timerStr.substring(8, 12));
                                String sMin = "";
                                int min = mDelayTime / 60;
                                int second = mDelayTime % 60;
                                if (min < 10) {
                                    sMin = "0" + min;
                                } else {
                                    sMin = min + "";
                                }
                                String sSecond = "";
                                if (second < 10) {
                                    sSecond = "0" + second;
                                } else {
                                    sSecond = second + "";
                                }
                                delayTime = sMin + "分" + sSecond + "秒";
                                // Characters 6-8 hold the switch flag for 104. In a 102 reply the
                                // flag sits at 8-10.
                                if (timerStr.substring(6, 8).contains("1")) {
                                    switchStatus = true;
                                } else {
                                    switchStatus = false;
                                }

                                initTimerList();
                                // The timer list goes only to the timer tab. The defaults go to
                                // whichever page is showing. Before the pager shows a page, the
                                // page gets them when it is created and shown.
                                if (currentFragment != null && currentPosition == 0) {
                                    currentFragment.update(timerList);
                                }
                                if (currentFragment != null) {
                                    currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
                                }
                            }
                        }

                    } else if (key.equals("107")) {
                        // 107 不处理
                    } else if (key.equals("103")) {
                        // A 103 report, such as a timer being switched in I8HubTimerAdapter, is
                        // answered by asking for 104 again, so the timer list is refreshed.
                        commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));
                    } else if (key.equals("102")) {
                        // This local shadows the field, so the stored timer records are not
                        // changed by a 102 reply.
                        String timerValue = map.get("102");
                        Log.i(ValueUtils.TAG, "102返回值---" + map.get("102"));
                        if (timerValue.substring(0, 2).contains("1")) {
                            if (timerValue.substring(4, 6).equals("0" + position)) {
                                // In 102 the default status is at 6-8 and the delay is at 10-14,
                                // unlike their places in 104.
                                defaultStatus = timerValue.substring(6, 8);
                                int mDelayTime = ValueUtils.toInt10(timerValue.substring(10, 14));
                                String sMin = "";
                                int min = mDelayTime / 60;
                                int second = mDelayTime % 60;
                                if (min < 10) {
                                    sMin = "0" + min;
                                } else {
                                    sMin = min + "";
                                }
                                String sSecond = "";
                                if (second < 10) {
                                    sSecond = "0" + second;
                                } else {
                                    sSecond = second + "";
                                }
                                delayTime = sMin + "分" + sSecond + "秒";
                                if (timerValue.substring(8, 10).contains("1")) {
                                    switchStatus = true;
                                } else {
                                    switchStatus = false;
                                }

                                currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
                            }

                        }
                    }else if (key.equals("112")) {
                        String nameValue = map.get("112");
                        String[] names = nameValue.split("¥");
                        // The title changes only when the name list has at least six entries. The
                        // values array used for renaming is not refreshed here.
                        if(names.length>5){
                            setTitle(names[5-position]);
                        }
                    }
                }
            }

        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Supplies the socket index that initData, initTitle and every request depend on.
        position = extras.getInt("position");
    }

    @Override
    protected int getLayoutId() {
        // The layout is named by the @ContentView annotation on the class.
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void back() {
        finish();
    }

    // 分页
    class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager holds no page for the
            // position yet. The page receives a snapshot of the current fields, which is null
            // before the first 104 reply.
            return I8DetailPagerFragment.newInstance(position, (ArrayList<TimerBean>) timerList, I8DetailActivity.this.position,
                    defaultStatus, delayTime, switchStatus);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The ViewPager calls this repeatedly, so the count and delayCount guards limit each
            // push to once per selection or reset. The cast holds because getItem builds every
            // page with I8DetailPagerFragment.newInstance.
            currentFragment = (I8DetailPagerFragment) object;
            // 防止快速刷新
            if (position == 0 && count == 0) {
                Log.i("position", "刷新");
                count++;
                currentFragment.update(timerList);
            } else if (position == 1 && delayCount == 0) {
                delayCount++;
                currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
            }
        }

        /**
         * 数据刷新时重新创建页面
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

}
