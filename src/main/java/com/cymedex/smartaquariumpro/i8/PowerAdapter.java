/*
 * Turns a nested map of year keys to maps of month keys and values into a two-level expandable
 * list. Years are the groups and months are their children, with each value shown divided by 1000
 * to two decimals. The constructor copies the map once into a list of PowerBean, each holding its
 * MontBean months, so later changes to the map are not seen; counts and views are read from that
 * list by position.
 */
package com.cymedex.smartaquariumpro.i8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.MontBean;
import com.cymedex.smartaquariumpro.i8.m.PowerBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PowerAdapter extends BaseExpandableListAdapter
{
    private Context context;
    private Map<String, Object> map;
    private List<PowerBean> list;
    /**
     * Created on the first child view and reused for every later one.
     */
    private DecimalFormat df;

    public PowerAdapter(Context context, Map<String, Object> map)
    {
        this.context = context;
        this.map = map;
        list = new ArrayList<>();
        // A null or empty map leaves the list empty, giving zero groups.
        if (map != null && map.size() > 0)
        {
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            for (Map.Entry<String, Object> entry : entries)
            {
                String key = entry.getKey();
                PowerBean powerBean = new PowerBean();
                powerBean.year = key;
                // Each year's value must be a map of months; group and child order follow the
                // iteration order of the maps passed in.
                Map<String, Object> mapValue = (Map<String, Object>) entry.getValue();
                List<MontBean> montBeans = new ArrayList<>();
                Set<Map.Entry<String, Object>> entries1 = mapValue.entrySet();
                for (Map.Entry<String, Object> stringObjectEntry : entries1)
                {
                    MontBean montBean = new MontBean();
                    // Keys and values are stored as text through string concatenation, so a Double
                    // value such as 1500.0 is kept as "1500.0".
                    montBean.monthKey = stringObjectEntry.getKey() + "";
                    montBean.monthValue = stringObjectEntry.getValue() + "";
                    montBeans.add(montBean);
                }
                powerBean.monthS = montBeans;
                list.add(powerBean);
            }
        }
    }

    @Override
    public int getGroupCount()
    {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return list.get(groupPosition).monthS.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // A new view is inflated on every call and convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.group_power, null);
        TextView yearTv = convertView.findViewById(R.id.year_tv);
        yearTv.setText(list.get(groupPosition).year);
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_power, null);
        TextView keyTv = convertView.findViewById(R.id.key_tv);
        TextView valueTv = convertView.findViewById(R.id.value_tv);
        keyTv.setText(list.get(groupPosition).monthS.get(childPosition).monthKey);
        // The stored text is parsed back to a number, so it must be numeric. "1500" gives 1500 /
        // 1000 = 1.5, shown as "1.50", and "250" is shown as "0.25".
        double v = Double.parseDouble(list.get(groupPosition).monthS.get(childPosition).monthValue);
        if (df == null)
        {
            df = new DecimalFormat("#0.00");
        }
        valueTv.setText(df.format(v * 1.00 / 1000));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Returns the same list the adapter reads, so edits to it change what is shown once the
     * adapter is notified.
     */
    public List<PowerBean> getList()
    {
        return list;
    }
}
