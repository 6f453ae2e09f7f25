/*
 * Adds or edits one cyclic on/off timer for a device slot through a five-row form: start time, end
 * time, on length, off length and repeat days. When a "command" extra is passed, getBundleExtras
 * parses its fixed-width fields into the form strings and the weekChecked map. setTimer validates
 * the entries, then calls isTaskRepeat to check them against ValueUtils.list for slots whose times
 * and days overlap. If there is no clash, it builds one command string and sends it through
 * CommandManager under key "103". helloEventBus waits for a "103" reply ending in the same stored
 * "random" value, then closes the screen or warns.
 */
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
 * The screen state lives in plain fields shared by the adapters, pickers and sheets. Each picker
 * or sheet writes a field and then calls highTimerAdapter.notifyDataSetChanged(), which redraws
 * every row from those fields.
 */
@ContentView(R.layout.activity_high_timer)
public class HighTimerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    /**
     * Drives the five form rows. Its getView also rewrites itemValues and task for the repeat row.
     */
    private HighTimerAdapter highTimerAdapter;
    /**
     * The is*Edit flags mark which rows the user has set in this session; setTimer requires them
     * only when editCommand is empty. isClose is set from the parsed state field or the on/off
     * sheet.
     */
    private boolean isStartTimeEdit, isEndTimeEdit, isDurationEdit, isIntervalEdit, isTaskEdit, isClose, isEdit;
    private DaterPickerView datePicker;
    /**
     * bottomTv is reassigned to each row as HighTimerAdapter.getView builds it, so setTvColor
     * always colours the row currently being built.
     */
    private TextView openTv, closeTv, backTv, okTv, bottomTv;
    private TaskAdapter taskAdapter;
    private String[] weekStr = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private QMUIBottomSheet qmuiBottomSheet, taskSheet;
    private TimePickerView timePicker, durationPicker;
    /**
     * The display strings hold "HH:mm" for the start and end times and "H时M分" for the lengths.
     * cycleTimeS and durationS hold the zero-padded "HH:mm" forms that setTimer parses, and they
     * stay null until a picker or getBundleExtras fills them.
     */
    private String startTime = "未设置", endTime = "未设置", cycleTime = "未设置", task = "仅限一次", state = "开启",
            duration = "未设置", cycleTimeS, durationS, topTitle, timerPosition, timerEnable;
    //传字符串指令
    private String positionCommand, editCommand, startCommand, endCommand, taskCommand = "", stateCommand;
    /**
     * Created lazily in setTimer from ValueUtils.devId and reused for later sends.
     */
    private CommandManager commandManager;
    /**
     * weekChecked maps a weekday index (0 = Monday … 6 = Sunday, matching weekStr) to "true" or "false".
     * itemValues stores the text shown in the repeat row under key 4.
     */
    private HashMap<Integer, String> itemValues = new HashMap<>(), weekChecked = new HashMap<>();
    private Gson gson;
    //定时类型
    private String timerType;
    //定时列表
    private List<TimerBean> timerList;

    /**
     * Kept after the first use so the help overlay is built only once.
     */
    private TimerCircleView timerCircleView;
    private QMUITipDialog tipDialog;
    private ExitEditView exitEditView;

    /**
     * Sets up the title bar; the right-hand icon reopens the help overlay at any time.
     */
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

    /**
     * Registers this activity for EventBus String events, which helloEventBus receives. onDestroy
     * unregisters it, so the two must stay paired.
     */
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
        // Builds a 38dp grey hint row, with sizes converted from dp through DipToPxUtils, and
        // appends it as the list's footer.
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
        // Shows the help overlay automatically only on the first visit, because the TIMER_CIRCLE
        // preference is set to true right after it is shown.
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

    /**
     * Form rows go to onItemClick, and the save button goes to onClick, which calls setTimer.
     */
    private void setViewListener() {
        listView.setOnItemClickListener(this);
        saveTv.setOnClickListener(this);
    }

    /**
     * Reads the slot prefix, the optional command of the timer being edited and the timer type.
     * The existing timers come from ValueUtils.list rather than from the extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        positionCommand = extras.getString("position");
        editCommand = extras.getString("command");
        timerType = extras.getString(ValueUtils.TIMER_TYPE);
        timerList = ValueUtils.list;
        // Fixed offsets in the edit command: 2-4 slot, 4-6 enable flag, 6-8 repeat days, 8-12
        // start HHMM, 12-16 end HHMM, 16-18 state, 18-22 on length, 22-26 off length.
        if (!TextUtils.isEmpty(editCommand)) {
            //任务
            String binaryTask = ValueUtils.to2(editCommand.substring(6, 8));
            // ValueUtils.to2's result is parsed as a decimal int and left-padded to eight digits,
            // so each character is one day bit.
            int i = Integer.parseInt(binaryTask);
            String weekMask = String.format("%08d", i);
            // weekChecked is only filled when at least one day bit is set. An all-zero mask leaves it
            // empty, and the repeat row then shows "仅限一次".
            if (weekMask.contains("1")) {
                for (int day = 0; day < 7; day++) {
                    // The rightmost character is Monday (day 0). For example, mask "00000101"
                    // marks day 0 (Monday) and day 2 (Wednesday) true, and all others false.
                    String dayBit = weekMask.substring(7 - day, 8 - day);
                    if (dayBit.equals("1")) {
                        weekChecked.put(day, "true");
                    } else {
                        weekChecked.put(day, "false");
                    }
                }
            }
            //开始时间
            startTime = editCommand.substring(8, 10) + ":" + editCommand.substring(10, 12);
            //结束时间
            String endHour = editCommand.substring(12, 14);
            // An end of "2400" is shown as 23:59; setTimer turns 23:59 back into "2400" when
            // saving.
            String endMinute = editCommand.substring(14, 16);
            if (endHour.equals("24") && endMinute.equals("00")) {
                endHour = "23";
                endMinute = "59";
            }
            endTime = endHour + ":" + endMinute;
            //开启状态
            state = editCommand.substring(16, 18);
            // The on length is shown unpadded, as "1时30分" for hour 1 and minute 30. durationS
            // below keeps the padded "01:30" that setTimer parses.
            duration = ValueUtils.toInt10(editCommand.substring(18, 20)) + "时" + ValueUtils.toInt10(editCommand.substring(20, 22)) + "分";
            int durationHour = ValueUtils.toInt10(editCommand.substring(18, 20));
            int durationMinute = ValueUtils.toInt10(editCommand.substring(20, 22));
            //开启时间
            durationS = (durationHour < 10 ? "0" + durationHour : durationHour) + ":" + (durationMinute < 10 ? "0" + durationMinute : durationMinute);
            // Adds the on and off lengths in minutes; subtracting the on length again leaves just
            // the off length.
            int totalMinutes = ValueUtils.toInt10(editCommand.substring(18, 20)) * 60 + ValueUtils.toInt10(editCommand.substring(20, 22))
                    + ValueUtils.toInt10(editCommand.substring(22, 24)) * 60 + ValueUtils.toInt10(editCommand.substring(24, 26));

            // For example, an on length of 1 h 30 min and an off length of 0 h 45 min give
            // totalMinutes 135 and offMinutes 45.
            int offMinutes = totalMinutes - (ValueUtils.toInt10(editCommand.substring(18, 20)) * 60 + ValueUtils.toInt10(editCommand.substring(20, 22)));
            int hour = offMinutes / 60;
            int minute = offMinutes % 60;
            // Continuing the example, 45 minutes becomes cycleTimeS "00:45" and cycleTime "0时45分".
            cycleTimeS = (hour < 10 ? "0" + hour : hour + "") + ":" + (minute < 10 ? "0" + minute : minute + "");
            cycleTime = hour + "时" + minute + "分";

            // Any "1" in the two-character state field counts as closed.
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

    /**
     * Five fixed rows with no backing item objects; each getView inflates a fresh row and fills it
     * from the activity's fields.
     */
    class HighTimerAdapter extends BaseAdapter {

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
            // Every call inflates a new view without reusing convertView, so no colour or text
            // carries over from an earlier row.
            View view = LayoutInflater.from(HighTimerActivity.this).inflate(R.layout.item_time_add, null);
            TextView topTv = view.findViewById(R.id.top_tv);
            // bottomTv must be assigned before setTvColor is called, because setTvColor colours
            // whatever bottomTv currently points to.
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
                    // Builds the repeat label from weekChecked in Monday-to-Sunday order. The label is
                    // also stored in itemValues and task, and initTaskView and setTimer read those back.
                    String days = "";
                    boolean isCheck = false;
                    for (int index = 0; index < weekStr.length; index++) {
                        String value = weekChecked.get(index);
                        if (value != null) {
                            if (value.equals("true")) {
                                isCheck = true;
                                days += weekStr[index] + " ";
                            }
                        }
                    }
                    if (!isCheck) {
                        bottomTv.setText("仅限一次");
                    } else {
                        bottomTv.setText(days);
                    }
                    setTvColor(isTaskEdit);
                    // setTimer reads task only after this row has been drawn, so the repeat choice
                    // reaches the command only through this redraw.
                    itemValues.put(position, bottomTv.getText().toString());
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

    /**
     * Each time row stores its title in topTitle before opening the shared picker, because the
     * picker's listener reads topTitle to decide which field to fill.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                topTitle = "开始时间";
                showTimePicker("开始时间");
                break;
            case 1:
                topTitle = "结束时间";
                showTimePicker("结束时间");
                break;
            case 2:
                topTitle = "开启时长";
                showTimePicker("开启时长");
                break;
            case 3:
                topTitle = "关闭时长";
                showTimePicker("关闭时长");
                break;
            case 4:
                initTaskView();
                break;
        }
    }

    //定时设置--开启 关闭
    private void initTimerSwitchView() {
        // Only the views from the first inflation are kept, because the sheet and its four text
        // views are bound once, when qmuiBottomSheet is null.
        View stateView = LayoutInflater.from(this).inflate(R.layout.timer_state, null);
        if (qmuiBottomSheet == null) {
            qmuiBottomSheet = new QMUIBottomSheet(this);
            qmuiBottomSheet.setContentView(stateView);
            openTv = stateView.findViewById(R.id.open_tv);
            closeTv = stateView.findViewById(R.id.close_tv);
            backTv = stateView.findViewById(R.id.back_tv);
            okTv = stateView.findViewById(R.id.ok_tv);

        }
        // The highlighted option follows isClose when the sheet opens; the two click handlers
        // below flip isClose and swap the highlight.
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
        // Confirming keeps the chosen isClose and redraws the form.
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
                // Cancelling restores isClose from the text stored under key 3 in itemValues.
                if (itemValues.get(3).equals("开启")) {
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
        // Rebuilds weekChecked from the repeat label under key 4 by testing whether it contains
        // each day name. With no label yet, every day is set to false.
        for (int day = 0; day < weekStr.length; day++) {
            String repeatText = itemValues.get(4);//任务保存得在index=4得地方
            if (repeatText != null) {
                if (repeatText.contains(weekStr[day])) {
                    weekChecked.put(day, "true");
                } else {
                    weekChecked.put(day, "false");
                }
            } else {
                weekChecked.put(day, "false");
            }
        }
        View taskView = LayoutInflater.from(this).inflate(R.layout.select_mode, null);
        TextView all = taskView.findViewById(R.id.all_tv);
        TextView ok = taskView.findViewById(R.id.task_ok_tv);
        // The sheet is created once. On that first call the listView field is switched to the
        // sheet's day list, and from then on listView refers to that list rather than the form.
        if (taskSheet == null) {
            taskSheet = new QMUIBottomSheet(this);
            taskSheet.setContentView(taskView);
            listView = taskView.findViewById(R.id.list_view);
        }
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter();
        }
        listView.setAdapter(taskAdapter);
        taskSheet.show();
        // Tapping a day flips it between "true" and "false"; a day with no entry becomes "true".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String isChecked = weekChecked.get(position);
                if (isChecked == null) {
                    weekChecked.put(position, "true");
                } else {

                    if (isChecked.equals("false")) {
                        weekChecked.put(position, "true");
                    } else {
                        weekChecked.put(position, "false");
                    }
                }
                taskAdapter.notifyDataSetChanged();

            }
        });


        // Marks all seven days as selected.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int day = 0; day < weekStr.length; day++) {
                    weekChecked.put(day, "true");
                }
                taskAdapter.notifyDataSetChanged();
            }
        });
        // Marks the repeat row as edited and redraws the form, which rebuilds the day label and
        // task from weekChecked in HighTimerAdapter.getView.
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
        // A new DaterPickerView is made on each call. It preselects the current start or end time
        // when that string already holds "HH:mm".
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
                // The chosen hour and minute go to startTime or endTime by title; any other title
                // writes cycleTime.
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
    private void showTimePicker(String which) {
        // The picker is built once with only the hour and minute wheels, and later calls only
        // retitle and show it.
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {

                    // Hours and minutes are zero-padded so that substring(0, 2) and substring(3,
                    // 5) in setTimer always read two digits.
                    String hour = date.getHours() < 10 ? "0" + date.getHours() : date.getHours() + "";
                    String minute = date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes() + "";
                    // Branches on topTitle rather than the which argument, since the listener is
                    // bound once, when the picker is first built.
                    if (topTitle.equals("开始时间")) {
                        isStartTimeEdit = true;
                        startTime = hour + ":" + minute;
                    } else if (topTitle.equals("结束时间")) {
                        isEndTimeEdit = true;
                        endTime = hour + ":" + minute;
                    } else if (topTitle.equals("开启时长")) {
                        isDurationEdit = true;
                        // The display keeps the unpadded "H时M分" form, while durationS keeps the
                        // padded "HH:mm" that setTimer parses. For example, 1 h 5 min gives "1时5分"
                        // and "01:05".
                        duration = date.getHours() + "时" + date.getMinutes() + "分";
                        durationS = hour + ":" + minute;
                    } else {
                        isIntervalEdit = true;
                        cycleTime = date.getHours() + "时" + date.getMinutes() + "分";
                        cycleTimeS = hour + ":" + minute;
                    }

                    highTimerAdapter.notifyDataSetChanged();
                }
            }).setLabel("", "", "", "时", "分", "秒")
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .build();
        }
        timePicker.setTitleText(which);
        timePicker.show();


    }

    /**
     * Receives every String posted on the default EventBus while this activity is registered; the
     * "设备名称" event is ignored.
     */
    @Subscribe
    public void helloEventBus(String content) {
        if (!content.equals("设备名称")) {
            if (gson == null) {
                gson = new Gson();
            }
            HashMap<String, Object> map = new HashMap<>();
            // Parses the payload as a JSON object into a key-to-value map.
            map = gson.fromJson(content, map.getClass());
            if (itemValues != null) {
                if (itemValues.size() < 6) {
                    Set<Map.Entry<String, Object>> entries = map.entrySet();
                    Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> next = iterator.next();
                        String key = next.getKey();
                        String value = next.getValue() + "";
                        // Only key "103" is checked. Its value ends with the four-character token
                        // that setTimer appended from the stored "random" preference.
                        if (key.equals("103")) {
                            if (value.length() > 3) {
                                // A reply is matched to this screen's send by comparing its last
                                // four characters with the stored "random" value.
                                String substring = value.substring(value.length() - 4, value.length());
                                if (substring.equals(ShareUtils.getString(this, "random"))) {
                                    tipDialog.dismiss();
                                    // A first field of "01" means the device accepted the timer,
                                    // so the screen closes; anything else shows a network warning.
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
    private void showDurationPicker(String which) {
        // Built once like timePicker; it fills only the on-length display text.
        if (durationPicker == null) {
            durationPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {

                    duration = date.getHours() + "时" + date.getMinutes() + "分";
                    highTimerAdapter.notifyDataSetChanged();
                }
            }).setLabel("", "", "", "时", "分", "秒")
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .build();
        }
        durationPicker.setTitleText(which);
        durationPicker.show();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                setTimer();
                break;

        }
    }

    /**
     * Seven rows in weekStr order, Monday to Sunday. A day counts as selected when its weekChecked
     * value is anything other than "false" or missing.
     */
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

            // Inflated fresh on each call, so each row's icon comes only from weekChecked.
            View view = LayoutInflater.from(HighTimerActivity.this).inflate(R.layout.item_task, null);
            TextView tv = view.findViewById(R.id.tv);
            ImageView iv = view.findViewById(R.id.iv);
            String day = weekStr[position];
            tv.setText(day);
            String isChecked = weekChecked.get(position);
            if (isChecked != null) {
                if (!isChecked.equals("false")) {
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
        // A new timer needs all four time rows edited first; when editing, the values parsed from
        // the command are used instead.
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
                // These locals are in minutes and hide the String fields of the same name, so the
                // code below uses this.startTime and this.endTime to reach the strings.
                int endTime = Integer.parseInt(this.endTime.substring(0, 2)) * 60 + Integer.parseInt(this.endTime.substring(3, 5));
                int cycleTime = Integer.parseInt(cycleTimeS.substring(0, 2)) * 60 + Integer.parseInt(cycleTimeS.substring(3, 5));
                int durationTime = Integer.parseInt(durationS.substring(0, 2)) * 60 + Integer.parseInt(durationS.substring(3, 5));
                // The range must not wrap past midnight, so the end must be strictly after the
                // start.
                if (startTime >= endTime) {
                    showToast("结束时间要大于开始时间");
                } else {
                    // For example, 08:00 to 10:00 gives a gap of 120 minutes, so an on length of
                    // 01:30 (90) and an off length of 00:45 (45) are both allowed.
                    int gapTime = endTime - startTime;
                    if (gapTime < durationTime) {
                        showToast("开启时长要小于或等于时间差");
                    } else if (gapTime < cycleTime) {
                        showToast("关闭时长要小于或等于时间差");
                    } else {
                        // The start is sent as four digits, HHMM, without the colon.
                        startCommand = this.startTime.substring(0, 2) + this.startTime.substring(3, 5);
                        String endHour = this.endTime.substring(0, 2);
                        String endMinute = this.endTime.substring(3, 5);
                        if (endHour.equals("23") && endMinute.equals("59")) {
                            endHour = "24";
                            endMinute = "00";
                        }
                        endCommand = endHour + endMinute;
                        // The state field sets stateCommand, which is not part of the command
                        // built below; that command carries "02" in the state position.
                        if (state.equals("开启")) {
                            stateCommand = "00";
                        } else {
                            stateCommand = "01";
                        }
                        taskCommand = "";
                        // "仅限一次" means no day bits, which is sent as "00".
                        if (task.equals("仅限一次")) {
                            taskCommand = "00";
                        } else {
                            // Walks from Sunday (index 6) down to Monday so Monday ends up as the
                            // lowest bit. A leading "0" fills the eighth bit, and the result is
                            // converted to two hex characters. For example, Monday and Wednesday
                            // give "00000101", which is 5, which becomes "05". This loop relies on
                            // weekChecked holding keys 0-6.
                            for (int index = weekChecked.size() - 1; index > -1; index--) {
                                String isChecked = weekChecked.get(index);
                                if (isChecked.equals("true")) {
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
                        // CommandManager is bound to ValueUtils.devId when first created.
                        if (commandManager == null) {
                            commandManager = new CommandManager(ValueUtils.devId);
                        }
                        // A new timer uses slot "00" and enable flag "01"; an edit keeps the slot
                        // and enable flag of the command it came from.
                        if (TextUtils.isEmpty(editCommand)) {
                            timerPosition = "00";
                            timerEnable = "01";
                        } else {
                            timerPosition = editCommand.substring(2, 4);
                            timerEnable = editCommand.substring(4, 6);
                        }

                        // Nothing is sent, and no loading dialog appears, when isTaskRepeat
                        // reports a clash or the timer limit.
                        boolean taskRepeat = isTaskRepeat(startTime, endTime, taskCommand);
                        if (!taskRepeat) {
                            setting();
                            // The on length comes from durationS. Its hour and minute each go
                            // through ValueUtils.to16 and are padded to two characters, giving a
                            // four-character field.
                            String hour = durationS.substring(0, 2);
                            String minute = durationS.substring(3, 5);
                            int hourInt = Integer.parseInt(hour);
                            String hourValue = ValueUtils.to16(hourInt);
                            int minuteInt = Integer.parseInt(minute);
                            String minuteValue = ValueUtils.to16(minuteInt);
                            hourValue = hourValue.length() < 2 ? "0" + hourValue : hourValue;
                            minuteValue = minuteValue.length() < 2 ? "0" + minuteValue : minuteValue;
                            String durationCommand = hourValue + minuteValue;
                            // The off length is split from total minutes; for example, 45 gives
                            // hour 0 and minute 45, each then padded to two characters.
                            String offHour = ValueUtils.to16(cycleTime / 60);
                            String offMinute = ValueUtils.to16(cycleTime % 60);
                            offHour = offHour.length() < 2 ? "0" + offHour : offHour;
                            offMinute = offMinute.length() < 2 ? "0" + offMinute : offMinute;
                            String cycleCommand = offHour + offMinute;
                            // With a two-character position prefix, the fields land at the same
                            // offsets getBundleExtras and isTaskRepeat read. The stored device
                            // string and the "random" token are appended at the end, and
                            // helloEventBus matches that token against the reply.
                            String command = positionCommand + timerPosition + timerEnable + taskCommand +
                                    startCommand + endCommand + "02" + durationCommand + cycleCommand +
                                    ShareUtils.getString(this, ValueUtils.devId) +
                                    ShareUtils.getString(this, "random");
                            Log.i(ValueUtils.TAG, durationCommand + "--" + cycleCommand);
                            commandManager.sendCommand("103", command);
                        }
                    }
                }
            }
        }
    }

    /**
     * The loading dialog is created once and stays open until helloEventBus sees a matching "103"
     * reply.
     */
    private void setting() {
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在设置").create();
        }
        tipDialog.show();
    }

    //是否有重复的
    private boolean isTaskRepeat(int startTime, int endTime, String task) {
        // Returns true whenever saving must stop, either for an overlap or for the ten-timer
        // limit; each stopping branch shows its own toast.
        boolean isRepeat = false;
        if (timerList != null) {
            if (timerList.size() != 0) {
                // A new timer beside more than nine existing ones shows the limit message and
                // nothing is sent. An edit adds no timer.
                if (timerList.size() <= 9 || !TextUtils.isEmpty(editCommand)) {
                    // Each existing timer command is compared with the new times and days.
                    for (int i = 0; i < timerList.size(); i++) {
                        String command = timerList.get(i).command;
                        // The timer being edited is skipped, both as the exact command and by its
                        // slot at offsets 2-4, so it never clashes with itself.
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
                        // Existing start and end times are read from offsets 8-16 and converted to
                        // minutes.
                        int startTimeItem = Integer.parseInt(command.substring(8, 10)) * 60 + Integer.parseInt(command.substring(10, 12));
                        int endTimeItem = Integer.parseInt(command.substring(12, 14)) * 60 + Integer.parseInt(command.substring(14, 16));
                        // Two ranges overlap when each starts before the other ends. For example,
                        // new 08:00-10:00 (480-600) against existing 09:30-11:00 (570-660)
                        // overlaps, but a range that ends exactly when the other starts does not.
                        if (startTime < endTimeItem && endTime > startTimeItem) {
                            //再对比任务
                            String binaryOldTask = ValueUtils.to2(command.substring(6, 8));
                            // Both repeat fields become eight-character day strings the same way
                            // getBundleExtras builds weekMask.
                            int oldTaskValue = Integer.parseInt(binaryOldTask);
                            String oldTask = String.format("%08d", oldTaskValue);
                            String binaryNewTask = ValueUtils.to2(task);
                            int newTaskValue = Integer.parseInt(binaryNewTask);
                            String newTask = String.format("%08d", newTaskValue);
                            // The task field is the label, while the task parameter is the hex day
                            // code. Two enabled one-time timers with overlapping times always
                            // clash, without a day comparison.
                            if (this.task.equals("仅限一次")) {
                                if (command.substring(4, 6).equals("01") && command.substring(6, 8).equals("00")) {
                                    isRepeat = true;
                                    showToast("与已设定时时间有重复");
                                    break;
                                }
                                // A one-time timer is treated as running only on the single day
                                // once() picks, so it can be compared with repeating timers.
                                newTask = once(startTime);
                            }
                            // An enabled existing one-time timer is mapped to its own single day
                            // in the same way.
                            if (command.substring(4, 6).equals("01") && command.substring(6, 8).equals("00")) {
                                oldTask = once(startTimeItem);
                            }
                            // The timers clash only if both have the same day bit set; the eighth,
                            // leading bit is never compared.
                            for (int day = 0; day < 7; day++) {
                                String oldBit = oldTask.substring(7 - day, 8 - day);
                                String newBit = newTask.substring(7 - day, 8 - day);
                                if (oldBit.equals(newBit) && oldBit.equals("1")) {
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
                    // This limit is reached only when adding a new timer to a list that already
                    // holds ten or more.
                    showToast("单个插孔最多设置10个定时组");
                    isRepeat = true;
                }
            }
        }
        return isRepeat;
    }

    /**
     * Returns the eight-character day mask for the day a one-time timer would run, using the same
     * bit order as the repeat code: Monday is the rightmost bit.
     */
    private String once(int startTime) {
        String onceTime = "";
        Calendar calendar = Calendar.getInstance();
        // Both the day and the current time are taken in GMT+8, not the phone's own time zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // A start time already past today moves the run to the next day. Saturday wraps to Sunday,
        // since Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7.
        if (startTime < currentTime) {
            week = week == Calendar.SATURDAY ? Calendar.SUNDAY : week + 1;
        }
        // For example, on a Wednesday at 14:00 a start of 08:00 (480 < 840) moves to Thursday and
        // gives "00001000".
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
     * Only edited rows get the highlight colour; unedited rows keep the colour from the inflated
     * layout.
     */
    private void setTvColor(boolean isEdit) {
        if (isEdit) {
            bottomTv.setTextColor(0xFF5669FF);
        }
    }
}
