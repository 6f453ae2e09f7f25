/*
 * Lets the user build or edit one normal timer for an outlet and send it to the device as a
 * hex-coded command. Three list rows show start time, end time and repeat days; tapping a row
 * opens a time picker or a bottom sheet, whose confirm buttons update shared fields (startTime,
 * endTime, weekChecked, the edit flags) and refresh the list. Saving checks the times, encodes the
 * days into a one-byte mask, rejects overlaps with timerList, then sends the command under key
 * "103" and shows a loading dialog. The device reply arrives through EventBus and, when its
 * trailing token matches the stored "random" value, closes the dialog and, on success, the screen.
 */
package com.cymedex.smartaquariumpro.i8;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.ExitEditView;
import com.cymedex.smartaquariumpro.wdight.TimerCommonView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The xUtils ContentView and ViewInject annotations supply the layout and bind the annotated
 * fields from it.
 */
@ContentView(R.layout.activity_add_timer)
public class AddTimerActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    /**
     * positionCommand is the two-character prefix of every command. The offsets used on
     * editCommand and timerList commands assume this width: slot 2..4, enable 4..6, days 6..8,
     * start 8..12, end 12..16, state 16..18. When saving, timerPosition and timerEnable fill
     * offsets 2..6.
     */
    private String positionCommand,timerType,timerPosition,timerEnable;
    private AddTimerAdapter addTimerAdapter;
    /**
     * The first four flags mark values the user confirmed and make back() ask before leaving;
     * isClose holds the choice made in the state sheet.
     */
    private boolean isStartTimeEdit, isEndTimeEdit, isTaskEdit, isEdit, isClose;
    private TextView bottomTv;
    /**
     * Last text rendered for each list row; only row 2 (repeat days) is stored, and initTaskView
     * rebuilds weekChecked from it.
     */
    private HashMap<Integer, String> itemValues = new HashMap<>();
    /**
     * Repeat-day selection keyed 0..6, Monday to Sunday in weekStr order, with values "true" or
     * "false". setTimer reads it through weekChecked.size(), so keys 0..6 need to be filled before a
     * repeating timer is saved.
     */
    private HashMap<Integer, String> weekChecked = new HashMap<>();

    private ExitEditView exitEditView;
    private QMUITipDialog tipDialog;
    private QMUIBottomSheet taskSheet, qmuiBottomSheet;
    private TaskAdapter taskAdapter;
    /**
     * taskCommand holds the two hex digits of the day mask; startCommand and endCommand hold
     * "HHmm" strings built in setTimer.
     */
    private String startCommand, endCommand, stateCommand, taskCommand = "";
    private CommandManager commandManager;
    private Gson gson;
    private String editCommand;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    private List<TimerBean> timerList;
    private DaterPickerView datePicker;
    private String[] weekStr = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * startTime and endTime are "HH:mm" strings once set; the placeholder has no colon, which
     * showDatePicker checks before parsing. task mirrors the text of row 2 and is rewritten on
     * every render of that row.
     */
    private String startTime = "未设置", endTime = "未设置", task = "仅限一次", state = "开启";
    private TextView openTv, closeTv, backTv, okTv;
    private TimerCommonView timerCommonView;
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE,true);
        setTitle("添加普通定时");
        leftVisible(R.drawable.back_black);
        rightVisible(R.drawable.timer_detail);
        saveTv.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        addTimerAdapter = new AddTimerAdapter();
        listView.setAdapter(addTimerAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showDatePicker("开始时间");
                } else if (position == 1) {
                    showDatePicker("结束时间");
                } else if (position == 2) {
                    initTaskView();
                } else if (position == 3) {
                    initTimerSwitchView();
                }
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommenView();
            }
        });
        isShowHintView();
    }
    /**
     * Shows the help dialog only on the first visit, storing the TIMER_COMMON flag so later
     * openings skip it.
     */
    private void isShowHintView() {
        if (!ShareUtils.getBoolean(this, ValueUtils.TIMER_COMMON, false)) {
            showCommenView();
            ShareUtils.put(this, ValueUtils.TIMER_COMMON, true);
        }
    }

    private void showCommenView() {
        // The dialog is created once and reused on later taps.
        if (timerCommonView==null){
            timerCommonView = new TimerCommonView(this);
        }
        timerCommonView.showDialog();
    }
    private void showDatePicker(String title) {
        datePicker = new DaterPickerView(this);
        datePicker.addView();
        datePicker.show();
        datePicker.setheadText(title);
        // Prefills the picker with the current value; substring(0,2) and (3,5) require the
        // zero-padded "HH:mm" form.
        if (title.equals("开始时间")) {
            if (startTime.contains(":"))
                datePicker.setSelectedItem(Integer.parseInt(startTime.substring(0, 2)), Integer.parseInt(startTime.substring(3, 5)));
        } else {
            if (endTime.contains(":"))
                datePicker.setSelectedItem(Integer.parseInt(endTime.substring(0, 2)), Integer.parseInt(endTime.substring(3, 5)));
        }
        datePicker.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.dismiss();
                // Confirming sets the matching edit flag, and setTimer needs both time flags set
                // before a new timer can be saved.
                if (title.equals("开始时间")) {
                    isStartTimeEdit = true;
                    startTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                } else {
                    isEndTimeEdit = true;
                    endTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                }
                addTimerAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Handles every String posted on EventBus; messages other than the device-name notice are
     * parsed as a JSON object. Only key "103" matters. Its value must end with the four-character
     * token stored as "random", which setTimer appends to the command, so replies carrying another
     * token are ignored. A leading "01" means success and closes the screen; anything else shows a
     * network message.
     */
    @Subscribe
    public void helloEventBus(String message) {
        if (!message.equals("设备名称")) {
            if (gson == null)
                gson = new Gson();
            Map<?, ?> map = new HashMap<String, String>();
            map = gson.fromJson(message, map.getClass());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = entry.getKey().toString();
                String val = "" + entry.getValue();
                if (key.equals("103")) {
                    // At least four characters are needed for the trailing-token substring to stay
                    // in range.
                    if (val.length()>3){
                        if (val.substring(val.length()-4, val.length()).equals(ShareUtils.getString(this,"random"))){
                            tipDialog.dismiss();
                            if (val.substring(0, 2).equals("01"))
                                finish();
                            else
                                showToast("请检查网络");
                        }
                    }

                }
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the finished activity stops receiving
        // replies.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each opening resets the day choices from the text row 2 last showed, so toggles made without
     * confirming are dropped. With no stored text, all seven days start unchecked; otherwise a day
     * is checked when its label appears in that text.
     */
    private void initTaskView() {
        for (int i = 0; i < weekStr.length; i++) {
            String val = itemValues.get(2);
            if (val!=null){
                if (val.contains(weekStr[i])){
                    weekChecked.put(i, "true");
                }else {
                    weekChecked.put(i, "false");
                }
            }else {
                weekChecked.put(i, "false");
            }

        }
        View taskView = LayoutInflater.from(this).inflate(R.layout.select_mode, null);
        TextView allTv = taskView.findViewById(R.id.all_tv);
        TextView okTv = taskView.findViewById(R.id.task_ok_tv);
        // The sheet and its list are built once; from the first call on, the listView field refers
        // to the sheet's list instead of the activity's.
        if (taskSheet == null) {
            taskSheet = new QMUIBottomSheet(this);
            taskSheet.setContentView(taskView);
            listView = taskView.findViewById(R.id.list_view);
        }
        if (taskAdapter == null)
            taskAdapter = new TaskAdapter();
        listView.setAdapter(taskAdapter);
        taskSheet.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a day toggles it; a missing entry counts as unchecked.
                String val = weekChecked.get(position);
                if (val == null) {
                    weekChecked.put(position, "true");
                } else if (val.equals("false")) {
                    weekChecked.put(position, "true");
                } else {
                    weekChecked.put(position, "false");
                }
                taskAdapter.notifyDataSetChanged();
            }
        });
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks all seven days at once.
                for (int i = 0; i < weekStr.length; i++) {
                    weekChecked.put(i, "true");
                }
                taskAdapter.notifyDataSetChanged();
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat days take effect through the list refresh. getView for row 2 then
                // rewrites task from weekChecked.
                isTaskEdit = true;
                addTimerAdapter.notifyDataSetChanged();
                taskSheet.dismiss();
            }
        });
    }

    /**
     * Shows the on/off sheet with the current isClose choice highlighted in blue text on grey. The
     * fields keep the sheet and views from the first call, so later calls reuse them.
     */
    private void initTimerSwitchView() {
        View openView = LayoutInflater.from(this).inflate(R.layout.timer_state, null);
        if (qmuiBottomSheet == null) {
            qmuiBottomSheet = new QMUIBottomSheet(this);
            qmuiBottomSheet.setContentView(openView);
            openTv = openView.findViewById(R.id.open_tv);
            closeTv = openView.findViewById(R.id.close_tv);
            backTv = openView.findViewById(R.id.back_tv);
            okTv = openView.findViewById(R.id.ok_tv);
        }
        if (isClose) {
            closeTv.setBackgroundColor(0xFFF9F9F9);
            closeTv.setTextColor(0xFF5669FF);
            openTv.setTextColor(0xFF999999);
            openTv.setBackgroundColor(0xFFFFFFFF);
        } else {
            openTv.setBackgroundColor(0xFFF9F9F9);
            openTv.setTextColor(0xFF5669FF);
            closeTv.setTextColor(0xFF999999);
            closeTv.setBackgroundColor(0xFFFFFFFF);
        }
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClose changes as soon as an option is tapped, so the choice stays even when
                // the sheet is left through the back button.
                isClose = false;
                openTv.setBackgroundColor(0xFFF9F9F9);
                openTv.setTextColor(0xFF5669FF);
                closeTv.setTextColor(0xFF999999);
                closeTv.setBackgroundColor(0xFFFFFFFF);
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                closeTv.setBackgroundColor(0xFFF9F9F9);
                closeTv.setTextColor(0xFF5669FF);
                openTv.setTextColor(0xFF999999);
                openTv.setBackgroundColor(0xFFFFFFFF);
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only marks the screen as edited and refreshes the list.
                isEdit = true;
                qmuiBottomSheet.dismiss();
                addTimerAdapter.notifyDataSetChanged();
            }
        });
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qmuiBottomSheet.dismiss();
            }
        });
        qmuiBottomSheet.show();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With an edit command present, its fields are decoded into the picker state; with none,
        // the defaults stay.
        positionCommand = extras.getString("position");
        editCommand = extras.getString("command");
        timerList = ValueUtils.list;
        timerType = extras.getString(ValueUtils.TIMER_TYPE);
        if (!TextUtils.isEmpty(editCommand)) {
            // The day byte at offsets 6..8 is converted with ValueUtils.to2, read as a decimal
            // integer and left-padded to eight digits. Digit 7-i belongs to day i, so the
            // rightmost digit is Monday and the second from the left is Sunday; for example
            // "00000101" checks Monday and Wednesday.
            String taskState = String.format("%08d", Integer.parseInt(ValueUtils.to2(editCommand.substring(6, 8))));
            // A zero mask is a one-time timer, so weekChecked stays empty and the row shows "仅限一次".
            if (taskState.contains("1")) {
                for (int i = 0; i < 7; i++) {
                    String task = taskState.substring(7 - i, 8 - i);
                    if (task.equals("1")) {
                        weekChecked.put(i, "true");
                    } else {
                        weekChecked.put(i, "false");
                    }
                }
            }
            startTime = editCommand.substring(8, 10) + ":" + editCommand.substring(10, 12);
            String hour = editCommand.substring(12, 14);
            String minute = editCommand.substring(14, 16);
            // The device's end-of-day value "2400" is shown as 23:59 in the picker; setTimer maps
            // 23:59 back to 2400.
            if (hour.equals("24") && minute.equals("00")) {
                hour = "23";
                minute = "59";
            }
            endTime = hour + ":" + minute;
            // state takes the raw state digits of the command.
            state = editCommand.substring(16, 18);
            isClose = false;
        }
    }

    /**
     * startTime and endTime are minutes since midnight and task is the hex day mask, while
     * this.task, the row label, decides the one-time path. Returns true, after showing a message,
     * when the new timer shares a day with an existing timer whose interval overlaps.
     */
    private boolean isTaskRepeat(int startTime, int endTime, String task) {
        boolean isRepeat = false;
        if (timerList == null || timerList.size() == 0)
            return isRepeat;
        // A new timer beside ten or more existing ones shows the limit message and nothing is
        // sent. An edit adds no timer.
        if (timerList.size() > 9 && TextUtils.isEmpty(editCommand)) {
            showToast("单个插孔最多设置10个定时组");
            return true;
        }
        for (int i = 0; i < timerList.size(); i++) {
            String oldCommand = timerList.get(i).command;
            if (editCommand != null && editCommand.equals(oldCommand)){
                continue;
            }
            // Also skipped while editing: the entry in the edited timer's slot.
            if (!TextUtils.isEmpty(editCommand) && editCommand.substring(2,4).equals(oldCommand.substring(2,4))){
                continue;
            }
            int oldStartTime = Integer.parseInt(oldCommand.substring(8, 10)) * 60 + Integer.parseInt(oldCommand.substring(10, 12));
            int oldEndTime = Integer.parseInt(oldCommand.substring(12, 14)) * 60 + Integer.parseInt(oldCommand.substring(14, 16));
            // Half-open overlap test. 08:00-10:00 (480-600) against 09:30-11:00 (570-660)
            // overlaps, but against 10:00-11:00 (600-660) it does not, since 600 < 600 fails.
            if ((startTime < oldEndTime) && (endTime > oldStartTime)) {
                String oldTask = String.format("%08d", Integer.parseInt(ValueUtils.to2(oldCommand.substring(6, 8))));
                String newTask = String.format("%08d", Integer.parseInt(ValueUtils.to2(task)));
                // A one-time timer clashes with any enabled one-time timer (enable "01", days
                // "00") whose time overlaps. Otherwise the new one-time timer is given the single
                // day it would run on.
                if (this.task.equals("仅限一次")){
                    if (oldCommand.substring(4,6).equals("01") && oldCommand.substring(6,8).equals("00")){
                        showToast("与已设定时时间有重复");
                        isRepeat = true;
                        break;
                    }else {
                        newTask = once(startTime);
                    }
                }
                // An existing enabled one-time timer is likewise given the day it would run on,
                // measured from its own start time.
                if (oldCommand.substring(4,6).equals("01") && oldCommand.substring(6,8).equals("00")){
                    oldTask = once(oldStartTime);
                }
                // A day holding 1 in both masks is a clash; digit 7-j is day j, as in
                // getBundleExtras.
                for (int j = 0; j < 7; j++) {
                    String val1 = oldTask.substring(7 - j, 8 - j);
                    String val2 = newTask.substring(7 - j, 8 - j);
                    if (val1.equals(val2) && val1.equals("1")) {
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
        return isRepeat;
    }

    // Weekday bitmask for a one-time timer: today, or the next day if the start time has already passed
    private String once(int tStartTime) {
        String state = "";
        Calendar calendar = Calendar.getInstance();
        // The day and time are taken in the fixed GMT+8 zone, not the phone's zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // For example, a start of 08:00 (480) checked at 10:30 (630) on a Tuesday (day 3) moves to
        // Wednesday and gives "00000100"; Saturday (7) wraps to Sunday (1).
        if (tStartTime<currentTime){
            if (day!=7)
                day += 1;
             else {
                day = 1;
            }
        }
        // Calendar numbers Sunday as 1. Monday's bit is the rightmost digit and Sunday's the
        // second from the left, matching the mask built in setTimer.
        switch (day) {
            case 1:
                state = "01000000";
                break;
            case 2:
                state = "00000001";
                break;
            case 3:
                state = "00000010";
                break;
            case 4:
                state = "00000100";
                break;
            case 5:
                state = "00001000";
                break;
            case 6:
                state = "00010000";
                break;
            case 7:
                state = "00100000";
                break;

        }
        return state;
    }

    private void setting() {
        // The loading dialog is created once; helloEventBus dismisses it when the matching reply
        // arrives.
        if (tipDialog==null)
            tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在设置")
                    .create();
        tipDialog.show();
    }

    @Override
    protected void back() {
        // Any confirmed change makes back ask first, and leaving then happens only through the
        // dialog's OK button.
        if (isEdit || isEndTimeEdit || isStartTimeEdit || isTaskEdit) {
            if (exitEditView == null)
                exitEditView = new ExitEditView(this);
            exitEditView.showDialog();
            exitEditView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitEditView.dismissDialog();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_tv) {
            setTimer();
        }
    }

    private void setTimer() {
        // A new timer needs both times confirmed; an edit starts from the decoded times, so it can
        // be saved at once.
        if ((isStartTimeEdit && isEndTimeEdit) || !TextUtils.isEmpty(editCommand)) {
            // These local ints shadow the fields of the same name and hold minutes since midnight;
            // 23:59 counts as 1439 here, although it is sent as 2400.
            int startCommand = Integer.parseInt(this.startTime.substring(0, 2)) * 60 + Integer.parseInt(this.startTime.substring(3, 5));
            int endCommand = Integer.parseInt(this.endTime.substring(0, 2)) * 60 + Integer.parseInt(this.endTime.substring(3, 5));
            if (startCommand >= endCommand) {
                showToast("结束时间要大于开始时间");
            } else {
                this.startCommand = this.startTime.substring(0, 2) + this.startTime.substring(3, 5);
                String endHour = this.endTime.substring(0, 2);
                String endMinute = this.endTime.substring(3, 5);
                if (endHour.equals("23") && endMinute.equals("59")) {
                    endHour = "24";
                    endMinute = "00";
                }
                this.endCommand = endHour + endMinute;
                stateCommand = "00";
                taskCommand = "";
                // task is the label from row 2, so this choice depends on the last list render.
                if (task.equals("仅限一次")) {
                    taskCommand = "00";
                } else {
                    // Builds the mask from Sunday down to Monday, so Monday is the lowest bit. For
                    // example, Monday and Wednesday checked give "0000101", padded to "00000101",
                    // which is 5 and is sent as "05".
                    for (int i = weekChecked.size() - 1; i > -1; i--) {
                        String isChecked = weekChecked.get(i);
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

                if (commandManager == null)
                    commandManager = new CommandManager(ValueUtils.devId);
                // A new timer goes out with slot "00" and enable "01"; an edit keeps the slot and
                // enable digits of the original command.
                if (TextUtils.isEmpty(editCommand)){
                    timerPosition = "00";
                    timerEnable = "01";
                }else {
                    timerPosition = editCommand.substring(2,4);
                    timerEnable = editCommand.substring(4,6);
                }
                if (!isTaskRepeat(startCommand,endCommand,taskCommand)){
                    setting();
                    // The parts are the prefix, slot, enable, day mask, start HHmm, end HHmm,
                    // state "00", eight zeros, the string stored under the device id, and the
                    // "random" token that the reply must echo.
                    String command =  positionCommand + timerPosition +  timerEnable + taskCommand + this.startCommand + this.endCommand + stateCommand +"00000000"+ ShareUtils.getString(this,ValueUtils.devId) + ShareUtils.getString(this,"random");
                    commandManager.sendCommand("103", command);
                }
            }
        } else {
            showToast("请先设置时间");
        }
    }

    /**
     * Each row is inflated fresh, without reusing convertView. The rows share the bottomTv field,
     * so setTvColor has to run after bottomTv is set in the same call.
     */
    class AddTimerAdapter extends BaseAdapter {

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
            View view = LayoutInflater.from(AddTimerActivity.this).inflate(R.layout.item_time_add, null);
            TextView topTv = view.findViewById(R.id.top_tv);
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
                    topTv.setText("任务重复");
                    // Rendering row 2 is where task and itemValues are updated from weekChecked,
                    // so both lag behind until the list refreshes.
                    boolean isEdit = false;
                    String val = "";
                    for (int i = 0; i < weekStr.length; i++) {
                        String isChecked = weekChecked.get(i);
                        if (isChecked != null) {
                            if (isChecked.equals("true")) {
                                isEdit = true;
                                val += (weekStr[i] + " ");
                            }
                        }
                    }
                    if (!isEdit){
                        bottomTv.setText("仅限一次");
                    }else {
                        bottomTv.setText(val);
                    }
                    setTvColor(isTaskEdit);
                    itemValues.put(position, bottomTv.getText().toString());
                    task = bottomTv.getText().toString();
                    break;

            }
            return view;
        }
    }

    /**
     * Turns the current bottomTv blue for a confirmed value; unconfirmed rows keep the layout's
     * color.
     */
    private void setTvColor(boolean isEdit) {
        if (isEdit)
            bottomTv.setTextColor(0xFF5669FF);
    }

    /**
     * One row per weekday; the icon shows as selected unless its entry is "false" or missing.
     */
    class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return weekStr.length;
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
            View taskView = LayoutInflater.from(AddTimerActivity.this).inflate(R.layout.item_task, null);
            TextView tv = taskView.findViewById(R.id.tv);
            ImageView iv = taskView.findViewById(R.id.iv);
            tv.setText(weekStr[position]);
            String ivVal = weekChecked.get(position);
            if (ivVal != null)
                if (!ivVal.equals("false"))
                    iv.setBackgroundResource(R.drawable.select_focus);
                else
                    iv.setBackgroundResource(R.drawable.select_unfocus);
            else
                iv.setBackgroundResource(R.drawable.select_unfocus);
            return taskView;
        }
    }
}
