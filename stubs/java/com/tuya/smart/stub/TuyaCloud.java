package com.tuya.smart.stub;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Tuya cloud and the devices behind it: the state the Tuya home SDK stand-in works on, seeded
 * from stubs/data/tuya.json (or the file named by the system property "tuya.data"), plus the hook through
 * which a run or a test plays the devices. A device reports a published DP back as its new state, except its
 * product's command DPs ("commands" in the data file): those it answers, and the run plays the answer through
 * published and reportDps. Hook (static):
 * <ul>
 * <li>reset() - forget everything (session, homes, listeners) and reload the data file;</li>
 * <li>reportDps(devId, json) / reportDpsAt(devId, json, timeMillis) - the device reports DPs: they are stored,
 * DP 17 is recorded for the energy history, IDevListener.onDpUpdate fires;</li>
 * <li>published(devId) - the DP JSON strings the app published to the device, oldest first;</li>
 * <li>setOnline(devId, online) - fires IDevListener.onStatusChanged;</li>
 * <li>addToHome(devId) - the device joins the signed-in user's first home (onDeviceAdded);
 * removeFromHome(devId) - it leaves it (onRemoved, onDeviceRemoved);</li>
 * <li>setPairing(devId) - the device leaves its home and waits in pairing mode (a running activator takes it);</li>
 * <li>failOta(devId, fail) - make the device's firmware upgrade fail (or succeed again);</li>
 * <li>replyFeedback(uid, text) - the service answers the user's feedback; pushRegistrations() - what
 * registerDevice recorded; device(devId) - the device's cached bean.</li>
 * </ul>
 * SDK callbacks are posted to the Android main thread.
 */
public final class TuyaCloud {
    static final class Dev {
        final DeviceBean bean = new DeviceBean();
        long homeId, roomId;
        boolean pairing, otaFail;
        String signal;
        JSONObject p2p;
        List<JSONObject> ota = new ArrayList<>();
        final List<double[]> energy = new ArrayList<>(); // {time ms, DP 17 value}
        final List<String> published = new ArrayList<>();
        List<String> commands = new ArrayList<>();

        boolean camera() {
            return bean.skills.containsKey("p2pType");
        }
    }

    static final class Home {
        long id;
        String name, owner;
        final Map<Long, String> rooms = new LinkedHashMap<>();
    }

    static final Map<String, JSONObject> users = new LinkedHashMap<>();
    static final Map<String, Dev> devs = new LinkedHashMap<>();
    static final Map<Long, Home> homes = new LinkedHashMap<>();
    static final Map<String, Long> tokens = new HashMap<>();
    static final List<JSONObject> feedback = new ArrayList<>();
    static final List<String> pushes = new ArrayList<>();
    static final Map<String, List<IDevListener>> devListeners = new HashMap<>();
    static final Map<Long, List<ITuyaHomeStatusListener>> homeListeners = new HashMap<>();
    static final List<ITuyaHomeChangeListener> changeListeners = new ArrayList<>();
    static final List<TuyaClient.Activator> activators = new ArrayList<>();
    static String uid;
    static long nextId;
    private static boolean loaded;

    private TuyaCloud() {
    }

    // ---- hook ----

