/*
 * Shows one page of a two-page pager for a six-outlet device: page 0 has outlet switches, names,
 * delay and timer indicators, and page 1 has energy-use history in an expandable list. The
 * device's state comes from data points in the Tuya SDK's cached device bean, and toggle commands
 * go out through a CommandManager. The public methods initTitle, initData, initDelay, initDelay2
 * and initPower redraw page-0 views from the latest values, so they need initView to have run on
 * that instance. initData stores the switch bits in value, which onClick later reads to decide the
 * toggle direction. initTimerList rebuilds per-weekday timer lists that next() then searches.
 */
package com.cymedex.smartaquariumpro.i8;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.davidsu.library.ShadowConfig;
import cn.davidsu.library.ShadowHelper;
import cn.qqtheme.framework.util.ScreenUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.user.SetActivity;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class I8MainPagerFragment extends Fragment implements View.OnClickListener {
    private View view;
    private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6;
    private CheckBox sw1, sw2, sw3, sw4, sw5, sw6;
    private RelativeLayout s1_rl, s2_rl, s3_rl, s4_rl, s5_rl, s6_rl;
    private TextView timerTv1, timerTv2, timerTv3, timerTv4, timerTv5, timerTv6;
    private HashMap<Integer, CheckBox> switchMap = new HashMap<>();
    private HashMap<Integer, ImageView> hubIconMap = new HashMap<>();
    /**
     * Page index read from the arguments; 0 and 1 pick a layout, and any other value leaves view
     * null, so onCreateView returns null.
     */
    private int pos;
    /**
     * Eight-digit binary string of switch states written by initData; onClick reads digit 7 for
     * outlet 1 down to digit 2 for outlet 6, so initData must run before the first click.
     */
    private String value;
    private String command;
    private CommandManager commandManager;
    private ImageView delayIv1, delayIv2, delayIv3, delayIv4, delayIv5, delayIv6;
    private TextView s1Tv, s2Tv, s3Tv, s4Tv, s5Tv, s6Tv;
    private TextView dataTv, totalTv, currentTv, todayTv;
    /**
     * Timer chosen by the last initDelay call for display, or null when that outlet had no enabled
     * timers.
     */
    private TimerBean timerBean;
    private ImageView timerIv1, timerIv2, timerIv3, timerIv4, timerIv5, timerIv6;
    /**
     * One Bundle is shared by all detail clicks; each click overwrites its "position" entry before
     * starting I8DetailActivity.
     */
    private Bundle bundle;
    private View headView;
    private PowerAdapter powerAdapter;
    private int[] mColor;
    /**
     * Set only by addHeadView; until then initPower skips it.
     */
    private TextView currentPowerTv;
    private ExpandableListView expandableListView;
    /**
     * Created on first use by getWeekPosition and reused afterwards; its time zone is reset to
     * GMT+8 on every call.
     */
    private Calendar calendar;
    /**
     * Weekday labels from Monday at index 0 to Sunday at index 6, indexed by TimerBean.position
     * when timer text is built.
     */
    private String[] weekStr = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Per-weekday timer lists, t1List for Monday through t7List for Sunday; initTimerList replaces
     * all seven on every call.
     */
    private List<TimerBean> t1List, t2List, t3List, t4List, t5List, t6List, t7List;
    /**
     * next() looks up key i - 1 for weekday i; the seven keys exist only when initTimerList runs
     * to the end, and an early return leaves the map empty.
     */
    private HashMap<Integer, List<TimerBean>> weekMap;//       周一循环定时      周二循环定时       周三循环定时  周四循环定时  周五循环定时        周六循环定时     周日循环定时

    /**
     * Factory that stores the page index under "item_pager", the key onCreate reads back.
     */
    public static I8MainPagerFragment newInstance(int pos) {

        Bundle args = new Bundle();
        args.putInt("item_pager", pos);
        I8MainPagerFragment fragment = new I8MainPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment came from newInstance, so it must be
        // created that way.
        pos = getArguments().getInt("item_pager");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Page 0 builds the outlet controls and page 1 builds the energy history.
        if (pos == 0) {
            view = inflater.inflate(R.layout.i8_item_pager_0, null, false);
            setTitle(view, ValueUtils.devName);
            rightVisible(view, R.drawable.set_black);
            leftVisible(view, R.drawable.back_black);

            LinearLayout turnContainer = view.findViewById(R.id.turn_container);

            // Draws a white background with a light grey, unshifted shadow and 12 dp corners
            // behind the switch container.
            ShadowHelper.setShadowBgForView(turnContainer, new ShadowConfig.Builder()
                    .setColor(Color.WHITE)
                    .setShadowColor(0xFFF1F1F1)
                    .setRadius(DipToPxUtils.dipToPx(getActivity(), 12))
                    .setOffsetX(0)
                    .setOffsetY(0));

            LinearLayout left_ll = view.findViewById(R.id.ll_left);
            LinearLayout right_ll = view.findViewById(R.id.ll_right);
            // The casts here and below require the host activity to be an I8MainActivity.
            right_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((I8MainActivity) getActivity()).readyGo(SetActivity.class);
                }
            });
            // The left title button closes the host activity, leaving the device screen.
            left_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((I8MainActivity) getActivity()).finish();
                }
            });
            // initView must run before initData, because initData reads the switchMap and hubIconMap entries
            // that initView fills.
            initView(view);
            initData();
        } else if (pos == 1) {
            view = inflater.inflate(R.layout.i8_item_pager_1, null, false);
            expandableListView = view.findViewById(R.id.expand_list);
            todayTv = view.findViewById(R.id.today_tv);
            currentTv = view.findViewById(R.id.current_tv);
            totalTv = view.findViewById(R.id.total_tv);
            // Opening a month row passes its month key to PowerDetailActivity; returning true
            // marks the click as handled.
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    Bundle bundle = new Bundle();
                    // The key is the group's year string followed directly by the child's
                    // monthKey, with no separator.
                    bundle.putString("month", powerAdapter.getList().get(groupPosition).year + powerAdapter.getList().get(groupPosition).monthS.get(childPosition).monthKey);
                    ((I8MainActivity) getActivity()).readyGo(PowerDetailActivity.class, bundle);
                    return true;
                }
            });
            // Concatenating with "" turns a missing dp "19" into the text "null" before
            // ValueUtils.to1 formats it.
            String power = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19") + "";
            currentTv.setText(ValueUtils.to1(power));

            // Today, total and the month list fill in later, when the asynchronous history call
            // returns.
            getHistoryData();
        }
        return view;
    }

    /**
     * Requests statistics for dp "17" of the current device through the SDK's named API call and
     * fills today, total and the year/month list from the answer.
     */
    private void getHistoryData() {
        Map<String, Object> map = new HashMap<>();
        map.put("dpId", "17");
        map.put("devId", ValueUtils.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.dp.his.stat.get.all", "1.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                Map<String, Object> stats = new HashMap<>();
                // Gson builds a HashMap here, because stats.getClass() is HashMap; nested JSON
                // objects such as "years" become LinkedTreeMap instances.
                stats = new Gson().fromJson(result.toString(), stats.getClass());
                if (stats != null && stats.get("years") != null) {
                    // "thisDay" and "sum" must arrive as JSON strings: Gson maps JSON numbers to
                    // Double, and this String cast would then throw.
                    double today = Double.parseDouble((String) stats.get("thisDay"));//今日用电
                    double total = Double.parseDouble((String) stats.get("sum"));//总用电
                    DecimalFormat fnum = new DecimalFormat("#0.00");
                    // Raw values are divided by 1000 and shown with two decimals, e.g. "1234"
                    // becomes 1.234 and is shown as "1.23".
                    String todayText = fnum.format(today * 1.0 / 1000);
                    String totalText = fnum.format(total * 1.0 / 1000);
                    todayTv.setText(todayText);
                    totalTv.setText(totalText);
                    Map<String, Object> years = (Map) stats.get("years");
                    powerAdapter = new PowerAdapter(getActivity(), years);
                    expandableListView.setAdapter(powerAdapter);
                    // Expands groups 0 through years.size() - 1 of the adapter just attached, so
                    // month rows are visible without tapping.
                    for (int i = 0; i < years.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                } else {
                    // Without "years" the list gets an adapter over null, and the today and total
                    // fields keep their previous text.
                    powerAdapter = new PowerAdapter(getActivity(), null);
                    expandableListView.setAdapter(powerAdapter);
                }
            }

            // A failed request changes nothing on screen.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Fetches the same totals and year map over HTTP from the app's own server, authenticated with
     * the stored "token" value and the device id.
     */
    private void requestAllPower() {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + getString(R.string.all_power))
                .addHeader("token", ShareUtils.getString(getActivity(), "token"))
                .addParams("devId", ValueUtils.devId)
                .build()
                .execute(new StringCallback() {
                    // Activity.isDestroyed() needs API 17, which is why both callbacks carry this
                    // annotation.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Drops the result when the host activity is finishing or destroyed, so no
                        // toast is shown on a closing screen.
                        if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                            return;
                        }
                        ((I8MainActivity) getActivity()).showToast("服务器异常");
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                            return;
                        }
                        // The first parse reads only the status code and message; a code of 200
                        // counts as success.
                        UserBean userBean = new Gson().fromJson(response, UserBean.class);
                        if (userBean != null && userBean.code == 200) {
                            Map<String, Object> map = new HashMap<>();
                            Map<String, Object> stats = new LinkedTreeMap<>();
                            // The body is parsed a second time as a generic map so that the
                            // untyped "data" object can be read.
                            map = new Gson().fromJson(response, map.getClass());
                            stats = (LinkedTreeMap) map.get("data");
                            // These casts run before the null check on stats further down, so
                            // "data" must be present whenever code is 200.
                            double today = (Double) stats.get("thisDay");//今日用电
                            double total = (Double) stats.get("sum");//总用电
                            DecimalFormat fnum = new DecimalFormat("#0.00");
                            String todayText = fnum.format(today * 1.0 / 1000);
                            String totalText = fnum.format(total * 1.0 / 1000);
                            todayTv.setText(todayText);
                            totalTv.setText(totalText);
                            // The years list is rebuilt as in getHistoryData, with the same
                            // one-group-per-index expansion loop.
                            if (stats != null && stats.get("years") != null) {

                                Map<String, Object> years = (Map) stats.get("years");
                                powerAdapter = new PowerAdapter(getActivity(), years);
                                expandableListView.setAdapter(powerAdapter);
                                for (int i = 0; i < years.size(); i++) {
                                    expandableListView.expandGroup(i);
                                }
                            } else {
                                powerAdapter = new PowerAdapter(getActivity(), null);
                                expandableListView.setAdapter(powerAdapter);
                            }
                        } else {
                            ((I8MainActivity) getActivity()).showToast(userBean.message);
                        }
                    }
                });
    }

    /**
     * Binds the outlet rows and fills switchMap and hubIconMap so that index 0 to 5 addresses outlets 1 to
     * 6. initData and the click handling depend on that numbering.
     */
    private void initView(View view) {
        // The CommandManager captures ValueUtils.devId at this point, so later commands go to the
        // device selected when the page was built.
        bundle = new Bundle();
        commandManager = new CommandManager(ValueUtils.devId);
        rl1 = view.findViewById(R.id.rl1);
        rl2 = view.findViewById(R.id.rl2);
        rl3 = view.findViewById(R.id.rl3);
        rl4 = view.findViewById(R.id.rl4);
        rl5 = view.findViewById(R.id.rl5);
        rl6 = view.findViewById(R.id.rl6);
        timerTv1 = view.findViewById(R.id.timer_tv1);
        timerTv2 = view.findViewById(R.id.timer_tv2);
        timerTv3 = view.findViewById(R.id.timer_tv3);
        timerTv4 = view.findViewById(R.id.timer_tv4);
        timerTv5 = view.findViewById(R.id.timer_tv5);
        timerTv6 = view.findViewById(R.id.timer_tv6);
        delayIv1 = view.findViewById(R.id.delay_iv1);
        delayIv2 = view.findViewById(R.id.delay_iv2);
        delayIv3 = view.findViewById(R.id.delay_iv3);
        delayIv4 = view.findViewById(R.id.delay_iv4);
        delayIv5 = view.findViewById(R.id.delay_iv5);
        delayIv6 = view.findViewById(R.id.delay_iv6);
        timerIv6 = view.findViewById(R.id.timer_iv6);
        timerIv5 = view.findViewById(R.id.timer_iv5);
        timerIv4 = view.findViewById(R.id.timer_iv4);
        timerIv3 = view.findViewById(R.id.timer_iv3);
        timerIv2 = view.findViewById(R.id.timer_iv2);
        timerIv1 = view.findViewById(R.id.timer_iv1);

        sw6 = view.findViewById(R.id.sw6);
        sw5 = view.findViewById(R.id.sw5);
        sw4 = view.findViewById(R.id.sw4);
        sw3 = view.findViewById(R.id.sw3);
        sw2 = view.findViewById(R.id.sw2);
        sw1 = view.findViewById(R.id.sw1);

        s6_rl = view.findViewById(R.id.s6_rl);
        s5_rl = view.findViewById(R.id.s5_rl);
        s4_rl = view.findViewById(R.id.s4_rl);
        s3_rl = view.findViewById(R.id.s3_rl);
        s2_rl = view.findViewById(R.id.s2_rl);
        s1_rl = view.findViewById(R.id.s1_rl);

        // All rows, detail rows and switches share this fragment as listener, and onClick tells
        // them apart by view id.
        s6_rl.setOnClickListener(this);
        s5_rl.setOnClickListener(this);
        s4_rl.setOnClickListener(this);
        s3_rl.setOnClickListener(this);
        s2_rl.setOnClickListener(this);
        s1_rl.setOnClickListener(this);

        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        rl6.setOnClickListener(this);

        sw1.setOnClickListener(this);
        sw2.setOnClickListener(this);
        sw3.setOnClickListener(this);
        sw4.setOnClickListener(this);
        sw5.setOnClickListener(this);
        sw6.setOnClickListener(this);

        ImageView hubIv6 = (ImageView) view.findViewById(R.id.hub_iv6);
        ImageView hubIv5 = (ImageView) view.findViewById(R.id.hub_iv5);
        ImageView hubIv4 = (ImageView) view.findViewById(R.id.hub_iv4);
        ImageView hubIv3 = (ImageView) view.findViewById(R.id.hub_iv3);
        ImageView hubIv2 = (ImageView) view.findViewById(R.id.hub_iv2);
        ImageView hubIv1 = (ImageView) view.findViewById(R.id.hub_iv1);
        // Name labels are bound in reverse order: s1Tv is hub_tv6 and s6Tv is hub_tv1, so names[0]
        // from initTitle lands in hub_tv6.
        s1Tv = (TextView) view.findViewById(R.id.hub_tv6);
        s2Tv = (TextView) view.findViewById(R.id.hub_tv5);
        s3Tv = (TextView) view.findViewById(R.id.hub_tv4);
        s4Tv = (TextView) view.findViewById(R.id.hub_tv3);
        s5Tv = (TextView) view.findViewById(R.id.hub_tv2);
        s6Tv = (TextView) view.findViewById(R.id.hub_tv1);
        dataTv = (TextView) view.findViewById(R.id.data_tv);


        switchMap.put(5, sw6);
        switchMap.put(4, sw5);
        switchMap.put(3, sw4);
        switchMap.put(2, sw3);
        switchMap.put(1, sw2);
        switchMap.put(0, sw1);

        hubIconMap.put(5, hubIv6);
        hubIconMap.put(4, hubIv5);
        hubIconMap.put(3, hubIv4);
        hubIconMap.put(2, hubIv3);
        hubIconMap.put(1, hubIv2);
        hubIconMap.put(0, hubIv1);
        // initTitle only writes labels when s1Tv is set, so it has to run after the labels above
        // are bound.
        initTitle();
        // Shows dp "19" in the header, using the same "null" text rule as page 1.
        String power = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19") + "";
        dataTv.setText(ValueUtils.to1(power));
    }

    /**
     * Scales a height given against a 1280-pixel-tall reference to the real screen. For example,
     * height 200 on a 1920-pixel screen gives 300. The params object is changed in place and no layout
     * request is issued here.
     */
    private void initParams(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) (ScreenUtils.heightPixels(getActivity()) * height * 1.0 / 1280);

    }

    public void initTitle() {
        // The cast requires dp "112" to be a String or absent.
        String nameValue = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("112");
        // A missing dp, or text without "¥", leaves the labels unchanged.
        if (nameValue != null && !TextUtils.isEmpty(nameValue.trim())) {
            if (nameValue.contains("¥")) {
                // "¥" has no special meaning in a regular expression, so it splits literally; e.g.
                // "A¥B¥C¥D¥E¥F" gives six names.
                String[] names = nameValue.split("¥");
                // split drops trailing empty strings, so "A¥B¥C¥D¥E¥" yields five parts and falls
                // back to the placeholders, while parts past the sixth are ignored.
                if (names.length < 6) {
                    names = new String[]{"s1", "s2", "s3", "s4", "s5", "s6"};
                }
                // On the page-1 instance, or before initView, the labels are null and nothing is
                // set.
                if (s1Tv != null) {

                    s1Tv.setText(names[0]);
                    s2Tv.setText(names[1]);
                    s3Tv.setText(names[2]);
                    s4Tv.setText(names[3]);
                    s5Tv.setText(names[4]);
                    s6Tv.setText(names[5]);
                }
            }
        }
    }

    public void initDelay2() {
        // Updates only the delay icon from dp "102"; the value must be present and at least 14
        // characters long, or substring throws.
        String delay = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("102");
        // Characters 4-5 give the outlet index in decimal, characters 8-9 the enable flag and
        // characters 10-13 the delay time.
        int hub = Integer.parseInt(delay.substring(4, 6));
        String delayEnable = delay.substring(8, 10);
        String delayTime = delay.substring(10, 14);
        // An index outside 0 to 5 matches no case and changes no icon.
        switch (hub) {
            case 0:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv1.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv1.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 1:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv2.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv2.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 2:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv3.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv3.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 3:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv4.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv4.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 4:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv5.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv5.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 5:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv6.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv6.setBackgroundResource(R.drawable.delay_close);
                }
                break;
        }
    }

    public void initDelay(String delay) {
        // Takes a full delay-and-timer string for one outlet and redraws that outlet's delay icon,
        // timer icon and next-timer text.
        Log.i("104-start", delay);
        // Characters 4-5 give the outlet index, characters 6-7 the delay enable flag and
        // characters 8-11 the delay time; characters 12-13 are not read.
        int hub = Integer.parseInt(delay.substring(4, 6));
        String delayEnable = delay.substring(6, 8);
        String delayTime = delay.substring(8, 12);

        // The record count sits in characters 14-15, and the timer records follow from character
        // 16.
        int count = ValueUtils.toInt10(delay.substring(14, 16));
        // The last four characters are excluded from the timer data, so the string needs at least
        // 20 characters.
        String timerData = delay.substring(16, delay.length() - 4);
        // initTimerList replaces the shared weekday lists that getNextTimer searches, so it has to
        // run first.
        List<TimerBean> tList = initTimerList(hub, timerData, count);
        if (tList.size() > 0) {
            timerBean = getNextTimer();
        } else {
            timerBean = null;
        }

        // Each case updates only the views of its own outlet; the other five keep their state.
        switch (hub) {
            case 0:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv1.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv1.setBackgroundResource(R.drawable.delay_close);
                }
                if (tList.size() > 0) {
                    timerIv1.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv1.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    // The text reads weekday label, start-end time and state label, for example a
                    // Monday timer from 08:00 to 10:30 with its state.
                    timerTv1.setText(weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv1.setText("");
                }
                break;
            case 1:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv2.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv2.setBackgroundResource(R.drawable.delay_close);
                }
                if (tList.size() > 0) {
                    timerIv2.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv2.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv2.setText(weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv2.setText("");
                }
                break;
            case 2:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv3.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv3.setBackgroundResource(R.drawable.delay_close);
                }
                if (tList.size() > 0) {
                    timerIv3.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv3.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv3.setText(weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv3.setText("");
                }
                break;
            case 3:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv4.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv4.setBackgroundResource(R.drawable.delay_close);
                }
                if (tList.size() > 0) {
                    timerIv4.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv4.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv4.setText(weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv4.setText("");
                }
                break;
            case 4:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv5.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv5.setBackgroundResource(R.drawable.delay_close);
                }
                if (tList.size() > 0) {
                    timerIv5.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv5.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv5.setText(weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv5.setText("");
                }
                break;
            case 5:
                if (isDelayOpen(delayEnable, delayTime)) {
                    delayIv6.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv6.setBackgroundResource(R.drawable.delay_close);
                }
                if (tList.size() > 0) {
                    timerIv6.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv6.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv6.setText(weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv6.setText("");
                }
                break;
        }
    }

    /**
     * Splits the timer data into 24-character records, keeps the enabled ones, and files each
     * under one or more weekdays in t1List..t7List and weekMap.
     */
    private List<TimerBean> initTimerList(int hub, String data, int count) {

        List<TimerBean> tList = new ArrayList<TimerBean>();
        // Every list is recreated first, so timers from a previous outlet or call never carry
        // over.
        t1List = new ArrayList<TimerBean>();
        t2List = new ArrayList<TimerBean>();
        t3List = new ArrayList<TimerBean>();
        t4List = new ArrayList<TimerBean>();
        t5List = new ArrayList<TimerBean>();
        t6List = new ArrayList<TimerBean>();
        t7List = new ArrayList<TimerBean>();
        weekMap = new HashMap<>();
        // Empty data, or a length that is not a multiple of 24, returns an empty list and leaves
        // weekMap with no keys.
        if (data.length() < 24 || data.length() % 24 != 0) {
            return tList;
        }
        // The header count is used as is; it must not exceed data.length() / 24, or substring
        // throws.
        for (int i = 0; i < count; i++) {
            TimerBean timerBean = new TimerBean();
            // Record i covers characters 24*i to 24*i+23; e.g. with count 2 and 48 characters the
            // records are 0-23 and 24-47.
            String record = data.substring(i * 12 * 2, (i + 1) * 12 * 2);
            // Characters 4-5 become an eight-digit 0/1 weekday mask; ValueUtils.to2 must return
            // decimal digits for parseInt, and a result of "101" gives "00000101".
            String type = ValueUtils.to2(record.substring(4, 6));
            timerBean.type = String.format("%08d", Integer.parseInt(type));
            // Characters 6-9 hold the start hour and minute, characters 10-13 the end hour and
            // minute, and characters 14-15 the status.
            timerBean.starTime = record.substring(6, 8) + ":" + record.substring(8, 10);
            // An end hour of "24" is displayed as 23:59, while timeE below still counts it as 1440
            // plus the minutes.
            if (record.substring(10, 12).equals("24")) {
                timerBean.endTime = "23:59";
            } else {
                timerBean.endTime = record.substring(10, 12) + ":" + record.substring(12, 14);
            }
            // Times become minutes after midnight for comparisons, e.g. start "0830" gives 8*60+30
            // = 510.
            timerBean.time = Integer.parseInt(record.substring(6, 8)) * 60 + Integer.parseInt(record.substring(8, 10));
            timerBean.timeE = Integer.parseInt(record.substring(10, 12)) * 60 + Integer.parseInt(record.substring(12, 14));
            String status = record.substring(14, 16);
            String open = record.substring(2, 4);

            // Status "03" gives one label, "01" gives the off label, "00" the on label, and any
            // other value the cycle label.
            if (record.substring(14, 16).equals("03")) {
                timerBean.state = "雨淋";
            } else if (record.substring(14, 16).equals("01") || record.substring(14, 16).equals("00")) {
                if (status.contains("1")) {
                    timerBean.state = "关闭";
                } else {
                    timerBean.state = "开启";
                }
            } else {
                timerBean.state = "循环";
            }
            Calendar calendar = Calendar.getInstance();
            // The record counts as enabled when characters 2-3 contain a '1'; disabled records are
            // skipped entirely.
            if (open.contains("1")) {
                timerBean.isOpen = true;
            } else {
                timerBean.isOpen = false;
            }
            if (timerBean.isOpen) {
                tList.add(timerBean);
                // The mask's last digit maps to Monday and its second digit to Sunday, and the
                // first digit is never read; e.g. "00000101" files the timer under Monday and
                // Wednesday.
                if (timerBean.type.contains("1")) {
                    for (int j = 8; j > 1; j--) {
                        if (timerBean.type.substring(j - 1, j).equals("1")) {
                            setList(8 - j, timerBean);
                        }
                    }
                } else {
                    // A one-off timer (all-zero mask) goes under today while it is running and
                    // otherwise under tomorrow, even when its start is still ahead today.
                    int weekPosition = getWeekPosition() - 1;
                    int now = calendar.getTime().getHours() * 60 + calendar.getTime().getMinutes();
                    if (now < timerBean.timeE && now >= timerBean.time) {
                        setList(weekPosition, timerBean);
                    } else {
                        // Sunday, index 6, wraps to Monday, index 0.
                        if (weekPosition == 6) {
                            weekPosition = 0;
                        } else {
                            weekPosition++;
                        }
                        setList(weekPosition, timerBean);
                    }
                }
            }
        }
        // Each day is sorted by TimerBean's natural ordering; next() takes element 0 of other
        // days, so that ordering decides which timer is shown.
        Collections.sort(t1List);
        Collections.sort(t2List);
        Collections.sort(t3List);
        Collections.sort(t4List);
        Collections.sort(t5List);
        Collections.sort(t6List);
        Collections.sort(t7List);
        // Keys 0 to 6 follow weekStr, so a weekday index serves both for lookup and for the label.
        weekMap.put(0, t1List);
        weekMap.put(1, t2List);
        weekMap.put(2, t3List);
        weekMap.put(3, t4List);
        weekMap.put(4, t5List);
        weekMap.put(5, t6List);
        weekMap.put(6, t7List);

        return tList;
    }

    private void setList(int weekPosition, TimerBean timerBean) {
        // Weekday indexes outside 0 to 6 are dropped without effect.
        switch (weekPosition) {
            case 0:
                t1List.add(timerBean);
                break;
            case 1:
                t2List.add(timerBean);
                break;
            case 2:
                t3List.add(timerBean);
                break;
            case 3:
                t4List.add(timerBean);
                break;
            case 4:
                t5List.add(timerBean);
                break;
            case 5:
                t6List.add(timerBean);
                break;
            case 6:
                t7List.add(timerBean);
                break;
        }

    }

    /**
     * A delay counts as on only when the flag is "01" and the time is not "0000": ("01","0030")
     * gives true, while ("01","0000") and ("00","0030") give false.
     */
    private boolean isDelayOpen(String enable, String time) {
        if (enable.equals("01") && !time.equals("0000")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the search at today's weekday, numbered 1 for Monday through 7 for Sunday.
     */
    private TimerBean getNextTimer() {
        int week = getWeekPosition();
        return next(week);
    }

    private int getWeekPosition() {
        // Created once, then reused by later calls.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // The weekday is always computed in GMT+8, whatever the device's own time zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; subtracting 1 and turning 0 into 7
        // gives Monday = 1 through Sunday = 7, e.g. Sunday becomes 0 and then 7.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            week = 7;
        }
        return week;
    }

    // Searches from the given weekday (1-7) onwards, wrapping around once, for the next timer
    private TimerBean next(int week) {
        // Returns null when no visited day has a match, and sets position to the weekday index
        // where the timer was found.
        boolean isFind = false;
        TimerBean tb = null;
        int position = 0;
        Calendar calendar = Calendar.getInstance();
        int now = calendar.getTime().getHours() * 60 + calendar.getTime().getMinutes();
        int count = 0;
        // The upper bound of 8 relies on weekMap holding all seven keys.
        for (int i = week; i < weekMap.size() + 1; i++) {
            List<TimerBean> tbs = weekMap.get(i - 1);
            position = i - 1;
            // On the starting day only a timer that has not yet started, or is still running,
            // qualifies.
            if (i == week) {
                for (int j = 0; j < tbs.size(); j++) {
                    // count reaches 7 only on the second visit to the starting day after a full
                    // week; then its first timer is taken even if it already ended today. E.g.
                    // starting on Wednesday (3): visits 3 to 7, wraps, visits 1 and 2, and
                    // revisits 3 with count 7.
                    if (count == 7) {
                        tb = tbs.get(0);
                        isFind = true;
                        break;
                    }
                    TimerBean tbt = tbs.get(j);
                    // A timer qualifies when it starts at or after now, or started earlier and now
                    // is at or before its end, e.g. now 600 matches 510-660.
                    if (tbt.time >= now || (tbt.time < now && now <= tbt.timeE)) {
                        tb = tbt;
                        isFind = true;
                        break;
                    } else {
                        isFind = false;
                    }
                }
            } else {
                // On any later day the first listed timer is the answer.
                if (tbs.size() > 0) {
                    tb = tbs.get(0);
                    isFind = true;
                } else {
                    isFind = false;
                }
            }
            count++;
            // After Sunday with nothing found, i becomes 0 and the loop's i++ resumes at Monday.
            if (count < 8 && !isFind && i == 7) {
                i = 0;
            }

            // The search ends once a timer is found or eight day visits have been made.
            if (isFind || count >= 8) {
                break;
            }
        }
        // position is the index of the last day visited, which is where tb was found.
        if (tb != null) {
            tb.position = position;
        }
        return tb;
    }

    /**
     * Must only be called on the page-0 instance, where initView has bound dataTv; the head view
     * label is updated only after addHeadView has run.
     */
    public void initPower(double power) {
        dataTv.setText(ValueUtils.to1(power + ""));
        if (currentPowerTv != null) {
            currentPowerTv.setText(ValueUtils.to1(power + ""));
        }
    }

    public void initData() {
        // The cast requires dp "107" to be a String, and it must be at least six characters long.
        String code = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("107");
        // Characters 4-5 become an eight-digit 0/1 string, as for the timer mask.
        value = ValueUtils.to2(code.substring(4, 6));
        value = String.format("%08d", Integer.parseInt(value));
        int count = 0;
        // Digits are read from the right, so the last digit is outlet index 0; e.g. "00100101"
        // turns on outlets 0, 2 and 5 and ignores the first two digits.
        for (int i = value.length() - 1; i >= 0; i--) {
            // Only the last six digits are used, matching the six entries in switchMap and hubIconMap.
            if (count < 6) {
                if (value.substring(i, i + 1).equals("1")) {//开启
                    switchMap.get(count).setChecked(true);
                    hubIconMap.get(count).setBackgroundResource(R.drawable.hub_open);
                } else {
                    switchMap.get(count).setChecked(false);
                    hubIconMap.get(count).setBackgroundResource(R.drawable.hub_close);
                }
                count++;
            }

        }
    }

    /**
     * Layouts without a title view are left untouched.
     */
    protected void setTitle(View view, String title) {
        TextView text = view.findViewById(R.id.title);
        if (text != null) {
            text.setText(title);
        }
    }

    /**
     * Shows the right-hand title button and its icon; each view is optional in the layout.
     */
    protected void rightVisible(View view, int icon) {
        LinearLayout right_Ll = view.findViewById(R.id.ll_right);
        if (right_Ll != null) {
            right_Ll.setVisibility(View.VISIBLE);
        }
        ImageView iv_right = view.findViewById(R.id.iv_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(icon);
        }
    }

    /**
     * Inflates the head layout and keeps its data_tv so that initPower can update it.
     */
    private void addHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.i8_main_head_view, null);
        currentPowerTv = headView.findViewById(R.id.data_tv);
    }

    /**
     * Shows the left title area with a text label.
     */
    protected void leftVisible(View view, String leftText) {
        LinearLayout left_ll = view.findViewById(R.id.ll_left);

        if (left_ll != null) {
            left_ll.setVisibility(View.VISIBLE);
        }

        TextView tv_left = view.findViewById(R.id.tv_left);
        if (tv_left != null) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(leftText);
        }
    }

    /**
     * Shows the left title area with an icon instead of text.
     */
    protected void leftVisible(View view, int lefticon) {
        LinearLayout left_ll = view.findViewById(R.id.ll_left);

        if (left_ll != null) {
            left_ll.setVisibility(View.VISIBLE);
        }

        ImageView tv_left = view.findViewById(R.id.iv_left);
        if (tv_left != null) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setImageResource(lefticon);
        }
    }

    @Override
    public void onClick(View view) {
        // Row and switch clicks send a toggle command for one outlet, while detail-row clicks open
        // that outlet's detail screen.
        switch (view.getId()) {
            case R.id.rl1:
            case R.id.sw1:
                // The command carries the two-digit outlet index and then the opposite of the
                // current bit: outlet 1 on gives "0000", off gives "0001", and outlet 3 on gives
                // "0200".
                if (value.substring(7, 8).equals("1")) {
                    // Two strings stored by ShareUtils, under the device id and under "random",
                    // follow the prefix.
                    command = "0000" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                } else {
                    command = "0001" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                }
                // Every toggle goes to dp "101". A CheckBox flips its own checked state on click,
                // and only initData sets it back from dp "107".
                commandManager.sendCommand("101", command);
                break;
            case R.id.rl2:
            case R.id.sw2:
                if (value.substring(6, 7).equals("1")) {
                    command = "0100" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                } else {
                    command = "0101" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                }
                commandManager.sendCommand("101", command);
                break;
            case R.id.rl3:
            case R.id.sw3:
                if (value.substring(5, 6).equals("1")) {
                    command = "0200" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                } else {
                    command = "0201" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                }
                commandManager.sendCommand("101", command);
                break;
            case R.id.rl4:
            case R.id.sw4:
                if (value.substring(4, 5).equals("1")) {
                    command = "0300" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                } else {
                    command = "0301" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                }
                commandManager.sendCommand("101", command);
                break;
            case R.id.rl5:
            case R.id.sw5:
                if (value.substring(3, 4).equals("1")) {
                    command = "0400" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                } else {
                    command = "0401" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                }
                commandManager.sendCommand("101", command);
                break;
            case R.id.rl6:
            case R.id.sw6:
                if (value.substring(2, 3).equals("1")) {
                    command = "0500" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                } else {
                    command = "0501" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                }
                commandManager.sendCommand("101", command);
                break;
            // Outlets 1 to 6 are passed as positions 0 to 5, the same numbering as switchMap.
            case R.id.s1_rl:
                bundle.putInt("position", 0);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s2_rl:
                bundle.putInt("position", 1);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s3_rl:
                bundle.putInt("position", 2);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s4_rl:
                bundle.putInt("position", 3);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s5_rl:
                bundle.putInt("position", 4);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s6_rl:
                bundle.putInt("position", 5);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
        }
    }
}
