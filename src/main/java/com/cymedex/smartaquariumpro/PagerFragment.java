/*
 * Shows one room's devices in a RecyclerView, with the room index read from the "item_pager"
 * argument and the device list taken from the first fragment in the fragment manager, which is
 * cast to OneFragment. Page 0 also polls a camera service through YsP while it is started. Each
 * successful poll fetches details for every camera, updates the camera entries and rebuilds the
 * adapter with both lists. Rows hold the devices first and then the cameras. A click picks a
 * detail, video, settings or camera screen from the row's position and product id, and only device
 * clicks need the stored user-agreement flag.
 */
package com.cymedex.smartaquariumpro;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.config.DeviceTypeActivity;
import com.cymedex.smartaquariumpro.i3.I3DetailActivity;
import com.cymedex.smartaquariumpro.i8.I8MainActivity;
import com.cymedex.smartaquariumpro.manager.UserManager;
import com.cymedex.smartaquariumpro.user.SetActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.video.VideoPlayActivity;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.ys.CameraGetDeviceListTask;
import com.cymedex.smartaquariumpro.ys.CameraHttpEZerrResult;
import com.cymedex.smartaquariumpro.ys.CameraPlayActivity;
import com.cymedex.smartaquariumpro.ys.OnDataCallback;
import com.cymedex.smartaquariumpro.ys.YsDeviceBean;
import com.cymedex.smartaquariumpro.ys.YsP;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PagerFragment extends Fragment implements YsP.YsCallback {
    private DeleteView deleteView;
    private RecyclerView listView;
    private View view;
    private List<DeviceBean> list;//当前房间的设备列表
    private List<YsDeviceBean.YsDeviceInfo> ezdeviceList;//当前房间的萤石设备列表
    private int pos;//当前显示fragment的下标
    private MainAdapter main0Adapter;
    private LinearLayout emptyView;
    /**
     * Keyed by page index; this instance only ever writes the entry for its own pos.
     */
    private HashMap<Integer, RecyclerView> listViews = new HashMap<Integer, RecyclerView>();
    private HashMap<Integer, List<DeviceBean>> deviceLists = new HashMap<Integer, List<DeviceBean>>();
    private HashMap<Integer, LinearLayout> emptyViews = new HashMap<Integer, LinearLayout>();
    private RListAdapter rListAdapter;
    private YsP ysp;
    /**
     * Holds at most one pending poll, because scheduleCameraPoll cancels the old timer before
     * making a new one; delTimer clears it.
     */
    private Timer timer;
    private boolean isHidden;

    /**
     * create a new intance of PagerFragment
     */
    public static PagerFragment newInstance(int itemPager) {
        // onCreate reads this key back into pos, so the fragment must be built through this
        // factory, or getArguments() returns null there.
        Bundle args = new Bundle();
        args.putInt("item_pager", itemPager);
        PagerFragment pagerFragment = new PagerFragment();
        pagerFragment.setArguments(args);
        return pagerFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pos = getArguments().getInt("item_pager");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.item_pager_view, null, false);
        listView = view.findViewById(R.id.rec_view);
        emptyView = view.findViewById(R.id.empty_ll);
        // Assumes fragment 0 is OneFragment and owns the per-room lists; if the manager has no
        // fragments, list stays null.
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0){
            list = ((OneFragment)fragments.get(0)).getRoomDeviceList(pos);
        }
        TextView addTv = this.view.findViewById(R.id.add_tv);
        // A non-empty device list always shows the RecyclerView. On page 0 an empty device list
        // still shows it when cameras are known, which happens only when the view is rebuilt after
        // a poll has filled ezdeviceList.
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (pos == 0) {
                if (ezdeviceList == null || ezdeviceList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
        emptyViews.put(pos, emptyView);
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the agreement flag set, opens device setup; otherwise UserManager asks for
                // the agreement first.
                if (ShareUtils.getBoolean(getActivity(), "user_agreement", false)) {
                    ((MainActivity) getActivity()).readyGo(DeviceTypeActivity.class);
                } else {
                    new UserManager().getUserAgreement(getActivity());
                }
            }
        });


        try {
            listViews.put(pos, listView);
            deviceLists.put(pos, list);
            // Only page 0 passes cameras to the adapter; other pages give null, so their adapter
            // counts devices only.
            if (pos == 0) {
                rListAdapter = new RListAdapter(getActivity(), list,ezdeviceList);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setAdapter(rListAdapter);

            } else {
                rListAdapter = new RListAdapter(getActivity(), list,null);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setAdapter(rListAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after rListAdapter has been assigned above, because it registers the listener
        // on that adapter.
        setItemClick();
        return this.view;
    }

    /**
     * Every new adapter starts with no click listener, so each place that replaces rListAdapter
     * calls this again.
     */
    private void setItemClick(){
        rListAdapter.setOnItemClickListener(new RListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions below list.size() are devices; higher ones are cameras at position -
                // list.size(), e.g. with 3 devices, position 4 is camera 1.
                if (list != null && position < list.size()) {
                    // The id and name go into ValueUtils before any branch, even when the
                    // agreement prompt is shown instead.
                    ValueUtils.devId = list.get(position).devId;
                    ValueUtils.devName = list.get(position).getName();
                    if (ShareUtils.getBoolean(getActivity(), "user_agreement", false)) {
                        // Online I8 devices open I8MainActivity with an exception flag; offline
                        // ones open SetActivity.
                        if (isI8Product(list.get(position).productId)){
                            if (list.get(position).getIsOnline()) {
                                Bundle bundle = new Bundle();
                                // For example, "0000010000" has "01" at characters 4 to 6, so
                                // exception is true.
                                String dp124 = (String) list.get(position).getDps().get("124");
                                // Characters 4 to 6 of dp 124 carry the status byte; anything but
                                // "00" marks an exception. A value shorter than 6 characters
                                // carries no status byte and marks none.
                                if (!TextUtils.isEmpty(dp124) && dp124.length() >= 6){
                                    bundle.putBoolean("exception",!dp124.substring(4,6).equals("00"));
                                }else {
                                    bundle.putBoolean("exception",false);
                                }
                                ((MainActivity) getActivity()).readyGo(I8MainActivity.class,bundle);
                            } else {
                                ((MainActivity) getActivity()).readyGo(SetActivity.class);
                            }
                        }else  if (list.get(position).productId.equals("ne5h3wim4wappa1j")) {
                            // For this one product id, the raw sensor info and data dp strings are
                            // handed on unparsed.
                            Bundle bundle = new Bundle();
                            bundle.putString("info", (String) list.get(position).getDps().get(DpUtils.I3_SENSOR_INFO));
                            bundle.putString("data", (String) list.get(position).getDps().get(DpUtils.I3_SENSOR_DATA));
                            ((MainActivity) getActivity()).readyGo(I3DetailActivity.class, bundle);
                        }else {
                            // Other devices open video playback. A missing or non-Integer
                            // "p2pType" skill throws on the int cast, and the catch logs it and no
                            // screen opens.
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("local_key", list.get(position).localKey);
                                bundle.putInt("p2p_type", (int) list.get(position).getSkills().get("p2pType"));
                                ((MainActivity) getActivity()).readyGo(VideoPlayActivity.class, bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        new UserManager().getUserAgreement(getActivity());
                    }

                } else {
                    // Camera rows skip the agreement check and pass only the serial.
                    int cameraIndex = position - list.size();
                    Bundle bundle = new Bundle();
                    bundle.putString("device_serial", ezdeviceList.get(cameraIndex).deviceSerial);
                    ((MainActivity) getActivity()).readyGo(CameraPlayActivity.class, bundle);
                }
            }
        });
    }

    //是否涂鸦i8产品
    private boolean isI8Product(String pid){
        // Returns true on the first non-empty i8Pid entry equal to pid; empty entries are skipped.
        for (int i = 0; i < Constants.i8Pid.length; i++) {
            if (!TextUtils.isEmpty(Constants.i8Pid[i])){
                if(pid.equals(Constants.i8Pid[i])){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * onSuccess replaces the adapter on every poll result, so a reference held from here may no
     * longer be the attached one.
     */
    public RListAdapter getrListAdapter() {
        return rListAdapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only page 0 polls, first after 1 s; onStop cancels the pending poll.
        if (pos == 0) {
            scheduleCameraPoll(1000);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (pos == 0) {
            delTimer();
        }

    }

    /**
     * The poll runs once. It repeats only because onSuccess schedules the next one when cameras
     * were found.
     */
    private void scheduleCameraPoll(int delay) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // YsP is created lazily on the timer thread, using the activity current at that
                // moment, and reports back to this fragment.
                if (ysp == null) {
                    ysp = new YsP(getActivity());
                    ysp.setYsCallback(PagerFragment.this);
                }
                ysp.getYSToken();
            }
        }, delay);
    }

    private void delTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A failure schedules nothing, so polling stays stopped until the next onStart.
     */
    @Override
    public void setFailed(String str) {

    }

    /**
     * The result is cast without a check to the camera list. One detail task starts per camera,
     * and each task's callback rebuilds the adapter, so N cameras cause N rebuilds.
     */
    @Override
    public void onSuccess(Object t) {

        ezdeviceList = (List<YsDeviceBean.YsDeviceInfo>) t;
        if (ezdeviceList != null && ezdeviceList.size() != 0) {

            for (int i = 0; i < ezdeviceList.size(); i++) {
                CameraGetDeviceListTask task = new CameraGetDeviceListTask(getActivity(), ezdeviceList.get(i).deviceSerial, false);
                task.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<List<EZDeviceInfo>>>() {
                    @Override
                    public void onDataResult(CameraHttpEZerrResult<List<EZDeviceInfo>> result) {
                        if (result.getCode() == 200) {
                            if (result.getResult().size() != 0) {
                                for (EZDeviceInfo ezDeviceInfo : result.getResult()) {
                                    for (int j = 0; j < ezdeviceList.size(); j++) {
                                        // Serials are matched ignoring case, and the returned
                                        // serial replaces the stored one.
                                        if (ezDeviceInfo.getDeviceSerial().equalsIgnoreCase(ezdeviceList.get(j).deviceSerial)) {
                                            YsDeviceBean.YsDeviceInfo ysDeviceInfo = ezdeviceList.get(j);
                                            ysDeviceInfo.status = ezDeviceInfo.getStatus();
                                            ysDeviceInfo.deviceSerial = ezDeviceInfo.getDeviceSerial();
                                            // A name containing "C6H" gets a fixed display name
                                            // instead of the one returned.
                                            if (ezDeviceInfo.getDeviceName().contains("C6H")) {
                                                ysDeviceInfo.deviceName = "吉印小白";
                                            } else {
                                                ysDeviceInfo.deviceName = ezDeviceInfo.getDeviceName();
                                            }
                                            ysDeviceInfo.picUrl = ezDeviceInfo.getDeviceCover();
                                        }
                                    }
                                }
                            }
                        }
                        // Runs even when the code was not 200, so the rows are still rebuilt from
                        // the current list.
                        if (ezdeviceList != null && ezdeviceList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            rListAdapter = new RListAdapter(getActivity(), list, ezdeviceList);
                            listView.setAdapter(rListAdapter);
                            setItemClick();
                        } else {
                            rListAdapter = new RListAdapter(getActivity(), list, null);
                            listView.setAdapter(rListAdapter);
                            setItemClick();

                        }

                    }
                });
                task.doExecute();

            }
            // The next poll is timed 30 s after the tasks start, not after they finish.
            scheduleCameraPoll(30 * 1000);
        } else {

            // With no cameras, the adapter shows devices only and no further poll is scheduled.
            rListAdapter = new RListAdapter(getActivity(), list,null);
            listView.setAdapter(rListAdapter);
            setItemClick();

        }
    }

}
