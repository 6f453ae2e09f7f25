/*
 * Each service here reads and changes TuyaCloud's in-process state instead of calling the remote
 * cloud as the real SDK does, so every answer depends only on what TuyaCloud has loaded and
 * stored.
 */
package com.tuya.smart.stub;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.api.ITuyaRoom;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaGetRoomListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaActivatorManager;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaFeedback;
import com.tuya.smart.sdk.api.ITuyaFeedbackManager;
import com.tuya.smart.sdk.api.ITuyaFeedbackMsg;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.ITuyaPush;
import com.tuya.smart.sdk.api.ITuyaRequest;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;

import static com.tuya.smart.stub.TuyaCloud.post;

/**
 * Stand-in for the Tuya home SDK's service objects (account, homes, rooms, cached data, devices, firmware,
 * pairing, feedback, push, cloud API) that TuyaHomeSdk hands out. They work on TuyaCloud's state and answer
 * on the main thread.
 */
public final class TuyaClient {
    static Application app;
    static boolean debug;
    static INeedLoginListener needLogin;
    private static final Random random = new Random();

    private TuyaClient() {
    }

    public static void init(Application application) {
        app = application;
        TuyaCloud.load();
    }

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        needLogin = listener;
    }

    /** The SDK shuts down: every registered listener is dropped. */
    public static void release() {
        synchronized (TuyaCloud.class) {
            TuyaCloud.devListeners.clear();
            TuyaCloud.homeListeners.clear();
            TuyaCloud.changeListeners.clear();
        }
    }

    /** Calls that need a session fail with USER_SESSION_LOSS when nobody is signed in. */
    private static boolean signedOut(BiConsumer<String, String> onError) {
        TuyaCloud.load();
        if (TuyaCloud.uid != null) return false;
        post(() -> onError.accept("USER_SESSION_LOSS", "session lost, please sign in"));
        if (needLogin != null) post(() -> needLogin.onNeedLogin(app));
        return true;
    }

    private static TuyaCloud.Home home(long homeId, BiConsumer<String, String> onError) {
        if (signedOut(onError)) return null;
        TuyaCloud.Home h = TuyaCloud.home(homeId);
        if (h == null) post(() -> onError.accept("HOME_NOT_EXIST", "no such home"));
        return h;
    }

    private static TuyaCloud.Dev inHome(String devId, BiConsumer<String, String> onError) {
        TuyaCloud.Dev v = TuyaCloud.dev(devId);
        if (v == null || v.homeId == 0) {
            post(() -> onError.accept("DEVICE_NOT_EXIST", "no such device"));
            return null;
        }
        return v;
    }

    public static ITuyaUser user() {
        return new ITuyaUser() {
            @Override
            public void loginWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
                User user;
                synchronized (TuyaCloud.class) {
                    TuyaCloud.load();
                    JSONObject u = TuyaCloud.users.get(uid);
                    if (u == null) { // an unknown uid is registered by its first login
                        u = new JSONObject();
                        u.put("uid", uid);
                        u.put("password", password);
                        TuyaCloud.users.put(uid, u);
                    }
                    if (!u.getString("password").equals(password)) {
                        post(() -> callback.onError("USER_PASSWD_WRONG", "wrong password"));
                        return;
                    }
                    TuyaCloud.uid = uid;
                    user = getUser();
                }
                post(() -> callback.onSuccess(user));
            }

            @Override
            public void logout(ILogoutCallback callback) {
                TuyaCloud.uid = null;
                post(callback::onSuccess);
            }

            @Override
            public User getUser() {
                JSONObject u = TuyaCloud.uid == null ? null : TuyaCloud.users.get(TuyaCloud.uid);
                return u == null ? null : new User(u.getString("nickName"), u.getString("headPic"));
            }

            @Override
            public void getValidateCode(String countryCode, String phone, IValidateCallback callback) {
                // The real SDK sends the verification code to the phone by SMS, but this stub only
                // writes a random six-digit code to the log and reports success for any number.
                Log.i("TuyaCloud", "verification code for +" + countryCode + " " + phone + ": "
                        + String.format("%06d", random.nextInt(1000000)));
                post(callback::onSuccess);
            }
        };
    }

    public static ITuyaHomeManager homeManager() {
        return new ITuyaHomeManager() {
            @Override
            public void queryHomeList(ITuyaGetHomeListCallback callback) {
                if (signedOut(callback::onError)) return;
                List<HomeBean> list = new ArrayList<>();
                synchronized (TuyaCloud.class) {
                    for (TuyaCloud.Home h : TuyaCloud.homes.values()) {
                        if (h.owner.equals(TuyaCloud.uid)) list.add(new HomeBean(h.id, h.name, TuyaCloud.rooms(h)));
                    }
                }
                post(() -> callback.onSuccess(list));
            }

            @Override
            public void createHome(String name, double lon, double lat, String geoName, List<String> rooms,
                                   ITuyaHomeResultCallback callback) {
                if (signedOut(callback::onError)) return;
                HomeBean bean;
                synchronized (TuyaCloud.class) {
                    TuyaCloud.Home h = new TuyaCloud.Home();
                    h.id = ++TuyaCloud.nextId;
                    h.name = name;
                    h.owner = TuyaCloud.uid;
                    for (String r : rooms) h.rooms.put(++TuyaCloud.nextId, r);
                    TuyaCloud.homes.put(h.id, h);
                    bean = new HomeBean(h.id, h.name, TuyaCloud.rooms(h));
                    for (ITuyaHomeChangeListener l : new ArrayList<>(TuyaCloud.changeListeners)) {
                        post(() -> l.onHomeAdded(h.id));
                    }
                }
                post(() -> callback.onSuccess(bean));
            }

            @Override
            public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
                synchronized (TuyaCloud.class) {
                    TuyaCloud.changeListeners.add(listener);
                }
            }

            @Override
            public void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
                synchronized (TuyaCloud.class) {
                    TuyaCloud.changeListeners.remove(listener);
                }
            }
        };
    }

    public static ITuyaHome home(long homeId) {
        return new ITuyaHome() {
            final List<ITuyaHomeStatusListener> mine = new ArrayList<>();

            @Override
            public void getHomeDetail(ITuyaHomeResultCallback callback) {
                TuyaCloud.Home h = home(homeId, callback::onError);
                if (h == null) return;
                HomeBean bean = new HomeBean(h.id, h.name, TuyaCloud.rooms(h));
                post(() -> callback.onSuccess(bean));
            }

            @Override
            public void queryRoomList(ITuyaGetRoomListCallback callback) {
                TuyaCloud.Home h = home(homeId, callback::onError);
                if (h == null) return;
                List<RoomBean> rooms = TuyaCloud.rooms(h);
                post(() -> callback.onSuccess(rooms));
            }

            @Override
            public void addRoom(String name, ITuyaRoomResultCallback callback) {
                TuyaCloud.Home h = home(homeId, callback::onError);
                if (h == null) return;
                RoomBean room;
                synchronized (TuyaCloud.class) {
                    long id = ++TuyaCloud.nextId;
                    h.rooms.put(id, name);
                    room = TuyaCloud.room(id, name);
                }
                post(() -> callback.onSuccess(room));
            }

            @Override
            public void removeRoom(long roomId, IResultCallback callback) {
                TuyaCloud.Home h = home(homeId, callback::onError);
                if (h == null) return;
                synchronized (TuyaCloud.class) {
                    if (h.rooms.remove(roomId) == null) {
                        post(() -> callback.onError("ROOM_NOT_EXIST", "no such room"));
                        return;
                    }
                    for (TuyaCloud.Dev v : TuyaCloud.devs.values()) if (v.roomId == roomId) v.roomId = 0;
                }
                post(callback::onSuccess);
            }

            @Override
            public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
                synchronized (TuyaCloud.class) {
                    TuyaCloud.homeListeners.computeIfAbsent(homeId, k -> new ArrayList<>()).add(listener);
                    mine.add(listener);
                }
            }

            @Override
            public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
                synchronized (TuyaCloud.class) {
                    List<ITuyaHomeStatusListener> l = TuyaCloud.homeListeners.get(homeId);
                    if (l != null) l.remove(listener);
                    mine.remove(listener);
                }
            }

            @Override
            public void onDestroy() {
                for (ITuyaHomeStatusListener l : new ArrayList<>(mine)) unRegisterHomeStatusListener(l);
            }
        };
    }

    public static ITuyaRoom room(long roomId) {
        return new ITuyaRoom() {
            private TuyaCloud.Home owner(BiConsumer<String, String> onError) {
                if (signedOut(onError)) return null;
                for (TuyaCloud.Home h : TuyaCloud.homes.values()) {
                    if (h.owner.equals(TuyaCloud.uid) && h.rooms.containsKey(roomId)) return h;
                }
                post(() -> onError.accept("ROOM_NOT_EXIST", "no such room"));
                return null;
            }

            @Override
            public void updateRoom(String name, IResultCallback callback) {
                TuyaCloud.Home h = owner(callback::onError);
                if (h == null) return;
                h.rooms.put(roomId, name);
                post(callback::onSuccess);
            }

            @Override
            public void addDevice(String devId, IResultCallback callback) {
                TuyaCloud.Home h = owner(callback::onError);
                TuyaCloud.Dev v = h == null ? null : inHome(devId, callback::onError);
                if (v == null) return;
                if (v.homeId != h.id) {
                    post(() -> callback.onError("DEVICE_NOT_EXIST", "device not in this home"));
                    return;
                }
                v.roomId = roomId;
                post(callback::onSuccess);
            }

            @Override
            public void removeDevice(String devId, IResultCallback callback) {
                TuyaCloud.Home h = owner(callback::onError);
                TuyaCloud.Dev v = h == null ? null : inHome(devId, callback::onError);
                if (v == null) return;
                if (v.roomId != roomId) {
                    post(() -> callback.onError("DEVICE_NOT_EXIST", "device not in this room"));
                    return;
                }
                v.roomId = 0;
                post(callback::onSuccess);
            }
        };
    }

    public static ITuyaHomeDataManager data() {
        return new ITuyaHomeDataManager() {
            @Override
            public List<DeviceBean> getHomeDeviceList(long homeId) {
                return TuyaCloud.home(homeId) == null ? new ArrayList<>() : TuyaCloud.devices(homeId, 0);
            }

            @Override
            public List<DeviceBean> getRoomDeviceList(long roomId) {
                TuyaCloud.load();
                return TuyaCloud.devices(0, roomId);
            }

            @Override
            public List<RoomBean> getHomeRoomList(long homeId) {
                TuyaCloud.Home h = TuyaCloud.home(homeId);
                return h == null ? new ArrayList<>() : TuyaCloud.rooms(h);
            }

            @Override
            public DeviceBean getDeviceBean(String devId) {
                TuyaCloud.Dev v = TuyaCloud.dev(devId);
                return v == null || v.homeId == 0 ? null : v.bean;
            }
        };
    }

    public static ITuyaDevice device(String devId) {
        return new ITuyaDevice() {
            IDevListener listener;

            @Override
            public void registerDevListener(IDevListener l) {
                unRegisterDevListener();
                synchronized (TuyaCloud.class) {
                    TuyaCloud.devListeners.computeIfAbsent(devId, k -> new ArrayList<>()).add(l);
                }
                listener = l;
            }

            @Override
            public void unRegisterDevListener() {
                synchronized (TuyaCloud.class) {
                    List<IDevListener> l = TuyaCloud.devListeners.get(devId);
                    if (l != null) l.remove(listener);
                }
                listener = null;
            }

            @Override
            public void publishDps(String dps, IResultCallback callback) {
                TuyaCloud.Dev v = inHome(devId, callback::onError);
                if (v == null) return;
                if (!v.bean.isOnline) {
                    post(() -> callback.onError("DEVICE_OFFLINE", "device is offline"));
                    return;
                }
                Map<String, Object> map = JSON.parseObject(dps);
                synchronized (TuyaCloud.class) {
                    v.published.add(dps);
                    map.keySet().removeAll(v.commands); // the device answers these itself (the hook plays it)
                }
                post(callback::onSuccess);
                if (!map.isEmpty()) TuyaCloud.report(v, map, System.currentTimeMillis()); // the state it keeps
            }

            @Override
            public void renameDevice(String name, IResultCallback callback) {
                TuyaCloud.Dev v = inHome(devId, callback::onError);
                if (v == null) return;
                v.bean.name = name;
                post(callback::onSuccess);
                for (IDevListener l : TuyaCloud.listeners(devId)) post(() -> l.onDevInfoUpdate(devId));
            }

            @Override
            public void removeDevice(IResultCallback callback) {
                TuyaCloud.Dev v = inHome(devId, callback::onError);
                if (v == null) return;
                post(callback::onSuccess);
                synchronized (TuyaCloud.class) {
                    TuyaCloud.leaveHome(v);
                    v.pairing = true; // a removed device resets into pairing mode
                }
            }

            @Override
            public void requestWifiSignal(WifiSignalListener l) {
                TuyaCloud.Dev v = inHome(devId, l::onError);
                if (v == null) return;
                // The real SDK asks the device for its current signal, but this stub answers at
                // once with the stored v.signal string.
                if (v.bean.isOnline) post(() -> l.onSignalValueFind(v.signal));
                else post(() -> l.onError("DEVICE_OFFLINE", "device is offline"));
            }

            @Override
            public void onDestroy() {
                unRegisterDevListener();
            }
        };
    }

    /** Firmware upgrade: each upgradable module reports progress every 0.5 s, then success or failure. */
    public static ITuyaOta ota(String devId) {
        return new ITuyaOta() {
            IOtaListener listener;

            @Override
            public void getOtaInfo(IGetOtaInfoCallback callback) {
                TuyaCloud.Dev v = inHome(devId, callback::onFailure);
                if (v == null) return;
                List<UpgradeInfoBean> list = new ArrayList<>();
                synchronized (TuyaCloud.class) {
                    for (JSONObject m : v.ota) list.add(m.toJavaObject(UpgradeInfoBean.class));
                }
                post(() -> callback.onSuccess(list));
            }

            @Override
            public void setOtaListener(IOtaListener l) {
                listener = l;
            }

            @Override
            public void startOta() {
                TuyaCloud.Dev v = TuyaCloud.dev(devId);
                List<JSONObject> todo = new ArrayList<>();
                synchronized (TuyaCloud.class) {
                    if (v != null && v.homeId != 0 && v.bean.isOnline) {
                        for (JSONObject m : v.ota) if (m.getIntValue("upgradeStatus") == 1) todo.add(m);
                    }
                }
                if (todo.isEmpty()) {
                    post(() -> {
                        if (listener != null) listener.onFailure(9, "NO_UPGRADE", "no firmware to upgrade or device offline");
                    });
                    return;
                }
                Handler handler = new Handler(Looper.getMainLooper());
                long t = 0;
                boolean fail = v.otaFail;
                for (JSONObject m : todo) {
                    int type = m.getIntValue("type");
                    m.put("upgradeStatus", 2);
                    // Progress in this stub is timed rather than reported by a real device.
                    // Without otaFail a module shows 20, 40, 60, 80 and 100, each step 500 ms
                    // after the last, then succeeds 500 ms later. With two modules, the first
                    // succeeds at 3000 ms and the second runs from 3500 ms to 6000 ms. With
                    // otaFail a module stops at 60 and then fails, so its upgradeStatus returns to
                    // 1 and the upgrade can be retried.
                    for (int p = 20; p <= (fail ? 60 : 100); p += 20) {
                        int progress = p;
                        handler.postDelayed(() -> {
                            if (listener != null) listener.onProgress(type, progress);
                        }, t += 500);
                    }
                    handler.postDelayed(() -> {
                        synchronized (TuyaCloud.class) {
                            if (!fail) m.put("currentVersion", m.getString("version"));
                            m.put("upgradeStatus", fail ? 1 : 0);
                        }
                        if (listener == null) return;
                        if (fail) listener.onFailure(type, "UPGRADE_FAILED", "firmware upgrade failed");
                        else listener.onSuccess(type);
                    }, t += 500);
                }
            }

            @Override
            public void onDestroy() {
                listener = null;
            }
        };
    }

    public static ITuyaFeedback feedback() {
        return new ITuyaFeedback() {
            @Override
            public ITuyaFeedbackMsg getFeedbackMsg(String hdId, int hdType) {
                return callback -> {
                    if (signedOut(callback::onError)) return;
                    List<FeedbackMsgBean> list = new ArrayList<>();
                    synchronized (TuyaCloud.class) {
                        for (JSONObject m : TuyaCloud.feedback) {
                            if (TuyaCloud.uid.equals(m.getString("uid")) && hdId.equals(m.getString("hdId"))
                                    && hdType == m.getIntValue("hdType")) {
                                list.add(m.toJavaObject(FeedbackMsgBean.class));
                            }
                        }
                    }
                    list.sort((a, b) -> Integer.compare(a.ctime, b.ctime));
                    post(() -> callback.onSuccess(list));
                };
            }

            @Override
            public ITuyaFeedbackManager getFeedbackManager() {
                return (message, contact, hdId, hdType, callback) -> {
                    if (signedOut(callback::onError)) return;
                    JSONObject m = new JSONObject();
                    m.put("uid", TuyaCloud.uid);
                    m.put("hdId", hdId);
                    m.put("hdType", hdType);
                    m.put("content", message);
                    m.put("contact", contact);
                    m.put("type", 0);
                    m.put("ctime", (int) (System.currentTimeMillis() / 1000));
                    synchronized (TuyaCloud.class) {
                        TuyaCloud.feedback.add(m);
                    }
                    FeedbackMsgBean bean = m.toJavaObject(FeedbackMsgBean.class);
                    post(() -> callback.onSuccess(bean));
                };
            }
        };
    }

    public static ITuyaPush push() {
        // The real SDK registers the token with the cloud for notifications, but this stub only
        // appends uid, provider and token as one string to TuyaCloud.pushes.
        return (token, provider, callback) -> {
            if (signedOut(callback::onError)) return;
            synchronized (TuyaCloud.class) {
                TuyaCloud.pushes.add(TuyaCloud.uid + " " + provider + " " + token);
            }
            post(callback::onSuccess);
        };
    }

    /** The cloud API: energy statistics of DP 17 and the camera's P2P settings; anything else fails. */
    public static ITuyaRequest request() {
        // The real SDK forwards any API name and version to the cloud. This stub ignores version
        // and answers only the three names below for a device in a home. Any RuntimeException
        // while building the answer ends in API_ERROR, just like an unknown name.
        return (apiName, version, params, callback) -> {
            TuyaCloud.Dev v = TuyaCloud.dev(String.valueOf(params.get("devId")));
            Object result = null;
            try {
                if (v != null && v.homeId != 0) {
                    boolean dp17 = "17".equals(String.valueOf(params.get("dpId")));
                    if (apiName.equals("m.smart.dp.his.stat.get.all") && dp17) {
                        result = TuyaCloud.energyAll(v);
                    } else if (apiName.equals("m.smart.dp.his.stat.get.month") && dp17) {
                        result = TuyaCloud.energyMonth(v, String.valueOf(params.get("month")));
                    } else if (apiName.equals("tuya.m.ipc.config.get") && v.p2p != null) {
                        result = JSON.parseObject(v.p2p.toJSONString());
                    }
                }
            } catch (RuntimeException e) {
                result = null;
            }
            Object answer = result;
            if (answer == null) post(() -> callback.onFailure("API_ERROR", "cannot answer " + apiName + " " + params));
            else post(() -> callback.onSuccess(answer));
        };
    }

    public static ITuyaActivatorManager activator() {
        return new ITuyaActivatorManager() {
            @Override
            public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
                if (home(homeId, callback::onFailure) == null) return;
                // The real SDK gets the pairing token from the cloud, but this stub makes a random
                // hex string that only TuyaCloud.tokens recognises.
                String token = Long.toHexString(random.nextLong());
                synchronized (TuyaCloud.class) {
                    TuyaCloud.tokens.put(token, homeId);
                }
                post(() -> callback.onSuccess(token));
            }

            @Override
            public ITuyaActivator newMultiActivator(ActivatorBuilder b) {
                // A real EZ run broadcasts the builder's Wi-Fi name and password to the device.
                // This stub never reads them: start() pairs whichever TuyaCloud device is flagged
                // as pairing.
                return new Activator(false, b.getToken(), b.getTimeOut(), b.getListener(), null, null, null);
            }

            @Override
            public ITuyaCameraDevActivator newCameraDevActivator(TuyaCameraActivatorBuilder b) {
                return new Activator(true, b.getToken(), 100, null, b.getListener(), b.getSsid(), b.getPassword());
            }
        };
    }

    /**
     * A pairing run: start() takes the first device waiting in pairing mode (cameras for the QR run, other
     * devices for EZ) into the token's home; with none waiting it waits for one (TuyaCloud.setPairing) until
     * the timeout, then reports TIMEOUT.
     */
    static final class Activator implements ITuyaActivator, ITuyaCameraDevActivator {
        final boolean camera;
        final String token, ssid, password;
        final long timeOut;
        final ITuyaSmartActivatorListener ez;
        final ITuyaSmartCameraActivatorListener cam;
        final Handler handler = new Handler(Looper.getMainLooper());
        TuyaCloud.Dev taken;

        Activator(boolean camera, String token, long timeOut, ITuyaSmartActivatorListener ez,
                  ITuyaSmartCameraActivatorListener cam, String ssid, String password) {
            this.camera = camera;
            this.token = token;
            this.timeOut = timeOut;
            this.ez = ez;
            this.cam = cam;
            this.ssid = ssid;
            this.password = password;
        }

        @Override
        public void createQRCode() {
            JSONObject qr = new JSONObject(true);
            qr.put("s", ssid);
            qr.put("p", password);
            qr.put("t", token);
            String text = qr.toJSONString();
            post(() -> cam.onQRCodeSuccess(text));
        }

        @Override
        public void start() {
            synchronized (TuyaCloud.class) {
                stop();
                if (!TuyaCloud.tokens.containsKey(token)) {
                    handler.post(() -> error("TOKEN_INVALID", "unknown pairing token"));
                    return;
                }
                TuyaCloud.activators.add(this);
                handler.postDelayed(() -> {
                    stop();
                    error("TIMEOUT", "no device paired in time");
                }, timeOut * 1000);
                for (TuyaCloud.Dev v : TuyaCloud.devs.values()) {
                    if (v.pairing && v.camera() == camera) {
                        take(v);
                        break;
                    }
                }
            }
        }

        /** The device found the network; it is bound to the token's home a moment later. */
        void take(TuyaCloud.Dev v) {
            TuyaCloud.activators.remove(this);
            handler.removeCallbacksAndMessages(null);
            v.pairing = false;
            taken = v;
            long homeId = TuyaCloud.tokens.get(token);
            // The find and bind steps come from fixed 500 ms and 1500 ms delays rather than from
            // device and cloud events, so the app sees device_find, then device_bind_success, then
            // onActiveSuccess.
            if (ez != null) handler.postDelayed(() -> ez.onStep("device_find", v.bean.devId), 500);
            handler.postDelayed(() -> {
                synchronized (TuyaCloud.class) {
                    TuyaCloud.joinHome(v, homeId);
                    taken = null;
                }
                if (ez != null) {
                    ez.onStep("device_bind_success", v.bean);
                    ez.onActiveSuccess(v.bean);
                } else {
                    cam.onActiveSuccess(v.bean);
                }
            }, 1500);
        }

        private void error(String code, String msg) {
            if (ez != null) ez.onError(code, msg);
            else cam.onError(code, msg);
        }

        @Override
        public void stop() {
            synchronized (TuyaCloud.class) {
                TuyaCloud.activators.remove(this);
                handler.removeCallbacksAndMessages(null);
                if (taken != null) taken.pairing = true;
                taken = null;
            }
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }
}