    public static synchronized void reset() {
        users.clear();
        devs.clear();
        homes.clear();
        tokens.clear();
        feedback.clear();
        pushes.clear();
        devListeners.clear();
        homeListeners.clear();
        changeListeners.clear();
        activators.clear();
        uid = null;
        nextId = 1000;
        loaded = true;
        String path = System.getProperty("tuya.data", "stubs/data/tuya.json");
        JSONObject data;
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Tuya stand-in: cannot read " + path, e);
        }
        for (Object o : data.getJSONArray("users")) {
            users.put(((JSONObject) o).getString("uid"), (JSONObject) o);
        }
        long now = System.currentTimeMillis();
        for (Object o : data.getJSONArray("devices")) {
            JSONObject j = (JSONObject) o;
            Dev v = new Dev();
            v.bean.devId = j.getString("devId");
            v.bean.name = j.getString("name");
            v.bean.productId = j.getString("productId");
            v.bean.localKey = j.getString("localKey");
            v.bean.iconUrl = j.getString("iconUrl");
            v.bean.isOnline = j.getBooleanValue("online");
            v.bean.dps.putAll(j.getJSONObject("dps"));
            if (j.containsKey("skills")) v.bean.skills.putAll(j.getJSONObject("skills"));
            v.pairing = true;
            v.signal = j.getString("signal");
            v.otaFail = j.getBooleanValue("otaFail");
            v.p2p = j.getJSONObject("p2p");
            JSONArray c = data.getJSONObject("commands").getJSONArray(v.bean.productId);
            if (c != null) v.commands = c.toJavaList(String.class);
            if (j.containsKey("ota")) v.ota = j.getJSONArray("ota").toJavaList(JSONObject.class);
            if (j.containsKey("energy")) {
                for (Object e : j.getJSONArray("energy")) { // [days ago, value]
                    JSONArray a = (JSONArray) e;
                    v.energy.add(new double[]{now - a.getLongValue(0) * 86400000L, a.getDoubleValue(1)});
                }
            }
            devs.put(v.bean.devId, v);
        }
        if (data.containsKey("feedback")) feedback.addAll(data.getJSONArray("feedback").toJavaList(JSONObject.class));
    }

    public static void reportDps(String devId, String json) {
        reportDpsAt(devId, json, System.currentTimeMillis());
    }

    public static synchronized void reportDpsAt(String devId, String json, long timeMillis) {
        report(dev(devId), JSON.parseObject(json), timeMillis);
    }

    public static synchronized List<String> published(String devId) {
        return new ArrayList<>(dev(devId).published);
    }

    public static synchronized void setOnline(String devId, boolean online) {
        Dev v = dev(devId);
        v.bean.isOnline = online;
        for (IDevListener l : listeners(devId)) post(() -> l.onStatusChanged(devId, online));
    }

    public static synchronized boolean addToHome(String devId) {
        load();
        for (Home h : homes.values()) {
            if (h.owner.equals(uid)) {
                Dev v = dev(devId);
                if (v.homeId != 0) leaveHome(v);
                joinHome(v, h.id);
                return true;
            }
        }
        return false;
    }

    public static synchronized void removeFromHome(String devId) {
        leaveHome(dev(devId));
    }

    public static synchronized void setPairing(String devId) {
        Dev v = dev(devId);
        leaveHome(v);
        v.pairing = true;
        for (TuyaClient.Activator a : new ArrayList<>(activators)) {
            if (a.camera == v.camera()) {
                a.take(v);
                return;
            }
        }
    }

    public static synchronized void failOta(String devId, boolean fail) {
        dev(devId).otaFail = fail;
    }

    public static synchronized void replyFeedback(String userId, String text) {
        load();
        JSONObject m = new JSONObject();
        m.put("uid", userId);
        m.put("hdId", "OTHER_HDID");
        m.put("hdType", 7);
        m.put("content", text);
        m.put("type", 1);
        m.put("ctime", (int) (System.currentTimeMillis() / 1000));
        feedback.add(m);
    }

    public static synchronized List<String> pushRegistrations() {
        return new ArrayList<>(pushes);
    }

    public static synchronized DeviceBean device(String devId) {
        Dev v = dev(devId);
        return v == null ? null : v.bean;
    }

    // ---- state used by the SDK side ----

    static synchronized void load() {
        if (!loaded) reset();
    }

    static synchronized Dev dev(String devId) {
        load();
        return devs.get(devId);
    }

    static synchronized Home home(long homeId) {
        load();
        Home h = homes.get(homeId);
        return h != null && h.owner.equals(uid) ? h : null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static List<IDevListener> listeners(String devId) {
        List<IDevListener> l = devListeners.get(devId);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    static List<ITuyaHomeStatusListener> homeListeners(long homeId) {
        List<ITuyaHomeStatusListener> l = homeListeners.get(homeId);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    /** The device reports DPs: stored, DP 17 recorded, listeners told. */
    static synchronized void report(Dev v, Map<String, Object> dps, long time) {
        v.bean.dps.putAll(dps);
        Object e = dps.get("17");
        if (e != null) v.energy.add(new double[]{time, Double.parseDouble(e.toString())});
        String json = JSON.toJSONString(dps);
        if (TuyaClient.debug) Log.d("TuyaCloud", v.bean.devId + " reports " + json);
        for (IDevListener l : listeners(v.bean.devId)) post(() -> l.onDpUpdate(v.bean.devId, json));
    }

    static synchronized void joinHome(Dev v, long homeId) {
        v.pairing = false;
        v.homeId = homeId;
        v.roomId = 0;
        v.bean.isOnline = true;
        for (ITuyaHomeStatusListener l : homeListeners(homeId)) post(() -> l.onDeviceAdded(v.bean.devId));
    }

    static synchronized void leaveHome(Dev v) {
        long homeId = v.homeId;
        if (homeId == 0) return;
        v.homeId = 0;
        v.roomId = 0;
        String id = v.bean.devId;
        for (IDevListener l : listeners(id)) post(() -> l.onRemoved(id));
        for (ITuyaHomeStatusListener l : homeListeners(homeId)) post(() -> l.onDeviceRemoved(id));
    }

    static synchronized List<DeviceBean> devices(long homeId, long roomId) {
        List<DeviceBean> list = new ArrayList<>();
        for (Dev v : devs.values()) {
            if (v.homeId != 0 && (roomId == 0 ? v.homeId == homeId : v.roomId == roomId)) list.add(v.bean);
        }
        return list;
    }

    static synchronized List<RoomBean> rooms(Home h) {
        List<RoomBean> list = new ArrayList<>();
        for (Map.Entry<Long, String> r : h.rooms.entrySet()) list.add(room(r.getKey(), r.getValue()));
        return list;
    }

    static RoomBean room(long roomId, String name) {
        RoomBean b = new RoomBean();
        b.setRoomId(roomId);
        b.setName(name);
        b.setDeviceList(devices(0, roomId));
        return b;
    }

    /** m.smart.dp.his.stat.get.all: today, all-time sum and per-month sums of the recorded DP 17 reports. */
    static synchronized JSONObject energyAll(Dev v) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String today = f.format(new Date());
        double sum = 0, thisDay = 0;
        Map<String, Map<String, Double>> years = new TreeMap<>();
        for (double[] r : v.energy) {
            String d = f.format(new Date((long) r[0]));
            sum += r[1];
            if (d.equals(today)) thisDay += r[1];
            years.computeIfAbsent(d.substring(0, 4), k -> new TreeMap<>()).merge(d.substring(4, 6), r[1], Double::sum);
        }
        JSONObject y = new JSONObject(true);
        for (Map.Entry<String, Map<String, Double>> e : years.entrySet()) {
            JSONObject months = new JSONObject(true);
            for (Map.Entry<String, Double> m : e.getValue().entrySet()) months.put(m.getKey(), num(m.getValue()));
            y.put(e.getKey(), months);
        }
        JSONObject res = new JSONObject(true);
        res.put("thisDay", num(thisDay));
        res.put("sum", num(sum));
        res.put("years", y);
        return res;
    }

    /** m.smart.dp.his.stat.get.month: the month's total and one value per day ("01".."31"). */
    static synchronized JSONObject energyMonth(Dev v, String month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4, 6)) - 1, 1);
        double[] perDay = new double[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
        double total = 0;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        for (double[] r : v.energy) {
            String d = f.format(new Date((long) r[0]));
            if (d.startsWith(month)) {
                perDay[Integer.parseInt(d.substring(6)) - 1] += r[1];
                total += r[1];
            }
        }
        JSONArray days = new JSONArray(), values = new JSONArray();
        for (int i = 0; i < perDay.length; i++) {
            days.add(String.format("%02d", i + 1));
            values.add(num(perDay[i]));
        }
        JSONObject res = new JSONObject(true);
        res.put("total", num(total));
        res.put("days", days);
        res.put("values", values);
        return res;
    }

    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
