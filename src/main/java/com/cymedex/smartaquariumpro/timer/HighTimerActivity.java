package com.cymedex.smartaquariumpro.timer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.ExitEditView;
import com.cymedex.smartaquariumpro.wdight.TimerCircleView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for adding or editing one cycle timer. During its valid window the output alternates
 * between an on period and an off period. Five rows hold the settings, and saving sends one
 * hex-style command string under data point "103".
 */
@ContentView(R.layout.activity_high_timer)
public class HighTimerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    private HighTimerAdapter highTimerAdapter;
    /**
     * The is*Edit flags record which rows the user has picked in this session. When editCommand is
     * empty (a new timer), setTimer refuses to save until start, end, on duration and off duration
     * have all been picked.
     */
    private boolean isStartTimeEdit, isEndTimeEdit, isDurationEdit, isIntervalEdit, isTaskEdit, isClose, isEdit;
    private DaterPickerView datePicker;
    private TextView openTv, closeTv, backTv, okTv, bottomTv;
    private TaskAdapter taskAdapter;
    private String[] weekStr = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private QMUIBottomSheet qmuiBottomSheet, taskSheet;
    private TimePickerView pv2Time, pv3Time;
    private String startTime = "未设置", endTime = "未设置", cycleTime = "未设置", task = "仅限一次", state = "开启",
            duration = "未设置", cycleTimeS, durationS, topTitle, timerPosition, timerEnable;
    //传字符串指令
    private String positionCommand, editCommand, startCommand, endCommand, taskCommand = "", stateCommand;
    private CommandManager commandManager;
    /**
     * map1 maps a weekday index (0 = Monday … 6 = Sunday, matching weekStr) to "true" or "false".
     * map stores the text shown in the repeat row under key 4.
     */
    private HashMap<Integer, String> map = new HashMap<>(), map1 = new HashMap<>();
    private Gson gson;
    //定时类型
    private String timerType;
    //定时列表
    private List<TimerBean> timerList;

    private TimerCircleView timerCircleView;
    private QMUITipDialog tipDialog;
    private ExitEditView exitEditView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(-1, true);
        setTitle("添加循环定时");
        leftVisible(R.drawable.back_black);
        rightVisible(R.drawable.timer_detail);
        //触发右边的图片点击事件
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCircleView();
            }
        });
    }

    @Override
    protected void initData() {
        //事件总线事件
        EventBus.getDefault().register(this);
        highTimerAdapter = new HighTimerAdapter();
        listView.setAdapter(highTimerAdapter);
        setViewListener();
        isShowHintView();
    }

    //footView部分绘制
    private void initFootView() {
        TextView textView = new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DipToPxUtils.dipToPx(this, 38));
        textView.setPadding(DipToPxUtils.dipToPx(this, 35), 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setBackgroundColor(Color.parseColor("#f9f9f9"));
        textView.setText("在有效时间内，开启关闭交替执行");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(params);
        listView.addFooterView(textView);
    }

    //判断显示帮助浮窗
    private void isShowHintView() {
        boolean timerCircle = ShareUtils.getBoolean(this, ValueUtils.TIMER_CIRCLE, false);
        if (!timerCircle) {
            showCircleView();
            ShareUtils.put(this, ValueUtils.TIMER_CIRCLE, true);
        }
    }

    //显示环形图浮层 帮助概览
    private void showCircleView() {
        if (timerCircleView == null) {
            timerCircleView = new TimerCircleView(this);
        }
        timerCircleView.showDialog();
    }

    private void setViewListener() {
        listView.setOnItemClickListener(this);
        saveTv.setOnClickListener(this);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        positionCommand = extras.getString("position");
        editCommand = extras.getString("command");
        timerType = extras.getString(ValueUtils.TIMER_TYPE);
        timerList = ValueUtils.list;
        if (!TextUtils.isEmpty(editCommand)) {
            //任务
            String substring = ValueUtils.to2(editCommand.substring(6, 8));
            int i = Integer.parseInt(substring);
            String s = String.format("%08d", i);
            // map1 is only filled when at least one day bit is set. An all-zero mask leaves it
            // empty, and the repeat row then shows "仅限一次".
            if (s.contains("1")) {
                for (int content = 0; content < 7; content++) {
                    String s1 = s.substring(7 - content, 8 - content);
                    if (s1.equals("1")) {
                        map1.put(content, "true");
                    } else {
                        map1.put(content, "false");
                    }
                }
            }
            //开始时间
            startTime = editCommand.substring(8, 10) + ":" + editCommand.substring(10, 12);
            //结束时间
            String endCommand1 = editCommand.substring(12, 14);
            String endCommand2 = editCommand.substring(14, 16);
            // The device stores an end of day as 24:00. It is shown as 23:59 because the picker
            // cannot display 24. setTimer converts it back before sending.
            if (endCommand1.equals("24") && endCommand2.equals("00")) {
                endCommand1 = "23";
                endCommand2 = "59";
            }
            endTime = endCommand1 + ":" + endCommand2;
            //开启状态
            state = editCommand.substring(16, 18);
            // Hours and minutes of the on duration are each one two-character field. durationS
            // keeps the zero-padded "HH:MM" form that setTimer parses back.
            duration = ValueUtils.toInt10(editCommand.substring(18, 20)) + "时" + ValueUtils.toInt10(editCommand.substring(20, 22)) + "分";
            int i1 = ValueUtils.toInt10(editCommand.substring(18, 20));
            int i2 = ValueUtils.toInt10(editCommand.substring(20, 22));
            //开启时间
            durationS = (i1 < 10 ? "0" + i1 : i1) + ":" + (i2 < 10 ? "0" + i2 : i2);
            // This adds on and off durations and then subtracts the on part again, which leaves
            // the off duration in minutes. For example, on 1:30 and off 0:45 gives 135 - 90 = 45,
            // so cycleTimeS is "00:45".
            int endMiniuteTime = ValueUtils.toInt10(editCommand.substring(18, 20)) * 60 + ValueUtils.toInt10(editCommand.substring(20, 22))
                    + ValueUtils.toInt10(editCommand.substring(22, 24)) * 60 + ValueUtils.toInt10(editCommand.substring(24, 26));

            int i3 = endMiniuteTime - (ValueUtils.toInt10(editCommand.substring(18, 20)) * 60 + ValueUtils.toInt10(editCommand.substring(20, 22)));
            int hour = i3 / 60;
            int minute = i3 % 60;
            cycleTimeS = (hour < 10 ? "0" + hour : hour + "") + ":" + (minute < 10 ? "0" + minute : minute + "");
            cycleTime = hour + "时" + minute + "分";

            // Any "1" in the state field marks the timer as closed.
            if (state.contains("1")) {
                isClose = true;
            } else {
                isClose = false;
            }
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    class HighTimerAdapter extends BaseAdapter {

        /**
         * The five fixed rows are start, end, on duration, off duration and repeat days, in that
         * order. onItemClick relies on the same positions.
         */
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(HighTimerActivity.this).inflate(R.layout.item_time_add, null);
            TextView topTv = view.findViewById(R.id.top_tv);
            // bottomTv is kept as a field because setTvColor recolours whichever row was inflated
            // last. It must be assigned before setTvColor is called.
            bottomTv = view.findViewById(R.id.bottom_tv);
            switch (position) {
                case 0:
                    bottomTv.setText(startTime);
                    setTvColor(isStartTimeEdit);
                    break;
                case 1:
                    topTv.setText("结束时间");
                    setTvColor(isEndTimeEdit);
                    bottomTv.setText(endTime);
                    break;
                case 2:
                    topTv.setText("开启时长");
                    setTvColor(isDurationEdit);
                    bottomTv.setText(duration);
                    break;
                case 3:
                    topTv.setText("关闭时长");
                    setTvColor(isIntervalEdit);
                    bottomTv.setText(cycleTime);
                    break;
                case 4:
                    topTv.setText("任务重复");
                    // Builds the repeat label from map1 in Monday-to-Sunday order. The label is
                    // also stored in map and task, and initTaskView and setTimer read those back.
                    String topic = "";
                    boolean isCheck = false;
                    for (int index = 0; index < weekStr.length; index++) {
                        String value = map1.get(index);
                        if (value != null) {
                            if (value.equals("true")) {
                                isCheck = true;
                                topic += weekStr[index] + " ";
                            }
                        }
                    }
                    if (!isCheck) {
                        bottomTv.setText("仅限一次");
                    } else {
                        bottomTv.setText(topic);
                    }
                    setTvColor(isTaskEdit);
                    map.put(position, bottomTv.getText().toString());
                    task = bottomTv.getText().toString();
                    break;
            }
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //事件总线注销事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                topTitle = "开始时间";
                setTime2Label("开始时间");
                break;
            case 1:
                topTitle = "结束时间";
                setTime2Label("结束时间");
                break;
            case 2:
                topTitle = "开启时长";
                setTime2Label("开启时长");
                break;
            case 3:
                topTitle = "关闭时长";
                setTime2Label("关闭时长");
                break;
            case 4:
                initTaskView();
                break;
        }
    }

    //定时设置--开启 关闭
    private void initTimerSwitchView() {
        View stateView = LayoutInflater.from(this).inflate(R.layout.timer_state, null);
        if (qmuiBottomSheet == null) {
            qmuiBottomSheet = new QMUIBottomSheet(this);
            qmuiBottomSheet.setContentView(stateView);
            openTv = stateView.findViewById(R.id.open_tv);
            closeTv = stateView.findViewById(R.id.close_tv);
            backTv = stateView.findViewById(R.id.back_tv);
            okTv = stateView.findViewById(R.id.ok_tv);

        }
        if (isClose) {
            closeTv.setBackgroundColor(0xFFF9F9F9);
            closeTv.setTextColor(0xFF5669FF);

            openTv.setTextColor(0xff999999);
            openTv.setBackgroundColor(0xFFFFFFFF);
        } else {
            openTv.setBackgroundColor(0xFFF9F9F9);
            openTv.setTextColor(0xFF5669FF);

            closeTv.setTextColor(0xff999999);
            closeTv.setBackgroundColor(0xFFFFFFFF);
        }
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = false;
                openTv.setBackgroundColor(0xFFF9F9F9);
                openTv.setTextColor(0xFF5669FF);
                closeTv.setTextColor(0xff999999);
                closeTv.setBackgroundColor(0xFFFFFFFF);
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;

                closeTv.setBackgroundColor(0xFFF9F9F9);
                closeTv.setTextColor(0xFF5669FF);

                openTv.setTextColor(0xff999999);
                openTv.setBackgroundColor(0xFFFFFFFF);
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = true;
                qmuiBottomSheet.dismiss();
                highTimerAdapter.notifyDataSetChanged();
            }
        });
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.get(3).equals("开启")) {
                    isClose = false;
                } else {
                    isClose = true;
                }
                qmuiBottomSheet.dismiss();
            }
        });
        qmuiBottomSheet.show();
    }

    //任务
    private void initTaskView() {
        for (int tt = 0; tt < weekStr.length; tt++) {
            String s = map.get(4);//任务保存得在index=4得地方
            if (s != null) {
                if (s.contains(weekStr[tt])) {
                    map1.put(tt, "true");
                } else {
                    map1.put(tt, "false");
                }
            } else {
                map1.put(tt, "false");
            }
        }
        View success = LayoutInflater.from(this).inflate(R.layout.select_mode, null);
        TextView all = success.findViewById(R.id.all_tv);
        TextView ok = success.findViewById(R.id.task_ok_tv);
        if (taskSheet == null) {
            taskSheet = new QMUIBottomSheet(this);
            taskSheet.setContentView(success);
            listView = success.findViewById(R.id.list_view);
        }
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter();
        }
        listView.setAdapter(taskAdapter);
        taskSheet.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = map1.get(position);
                if (s == null) {
                    map1.put(position, "true");
                } else {

                    if (s.equals("false")) {
                        map1.put(position, "true");
                    } else {
                        map1.put(position, "false");
                    }
                }
                taskAdapter.notifyDataSetChanged();

            }
        });


        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int cc = 0; cc < weekStr.length; cc++) {
                    map1.put(cc, "true");
                }
                taskAdapter.notifyDataSetChanged();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTaskEdit = true;
                highTimerAdapter.notifyDataSetChanged();
                taskSheet.dismiss();
            }
        });
    }

    //时间
    private void showDatePicker(String title) {
        datePicker = new DaterPickerView(this);
        datePicker.addView();
        datePicker.show();
        datePicker.setheadText(title);
        if (title.equals("开始时间")) {
            if (startTime.contains(":")) {
                datePicker.setSelectedItem(Integer.parseInt(startTime.substring(0, 2)), Integer.parseInt(startTime.substring(3, 5)));
            }
        } else {
            if (endTime.contains(":")) {
                datePicker.setSelectedItem(Integer.parseInt(endTime.substring(0, 2)), Integer.parseInt(endTime.substring(3, 5)));
            }
        }
        datePicker.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.dismiss();
                if (title.equals("开始时间")) {
                    startTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                } else if (title.equals("结束时间")) {
                    endTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                } else {
                    cycleTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                }

                highTimerAdapter.notifyDataSetChanged();
            }
        });
    }

    //时间2
    private void setTime2Label(String which) {
        if (pv2Time == null) {
            pv2Time = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {

                    // Times are zero-padded to "HH:MM" because setTimer reads them with fixed
                    // substrings 0-2 and 3-5.
                    String startHour = date.getHours() < 10 ? "0" + date.getHours() : date.getHours() + "";
                    String startMinute = date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes() + "";
                    if (topTitle.equals("开始时间")) {
                        isStartTimeEdit = true;
                        startTime = startHour + ":" + startMinute;
                    } else if (topTitle.equals("结束时间")) {
                        isEndTimeEdit = true;
                        endTime = startHour + ":" + startMinute;
                    } else if (topTitle.equals("开启时长")) {
                        isDurationEdit = true;
                        duration = date.getHours() + "时" + date.getMinutes() + "分";
                        durationS = startHour + ":" + startMinute;
                    } else {
                        isIntervalEdit = true;
                        cycleTime = date.getHours() + "时" + date.getMinutes() + "分";
                        cycleTimeS = startHour + ":" + startMinute;
                    }

                    highTimerAdapter.notifyDataSetChanged();
                }
            }).setLabel("", "", "", "时", "分", "秒")
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .build();
        }
        pv2Time.setTitleText(which);
        pv2Time.show();


    }

    /**
     * Handles device reports. Only key "103" is checked. Its last four characters must equal the
     * stored "random" tag sent with the command, so replies to other requests are ignored. A
     * leading "01" means the setting succeeded and the screen closes.
     */
    @Subscribe
    public void helloEventBus(String content) {
        if (!content.equals("设备名称")) {
            if (gson == null) {
                gson = new Gson();
            }
            HashMap<String, Object> map = new HashMap<>();
            map = gson.fromJson(content, map.getClass());
            if (this.map != null) {
                if (this.map.size() < 6) {
                    Set<Map.Entry<String, Object>> entries = map.entrySet();
                    Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> next = iterator.next();
                        String key = next.getKey();
                        String value = next.getValue() + "";
                        if (key.equals("103")) {
                            // Values shorter than four characters cannot carry the tag and are
                            // skipped.
                            if (value.length() > 3) {
                                String substring = value.substring(value.length() - 4, value.length());
                                if (substring.equals(ShareUtils.getString(this, "random"))) {
                                    tipDialog.dismiss();
                                    if (value.substring(0, 2).equals("01")) {
                                        finish();
                                    } else {
                                        showToast("请检查网络");
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    //时间3
    private void setTime3Label(String which) {
        if (pv3Time == null) {
            pv3Time = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {

                    duration = date.getHours() + "时" + date.getMinutes() + "分";
                    highTimerAdapter.notifyDataSetChanged();
                }
            }).setLabel("", "", "", "时", "分", "秒")
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .build();
        }
        pv3Time.setTitleText(which);
        pv3Time.show();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                setTimer();
                break;

        }
    }

    class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(HighTimerActivity.this).inflate(R.layout.item_task, null);
            TextView tv = view.findViewById(R.id.tv);
            ImageView iv = view.findViewById(R.id.iv);
            String s = weekStr[position];
            tv.setText(s);
            String s1 = map1.get(position);
            if (s1 != null) {
                if (!s1.equals("false")) {
                    iv.setBackgroundResource(R.drawable.select_focus);
                } else {
                    iv.setBackgroundResource(R.drawable.select_unfocus);
                }
            } else {

                iv.setBackgroundResource(R.drawable.select_unfocus);
            }
            return view;
        }
    }

    //定时设置
    private void setTimer() {
        if (!(isStartTimeEdit && isEndTimeEdit) && TextUtils.isEmpty(editCommand)) {
            showToast("请先设置时间");
        } else {
            if (!isDurationEdit && TextUtils.isEmpty(editCommand)) {
                showToast("开启时长不能为空");
            } else if (!isIntervalEdit && TextUtils.isEmpty(editCommand)) {
                showToast("关闭时长不能为空");
            } else {
                //换算成分钟后比较
                int startTime = Integer.parseInt(this.startTime.substring(0, 2)) * 60 + Integer.parseInt(this.startTime.substring(3, 5));
                int endTime = Integer.parseInt(this.endTime.substring(0, 2)) * 60 + Integer.parseInt(this.endTime.substring(3, 5));
                int cycleTime = Integer.parseInt(cycleTimeS.substring(0, 2)) * 60 + Integer.parseInt(cycleTimeS.substring(3, 5));
                int chatTime = Integer.parseInt(durationS.substring(0, 2)) * 60 + Integer.parseInt(durationS.substring(3, 5));
                // The window must not cross midnight: the end must be strictly later than the
                // start. 23:59 is the latest possible end.
                if (startTime >= endTime) {
                    showToast("结束时间要大于开始时间");
                } else {
                    // Each of the on and off durations must fit inside the window. For example,
                    // 08:00-10:00 allows up to 120 minutes for each.
                    int GapTime = endTime - startTime;
                    if (GapTime < chatTime) {
                        showToast("开启时长要小于或等于时间差");
                    } else if (GapTime < cycleTime) {
                        showToast("关闭时长要小于或等于时间差");
                    } else {
                        startCommand = this.startTime.substring(0, 2) + this.startTime.substring(3, 5);
                        String hour1 = this.endTime.substring(0, 2);
                        String minute1 = this.endTime.substring(3, 5);
                        // 23:59 is sent as 2400 so the device treats it as end of day, which
                        // mirrors the decoding in getBundleExtras.
                        if (hour1.equals("23") && minute1.equals("59")) {
                            hour1 = "24";
                            minute1 = "00";
                        }
                        endCommand = hour1 + minute1;
                        if (state.equals("开启")) {
                            stateCommand = "00";
                        } else {
                            stateCommand = "01";
                        }
                        taskCommand = "";
                        if (task.equals("仅限一次")) {
                            taskCommand = "00";
                        } else {
                            // Walks from Sunday (index 6) down to Monday so Monday ends up as the
                            // lowest bit. A leading "0" fills the eighth bit, and the result is
                            // converted to two hex characters. For example, Monday and Wednesday
                            // give "00000101", which is 5, which becomes "05". This loop relies on
                            // map1 holding keys 0-6.
                            for (int index = map1.size() - 1; index > -1; index--) {
                                String s = map1.get(index);
                                if (s.equals("true")) {
                                    taskCommand += "1";
                                } else {
                                    taskCommand += "0";
                                }
                            }
                            taskCommand = "0" + taskCommand;
                            taskCommand = Integer.toHexString(Integer.parseInt(taskCommand, 2));
                            if (taskCommand.length() < 2) {
                                taskCommand = "0" + taskCommand;
                            }
                        }
                        if (commandManager == null) {
                            commandManager = new CommandManager(ValueUtils.devId);
                        }
                        // A new timer uses position "00" and enable "01". An edited timer keeps
                        // its own position and enable fields.
                        if (TextUtils.isEmpty(editCommand)) {
                            timerPosition = "00";
                            timerEnable = "01";
                        } else {
                            timerPosition = editCommand.substring(2, 4);
                            timerEnable = editCommand.substring(4, 6);
                        }

                        // Nothing is sent if the new window overlaps an enabled timer on the same
                        // day. isTaskRepeat shows its own message in that case.
                        boolean taskRepeat = isTaskRepeat(startTime, endTime, taskCommand);
                        if (!taskRepeat) {
                            setting();
                            // The on duration is sent as two two-character fields: hours, then
                            // minutes, each padded to two characters.
                            String hour = durationS.substring(0, 2);
                            String minute = durationS.substring(3, 5);
                            int hourInt = Integer.parseInt(hour);
                            String hourValue = ValueUtils.to16(hourInt);
                            int minuteInt = Integer.parseInt(minute);
                            String minuteValue = ValueUtils.to16(minuteInt);
                            hourValue = hourValue.length() < 2 ? "0" + hourValue : hourValue;
                            minuteValue = minuteValue.length() < 2 ? "0" + minuteValue : minuteValue;
                            String str2 = hourValue + minuteValue;
                            String s = ValueUtils.to16(cycleTime / 60);
                            String s1 = ValueUtils.to16(cycleTime % 60);
                            s = s.length() < 2 ? "0" + s : s;
                            s1 = s1.length() < 2 ? "0" + s1 : s1;
                            String str3 = s + s1;
                            // The field order must match the decoding in getBundleExtras. It ends
                            // with the stored device value and the "random" tag, which the reply
                            // is matched against in helloEventBus.
                            String str = positionCommand + timerPosition + timerEnable + taskCommand +
                                    startCommand + endCommand + "02" + str2 + str3 +
                                    ShareUtils.getString(this, ValueUtils.devId) +
                                    ShareUtils.getString(this, "random");
                            Log.i(ValueUtils.TAG, str2 + "--" + str3);
                            commandManager.sendCommand("103", str);
                        }
                    }
                }
            }
        }
    }

    private void setting() {
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在设置").create();
        }
        tipDialog.show();
    }

    //是否有重复的
    private boolean isTaskRepeat(int startTime, int endTime, String task) {
        boolean isRepeat = false;
        if (timerList != null) {
            if (timerList.size() != 0) {
                // A new timer beside more than nine existing ones shows the limit message and
                // nothing is sent. An edit adds no timer.
                if (timerList.size() <= 9 || !TextUtils.isEmpty(editCommand)) {
                    for (int aa = 0; aa < timerList.size(); aa++) {
                        String command = timerList.get(aa).command;
                        // The timer being edited is skipped so it is not compared with itself.
                        if (editCommand != null) {
                            if (editCommand.equals(command)) {
                                continue;
                            }
                        }
                        if (!TextUtils.isEmpty(editCommand)) {
                            if (editCommand.substring(2, 4).equals(command.substring(2, 4))) {
                                continue;
                            }
                        }
                        int startTimeItem = Integer.parseInt(command.substring(8, 10)) * 60 + Integer.parseInt(command.substring(10, 12));
                        int endTimeItem = Integer.parseInt(command.substring(12, 14)) * 60 + Integer.parseInt(command.substring(14, 16));
                        if (startTime < endTimeItem && endTime > startTimeItem) {
                            //再对比任务
                            String substring = ValueUtils.to2(command.substring(6, 8));
                            int id = Integer.parseInt(substring);
                            String s = String.format("%08d", id);
                            String substring1 = ValueUtils.to2(task);
                            int id2 = Integer.parseInt(substring1);
                            String s1 = String.format("%08d", id2);
                            // A one-time timer is compared as a single day bit. An existing
                            // enabled ("01") timer with an empty mask ("00") is also a one-time
                            // timer. Two one-time timers with overlapping windows always count as
                            // a clash.
                            if (this.task.equals("仅限一次")) {
                                if (command.substring(4, 6).equals("01") && command.substring(6, 8).equals("00")) {
                                    isRepeat = true;
                                    showToast("与已设定时时间有重复");
                                    break;
                                }
                                s1 = once(startTime);
                            }
                            if (command.substring(4, 6).equals("01") && command.substring(6, 8).equals("00")) {
                                s = once(startTimeItem);
                            }
                            // Compares bit by bit from Monday (rightmost) to Sunday. One shared
                            // "1" is enough for a clash.
                            for (int bb = 0; bb < 7; bb++) {
                                String string = s.substring(7 - bb, 8 - bb);
                                String substring2 = s1.substring(7 - bb, 8 - bb);
                                if (string.equals(substring2) && string.equals("1")) {
                                    isRepeat = true;
                                    break;
                                }
                            }
                            if (isRepeat) {
                                showToast("与已设定时时间有重复");
                                break;
                            }
                        }
                    }
                } else {
                    showToast("单个插孔最多设置10个定时组");
                    isRepeat = true;
                }
            }
        }
        return isRepeat;
    }

    /**
     * Returns the eight-digit day mask for the day a one-time timer will fire. This is today in
     * GMT+8, or tomorrow if the start minute has already passed. Saturday rolls over to Sunday
     * because Calendar numbers Sunday as 1. The bit layout matches the repeat mask, for example
     * Tuesday gives "00000010".
     */
    private String once(int startTime) {
        String onceTime = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (startTime < currentTime) {
            week = week == Calendar.SATURDAY ? Calendar.SUNDAY : week + 1;
        }
        switch (week) {
            case Calendar.MONDAY:
                onceTime = "00000001";
                break;
            case Calendar.TUESDAY:
                onceTime = "00000010";
                break;
            case Calendar.WEDNESDAY:
                onceTime = "00000100";
                break;
            case Calendar.THURSDAY:
                onceTime = "00001000";
                break;
            case Calendar.FRIDAY:
                onceTime = "00010000";
                break;
            case Calendar.SATURDAY:
                onceTime = "00100000";
                break;
            case Calendar.SUNDAY:
                onceTime = "01000000";
                break;
        }
        return onceTime;
    }

    /**
     * Only ever sets the edited colour, and only on the row held in bottomTv. Rows that were not
     * edited keep their layout colour.
     */
    private void setTvColor(boolean isEdit) {
        if (isEdit) {
            bottomTv.setTextColor(0xFF5669FF);
        }
    }
}
