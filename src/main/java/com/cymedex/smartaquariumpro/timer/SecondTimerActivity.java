/*
 * Builds and sends a repeating on/off rain timer command for one device: three list rows let the
 * user pick runs per day, seconds per run and the weekdays to repeat, and saving turns those
 * choices into a hex command string. When the screen opens with an existing command,
 * getBundleExtras decodes its fields into the same state the rows show, so creating and editing
 * share one save path. The row adapter writes the text it displays back into fields (task,
 * itemValues) that setTimer and initTaskView read later, so the list must have been drawn before
 * saving. setTimer checks the new timer against the stored timers for overlapping days and sends
 * it through CommandManager under key 103. helloEventBus closes the screen when a reply carrying
 * the same random suffix reports success.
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.cymedex.smartaquariumpro.wdight.TimerRainView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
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
 * Handles its own main-list row clicks and save-button clicks; setViewListener attaches both.
 */
@ContentView(R.layout.activity_high_timer)
public class SecondTimerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.save_tv)
    TextView saveTv;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    private HighTimerAdapter highTimerAdapter;
    /**
     * Set by HighTimerAdapter.getView for the row being built and read by setTvColor right after,
     * so it only refers to the right row during a single getView call.
     */
    private TextView bottomTv;
    /**
     * Filled in initData with timesList holding 1–30 and secondList holding 1–59; the pickers turn
     * a selected index into a value through these lists.
     */
    private List<Integer> timesList = new ArrayList<>();
    private List<Integer> secondList = new ArrayList<>();
    /**
     * Each flag turns on once the user picks the matching value and makes that row's value text
     * highlighted; isDurationEdit also lets setTimer accept a new timer.
     */
    private boolean isTimesEdit;
    private boolean isStartTimeEdit;
    private boolean isEndTimeEdit;
    private boolean isIntervalEdit;
    private boolean isTaskEdit;
    private boolean isDurationEdit;
    /**
     * Set by onItemClick before a picker opens; the time pickers' callbacks compare against it to
     * decide which field the picked time fills.
     */
    private String topTitle;
    private QMUIBottomSheet qmuiBottomSheet;
    private TextView openTv, closeTv, backTv, okTv;
    /**
     * Caches the text shown in row 0 and row 2, keyed by row index; initTaskView rebuilds the
     * weekday checks from entry 2.
     */
    private HashMap<Integer, String> itemValues = new HashMap<>();
    private boolean isEdit;
    private boolean isClose;
    private QMUIBottomSheet taskSheet;
    private ListView timesListView;
    private TimesAdapter timesAdapter;
    private TaskAdapter taskAdapter;
    private TimePickerView secondPicker, timePicker;
    private DaterPickerView datePicker;
    private Gson gson;
    private QMUITipDialog tipDialog;
    /**
     * Timers already stored for this device, taken from ValueUtils.list; isTaskRepeat checks the
     * new timer against them.
     */
    private List<TimerBean> timerList;
    private View timesView;
    private ExitEditView exitEditView;
    /**
     * durationS holds the seconds per run as plain digits for setTimer to parse, while duration
     * holds the same number with the seconds unit for display.
     */
    private String durationS, cycleTimeS;

    @Override
    protected void initView(Bundle bundle) {
        super.setStatusBar(Color.WHITE, true);
        super.setTitle("添加雨淋定时");
        super.leftVisible(R.drawable.back_black);
        super.rightVisible(R.drawable.timer_detail);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so helloEventBus receives device replies
        // only while the screen exists.
        EventBus.getDefault().register(this);
        highTimerAdapter = new HighTimerAdapter();
        listView.setAdapter(highTimerAdapter);
        setViewListener();
        // One loop fills both lists: every i from 1 to 59 goes into secondList, and only 1–30 also
        // go into timesList.
        for (int i = 1; i < 60; i++) {
            if (i < 31) {
                timesList.add(i);
            }
            secondList.add(i);
        }
        // Shows the help dialog automatically only on the first visit; the ll_right button can
        // reopen it at any time.
        isShowHintView();
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRainView();
            }
        });
    }

    private void setViewListener() {
        listView.setOnItemClickListener(this);
        saveTv.setOnClickListener(this);
    }

    private void isShowHintView() {
        if (!ShareUtils.getBoolean(this, ValueUtils.TIMER_RAIN, false)) {
            showRainView();
            // The flag is stored right after the dialog is shown, so later visits skip the
            // automatic display.
            ShareUtils.put(this, ValueUtils.TIMER_RAIN, true);
        }
    }

    private void showRainView() {
        // Created lazily and reused, so repeated taps show the same dialog instance.
        if (timerRainView == null) {
            timerRainView = new TimerRainView(this);
        }
        timerRainView.showDialog();
    }

    private TimerRainView timerRainView;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // position is the command prefix; command is non-empty only when an existing timer is
        // being edited.
        positionCommand = extras.getString("position");
        editCommand = extras.getString("command");
        timerType = extras.getString(ValueUtils.TIMER_TYPE);
        timerList = ValueUtils.list;
        if (!TextUtils.isEmpty(editCommand)) {
            // Characters 6–8 are the repeat byte; after ValueUtils.to2 the text is parsed as a
            // decimal number and zero-padded to eight digits so that each character is one day
            // bit.
            int task = Integer.parseInt(ValueUtils.to2(editCommand.substring(6, 8)));
            String taskBit = String.format("%08d", task);
            // If no day bit is set, weekChecked stays empty and row 2 shows the one-time text.
            if (taskBit.contains("1")) {
                // Reads the last seven characters from right to left: the rightmost one is
                // weekStr[0], Monday, and the character at index 1 is Sunday. For example,
                // 00000101 checks Monday and Wednesday.
                for (int i = 0; i < 7; i++) {
                    int indexStart = 7 - i;
                    int indexEnd = 8 - i;
                    if (taskBit.substring(indexStart, indexEnd).equals("1")) {
                        weekChecked.put(i, "true");

                    } else {
                        weekChecked.put(i, "false");
                    }
                }
            }
            // Characters 8–12 and 12–16 hold the start and end times as HHmm.
            startTime = editCommand.substring(8, 10) + ":" + editCommand.substring(10, 12);
            String endHour = editCommand.substring(12, 14);
            String endMinute = editCommand.substring(14, 16);
            // A stored end of 24:00, which setTimer always writes, is shown as 23:59.
            if (endHour.equals("24") && endMinute.equals("00")) {
                endHour = "23";
                endMinute = "59";
            }

            endTime = endHour + ":" + endMinute;
            // Characters 16–18 are the field that setTimer fills with 03.
            state = editCommand.substring(16, 18);
            isClose = false;                //默认打开
            // Characters 18–20 are the seconds per run, kept as durationS as well, so setTimer can
            // save an edit without the duration being picked again.
            duration = ValueUtils.toInt10(editCommand.substring(18, 20)) + "秒";
            durationS = ValueUtils.toInt10(editCommand.substring(18, 20)) + "";
            // Characters 20–26 are the pause after each run. Example: 10 s runs with a 2870 s
            // pause give 86400 / 2880 = 30 runs per day; integer division drops any remainder.
            int secondsPerDay = 24 * 60 * 60;
            /*
             * 每天执行次数 = 24小时 / (每次执行时长+定时间隔)
             */
            times = secondsPerDay / (ValueUtils.toInt10(editCommand.substring(18, 20)) + ValueUtils.toInt10(editCommand.substring(20, 26)));
        }
    }

    /*
     * 需要注意的是：定时间隔是指下次开始时间与本次结束时间的差
     */
