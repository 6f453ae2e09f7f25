/*
 * Binds an expandable list in which each TimerExpandBean is a group row showing its name, and each
 * of its TimerBeans is a child row. A child row decodes the bean's command string into a time
 * range, a mode description and weekday names. Its switch sends the command back as DP 103, with
 * the enable pair rewritten. update swaps in a new group list and redraws the rows. The
 * CommandManager is created on the first toggle, using ValueUtils.devId. duration and cycleTime
 * are scratch fields that each bind overwrites.
 */
package com.cymedex.smartaquariumpro.i8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerExpandBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;

import java.util.List;

public class I8HubTimerAdapter extends BaseExpandableListAdapter {

    private List<TimerExpandBean> timerExpandBeanList;
    private Context context;
    private CommandManager commandManager;
    private String duration, cycleTime;
    /**
     * weeks[i] pairs with mask character 7-i, so Monday is the rightmost character.
     */
    private String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public I8HubTimerAdapter(Context context, List<TimerExpandBean> timerExpandBeanList) {
        this.context = context;
        this.timerExpandBeanList = timerExpandBeanList;
    }

    @Override
    public int getGroupCount() {
        return timerExpandBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return timerExpandBeanList.get(groupPosition).timerList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder mHolder;
        if (convertView == null) {
            mHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.i8_hub_timer_group, null);
            convertView.setTag(mHolder);
            mHolder.titleTv = convertView.findViewById(R.id.title_tv);
            mHolder.addContainer = convertView.findViewById(R.id.add_container);
        } else {
            mHolder = (GroupHolder) convertView.getTag();
        }
        // A keyed tag separate from the holder tag. Group rows carry "-1", while child rows carry
        // "group-child-command".
        convertView.setTag(R.id.title_tv, "-1");
        String groupName = timerExpandBeanList.get(groupPosition).groupName;
        mHolder.titleTv.setText(groupName);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder mHolder;
        if (convertView == null) {
            mHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.i8_hub_item_timer, null);
            mHolder.stateTv = convertView.findViewById(R.id.state_tv);
            mHolder.sw = convertView.findViewById(R.id.sw);
            mHolder.timeTv = convertView.findViewById(R.id.title_tv);
            mHolder.typeTv = convertView.findViewById(R.id.type_tv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ChildHolder) convertView.getTag();
        }
        TimerBean timerBean = timerExpandBeanList.get(groupPosition).timerList.get(childPosition);
        if (timerBean.isOpen) {
            mHolder.sw.setChecked(true);
        } else {
            mHolder.sw.setChecked(false);
        }
        // For example, group 0, child 2 is tagged "0-2-" followed by the bean's command.
        convertView.setTag(R.id.title_tv, groupPosition + "-" + childPosition + "-" + timerBean.command);
        String command = timerExpandBeanList.get(groupPosition).timerList.get(childPosition).command;
        // Command characters 16-18 are record characters 14-16, the status pair. "02" is shown as
        // on and off durations, "03" as a daily run count, and anything else as the bean's state.
        if (command.substring(16, 18).equals("02")) {
            // On time is hours at 18-20 and minutes at 20-22. With zero hours, only minutes are
            // shown. For example, "00" and "30" give "30分钟".
            if (ValueUtils.toInt10(command.substring(18, 20)) == 0) {
                duration = ValueUtils.toInt10(command.substring(20, 22)) + "分钟";
            } else {
                duration = ValueUtils.toInt10(command.substring(18, 20)) + "小时" + ValueUtils.toInt10(command.substring(20, 22)) + "分钟";
            }
            // 计算关闭时长，单位为分钟
            int totalMinutes = ValueUtils.toInt10(command.substring(18, 20)) * 60 +
                    ValueUtils.toInt10(command.substring(20, 22)) + ValueUtils.toInt10(command.substring(22, 24)) * 60 +
                    ValueUtils.toInt10(command.substring(24, 26));
            // On time alone in minutes. Subtracting it from totalMinutes leaves the off time,
            // which is read from 22-24 and 24-26.
            int onMinutes = ValueUtils.toInt10(command.substring(18, 20)) * 60 +
                    ValueUtils.toInt10(command.substring(20, 22));
            // totalMinutes-onMinutes leaves only the off time. For example, on 01:30 and off 00:45 gives 135-90 = 45,
            // shown as "45分钟".
            int offMinutes = totalMinutes - onMinutes;
            int timeHours = offMinutes / 60; //得到小时
            int minutes = offMinutes % 60;
            if( timeHours != 0 ){
                cycleTime =  timeHours + "小时" + minutes + "分钟";
            } else {
                cycleTime =  minutes + "分钟";
            }
            mHolder.stateTv.setText("开启时长:" + duration + ",关闭时长:" + cycleTime);
        } else if (command.substring(16, 18).equals("03")) {
            // Divides the seconds in a day by run seconds plus gap seconds. For example, 30 and
            // 3570 give 86400/3600 = 24 runs. Integer division drops any remainder.
            int runsPerDay = (24 * 60 * 60) / ( ValueUtils.toInt10(command.substring(18, 20))
                    + ValueUtils.toInt10(command.substring(20, 26)) );
            mHolder.stateTv.setText("雨淋定时:每天执行" + runsPerDay + "次,每次执行"+ ValueUtils.toInt10(command.substring(18, 20)) +"秒");
        } else {
            mHolder.stateTv.setText("状态：" + timerBean.state);
        }

        // An end hour of "24" is shown as "23:59". Any other end time is shown as stored.
        String endHour = timerBean.endTime.substring(0, 2);
        String endMinute = timerBean.endTime.substring(3, 5);
        if (endHour.equals("24")) {
            mHolder.timeTv.setText(timerBean.starTime + "-" + "23:59");
        } else {
            mHolder.timeTv.setText(timerBean.starTime + "-" + timerBean.endTime);
        }
        // The ValueUtils.to2 text for command characters 6-8 (record 4-6) is parsed and padded to
        // eight digits. For example, "00000101" lists "周一 周三 ". A mask with no "1" reads as run
        // once.
        String weekMask = String.format("%08d", Integer.parseInt(ValueUtils.to2(timerBean.command.substring(6, 8))));
        if (!weekMask.contains("1")) {
            mHolder.typeTv.setText("执行一次");
        } else {
            String value = "";
            for (int i = 0; i < 7; i++) {
                if (weekMask.substring(7 -  i, 8 - i).equals("1")) {
                    value += weeks[i] + " ";
                }
            }
            mHolder.typeTv.setText(value);
        }

        // Set again on every bind, so the listener uses this bind's group and child positions.
        mHolder.sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (commandManager == null) {
                    commandManager = new CommandManager(ValueUtils.devId);
                }
                // The device-keyed and "random" values stored in ShareUtils are appended after the
                // bean's command.
                String command = timerExpandBeanList.get(groupPosition).timerList.get(childPosition).command
                        + (ShareUtils.getString(context, ValueUtils.devId))
                        + (ShareUtils.getString(context, "random"));
                // A CheckBox toggles before onClick runs, so isChecked is the new state.
                // Characters 4-6 of the command are the record's enable pair, written as "01" or
                // "00".
                if (cb.isChecked()) {
                    command = command.substring(0, 4) + "01" + command.substring(6, command.length());
                } else {
                    command = command.substring(0, 4) + "00" + command.substring(6, command.length());
                }
                // The bean is not changed here. The switch is redrawn from isOpen only when the
                // data is rebound, such as after update.
                commandManager.sendCommand("103", command);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void update(List<TimerExpandBean> timerExpandBeanList) {
        // The list is held by reference, not copied. getList returns the same object.
        this.timerExpandBeanList = timerExpandBeanList;
        notifyDataSetChanged();
    }


    class GroupHolder {
        TextView titleTv;
        LinearLayout addContainer;
    }

    class ChildHolder {
        TextView stateTv, typeTv;
        CheckBox sw;
        TextView timeTv;
    }

    public List<TimerExpandBean> getList() {
        return this.timerExpandBeanList;
    }
}
