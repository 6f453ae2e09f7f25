/*
 * Renders one of three detail pages, chosen by the page index passed to newInstance. Page 0 shows
 * a sensor reading against its thresholds and a temperature bar. Page 1 lists timers in open and
 * closed groups and lets the user add, open or delete them. Any other index shows a power-on delay
 * switch and time. Arguments are read in onCreate and turned into views in onCreateView, and the
 * host activity later calls update or updateDefault to refresh them. Changes are sent through a
 * lazily created CommandManager, which the delay page and timer deletion share.
 */
package com.cymedex.smartaquariumpro.i3;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.i8.AddTimerActivity;
import com.cymedex.smartaquariumpro.i8.I8HubTimerAdapter;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerExpandBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.timer.HighTimerActivity;
import com.cymedex.smartaquariumpro.timer.SecondTimerActivity;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.StepArcView;
import com.cymedex.smartaquariumpro.wdight.TimerDeleteView;
import com.cymedex.smartaquariumpro.wdight.TriangleView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only the views of the page picked by pos are looked up, so the fields of the other pages stay
 * null; update, updateDefault and initData check for that before writing to them.
 */
public class I3DetailPagerFragment extends Fragment {

    private View view;
    private StepArcView stepView;
    private TextView typeTv;
    private TextView dataTv;
    private TextView overTv;
    private TextView phDayTv;
    private TextView minTv;
    private TextView maxTv;
    private TextView tempTv;
    private TextView tempDataTv;
    private LinearLayout bg;
    private TextView minGoneTv;
    private TriangleView triangleView;
    private TextView maxGoneTv;
    private TextView tempMinTv;
    private View firLabel;
    private View redView;
    private View blackView;
    private TextView tempMaxTv;
    private TextView outSafeTv;
    private TextView safeMaxTv1;
    /**
     * Page index: 0 is the sensor page, 1 the timer list, and any other value the delay page.
     */
    private int pos;
    /**
     * Lower end of the bar's shown range, set by setParams; it can be pushed below the safe
     * minimum when the reading falls under it.
     */
    private float min;
    private float max;
    /**
     * Bar geometry from setParams: scales are fractions of the shown range, and widths and lefts
     * are pixels inside a 260dp track.
     */
    private float blackScale;
    private float blackWidth;
    private float blackLeft;
    private float redScale;
    private float redWidth;
    private float redLeft;
    private float triangleLeft;

    private CheckBox sw;
    private TextView delayTv;
    private TextView noSensorTv;
    private LinearLayout sensorll;
    private String info;
    private String data;
    private SensorBean sensorBean;
    private DaterPickerView daterPickerView;
    /**
     * Set to "00" or "01" by the state sheet or by updateDefault; until then it adds nothing to
     * the value initCommand builds.
     */
    private String defaultStatus = "";
    private String delayEnable = "";
    private String delayTime;
    private boolean switchStatus;
    private int switchPosition;
    private CommandManager commandManager;
    private TextView closeTv;
    private TextView openTv;
    private TextView backTv;
    private TextView okTv;
    /**
     * Current choice in the state sheet, kept between openings so the sheet reopens showing the
     * last choice.
     */
    private boolean isClose;
    /**
     * Built once and then reused by both initDefault and the add-timer click.
     */
    private QMUIBottomSheet qmuiBottomSheet;
    private List<TimerBean> timerList;