//    根据位置写入命令
    private String positionCommand;
    private String editCommand;
    /**
     * Holds the text shown in row 2, written back by HighTimerAdapter; setTimer and isTaskRepeat
     * compare it against the one-time text.
     */
    private String task = "仅限一次";
    private String state = "开启";
    private String duration = "未设置";
    private int times = 1;
    private String startCommand, endCommand;
    /**
     * Only written by showDatePicker when its heading is neither start nor end.
     */
    private String cycleTime = "未设置";
    private String startTime = "未设置";
    private String endTime = "未设置";

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String stateCommand;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match HighTimerAdapter's rows: 0 is runs per day, 1 is seconds per run, 2 is
        // repeat days.
        switch (position) {
            case 0:
                topTitle = "每天执行次数";
                OptionsPickerView timesPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        isTimesEdit = true;
                        // options1 is an index into timesList, so times ends up between 1 and 30.
                        times = timesList.get(options1);
                        highTimerAdapter.notifyDataSetChanged();
                    }
                }).build();
                timesPickerView.setTitleText(topTitle);
                timesPickerView.setPicker(timesList);
                timesPickerView.show();
                break;
            case 1:
                topTitle = "每次执行时长";
                OptionsPickerView durationPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        isDurationEdit = true;
                        duration = secondList.get(options1) + "秒";
                        durationS = secondList.get(options1) + "";
                        highTimerAdapter.notifyDataSetChanged();
                    }
                }).build();

                durationPickerView.setTitleText(topTitle);
                // The wheel shows timesList (1–30) while the pick is read from secondList; both
                // lists hold i+1 at index i for indexes 0–29, so the chosen seconds equal the
                // number shown.
                durationPickerView.setPicker(timesList);
                durationPickerView.show();
                break;
            case 2:
                initTaskView();
                break;
            default:
                break;
        }
    }

    /**
     * Opens an on/off bottom sheet that is built once and reused, restoring the highlighted option
     * from isClose each time. Tapping an option changes isClose immediately; OK keeps the choice
     * and redraws the list, while back resets isClose from itemValues entry 3.
     */
    private void initTimerSwitchView() {
        View view = LayoutInflater.from(this).inflate(R.layout.timer_state, null);
        if (qmuiBottomSheet == null) {
            qmuiBottomSheet = new QMUIBottomSheet(this);
            qmuiBottomSheet.setContentView(view);
            openTv = view.findViewById(R.id.open_tv);
            closeTv = view.findViewById(R.id.close_tv);
            backTv = view.findViewById(R.id.back_tv);
            okTv = view.findViewById(R.id.ok_tv);
        }
        if (isClose) {
            closeTv.setBackgroundColor(0xfff9f9f9);
            closeTv.setTextColor(0xff5669ff);
            openTv.setTextColor(0xff999999);
            openTv.setBackgroundColor(Color.WHITE);
        } else {
            openTv.setBackgroundColor(0xfff9f9f9);
            openTv.setTextColor(0xff5669ff);
            closeTv.setTextColor(0xff999999);
            closeTv.setBackgroundColor(Color.WHITE);
        }
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = false;
                openTv.setBackgroundColor(0xfff9f9f9);
                openTv.setTextColor(0xff5669ff);
                closeTv.setTextColor(0xff999999);
                closeTv.setBackgroundColor(Color.WHITE);
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                closeTv.setBackgroundColor(0xfff9f9f9);
                closeTv.setTextColor(0xff5669ff);
                openTv.setTextColor(0xff999999);
                openTv.setBackgroundColor(Color.WHITE);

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

    /**
     * Day checks keyed 0–6 in weekStr order, Monday first, stored as the strings "true" or
     * "false"; setTimer expects all seven keys to be present when a repeat is chosen.
     */
    private HashMap<Integer, String> weekChecked = new HashMap<>();
    private String[] weekStr = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private void initTaskView() {
        // Resets every check from the text row 2 last showed, so toggles made in a sheet closed
        // without OK are dropped; the one-time text names no day, so it clears all seven.
        for (int i = 0; i < weekStr.length; i++) {
            String taskCheckedValue = itemValues.get(2);
            if (taskCheckedValue != null) {
                if (taskCheckedValue.contains(weekStr[i])) {
                    weekChecked.put(i, "true");
                } else {
                    weekChecked.put(i, "false");
                }
            } else {
                weekChecked.put(i, "false");
            }

        }
        // A new view is inflated on every call, but only the first one becomes the sheet's
        // content; the buttons found in later inflations are not on screen, so the handlers
        // attached on the first call are the ones that run.
        View view = LayoutInflater.from(this).inflate(R.layout.select_mode, null);
        TextView allTv = view.findViewById(R.id.all_tv);
        TextView taskOkTv = view.findViewById(R.id.task_ok_tv);

        if (taskSheet == null) {
            taskSheet = new QMUIBottomSheet(this);
            taskSheet.setContentView(view);
            // This reassigns the activity's listView field to the sheet's list, so the later
            // setAdapter and setOnItemClickListener calls act on the sheet, while the main list
            // keeps the adapter and click handler it already had.
            listView = view.findViewById(R.id.list_view);
        }
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter();
        }
        listView.setAdapter(taskAdapter);
        taskSheet.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing key counts as unchecked, so the first tap checks the day.
                String isChecked = weekChecked.get(position);
                if (isChecked != null) {
                    if (isChecked.equals("false")) {
                        weekChecked.put(position, "true");
                    } else {
                        weekChecked.put(position, "false");
                    }

                } else {
                    weekChecked.put(position, "true");

                }
                taskAdapter.notifyDataSetChanged();
            }
        });
        // Checks all seven days in the sheet; the main list only changes after OK.
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < weekStr.length; i++) {
                    weekChecked.put(i, "true");
                }
                taskAdapter.notifyDataSetChanged();
            }
        });

        taskOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK marks the repeat as chosen and redraws the main list, which turns the checks
                // into row 2's text and the task field.
                isTaskEdit = true;
                highTimerAdapter.notifyDataSetChanged();
                taskSheet.dismiss();
            }
        });
    }


    /**
     * Three fixed rows; each getView call inflates a fresh row and writes its displayed text back
     * into activity fields, so drawing the list is also what updates task and itemValues.
     */
    class HighTimerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 3;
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
            View view = LayoutInflater.from(SecondTimerActivity.this).inflate(R.layout.item_time_add, null);
            TextView topTv = view.findViewById(R.id.top_tv);
            bottomTv = view.findViewById(R.id.bottom_tv);
            switch (position) {
                case 0:
                    topTv.setText("每天执行次数");
                    // For example, times 30 is shown as "30次".
                    bottomTv.setText(times + "次");
                    setTvColor(isTimesEdit);
                    itemValues.put(position, bottomTv.getText().toString());
                    break;
                case 1:
                    topTv.setText("每次执行时长");
                    setTvColor(isDurationEdit);
                    bottomTv.setText(duration);
                    break;
                case 2:
                    topTv.setText("任务重复");
                    boolean hasDay = false;
                    String days = "";
                    // Joins the checked day names in weekStr order, each followed by a space, so
                    // Monday and Wednesday give "周一 周三 "; with no checked day the one-time text is
                    // shown instead.
                    for (int i = 0; i < weekStr.length; i++) {
                        String isChecked = weekChecked.get(i);
                        if (isChecked != null) {
                            if (isChecked.equals("true")) {
                                days += weekStr[i] + " ";
                                hasDay = true;
                            }
                        }
                    }
                    if (!hasDay) {
                        bottomTv.setText("仅限一次");
                    } else {
                        bottomTv.setText(days);
                    }
                    setTvColor(isTaskEdit);
                    itemValues.put(position, bottomTv.getText().toString());
                    // setTimer reads this field to choose between the one-time code 00 and the
                    // weekday bits.
                    task = bottomTv.getText().toString();
                    break;
            }


            return view;
        }
    }


    /*
     * 只选秒的时间选择器
     */
    private void showSecondPicker(final String label) {
        // Built once and reused with only the seconds wheel shown; the callback picks the target
        // field by topTitle, so topTitle must be set before the picker is shown.
        if (secondPicker == null) {
            secondPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    String selectedHour;
                    // Hours and minutes are zero-padded to two digits, so the later substring(0,
                    // 2) and substring(3, 5) parsing finds them.
                    if (date.getHours() < 10) {
                        selectedHour = "0" + date.getHours();
                    } else {
                        selectedHour = date.getHours() + "";
                    }
                    String selectedMinute;
                    if (date.getMinutes() < 10) {
                        selectedMinute = "0" + date.getMinutes();
                    } else {
                        selectedMinute = date.getMinutes() + "";
                    }

                    if (topTitle.equals("开始时间")) {
                        isStartTimeEdit = true;
                        startTime = selectedHour + ":" + selectedMinute;
                        // Picking a start also sets the end one minute later; for example, 23:59
                        // gives 1440 minutes, which is hour 24 and minute 0, so the end becomes
                        // 24:00.
                        int endMinutes = date.getHours() * 60 + date.getMinutes() + 1;
                        int hour = endMinutes / 60;           //结束时间要比开始时间大一分钟，所以加1
                        int minute = endMinutes % 60;
                        String endHour;
                        String endMinute;
                        if (hour < 10) {
                            endHour = "0" + hour;
                        } else {
                            endHour = hour + "";
                        }
                        if (minute < 10) {
                            endMinute = "0" + minute;
                        } else {
                            endMinute = minute + "";
                        }
                        endTime = endHour + ":" + endMinute;
                        isEndTimeEdit = true;
                    } else if (topTitle.equals("结束时间")) {
                        isEndTimeEdit = true;
                        endTime = selectedHour + ":" + selectedMinute;
                    } else if (topTitle.equals("每次执行时长")) {
                        isDurationEdit = true;
                        // Only the seconds part of the picked time is used.
                        duration = date.getSeconds() + "秒";
                        durationS = date.getSeconds() + "";
                    }
                    highTimerAdapter.notifyDataSetChanged();
                }
            })
                    //年月日时分秒 的显示与否，不设置则默认全部显示
                    .setLabel("", "", "", "时", "分", "秒")
                    .setType(new boolean[]{false, false, false, false, false, true})
                    .build();
        }
        secondPicker.setTitleText(label);
        secondPicker.show();
    }

    /*
     * 只选时和分的时间选择器
     */
    private void showTimePicker(final String label) {
        // Works like the seconds picker but shows only the hour and minute wheels and has no
        // duration branch.
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    String selectedHour;
                    if (date.getHours() < 10) {
                        selectedHour = "0" + date.getHours();
                    } else {
                        selectedHour = date.getHours() + "";
                    }
                    String selectedMinute;
                    if (date.getMinutes() < 10) {
                        selectedMinute = "0" + date.getMinutes();
                    } else {
                        selectedMinute = date.getMinutes() + "";
                    }

                    if (topTitle.equals("开始时间")) {
                        isStartTimeEdit = true;
                        startTime = selectedHour + ":" + selectedMinute;
                        int endMinutes = date.getHours() * 60 + date.getMinutes() + 1;
                        int hour = endMinutes / 60;           //结束时间要比开始时间大一分钟，所以加1
                        int minute = endMinutes % 60;
                        String endHour;
                        String endMinute;
                        if (hour < 10) {
                            endHour = "0" + hour;
                        } else {
                            endHour = hour + "";
                        }
                        if (minute < 10) {
                            endMinute = "0" + minute;
                        } else {
                            endMinute = minute + "";
                        }
                        endTime = endHour + ":" + endMinute;
                        isEndTimeEdit = true;
                    } else if (topTitle.equals("结束时间")) {
                        isEndTimeEdit = true;
                        endTime = selectedHour + ":" + selectedMinute;
                    }
                    highTimerAdapter.notifyDataSetChanged();
                }
            })
                    .setLabel("", "", "", "时", "分", "秒")
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .build();
        }
        timePicker.setTitleText(label);
        timePicker.show();
    }

    /**
     * Only highlights the value text; since each row is freshly inflated, a row that has not been
     * edited keeps the layout's default colour.
     */
    private void setTvColor(boolean isEdit) {
        if (isEdit) {
            bottomTv.setTextColor(0xff5669ff);
        }
    }

    /**
     * Seven weekday rows whose icon shows the weekChecked state; a missing key is drawn as
     * unchecked.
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
            View view = LayoutInflater.from(SecondTimerActivity.this).inflate(R.layout.item_task, null);
            TextView textView = view.findViewById(R.id.tv);
            ImageView imageView = view.findViewById(R.id.iv);
            textView.setText(weekStr[position]);
            String isChecked = weekChecked.get(position);
            if (isChecked != null && !isChecked.equals("false")) {
                imageView.setBackgroundResource(R.drawable.select_focus);
            } else {
                imageView.setBackgroundResource(R.drawable.select_unfocus);
            }
            return view;
        }
    }

    /**
     * Creates a new picker on each call. It starts on the stored time when that field already
     * holds HH:mm (the default text has no colon), and on OK writes the chosen hour and minute to
     * the start time, the end time or, for any other heading, cycleTime.
     */
    private void showDatePicker(final String headText) {
        datePicker = new DaterPickerView(this);
        datePicker.addView();
        datePicker.show();
        datePicker.setheadText(headText);
        if (headText.equals("开始时间")) {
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
                if (headText.equals("开始时间")) {
                    startTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                } else if (headText.equals("结束时间")) {
                    endTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                } else {
                    cycleTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                }
                highTimerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                setTimer();
                break;
        }
    }


    private String taskCommand = "";
    private CommandManager commandManager;
    private String timerType;
    private String dtcOpen;
    private String dtcClose;
    private String timerPosition;
    private String timerEnable;
    /**
     * Checks the input, then builds and sends the command. The window is always forced to
     * 00:00–24:00, so start and end become 0 and 86400 and the timer spans the whole day; the runs
     * inside that window come from the duration and pause values.
     */
    private void setTimer() {
        // A new timer needs a picked duration, while an edit already has durationS from the stored
        // command.
        if (isDurationEdit || !TextUtils.isEmpty(editCommand)) {
            startTime = "00:00";
            endTime = "24:00";
        } else {
            showToast("执行时长不能为空");
            return;
        }
        int start = Integer.parseInt(startTime.substring(0, 2)) * 60 * 60 + Integer.parseInt(startTime.substring(3, 5)) * 60;
        int end = Integer.parseInt(endTime.substring(0, 2)) * 60 * 60 + Integer.parseInt(endTime.substring(3, 5)) * 60;
        int duration = Integer.parseInt(durationS);
        if (start >= end) {
            showToast("结束时间要大于开始时间");
            return;
        }
        if ((end - start) < duration) {
            showToast("执行时长要小于或等于时间差");
            return;
        }

        // The HHmm forms here are always 0000 and 2400.
        startCommand = startTime.substring(0, 2) + startTime.substring(3, 5);
        endCommand = endTime.substring(0, 2) + endTime.substring(3, 5);

        if(state.equals("开启")){
            stateCommand = "00";
        }else {
            stateCommand = "01";
        }
        taskCommand="";

        if (task.equals("仅限一次")) {
            taskCommand="00";
        }else {
            // Walks keys 6 down to 0, so Sunday comes first and Monday lands in the lowest bit; a
            // leading 0 makes eight bits, which then become hex. Example: Monday and Wednesday
            // give 0000101, then 00000101, then 5, then "05".
            for (int i = weekChecked.size() - 1; i > -1; i--) {
                String isChecked = weekChecked.get(i);
                if (isChecked.equals("true")) {
                    taskCommand += ("1");
                } else {
                    taskCommand += ("0");
                }
            }
            taskCommand = "0"+taskCommand;
            taskCommand = Integer.toHexString(Integer.parseInt(taskCommand, 2));
            // toHexString can return a single digit, so it is padded to the two characters the
            // command field needs.
            if (taskCommand.length() < 2) {
                taskCommand = "0" + taskCommand;
            }
        }
        if (commandManager == null) {
            commandManager = new CommandManager(ValueUtils.devId);
        }

        // A new timer goes to slot 00 with enable byte 01, while an edit keeps the slot and enable
        // byte from characters 2–4 and 4–6 of the original command.
        if(TextUtils.isEmpty(editCommand)){
            timerPosition = "00";
            timerEnable="01";
        }else {
            timerPosition = editCommand.substring(2,4);
            timerEnable=editCommand.substring(4,6);
        }

        // Nothing is sent when the new window clashes with a stored timer or the list is full; in
        // both cases isTaskRepeat shows the toast.
        if (!isTaskRepeat(start, end, taskCommand)) {
            // Shows the loading dialog, which helloEventBus dismisses when the matching reply
            // arrives.
            setting();
            String duration16 = ValueUtils.to16(Integer.parseInt(durationS));
            // Pause after each run = seconds per day / runs per day − run length; for example, 30
            // runs of 10 s give 2880 − 10 = 2870.
            String pause16 = ValueUtils.to16(24 * 60 * 60 / times - Integer.parseInt(durationS));
            // A result of two to five characters is left-padded to six.
            if (pause16.length() < 3) {
                pause16 = "0000" + pause16;
            } else if (pause16.length() < 4) {
                pause16 = "000" + pause16;
            } else if (pause16.length() < 5) {
                pause16 = "00" + pause16;
            } else if (pause16.length() < 6) {
                pause16 = "0" + pause16;
            }
            if (duration16.length() < 2) {
                duration16 = "0" + duration16;
            }
            dtcOpen = duration16;
            dtcClose = pause16;
            // Field order: prefix, slot, enable byte, task byte, start HHmm, end HHmm, 03, run
            // seconds, pause, then the stored device string and the random value. With a
            // two-character prefix these fields sit at the offsets getBundleExtras reads.
            // helloEventBus accepts only replies whose last four characters equal the same stored
            // random value.
            String command = positionCommand + timerPosition+timerEnable + taskCommand + startCommand
                    + endCommand + "03" + dtcOpen + dtcClose +
                    ShareUtils.getString(SecondTimerActivity.this, ValueUtils.devId)+ShareUtils.getString(SecondTimerActivity.this, "random");
            Log.i(ValueUtils.TAG,dtcOpen+"--"+dtcClose);
            commandManager.sendCommand("103", command);
        }




    }


    /**
     * Builds the loading dialog once and reuses it on later saves.
     */
    private void setting() {
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(SecondTimerActivity.this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在设置")
                    .create();
        }
        tipDialog.show();
    }

    //判断任务是否重复
    private boolean isTaskRepeat(int start, int end, String task) {
        // An empty or missing list means there can be no clash.
        if (timerList == null || timerList.size() == 0) {
            return false;
        } else if (timerList.size() > 9 && TextUtils.isEmpty(editCommand)) {
            // A new timer beside ten or more is not sent. An edit adds no timer.
            showToast("单个插孔最多设置10个定时组");
            return true;
        } else {
            int startTemp;
            int endTemp;
            boolean isRepeat = false;
            for (int i = 0; i < timerList.size(); i++) {
                String commandTemp = timerList.get(i).command;
                // The timer being edited is skipped, as is any entry in its slot.
                if ((editCommand != null && editCommand.equals(commandTemp)) ||
                        (!TextUtils.isEmpty(editCommand) && editCommand.substring(2, 4).equals(commandTemp.substring(2, 4)))) {  /// 编辑进入，不需要判重复
                    continue;
                }
                // Stored start and end as minutes of the day, read from the HHmm text at
                // characters 8–12 and 12–16.
                startTemp = Integer.parseInt(commandTemp.substring(8, 10)) * 60 + Integer.parseInt(commandTemp.substring(10, 12));
                endTemp = Integer.parseInt(commandTemp.substring(12, 14)) * 60 + Integer.parseInt(commandTemp.substring(14, 16));
                // Two windows overlap when each starts before the other ends, so one ending at 480
                // and another starting at 480 do not count as overlapping.
                if (start < endTemp && end > startTemp) {
                    String task16 = commandTemp.substring(6, 8);
                    Integer taskValue = Integer.parseInt(ValueUtils.to2(task16));
                    String oldTask = String.format("%08d", taskValue);
                    // 周一 00000001，周日 01000000
                    String newTask = String.format("%08d", Integer.parseInt(ValueUtils.to2(task)));
                    // A new one-time timer clashes at once with any enabled stored one-time timer;
                    // otherwise it is given the single day it will run on, from once(start).
                    if (this.task.equals("仅限一次")) {
                        if (commandTemp.substring(4, 6).equals("01") && commandTemp.substring(6, 8).equals("00")) {
                            showToast("与已设定时时间有重复");
                            return true;
                        }
                        newTask = once(start);
                    }
                    // An enabled stored one-time timer also stands for the one day it would run
                    // on.
                    if (commandTemp.substring(4, 6).equals("01") && commandTemp.substring(6, 8).equals("00")) {
                        oldTask = once(startTemp);
                    }
                    // Compares the seven day bits from right to left; a day set in both counts as
                    // a clash.
                    for (int j = 0; j < 7; j++) {
                        int indexStart = 7 - j;
                        int indexEnd = 8 - j;
                        String oldBit = oldTask.substring(indexStart, indexEnd);
                        if (oldBit.equals(newTask.substring(indexStart, indexEnd))) {
                            if (oldBit.equals("1")) {
                                isRepeat = true;
                                break;
                            }
                        }
                    }
                    if (isRepeat) {
                        showToast("与已设定时时间有重复");
                        // The first clash stops the scan, and since isRepeat is never reset it is
                        // returned as true.
                        break;
                    }
                }
            }
            return isRepeat;
        }

    }

    /**
     * Returns the single day bit a one-time timer at the given minute of the day will run on,
     * using the current day and time in GMT+8: today if that minute is still ahead, otherwise
     * tomorrow.
     */
    private String once(int time) {
        String result = "";
        // 周一 00000001，周日 01000000
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Example: on a Wednesday at 10:00 (600), a time of 540 has already passed, so the day
        // becomes Thursday and the result is 00001000.
        if (time < currentTime) {
            //跨天
            if (week == 7) {
                week = 1;
            } else {
                week++;
            }
        }
        // Calendar counts Sunday as 1, so Monday (2) gets the lowest bit and Sunday the
        // second-highest, the same layout as the stored task byte.
        switch (week) {
            case 1:
                result = "01000000";
                break;
            case 2:
                result = "00000001";
                break;
            case 3:
                result = "00000010";
                break;
            case 4:
                result = "00000100";
                break;
            case 5:
                result = "00001000";
                break;
            case 6:
                result = "00010000";
                break;
            case 7:
                result = "00100000";
                break;
        }


        return result;
    }

    /**
     * Handles each string posted on the EventBus: the device-name message is ignored and any other
     * message is parsed as a JSON object. Only maps with fewer than six entries are examined, and
     * only their 103 key, which is the same key setTimer sends under.
     */
    @Subscribe
    public void helloEventBus(String message) {
        if (message.equals("设备名称")) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        HashMap<String, Object> fromJson = gson.fromJson(message, hashMap.getClass());
        if (fromJson != null && fromJson.size() < 6) {
            Set<Map.Entry<String, Object>> entry = fromJson.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entry.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                String key = next.getKey();
                // Gson yields untyped values, so each one is turned into text by concatenation
                // before comparing.
                String value = next.getValue() + "";
                if (key.equals("103")) {
                    // A value whose last four characters match the stored random answers this
                    // screen's command; it always closes the loading dialog, and a leading 01
                    // closes the screen while anything else shows a network toast.
                    if (value.length() > 3) {
                        if (value.substring(value.length() - 4, value.length()).equals(ShareUtils.getString(this, "random"))) {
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

    /**
     * Builds one centred 16sp TextView, 50dp tall, for each value in timesList, creating it fresh
     * for every row.
     */
    class TimesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return timesList.size();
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
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DipToPxUtils.dipToPx(SecondTimerActivity.this, 50.0f));
            TextView textView = new TextView(SecondTimerActivity.this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setLayoutParams(params);
            textView.setText("" + timesList.get(position));
            return textView;
        }
    }
}
