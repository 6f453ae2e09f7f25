/*
 * Shows a line chart of a sensor's stored readings, fetched from a server for a date range. The
 * sensor comes from the Intent's info and data strings. The range starts as today to tomorrow, and
 * CalendarActivity can replace it through onActivityResult; each change calls getHistoryData. A
 * successful response is kept in historyDataBean, so the two radio buttons switch between its
 * values1 and values2 series without a new request. setData draws the chosen series against the
 * shared times labels.
 */
package com.cymedex.smartaquariumpro.i3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.HistoryDataBean;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

@ContentView(R.layout.activity_i3_history)
public class I3HistoryActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.line_chart)
    LineChart lineChart;
    @ViewInject(R.id.left_rb)
    RadioButton leftRb;
    @ViewInject(R.id.right_rb)
    RadioButton rightRb;
    @ViewInject(R.id.no_data_tv)
    TextView noDataTv;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    @ViewInject(R.id.tv_right)
    TextView tvRight;

    private String info, data;
    private SensorBean sensorBean;
    /**
     * yyyy-MM-dd strings sent as request parameters; the title label shows only startTime.
     */
    private String startTime, endTime;
    /**
     * Last response with code 200. It is null until one arrives, so the radio buttons redraw
     * nothing before that.
     */
    private HistoryDataBean historyDataBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        leftVisible("历史记录", R.drawable.back_black);
        rightVisible("");
    }

    /**
     * Plots one series by index: point i is (i, values1.get(i)) and its x label is times.get(i),
     * so times needs at least as many entries as the series. A null series shows the no-data text
     * instead of the chart, while an empty list still shows an empty chart.
     */
    private void setData(List<Float> values1, List<String> times) {
        if (values1 == null) {
            noDataTv.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);
            return;
        }
        noDataTv.setVisibility(View.GONE);
        lineChart.setVisibility(View.VISIBLE);
        List<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < values1.size(); i++) {
            float val = values1.get(i);
            yVals1.add(new Entry(i, val));
        }
        LineDataSet set1;
        // The legend label is "PH" for either series.
        set1 = new LineDataSet(yVals1, "PH");
        LineData data = new LineData(set1);
        lineChart.setDrawBorders(false);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setDrawFilled(true);
        lineChart.setData(data);
        lineChart.animateX(500);

        // Set after setData because MPAndroidChart measures this range against the loaded data. At
        // most 15 points show at once and the rest scroll.
        lineChart.setVisibleXRangeMaximum(15);
        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casts the axis value to a list index; granularity 1 keeps labels on whole
                // indices.
                return times.get((int) value);
            }
        };
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);
    }

    @Override
    protected void initData() {
        leftRb.setOnClickListener(this);
        rightRb.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        // Styles the title-bar text as a padded white-on-blue date label; its container opens the
        // calendar.
        tvRight.setPadding(DipToPxUtils.dipToPx(this, 12), DipToPxUtils.dipToPx(this, 4),
                DipToPxUtils.dipToPx(this, 12), DipToPxUtils.dipToPx(this, 4));
        tvRight.setTextColor(Color.WHITE);
        tvRight.setBackgroundResource(R.drawable.jy_blue_radio);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The default range is today to tomorrow; Calendar.add rolls over month and year ends.
        startTime = getCurrent();
        endTime = getLater();
        tvRight.setText(startTime);
        // Needs sensorBean from getBundleExtras, because its sensorId is a request parameter.
        getHistoryData();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        info = extras.getString("info");
        data = extras.getString("data");
        sensorBean = SensorUtils.getSensorBean(data, info);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    private void getHistoryData() {
        // POSTs the sensorId and the date range, with the saved token as a header.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + getString(R.string.i3_history_data))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("sensorId", sensorBean.sensorId)
                .addParams("startTime", startTime)
                .addParams("endTime", endTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure only shows a toast, and the chart keeps whatever it showed
                        // before.
                        showToast("请检查网络或服务器异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        HistoryDataBean bean = gson.fromJson(response, HistoryDataBean.class);
                        // The response is cached only on code 200, so the radio buttons can redraw
                        // without another request. The checked button picks the series.
                        if (bean.code == 200) {
                            historyDataBean = bean;
                            setData(rightRb.isChecked() ? bean.data.values2 : bean.data.values1, bean.data.times);
                        } else {
                            showToast(bean.message);
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11 is handled, whatever the request code. Its extras replace both ends
        // of the range, and the data is fetched again.
        if (resultCode == 11) {
            startTime = data.getStringExtra("start_time");
            endTime = data.getStringExtra("end_time");
            tvRight.setText(startTime);
            getHistoryData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each button restyles both buttons and redraws from the cached response: values1 goes
            // with the left button and values2 with the right.
            case R.id.left_rb:
                leftRb.setBackgroundResource(R.drawable.radio_blue_left);
                rightRb.setBackgroundResource(R.drawable.radio_white_right);
                leftRb.setTextColor(getResources().getColor(R.color.white));
                rightRb.setTextColor(getResources().getColor(R.color.blue));
                if (historyDataBean != null) {
                    setData(historyDataBean.data.values1, historyDataBean.data.times);
                }
                break;
            case R.id.ll_right:
                // Request code 99; the chosen dates come back through onActivityResult.
                readyGoForResult(CalendarActivity.class, 99);
                break;
            case R.id.right_rb:
                leftRb.setBackgroundResource(R.drawable.radio_white_left);
                rightRb.setBackgroundResource(R.drawable.radio_blue_right);
                leftRb.setTextColor(getResources().getColor(R.color.blue));
                rightRb.setTextColor(getResources().getColor(R.color.white));
                if (historyDataBean != null) {
                    setData(historyDataBean.data.values2, historyDataBean.data.times);
                }
                break;
        }
    }

    /**
     * Formats today in the device's default time zone as yyyy-MM-dd.
     */
    private String getCurrent() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String currentDate = sDateFormat.format(date);
        return currentDate;
    }

    /**
     * Same format, one calendar day after today.
     */
    private String getLater() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date date1 = calendar.getTime();
        String laterDate = sDateFormat.format(date1);
        return laterDate;
    }

}
