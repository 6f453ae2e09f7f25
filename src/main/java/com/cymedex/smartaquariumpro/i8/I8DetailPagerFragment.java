/*
 * Builds one of two detail pages for a single relay: page index 0 shows its timers grouped into
 * enabled and disabled tasks, and any other index edits the relay's default state and power-up
 * delay. newInstance packs the page index, timer list, relay position, default status, delay text
 * and delay switch state into arguments, which onCreate reads back before onCreateView picks a
 * layout and binds only that page's views. User actions build command strings from the relay
 * position, the chosen settings and two values stored in ShareUtils, and send them through a
 * lazily created CommandManager under codes 101, 102 or 103. The host calls update and
 * updateDefault to push fresh device data, and ValueUtils.list carries the current timer list to
 * the timer editor screens opened through readyGo.
 */
package com.cymedex.smartaquariumpro.i8;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerExpandBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.timer.HighTimerActivity;
import com.cymedex.smartaquariumpro.timer.SecondTimerActivity;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.TimerDeleteView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class I8DetailPagerFragment extends Fragment{
    private ListView listView;
    private TextView currentPowerTv;
    private View headView;
    private View belowLabel,aboveLabel,belowLabel_2;
    private TextView switchTv;
    private View view;
    private ExpandableListView expandableListView;
    private LinearLayout emptyLl;
    /**
     * Page index from the arguments: 0 builds the timer page, and any other value builds the delay
     * page.
     */
    private int pos;
    /**
     * Mirrors the switch shown on screen and starts as true. Because of that, initSwitchData
     * animates on its first call only when the device reports off. changeSwitch flips it before
     * the 101 command reads it.
     */
    private boolean isOn = true;
    private CheckBox sw;
    private int[] mColor;
    private DaterPickerView daterPickerView;
    private TimerDeleteView timerDeleteView;
    private TextView delayTv;
    private TextView okTv;
    private TextView closeTv;
    private TextView openTv;
    private TextView backTv;
    /**
     * Choice inside the default-state sheet. false highlights the open option and becomes
     * defaultStatus "01" on confirm; true highlights the close option and becomes "00".
     */
    private boolean isClose;
    private I8HubTimerAdapter adapter;
    /**
     * The default-state flow and the add-timer flow share this one sheet field, and each creates
     * the sheet only when the field is still null.
     */
    private QMUIBottomSheet qmuiBottomSheet;
    /**
     * Created on first use from ValueUtils.devId and then reused by every send in this fragment.
     */
    private CommandManager commandManager;
    /**
     * Timers for this relay. initData sorts this list in place, and it is assigned to
     * ValueUtils.list before a timer editor opens.
     */
    private List<TimerBean> timerList;
    //00 off
    //01 on
    private String defaultStatus = "";
    //101 switch command
    //102 default
    //103 delete
    private int switchPosition;
    private String value;
    private String delayTime;
    /**
     * Set by initCommand right before each 102 command: "01" when the delay check box is ticked
     * and "00" otherwise.
     */
    private String delayEnable = "";
    /**
     * Initial ticked state of the delay check box, taken from the arguments or from updateDefault.
     */
    private boolean switchStatus;
    /**
     * The keys written here must match the ones onCreate reads. The timer list travels through
     * putParcelableArrayList, so TimerBean has to be Parcelable.
     */
    public static I8DetailPagerFragment newInstance(int pos,
                                                    ArrayList<TimerBean> timerList,
                                                    int switchPosition,
                                                    String defaultStatus,
                                                    String delayTime,
                                                    boolean  switchStatus) {

        Bundle args = new Bundle();
        args.putInt("item_pager", pos);
        args.putInt("switch_position", switchPosition);
        args.putBoolean("switch_status", switchStatus);
        args.putString("default_status", defaultStatus);
        args.putString("delay_time", delayTime);

        args.putParcelableArrayList("timer_list", timerList);
        I8DetailPagerFragment fragment = new I8DetailPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every field is read back once per creation. getArguments() is dereferenced without a
        // check, so the fragment has to be built through newInstance.
        pos = getArguments().getInt("item_pager");
        timerList = getArguments().getParcelableArrayList("timer_list");
        switchPosition = getArguments().getInt("switch_position");
        defaultStatus = getArguments().getString("default_status");
        delayTime = getArguments().getString("delay_time");
        switchStatus = getArguments().getBoolean("switch_status");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Page 0 binds its views in initTimerView before initData touches emptyLl. The other
        // branch never binds emptyLl or expandableListView.
        if(pos == 0){

            // The layout is inflated with a null parent and attachToRoot false, so the fragment
            // machinery attaches the returned view and the container's layout params are not
            // applied to its root.
            view = inflater.inflate(R.layout.i8_item_pager_detail_1, null, false);

            initTimerView(view);

            initData(timerList);
        }else{

            view =  inflater.inflate(R.layout.i8_item_pager_detail_2, null, false);

            initDelayView(view);

        }
        return view;
    }



    /**
     * Rebuilds the expandable list from scratch. The input is sorted by TimerBean's natural order
     * and then split by isOpen into at most two groups, with enabled tasks first. A group is added
     * only if it has children, so three enabled timers and no disabled ones give the adapter a
     * single group. Any exception inside is printed and swallowed, and the views keep whatever
     * state they reached before it.
     */
    private void initData(List<TimerBean> list) {
        try{
            List<TimerExpandBean> groupList = new ArrayList<>();
            List<TimerBean> childList0 = new ArrayList<>();
            List<TimerBean> childList1 = new ArrayList<>();
            TimerExpandBean timerExpandBean0 = new TimerExpandBean();
            TimerExpandBean timerExpandBean1 = new TimerExpandBean();
            if(list != null){
                // Sorting changes the caller's list. When called from update, that list is the
                // same object held in timerList and ValueUtils.list.
                Collections.sort(list);

                for(int i = 0 ; i < list.size();i++){
                    if(list.get(i).isOpen){
                        // A group's name is assigned only when a matching child is found. A group
                        // with no children is never added, so it never needs a name.
                        timerExpandBean0.groupName = "已开启的任务";
                        childList0.add(list.get(i));
                    }else {
                        timerExpandBean1.groupName = "已关闭的任务";
                        childList1.add(list.get(i));
                    }
                }

                if(childList0.size() > 0){
                    timerExpandBean0.timerList = childList0;
                    groupList.add(timerExpandBean0);
                }
                if (childList1.size() > 0) {
                    timerExpandBean1.timerList = childList1;
                    groupList.add(timerExpandBean1);
                }
            }

            // Null or empty input shows the empty placeholder; emptyLl is only bound for page 0,
            // so this method must not run before initTimerView.
            if(list == null || list.size()==0){
                emptyLl.setVisibility(View.VISIBLE);
                if(expandableListView != null)
                    expandableListView.setVisibility(View.GONE);
            }else {
                emptyLl.setVisibility(View.GONE);
                if(expandableListView != null) {
                    expandableListView.setVisibility(View.VISIBLE);
                }
            }
            // Each call builds a new adapter that replaces the old one. Every group is expanded so
            // its children show without tapping headers. The child-click handler reads rows back
            // through adapter.getList().
            if(expandableListView != null){
                adapter = new I8HubTimerAdapter(getActivity(),
                        groupList);
                expandableListView.setAdapter(adapter);
                if(groupList != null){
                    for(int i = 0 ; i < groupList.size() ; i++){
                        expandableListView.expandGroup(i);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 初始默认值
     */
    private void initDefault(){
        // Bottom sheet for picking the relay's default state. It opens with the current isClose
        // choice highlighted. Tapping open or close only moves the highlight and the flag, and ok
        // turns the flag into defaultStatus and sends it through initCommand. The four views
        // inside the sheet are looked up only when the sheet is first created.
        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.timer_state, null);
        if(qmuiBottomSheet == null){
            qmuiBottomSheet = new QMUIBottomSheet(getActivity());
            qmuiBottomSheet.setContentView(dialog);
            openTv = (TextView) dialog.findViewById(R.id.open_tv);
            closeTv = (TextView) dialog.findViewById(R.id.close_tv);
            backTv = (TextView) dialog.findViewById(R.id.back_tv);
            okTv = (TextView) dialog.findViewById(R.id.ok_tv);
        }
        // The selected option gets the f9f9f9 background with 5669ff text, and the other option
        // gets a white background with 999999 text. The two click handlers below repeat the same
        // pairing.
        if(!isClose){

            openTv.setBackgroundColor(0xfff9f9f9);

            openTv.setTextColor(0xff5669ff);

            closeTv.setTextColor(0xff999999);

            closeTv.setBackgroundColor(0xffffffff);
        }else {

            closeTv.setBackgroundColor(0xfff9f9f9);

            closeTv.setTextColor(0xff5669ff);

            openTv.setTextColor(0xff999999);

            openTv.setBackgroundColor(0xffffffff);
        }

        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isClose = false;
                openTv.setBackgroundColor(0xfff9f9f9);

                openTv.setTextColor(0xff5669ff);

                closeTv.setTextColor(0xff999999);

                closeTv.setBackgroundColor(0xffffffff);
            }
        });

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                closeTv.setBackgroundColor(0xfff9f9f9);

                closeTv.setTextColor(0xff5669ff);

                openTv.setTextColor(0xff999999);

                openTv.setBackgroundColor(0xffffffff);
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before sending. initCommand then reads sw and delayTv,
                // and only initDelayView binds those two views.
                qmuiBottomSheet.dismiss();


                if(isClose){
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
     * Entry point for fresh timer data. It publishes the list to the shared ValueUtils.list so
     * that editor screens see it, then rebuilds the grouped view.
     */
    public void update(List<TimerBean> list){
        this.timerList = list;
        ValueUtils.list = timerList;
        initData(list);

    }

    /**
     * Binds the delay page: the check box turns the delay on or off, and the row opens a picker
     * for the delay length. Both start from the values passed in the arguments.
     */
    private void initDelayView(View view) {
        sw = (CheckBox) view.findViewById(R.id.sw);
        delayTv = (TextView) view.findViewById(R.id.delay_tv);
        RelativeLayout delayLl = (RelativeLayout) view.findViewById(R.id.delay_ll);
        sw.setChecked(switchStatus);

        delayTv.setText(delayTime);
        delayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initDaterPickerView();


            }
        });

        sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box while the delay reads "00分00秒" opens the picker instead of
                // sending, so this path never sends an enabled zero delay. Unticking always sends,
                // with delayEnable "00".
                if(sw.isChecked()){//开启
                    if(delayTv.getText().toString().equals("00分00秒")){
                        initDaterPickerView();
                    }else {
                        initCommand();
                    }
                }else {//关闭
                    initCommand();
                }
            }
        });

    }

    /**
     * A new picker is built on every call. Its ok button writes the chosen length into delayTv and
     * sends it; its cancel button only closes it.
     */
    private void initDaterPickerView(){
        daterPickerView = new DaterPickerView(getActivity());
        daterPickerView.addView();
        daterPickerView.setheadText("设置上电延时");
        daterPickerView.setLabel("分钟", "秒钟");
        daterPickerView.show();
        daterPickerView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daterPickerView.dismiss();

                // The picker's hour column fills the minutes part and its minute column fills the
                // seconds part, matching the labels set above. initCommand later reads this text
                // back by fixed character positions.
                delayTv.setText(daterPickerView.getSelectHour()+"分"+daterPickerView.getSelectMinute()+"秒");

                if(commandManager == null){
                    commandManager = new CommandManager(ValueUtils.devId);
                }

                initCommand();

            }
        });

        daterPickerView.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling keeps the previous text. Only a delay still at zero unticks the box,
                // so the screen never shows an enabled delay of zero length.
                if(delayTv.getText().toString().equals("00分00秒")){
                    sw.setChecked(false);
                }
                daterPickerView.dismiss();
            }
        });
    }

    /*
     *
     *
     * 发送指令
     * */
    private void initCommand() {
        // Builds and sends the 102 command from the current screen state rather than from stored
        // fields. Delay enable comes from sw, the duration from delayTv's text, and the default
        // from defaultStatus. Any failure, such as delay text that does not parse, is printed and
        // nothing is sent.
        try {
            if(commandManager == null){
                commandManager = new CommandManager(ValueUtils.devId);
            }


            /*
             * 发送默认指令
             * */

            if(sw.isChecked()){
                //开启delay
                delayEnable = "01";
            }else {
                //关闭delay
                delayEnable = "00";
            }
            // The delay text must hold two-digit minutes at offsets 0-1 and two-digit seconds at
            // offsets 3-4, with one separator character between them. "05分30秒" gives 5*60+30 = 330
            // seconds before ValueUtils.to16 formats it.
            String delayTimeStamp = ValueUtils.to16(Integer.parseInt(delayTv.getText().toString().substring(0, 2)) * 60
                    + Integer.parseInt(delayTv.getText().toString().substring(3, 5)));

            // Left-pads the to16 result to four characters: a one-character result "9" becomes
            // "0009", and results of four or more characters pass unchanged. In the command below,
            // "0"+switchPosition gives a two-character relay field only for positions 0 to 9. The
            // device code is stored in ShareUtils under the devId string itself, and the random
            // code under "random".
            if(delayTimeStamp.length() < 2){
                delayTimeStamp = "000"+delayTimeStamp;
            } else if (delayTimeStamp.length() < 3) {
                delayTimeStamp ="00"+delayTimeStamp;
            } else if (delayTimeStamp.length() < 4) {
                delayTimeStamp ="0"+delayTimeStamp;
            }

            /*
             * 0 继电器编号 defaultStatus delay_enable delay_time 设备码 rand_code
             * */
            String command = "0"+switchPosition+
                    defaultStatus+
                    delayEnable+delayTimeStamp+ShareUtils.getString(getActivity(),ValueUtils.devId)+
                    ShareUtils.getString(getActivity(),"random");
            /*
             * 发送指令
             * */
            commandManager.sendCommand("102",command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the timer page and wires adding, editing and deleting timers. Adding offers three
     * timer types. Each type opens its editor with the position "0"+switchPosition and a
     * ValueUtils timer-type marker.
     */
    private void initTimerView(View view) {

        emptyLl = (LinearLayout) view.findViewById(R.id.empty_ll);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expand_list);
        TextView addTimerTv = (TextView) view.findViewById(R.id.add_timer_tv);
        addTimerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a new type-chooser layout and looks up its three options.
                View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.timer_type, null);
                TextView putongTv = (TextView) dialog.findViewById(R.id.putong_timer);
                TextView xunhuanTv = (TextView) dialog.findViewById(R.id.xunhuan_timer);
                TextView miaoTv = (TextView) dialog.findViewById(R.id.miao_timer);
                if(qmuiBottomSheet == null){
                    qmuiBottomSheet = new QMUIBottomSheet(getActivity());
                    qmuiBottomSheet.setContentView(dialog);
                }

                qmuiBottomSheet.show();
                putongTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qmuiBottomSheet.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("position","0"+switchPosition);
                        bundle.putString(ValueUtils.TIMER_TYPE,ValueUtils.TIMER_COMMON);
                        // ValueUtils.list is a static handoff that the editor screen reads, so it
                        // is refreshed right before navigating.
                        ValueUtils.list = timerList;
                        ((I8DetailActivity) getActivity()).readyGo(AddTimerActivity.class,bundle);
                    }
                });

                xunhuanTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qmuiBottomSheet.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("position","0"+switchPosition);
                        bundle.putString(ValueUtils.TIMER_TYPE,ValueUtils.TIMER_CIRCLE);
                        ValueUtils.list = timerList;
                        ((I8DetailActivity) getActivity()).readyGo(HighTimerActivity.class,bundle);
                    }
                });

                miaoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qmuiBottomSheet.dismiss();

                        // The TIMER_RAIN type can be added only while this relay has no timers.
                        // Otherwise a toast says that it cannot coexist with other timers, and no
                        // editor opens.
                        if(timerList!=null && timerList.size()>0){
                            ((I8DetailActivity) getActivity()).showToast("雨淋定时不允许其他定时存在");
                        }else {

                            Bundle bundle = new Bundle();
                            bundle.putString("position","0"+switchPosition);
                            bundle.putString(ValueUtils.TIMER_TYPE,ValueUtils.TIMER_RAIN);
                            ((I8DetailActivity) getActivity()).readyGo(SecondTimerActivity.class,bundle);
                        }
                    }
                });

            }
        });


        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Each row's tag under R.id.title_tv is split on dashes into a timer id, a mode
                // and a stored command. A tag of "-1" opens no dialog. Either way, the long press
                // is consumed by returning true.
                String value = (String) (view.getTag(R.id.title_tv));
                if(!value.equals("-1")){
                    if(timerDeleteView == null){
                        timerDeleteView = new TimerDeleteView(getActivity());
                    }
                    timerDeleteView.showDialog();
                    timerDeleteView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timerDeleteView.dismissDialog();
                            int timerId = Integer.parseInt(value.split("-")[0]);
                            int mode = Integer.parseInt(value.split("-")[1]);
                            String command = value.split("-")[2];
                            if(commandManager == null){
                                commandManager = new CommandManager(ValueUtils.devId);
                            }
                            // The delete payload keeps only the first four characters of the
                            // stored command, followed by 22 zeros and the same device and random
                            // codes that the other commands use.
                            String relayCommand = command.substring(0,4)+
                                    "0000000000000000000000"+
                                    ShareUtils.getString(getActivity(),ValueUtils.devId)+
                                    ShareUtils.getString(getActivity(),"random");
                            commandManager.sendCommand("103",relayCommand);

                        }
                    });
                }

                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Indices resolve through the adapter's own group list, so they match the groups
                // initData built.
                TimerBean bean = adapter.getList().get(groupPosition).timerList.get(childPosition);
                String command = bean.command;

                Bundle bundle = new Bundle();
                bundle.putString("position","0"+switchPosition);
                bundle.putString("command",command);
                ValueUtils.list = timerList;
                // Characters 16-17 of the stored command choose the editor: "03" opens the same
                // screen as the TIMER_RAIN add path, "02" the TIMER_CIRCLE one, and anything else
                // the TIMER_COMMON one. The command must be at least 18 characters long.
                if(command.substring(16,18).equals("03")){
                    ((I8DetailActivity) getActivity()).readyGo(SecondTimerActivity.class,bundle);
                }else if(command.substring(16,18).equals("02")){
                    ((I8DetailActivity) getActivity()).readyGo(HighTimerActivity.class,bundle);
                }else {
                    ((I8DetailActivity) getActivity()).readyGo(AddTimerActivity.class,bundle);
                }
                return true;
            }
        });

    }

    /**
     * Binds the animated on/off control. Tapping the upper label first flips the local state with
     * changeSwitch, then sends 101 with "01" or "00" taken from the new isOn. The display is
     * synced once with the device at the end of binding.
     */
    private void initSwitchView(View view) {
        aboveLabel = view.findViewById(R.id.above_label);
        belowLabel = view.findViewById(R.id.below_label);
        switchTv = (TextView) view.findViewById(R.id.on_off_tv);
        belowLabel_2 = view.findViewById(R.id.below_label_2);
        aboveLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSwitch();

                if(commandManager == null){
                    commandManager = new CommandManager(ValueUtils.devId);
                }

                String command = "";
                if(isOn){//开启命令
                    command = "0"+switchPosition+"01"+
                            ShareUtils.getString(getActivity(),ValueUtils.devId)+
                            ShareUtils.getString(getActivity(),"random");
                }
                else{//关闭命令
                    command = "0"+switchPosition+"00"+
                            ShareUtils.getString(getActivity(),ValueUtils.devId)+
                            ShareUtils.getString(getActivity(),"random");
                }
                commandManager.sendCommand("101",command);
            }
        });

        initSwitchData();

    }

    /*
     * 每次更新刷新ui
     * */
    public void initSwitchData() {
        // Syncs the switch display with the device's reported state. It animates only when that
        // state differs from isOn, so repeated calls with an unchanged state do nothing.
        ValueAnimator animator = null;

        //刷新switch
        //初始化开关
        String switchChange = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("107");
        // Characters 4-5 of data point "107" go through ValueUtils.to2, are parsed as a decimal
        // integer, and are zero-padded to eight digits, so "101" becomes "00000101".
        String hexSwitch = String.format("%08d", Integer.parseInt(ValueUtils.to2(switchChange.substring(4, 6))));
        // Each relay reads one digit, counted from the right: position 0 reads index 7 and
        // position 1 reads index 6. With "00000101", positions 0 and 2 read "1" and position 1
        // reads "0". Positions outside 0-7 fall outside the string.
        String onOff = hexSwitch.substring(7 - switchPosition, 8 - switchPosition);

        if(onOff.equals("1")){//开启
            if(!isOn){
                isOn = true;
                switchTv.setText("on");
                animator = ObjectAnimator.ofFloat(aboveLabel, "translationY",
                        new float[]{DipToPxUtils.dipToPx(getActivity(), -154), 0});
                animator.setDuration(200);
            }
        }else {
            if(isOn){
                isOn = false;
                switchTv.setText("off");
                animator = ObjectAnimator.ofFloat(aboveLabel, "translationY",
                        new float[]{0, DipToPxUtils.dipToPx(getActivity(), -154)});
                animator.setDuration(200);
            }
        }

        if(animator != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) belowLabel.getLayoutParams();
            RelativeLayout.LayoutParams params_2 = (RelativeLayout.LayoutParams) belowLabel_2.getLayoutParams();

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Progress is elapsed play time divided by the 200 ms duration. It is snapped
                    // to 1 once it reaches 0.95, so the final frame reaches full height even if no
                    // update lands exactly at 200 ms. At 100 ms both labels are 122 dp tall.
                    float progress = (float) (animation.getCurrentPlayTime() * 1.0
                            / 200);
                    if (progress >= 0.95) {
                        progress = 1.0f;
                    }
                    // During the animation both labels use the "_1" backgrounds. onAnimationEnd
                    // then swaps only the label that ended at full height to its final drawable.
                    belowLabel.setBackgroundResource(R.drawable.open__1);
                    belowLabel_2.setBackgroundResource(R.drawable.bg_close_1);
                    // The direction is read from switchTv's text, which is set before the animator
                    // starts, so it always matches the new state.
                    if(switchTv.getText().toString().equals("on")){
                        params.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) * progress);
                        params_2.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) - DipToPxUtils.dipToPx(getActivity(), 244) * progress);
                    }else {
                        params.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) - DipToPxUtils.dipToPx(getActivity(), 244) * progress);
                        params_2.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) * progress);
                    }
                    belowLabel.setLayoutParams(params);
                    belowLabel_2.setLayoutParams(params_2);
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if(switchTv.getText().toString().equals("on")){
                        belowLabel.setBackgroundResource(R.drawable.open);
                    }else {
                        belowLabel_2.setBackgroundResource(R.drawable.bg_close);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.start();
        }
    }

    /*
     *
     * 切换开关状态
     * */
    private void changeSwitch(){
        // Flips isOn unconditionally and runs the same 200 ms transition as initSwitchData without
        // consulting the device. The caller sends the matching command afterwards.
        ValueAnimator animator = null;
        if(isOn){
            isOn = false;
            animator = ObjectAnimator.ofFloat(aboveLabel, "translationY",
                    new float[]{0, DipToPxUtils.dipToPx(getActivity(), -154)});
            animator.setDuration(200);
            switchTv.setText("off");
        }
        else{
            isOn = true;
            animator = ObjectAnimator.ofFloat(aboveLabel, "translationY",
                    new float[]{DipToPxUtils.dipToPx(getActivity(), -154), 0});
            animator.setDuration(200);
            switchTv.setText("on");
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) belowLabel.getLayoutParams();
        RelativeLayout.LayoutParams params_2 = (RelativeLayout.LayoutParams) belowLabel_2.getLayoutParams();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) (animation.getCurrentPlayTime() * 1.0
                        / 200);
                if (progress >= 0.95) {
                    progress = 1.0f;
                }
                belowLabel.setBackgroundResource(R.drawable.open__1);
                belowLabel_2.setBackgroundResource(R.drawable.bg_close_1);
                // Turning on grows belowLabel from 0 to 244 dp while belowLabel_2 shrinks by the
                // same amount, so their combined height stays 244 dp up to rounding. Turning off
                // swaps the roles.
                if(switchTv.getText().toString().equals("on")){
                    params.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) * progress);
                    params_2.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) - DipToPxUtils.dipToPx(getActivity(), 244) * progress);
                }else {
                    params.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) - DipToPxUtils.dipToPx(getActivity(), 244) * progress);
                    params_2.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) * progress);
                }
                belowLabel.setLayoutParams(params);
                belowLabel_2.setLayoutParams(params_2);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only the label that ends at full height gets its final background. The collapsed
                // one keeps the "_1" drawable at zero height.
                if(switchTv.getText().toString().equals("on")){
                    belowLabel.setBackgroundResource(R.drawable.open);
                }else {
                    belowLabel_2.setBackgroundResource(R.drawable.bg_close);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    /**
     * Inflates the header holding the power text and attaches it to listView. listView must
     * already be bound, since addHeaderView is called on it directly.
     */
    private void addHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.i8_main_head_view, null);
        currentPowerTv = (TextView) headView.findViewById(R.id.data_tv);
        listView.addHeaderView(headView);
    }

    /**
     * Shows the title bar's left area with a text label. Each lookup is null-checked, so a bar
     * lacking either view is left partly or wholly unchanged.
     */
    protected void leftVisible(View titleBar,String title) {
        LinearLayout leftLl = (LinearLayout) titleBar.findViewById(R.id.ll_left);
        if(leftLl!=null) leftLl.setVisibility(View.VISIBLE);
        TextView leftV = (TextView) titleBar.findViewById(R.id.tv_left);
        if(leftV!=null){
            leftV.setVisibility(View.VISIBLE);
            leftV.setText(title);
        }
    }

    /**
     * Same as the text variant, but it shows an image resource in the left slot.
     */
    protected void leftVisible(View titleBar,int resId) {
        LinearLayout leftLl = (LinearLayout) titleBar.findViewById(R.id.ll_left);
        if(leftLl!=null) leftLl.setVisibility(View.VISIBLE);
        ImageView leftV = (ImageView) titleBar.findViewById(R.id.iv_left);
        if(leftV!=null){
            leftV.setVisibility(View.VISIBLE);
            leftV.setImageResource(resId);
        }
    }

    //动态更新defaultStatus 用于default标志变成on或者off之后的ui
    public void updateDefault(String defaultStatus,String delayTime,boolean switchStatus){

        // The fields are stored so that later sends use the new values. The views are refreshed
        // only when delayTv exists, which holds only on the delay page after onCreateView.
        this.defaultStatus = defaultStatus;
        this.delayTime = delayTime;
        this.switchStatus = switchStatus;

        try {
            if(delayTv != null){
                delayTv.setText(delayTime);
                sw.setChecked(switchStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
