/*
 * Shows one month's electricity use for the current device as a total in a text view and a daily
 * bar chart. initData sends a month-statistics request through the Tuya SDK for data point "17".
 * Its success callback posts the result to handler, which sets the total, configures the chart,
 * builds one bar per day and sets day labels on the x axis. The month comes from the launch extras
 * and is used both in the request and in the heading.
 */
package com.cymedex.smartaquariumpro.i8;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@ContentView(R.layout.activity_power_detail)
public class PowerDetailActivity extends BaseActivity
{
    private String month;
    @ViewInject(R.id.month_tv)
    TextView monthTv;
    @ViewInject(R.id.power_data_tv)
    TextView powerDataTv;
    @ViewInject(R.id.bar_chart)
    BarChart barChart;
    private XAxis xAxis;
    private YAxis leftAxis;
    private LimitLine limitLine;
    private YAxis rightAxis;
    private Legend legend;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setStatusBar(-1, true);
        setTitle("历史记录");
        leftVisible(R.drawable.back_black);
    }

    /**
     * Expects msg.obj to be a map holding a "total" string, a "days" list and a "values" list of
     * numeric strings, with at least as many values as days. Each value passes through
     * ValueUtils.toPower and is parsed back to a float for the bar height.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String total = ValueUtils.toPower(Double.parseDouble((String) map.get("total")));
            final List<String> days = (List<String>) map.get("days");
            List<String> values = (List<String>) map.get("values");

            powerDataTv.setText(total);
            // Must run before the formatter below, because it is what assigns xAxis.
            initBarChart(barChart);
            List<VtDateValueBean> beans = new ArrayList<>();
            // Bars follow the order of days, so index i pairs days[i] with values[i].
            for (int i = 0; i < days.size(); i++)
            {
                VtDateValueBean vtDateValueBean = new VtDateValueBean();
                vtDateValueBean.xName = days.get(i);
                vtDateValueBean.yValue = Float.parseFloat(ValueUtils.toPower(Float.parseFloat(values.get(i))));
                beans.add(vtDateValueBean);
            }
            showBarChart(beans, "电量", 0xFF5669FF);
            // Called after showBarChart has set the data, so at most eight bars fit on screen and
            // the rest are reached by scrolling.
            barChart.setVisibleXRangeMaximum(8);
            xAxis.setValueFormatter(new IAxisValueFormatter()
            {
                @Override
                public String getFormattedValue(float value, AxisBase axis)
                {
                    // Maps an axis value back to a day label by index. With 30 days, value 3 gives
                    // days[3] and 31 wraps around to days[1]; the days list must not be empty.
                    int index = (int) (Math.abs(value) % days.size());
                    return days.get(index);
                }
            });
        }
    };

    /**
     * One bar: its x-axis label and its height.
     */
    class VtDateValueBean
    {
        String xName;
        float yValue;
    }

    @Override
    protected void initData()
    {
        // Request parameters are data point "17", the current device and the month as received
        // from the extras.
        Map<String, Object> map = new HashMap<>();
        map.put("dpId", "17");
        map.put("devId", ValueUtils.devId);
        map.put("month", month);
        monthTv.setText(month + "用电量(度)");
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.dp.his.stat.get.month", "1.0", map, new IRequestCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                // Passes the result to handler so the text and chart updates run on the main
                // thread.
                handler.obtainMessage(1, result).sendToTarget();
            }

            @Override
            public void onFailure(String code, String error)
            {

            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {
        month = extras.getString("month");
    }

    @Override
    protected int getLayoutId()
    {
        return 0;
    }

    @Override
    protected void back()
    {
        finish();
    }

    /**
     * Posts the device id and the month as "YYYY-MM", made of its first four characters, a hyphen
     * and the next two, with the stored token as a header; month needs at least six characters. A
     * request error shows a server-error toast.
     */
    private void daySum()
    {
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.day_sum))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("devId", ValueUtils.devId)
                .addParams("yearMonth", month.substring(0, 4) + "-" + month.substring(4, 6))
                .build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                showToast("服务器异常");
            }

            @Override
            public void onResponse(String response, int id)
            {
            }
        });
    }

    private void getMonthPower()
    {
    }


    public void showBarChart(List<VtDateValueBean> dataList, String name, int color)
    {
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++)
        { //循环遍历传递过来的列表
            //参数说明：第一个是X轴的刻度，第二个是Y轴的刻度
            entries.add(new BarEntry(i, dataList.get(i).yValue));
        }
        // The name becomes the legend label and the color fills every bar.
        BarDataSet barDataSet = new BarDataSet(entries, name);
        initBarDataSet(barDataSet, color);
        BarData data = new BarData(barDataSet);
        // Replaces any earlier chart data.
        barChart.setData(data);
        //是否可以缩放
        barChart.setDoubleTapToZoomEnabled(false);
    }

    /**
     * Sets the legend form's line width to 1 and its size to 18, and draws each bar's value as a
     * label.
     */
    private void initBarDataSet(BarDataSet barDataSet, int color)
    {
        barDataSet.setColor(color);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(18.f);
        barDataSet.setDrawValues(true);
    }

    /**
     * Keeps xAxis, leftAxis, rightAxis and legend in fields, so handler can set the x formatter
     * after this runs.
     */
    private void initBarChart(BarChart barChart)
    {
        /***图表设置***/
        //背景颜色
        barChart.setBackgroundColor(Color.WHITE);
        //网格
        barChart.setDrawGridBackground(false);
        //背景阴影
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBorders(false);
        // Both axes animate over 500 ms when the chart draws its data.
        barChart.animateY(500);
        barChart.animateX(500);
        /***XY轴的设置***/
        xAxis = barChart.getXAxis();
        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        //x轴在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps x labels on whole numbers, matching the integer x positions from
        // showBarChart.
        xAxis.setGranularity(1f);
        //保证Y轴从0开始
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        /***图例 标签 设置***/
        legend = barChart.getLegend();
        //设置显示的样式
        legend.setForm(Legend.LegendForm.LINE);
        //字体
        legend.setTextSize(11f);
        //显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        xAxis.setDrawAxisLine(false);
        leftAxis.setDrawAxisLine(false);
        rightAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        //右侧Y轴不绘制
        rightAxis.setEnabled(false);
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        //设置虚线样式的网格
        rightAxis.enableGridDashedLine(10f, 10f, 0f);

    }
}