    private LinearLayout emptyLl;
    private ExpandableListView expandableListView;
    private RelativeLayout historyRl;
    private I8HubTimerAdapter adapter;
    private TimerDeleteView timerDeleteView;
/*
使用Fragment中的Arguments来传递数据: 第一、初始化直接传递
 */
    public static I3DetailPagerFragment newInstance(int pos, ArrayList<TimerBean> list, int switchPosition, String delayTime, boolean switchStatus, String info, String data){
        // Values go into the arguments Bundle so that Android can hand them back if it re-creates
        // the fragment; the keys must match the ones read in onCreate.
        I3DetailPagerFragment pagerFragment = new I3DetailPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("item_pager", pos);
        bundle.putInt("switch_position", switchPosition);
        bundle.putBoolean("switch_status", switchStatus);
        bundle.putString("delay_time", delayTime);
        bundle.putParcelableArrayList("timer_list", list);
        bundle.putString("info", info);
        bundle.putString("data", data);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was built through newInstance, since without arguments
        // getArguments returns null here.
        pos = getArguments().getInt("item_pager");
        timerList = getArguments().getParcelableArrayList("timer_list");
        switchPosition = getArguments().getInt("switch_position");
        delayTime = getArguments().getString("delay_time");
        switchStatus = getArguments().getBoolean("switch_status");
        info = getArguments().getString("info");
        data = getArguments().getString("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only this branch fills the sensor fields, so tempDataTv stays null on the other pages.
        if (pos == 0){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.i3_detail_pager_1, null, false);
            stepView = view.findViewById(R.id.step_view);
            typeTv = view.findViewById(R.id.type_tv);
            dataTv = view.findViewById(R.id.data_tv);
            overTv = view.findViewById(R.id.over_tv);
            phDayTv = view.findViewById(R.id.ph_day_tv);
            minTv = view.findViewById(R.id.min_tv);
            maxTv = view.findViewById(R.id.max_tv);
            tempTv = view.findViewById(R.id.temp_tv);
            tempDataTv = view.findViewById(R.id.temp_data_tv);
            bg = view.findViewById(R.id.bg);
            minGoneTv = view.findViewById(R.id.min_gone_tv);
            triangleView = view.findViewById(R.id.triangle_view);
            maxGoneTv = view.findViewById(R.id.max_gone_tv);
            tempMinTv = view.findViewById(R.id.temp_min_tv);
            firLabel = view.findViewById(R.id.fir_label);
            redView = view.findViewById(R.id.red_view);
            blackView = view.findViewById(R.id.black_view);
            tempMaxTv = view.findViewById(R.id.temp_max_tv);
            outSafeTv = view.findViewById(R.id.out_safe_tv);
            safeMaxTv1 = view.findViewById(R.id.safe_max_tv1);
            // Parsed before update runs so the first render uses the data and info arguments;
            // update then stores the bean again.
            sensorBean = SensorUtils.getSensorBean(data, info);
            noSensorTv = view.findViewById(R.id.no_sensor_tv);
            sensorll = view.findViewById(R.id.sensor_ll);
            historyRl = view.findViewById(R.id.history_rl);
            // Called only after every view above is found, because update writes to all of them.
            update(sensorBean, info, data);
            // The listener reads the info and data fields when clicked, so it passes whatever
            // update stored last, not the values from creation time.
            historyRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("info", info);
                    bundle.putString("data", data);
                    ((I3DetailActivity) getActivity()).readyGo(I3HistoryActivity.class, bundle);
                }
            });
        }else if (pos == 1){
            // Timer page: the click and long-click handlers are wired first, then the list from
            // the arguments is shown.
            view = inflater.inflate(R.layout.i8_item_pager_detail_1, null, false);
            initTimerView(view);
            initData(timerList);
        }else {
            // Delay page, seeded from the switch state and delay text in the arguments or from
            // updateDefault.
            view = inflater.inflate(R.layout.i8_item_pager_detail_2, null, false);
            initDelayView(view);
        }
        return view;
    }

    /**
     * Always stores the new values. It re-renders only when the page 0 views exist; otherwise
     * onCreateView parses them later. A null bean or a sensorNum of 0 shows the no-sensor text
     * instead.
     */
    public void update(SensorBean sensorBean1, String info, String data){
        this.info = info;
        this.data = data;
        this.sensorBean = sensorBean1;
        if (tempDataTv != null){
            if (sensorBean != null && sensorBean.sensorNum != 0){
                noSensorTv.setVisibility(View.GONE);
                sensorll.setVisibility(View.VISIBLE);
                // The bar's range is the converted reading plus and minus 10, so for ordinary
                // readings the reading sits in the middle and setParams takes its in-range branch.
                // For example, a reading of 25 gives 15 to 35 with the marker at 130dp.
                float temperature = Float.parseFloat(ValueUtils.toF(Float.parseFloat(sensorBean.sensorData2)));
                float minTemperature = temperature - 10;
                // Only the label gets the re-formatted minimum; setParams receives the raw float.
                float shownMinTemperature = Float.parseFloat(ValueUtils.toF(minTemperature));
                tempMinTv.setText(shownMinTemperature + "");
                setParams(minTemperature, temperature + 10, temperature);
                tempDataTv.setText(sensorBean.sensorData2);
                minTv.setText(sensorBean.thresholdMin);
                maxTv.setText(sensorBean.thresholdMax);
                dataTv.setText(sensorBean.sensorData1);
                // The reading and both thresholds must be numeric strings, because parseFloat
                // throws on anything else and that exception is not caught here.
                float dataf = Float.parseFloat(sensorBean.sensorData1);
                float minf = Float.parseFloat(sensorBean.thresholdMin);
                float maxf = Float.parseFloat(sensorBean.thresholdMax);
                typeTv.setText(sensorBean.unit);
                // Both bounds count as inside: with thresholds 6.5 and 8.5, a reading of 8.5 is
                // shown in black.
                if (dataf >= minf && dataf <= maxf){
                    overTv.setText("未超出安全范围");
                    overTv.setTextColor(Color.BLACK);
                    typeTv.setTextColor(Color.BLACK);
                    dataTv.setTextColor(Color.BLACK);
                    // The arc gets the span of the safe range, the reading, and whether the
                    // reading is inside that range.
                    stepView.setCurrentCount(maxf - minf, dataf, true);
                }else {
                    overTv.setText("超出安全范围");
                    dataTv.setTextColor(getResources().getColor(R.color.text_red));
                    overTv.setTextColor(getResources().getColor(R.color.text_red));
                    typeTv.setTextColor(getResources().getColor(R.color.text_red));
                    stepView.setCurrentCount(maxf - minf, dataf, false);
                }
            }else {
                noSensorTv.setVisibility(View.VISIBLE);
                sensorll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the stored switch state and delay text; delay_ll opens the picker, and the switch
     * either sends at once or asks for a delay first.
     */
    private void initDelayView(View view1) {
        sw = view1.findViewById(R.id.sw);
        delayTv = view1.findViewById(R.id.delay_tv);
        RelativeLayout delayRl = view1.findViewById(R.id.delay_ll);
        sw.setChecked(switchStatus);
        delayTv.setText(delayTime);
        delayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDaterPickerView();
            }
        });
        sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the click. Turning the switch on while the delay is
                // still "00分00秒" opens the picker instead of sending an enabled command with no
                // delay.
                if (sw.isChecked()){
                    if (delayTv.getText().toString().equals("00分00秒")){
                        initDaterPickerView();
                    }else {
                        initCommand();
                    }
                }else {
                    initCommand();
                }
            }
        });
    }

    /**
     * A new picker is built on every call. OK writes the text as getSelectHour plus 分 and
     * getSelectMinute plus 秒, matching the 分钟 and 秒钟 labels, and then sends.
     */
    private void initDaterPickerView() {
        daterPickerView = new DaterPickerView(getActivity());
        daterPickerView.addView();
        daterPickerView.setheadText("设置上电延时");
        daterPickerView.setLabel("分钟", "秒钟");
        daterPickerView.show();
        daterPickerView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daterPickerView.dismiss();
                // initCommand reads this text at fixed positions 0-2 and 3-5, so it relies on both
                // parts being two characters, as in "05分30秒".
                delayTv.setText(daterPickerView.getSelectHour() + "分" + daterPickerView.getSelectMinute() + "秒");
                initCommand();
            }
        });
        daterPickerView.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling while the delay is still zero turns the switch back off, so it is
                // never left on without a delay.
                if (delayTv.getText().toString().equals("00分00秒")){
                    sw.setChecked(false);
                }
                daterPickerView.dismiss();
            }
        });
    }

    /**
     * Builds the command value from the switch position, defaultStatus, the enable flag, the delay
     * and two stored strings, and sends it with code "102". Any exception, such as delay text that
     * does not parse, is printed and nothing is sent.
     */
    private void initCommand() {
        try {
            // Created on first use and shared with the timer delete handler.
            if (commandManager == null){
                commandManager = new CommandManager(ValueUtils.devId);
            }
            if (sw.isChecked()){
                delayEnable = "01";
            }else {
                delayEnable = "00";
            }
            String delayStr = delayTv.getText().toString();
            // Converts "MM分SS秒" to total seconds, e.g. "05分30秒" gives 5*60+30 = 330.
            String delay = (Integer.parseInt(delayStr.substring(0, 2))*60 + Integer.parseInt(delayStr.substring(3, 5)))+ "";
            delay = ValueUtils.to16(Integer.parseInt(delay));
            // Left-pads the to16 result with zeros to four characters: one character gets "000",
            // two get "00", three get "0", and four or more stay as they are.
            if (delay.length() < 2){
                delay = "000" + delay;
            }else if (delay.length() < 3){
                delay = "00" + delay;
            }else if (delay.length() < 4){
                delay = "0" + delay;
            }
            // The "0" prefix makes a single-digit switch position two characters. The parts are
            // joined in a fixed order: position, default status, enable flag, delay, then the
            // ShareUtils strings stored under devId and "random".
            String value = "0" + switchPosition + defaultStatus + delayEnable + delay + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
            commandManager.sendCommand("102", value);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On pages other than the timer page, emptyLl is null; the exception this causes is caught
     * inside initData, so only the stored list changes there.
     */
    public void update(List<TimerBean> list){
        this.timerList = list;
        initData(list);
    }

    /**
     * Always stores the values. The delay views are updated right away only if they exist;
     * otherwise initDelayView applies the stored values when the page is built.
     */
    public void updateDefault(String status, String delay, boolean switchStatus){
        this.defaultStatus = status;
        this.delayTime = delay;
        this.switchStatus = switchStatus;
        try {
            // The delay views exist only on the third page. Before that, the values are kept for
            // initDelayView to apply.
            if (delayTv != null){
                delayTv.setText(delay);
                sw.setChecked(switchStatus);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a sheet with open and close choices. The selected one gets a light grey background and
     * blue text. OK maps isClose to "00" (close) or "01" (open) in defaultStatus and sends through
     * initCommand.
     */
    private void initDefault() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.timer_state, null);
        // The sheet and its four views are looked up only when the shared sheet is first created
        // here.
        if (qmuiBottomSheet == null){
            qmuiBottomSheet = new QMUIBottomSheet(getActivity());
            qmuiBottomSheet.setContentView(contentView);
            openTv = contentView.findViewById(R.id.open_tv);
            closeTv = contentView.findViewById(R.id.close_tv);
            backTv = contentView.findViewById(R.id.back_tv);
            okTv = contentView.findViewById(R.id.ok_tv);
        }
        // Restores the highlight to match isClose before the sheet is shown again.
        if (!isClose){
            openTv.setBackgroundColor(0xFFF9F9F9);
            openTv.setTextColor(0xFF5669FF);
            closeTv.setTextColor(0xFF999999);
            closeTv.setBackgroundColor(0xFFFFFFFF);
        }else {
            closeTv.setBackgroundColor(0xFFF9F9F9);
            closeTv.setTextColor(0xFF5669FF);
            openTv.setTextColor(0xFF999999);
            openTv.setBackgroundColor(0xFFFFFFFF);
        }
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                qmuiBottomSheet.dismiss();
                if (isClose){
                    defaultStatus = "00";
                }else {
                    defaultStatus = "01";
                }
                initCommand();
            }
        });
        qmuiBottomSheet.show();
    }

    /**
     * Wires the add-timer chooser, the long-press delete and the tap-to-edit handlers on the timer
     * list.
     */
    private void initTimerView(View view1) {
        emptyLl = view1.findViewById(R.id.empty_ll);
        expandableListView = view1.findViewById(R.id.expand_list);
        TextView addTimerTv = view1.findViewById(R.id.add_timer_tv);
        addTimerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.timer_type, null);
                TextView putongTv = contentView.findViewById(R.id.putong_timer);
                TextView xunhuanTv = contentView.findViewById(R.id.xunhuan_timer);
                TextView miaoTv = contentView.findViewById(R.id.miao_timer);
                // The shared sheet is created and given its content only if it does not exist yet.
                if (qmuiBottomSheet == null){
                    qmuiBottomSheet = new QMUIBottomSheet(getActivity());
                    qmuiBottomSheet.setContentView(contentView);
                }
                qmuiBottomSheet.show();
                putongTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qmuiBottomSheet.dismiss();
                        Bundle bundle = new Bundle();
                        // Every add and edit screen gets the position as "0" plus the switch
                        // position, and the current list is placed in the static ValueUtils.list
                        // before navigating.
                        bundle.putString("position", "0" + switchPosition);
                        ValueUtils.list = timerList;
                        ((I3DetailActivity) getActivity()).readyGo(AddTimerActivity.class, bundle);
                    }
                });
                xunhuanTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qmuiBottomSheet.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("position", "0" + switchPosition);
                        ValueUtils.list = timerList;
                        ((I3DetailActivity) getActivity()).readyGo(HighTimerActivity.class, bundle);
                    }
                });
                miaoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qmuiBottomSheet.dismiss();
                        // The miao timer type can only be added when no other timer exists;
                        // otherwise a toast explains this and nothing opens.
                        if (timerList != null && timerList.size() > 0){
                            ((I3DetailActivity) getActivity()).showToast("雨淋定时不允许其他定时存在");
                        }
                        else {
                            Bundle bundle = new Bundle();
                            bundle.putString("position", "0" + switchPosition);
                            ValueUtils.list = timerList;
                            ((I3DetailActivity) getActivity()).readyGo(SecondTimerActivity.class, bundle);
                        }
                    }
                });
            }
        });
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // The row tag holds either "-1", which is ignored, or a dash-separated string
                // whose third part is the timer's command hex.
                final String value = (String) view.getTag(R.id.title_tv);
                if (!value.equals("-1")){
                    if (timerDeleteView == null){
                        timerDeleteView = new TimerDeleteView(getActivity());
                    }
                    timerDeleteView.showDialog();
                    timerDeleteView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timerDeleteView.dismissDialog();
                            int index1 = Integer.parseInt(value.split("-")[0]);
                            int index2 = Integer.parseInt(value.split("-")[1]);
                            String commandHex = value.split("-")[2];
                            if (commandManager == null){
                                commandManager = new CommandManager(ValueUtils.devId);
                            }
                            // Only the first four characters of the timer's command are kept; e.g.
                            // for "0-1-ABCD…" the command starts "ABCD", followed by a fixed run
                            // of zeros and the two stored strings, and is sent with code "103".
                            String command = commandHex.substring(0, 4) + "0000000000000000000000" + ShareUtils.getString(getActivity(), ValueUtils.devId)
                                    + ShareUtils.getString(getActivity(), "random");
                            commandManager.sendCommand("103", command);
                        }
                    });
                }
                // Returning true consumes the long press, so no click handling follows it.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The row is looked up in the adapter's group list, the same order initData built.
                // Characters 16-17 of the command choose the edit screen: "03" goes to
                // SecondTimerActivity, "02" to HighTimerActivity, and anything else to
                // AddTimerActivity.
                TimerExpandBean expandBean = adapter.getList().get(groupPosition);
                String commandHex = expandBean.timerList.get(childPosition).command;
                Bundle bundle = new Bundle();
                bundle.putString("position", "0" + switchPosition);
                bundle.putString("command", commandHex);
                ValueUtils.list = timerList;
                if (commandHex.substring(16, 18).equals("03")){
                    ((I3DetailActivity) getActivity()).readyGo(SecondTimerActivity.class, bundle);
                }else if (commandHex.substring(16, 18).equals("02")){
                    ((I3DetailActivity) getActivity()).readyGo(HighTimerActivity.class, bundle);
                }else {
                    ((I3DetailActivity) getActivity()).readyGo(AddTimerActivity.class, bundle);
                }
                return true;
            }
        });
    }

    /**
     * Sorts the given list in place, then splits it by isOpen into at most two groups, open first.
     * A group is added only when it has timers, so two open and one closed timer give two groups
     * of 2 and 1. A null or empty list shows the empty view. A new adapter is set each time with
     * every group expanded.
     */
    private void initData(List<TimerBean> list) {
        try {
            List<TimerExpandBean> groupList = new ArrayList<>();
            List<TimerBean> openT = new ArrayList<>();
            List<TimerBean> closeT = new ArrayList<>();
            TimerExpandBean openBean = new TimerExpandBean();
            TimerExpandBean closeBean = new TimerExpandBean();
            if (list != null){
                Collections.sort(list);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isOpen){
                        // Group names are set only when a timer of that kind is found, which
                        // matches the rule that only non-empty groups are added.
                        openBean.groupName = "已开启的任务";
                        openT.add(list.get(i));
                    }else {
                        closeBean.groupName = "已关闭的任务";
                        closeT.add(list.get(i));
                    }
                }
                if (openT.size() > 0){
                    openBean.timerList = openT;
                    groupList.add(openBean);
                }
                if (closeT.size() > 0){
                    closeBean.timerList = closeT;
                    groupList.add(closeBean);
                }
            }
            if (list != null && list.size() != 0){
                emptyLl.setVisibility(View.GONE);
                if (expandableListView != null)
                    expandableListView.setVisibility(View.VISIBLE);
            }else {
                emptyLl.setVisibility(View.VISIBLE);
                if (expandableListView != null)
                    expandableListView.setVisibility(View.GONE);
            }
            if (expandableListView != null){
                adapter = new I8HubTimerAdapter(getActivity(), groupList);
                expandableListView.setAdapter(adapter);
                if (groupList != null){
                    for (int i = 0; i < groupList.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels for the host activity; every bar measurement assumes a 260dp track.
     */
    private int dip2px(int px){
        return DipToPxUtils.dipToPx(getActivity(), px);
    }

    /**
     * 设置超出极限的坐标位置和长度
     * @param min 安全最小值
     * @param max 安全最大值
     * @param data 当前温度值
     */
    private void setParams(float min, float max, float data){
        // The safe-maximum label is shown by default and hidden only in the in-range branch.
        safeMaxTv1.setText(max + "");
        safeMaxTv1.setVisibility(View.VISIBLE);
        // Reading at or below the safe minimum: the range becomes data-1 to max. For min 15, max
        // 35 and data 10, the range is 9 to 35 (26 wide). Black is 20/26 of 260dp, about 200dp,
        // right-aligned at 60dp, with a 10dp minimum. The marker lands at 260-200-50 = 10dp, and
        // red then runs from 10dp to the track's end.
        if (data <= min){
            this.min = data - 1;
            this.max = max;
            blackScale = (max - min) / (this.max - this.min);
            blackWidth = (float) dip2px(260) * blackScale;
            if (blackWidth < dip2px(10)) {
                blackWidth = dip2px(10);
            }
            blackLeft = dip2px(260) - blackWidth;
            redScale = (min - data) / (this.max - this.min);
            redWidth = (float) dip2px(260) * redScale;
            redLeft = dip2px(260) - blackWidth - redWidth + dip2px(4);
            triangleLeft = redLeft - dip2px(4);
            redWidth = dip2px(260) - triangleLeft;
            redLeft = triangleLeft;
            outSafeTv.setText("超出安全范围");
            outSafeTv.setTextColor(getResources().getColor(R.color.text_red));
        }else if (data > min && data < max){
            // Reading strictly inside the range: the range is unchanged, the black bar runs from 0
            // to the marker and there is no red. For min 15, max 35 and data 25, both the black
            // width and the marker are 130dp.
            triangleView.notifyView(Color.BLACK);
            this.min = min;
            this.max = max;
            blackScale = (float) ((data - min) * 1.0 / (this.max - this.min));
            blackWidth = (float) dip2px(260) * blackScale;
            blackLeft = 0;
            redScale = 0;
            redWidth = 0;
            triangleLeft = (float)dip2px(260) * ((data - this.min) / (this.max - this.min));
            outSafeTv.setText("未超出安全范围");
            outSafeTv.setTextColor(0x80000000);
            safeMaxTv1.setVisibility(View.GONE);
        }else {
            // Reading at or above the safe maximum: the range becomes min to data+1. For min 15,
            // max 35 and data 40, the range is 15 to 41; black is about 200dp from the left, and
            // red is about 50dp starting 4dp before black ends. The marker is at 260*25/26-4 =
            // 246dp.
            this.min = min;
            this.max = data + 1;
            blackScale = (max - min) / (this.max - this.min);
            blackWidth = (float) dip2px(260) * blackScale;
            blackLeft = 0;
            redScale = (data - max) / (this.max - this.min);
            // When black is widened to its 10dp minimum, that width is taken off red so the two
            // together keep red's right edge at the same position.
            if (blackWidth < dip2px(10)) {
                blackWidth = dip2px(10);
                redWidth = (float) dip2px(260) * redScale - blackWidth;
            }else {
                redWidth = (float) dip2px(260) * redScale;
            }
            redLeft = blackWidth - dip2px(4);
            triangleLeft = (float)dip2px(260) * ((data - this.min) / (this.max - this.min)) - dip2px(4);
            outSafeTv.setText("超出安全范围");
            outSafeTv.setTextColor(getResources().getColor(R.color.text_red));
        }
        // The end labels show the possibly extended range in the fields, not the safe bounds
        // passed in.
        tempMaxTv.setText("" + this.max);
        minGoneTv.setText(this.min + "");
        maxGoneTv.setText(this.max + "");

        RelativeLayout.LayoutParams redLP = (RelativeLayout.LayoutParams) redView.getLayoutParams();
        redLP.leftMargin = (int) redLeft;
        // Red's width is set through its layout params object before they are applied, so both the
        // margin and the width take effect together.
        redView.getLayoutParams().width = (int) redWidth;
        redView.setLayoutParams(redLP);
        RelativeLayout.LayoutParams blackLP = (RelativeLayout.LayoutParams) blackView.getLayoutParams();
        blackLP.leftMargin = (int) blackLeft;
        blackLP.width = (int) blackWidth;
        blackView.setLayoutParams(blackLP);
        RelativeLayout.LayoutParams triangleLP = (RelativeLayout.LayoutParams) triangleView.getLayoutParams();
        triangleLP.leftMargin = (int) triangleLeft;
        triangleView.setLayoutParams(triangleLP);
        RelativeLayout.LayoutParams safeMaxLP = (RelativeLayout.LayoutParams) safeMaxTv1.getLayoutParams();
        // Places the safe-maximum label 10dp left of the black bar's right edge, which in the
        // out-of-range cases is where the safe range ends.
        safeMaxLP.leftMargin = (int) (blackWidth - dip2px(10));
        safeMaxTv1.setLayoutParams(safeMaxLP);
    }
}
