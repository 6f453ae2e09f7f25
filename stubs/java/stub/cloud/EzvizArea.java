// Stand-in for the EZVIZ cloud: the open API at https://open.ys7.com/api/lapp/ (the SDK stand-in's device calls and
// the app's own device/list, name/update, ptz/mirror, wifi/qrcode) and the vendor's EZVIZ endpoints (token, bind,
// unbind). Cameras (serial, verify code, model, online, SD card, records) and who has bound them come from ezviz.json.
package stub.cloud;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.*;
import javax.imageio.ImageIO;

import stub.cloud.CloudServer.Call;
import stub.cloud.CloudServer.Fail;

import static stub.cloud.CloudServer.map;
import static stub.cloud.CloudServer.ok;

public final class EzvizArea implements CloudServer.Area {
    /** One camera; records are "HH:mm:ss-HH:mm:ss" pieces kept on its SD card every day. */
    public static final class Camera {
        public String serial, verifyCode, name, model, version;
        public boolean online, registered, supportZoom, mirrored;
        /** SD card state (0 normal, 1 error, 2 unformatted), null when there is no card. */
        public Integer sdStatus;
        public List<String> records = new ArrayList<>();
        long formatStart;
    }

    static final class Seed {
        long tokenLifeMs, formatMs;
        List<Camera> cameras;
        Map<String, List<String>> bindings;
    }

    /** Open API answer: the EZVIZ cloud sends its codes as strings. */
    static final class EzFail extends Exception {
        final String code;

        EzFail(String code, String msg) { super(msg); this.code = code; }
    }

    private interface EzHandler { Object handle(Call c, String userId) throws Exception; }

    private final Accounts accounts;
    public final Map<String, Camera> cameras = new LinkedHashMap<>();
    /** userId -> serials bound to that user. */
    public final Map<String, Set<String>> bound = new HashMap<>();
    private final Map<String, String[]> tokens = new HashMap<>(); // token -> {userId, expiry ms}
    /** Tokens handed out by get_ys_token, oldest first. */
    public final List<String> tokensIssued = new ArrayList<>();
    public long tokenLifeMs, formatMs;
    /** The last Wi-Fi QR code made: {ssid, password}. */
    private String[] lastQr;

    public EzvizArea(Accounts accounts) { this.accounts = accounts; }

    @Override
    public void register(CloudServer s) {
        s.vendor(true, "ys/token", c -> token(accounts.user(c)));
        s.vendor(true, "ys/addDevice", c -> bind(accounts.user(c), c.need("deviceSerial"), c.param("validateCode")));
        s.vendor(true, "ys/deleteDevice", c -> unbind(accounts.user(c), c.need("deviceSerial")));
        open(s, "device/list", (c, u) -> list(u));
        open(s, "device/info", (c, u) -> info(own(c, u)));
        open(s, "device/name/update", (c, u) -> { own(c, u).name = c.need("deviceName"); return null; });
        open(s, "device/ptz/mirror", (c, u) -> { Camera cam = online(own(c, u)); cam.mirrored = !cam.mirrored; return null; });
        open(s, "device/verify", (c, u) -> verify(own(c, u), c.param("verifyCode")));
        open(s, "device/storage/status", (c, u) -> storage(own(c, u)));
        open(s, "device/storage/format", (c, u) -> format(online(own(c, u))));
        open(s, "device/record/search", (c, u) -> records(online(own(c, u)), Long.parseLong(c.need("startTime")),
                Long.parseLong(c.need("endTime"))));
        open(s, "device/probe", (c, u) -> probe(u, c.need("deviceSerial")));
        open(s, "device/wifi/config", (c, u) -> { join(known(c.need("deviceSerial"))); return null; });
        open(s, "device/wifi/qrcode", (c, u) -> qr(c.need("ssid"), c.param("password")));
    }

    private void open(CloudServer s, String path, EzHandler h) {
        s.route(CloudServer.EZVIZ_HOST, "/api/lapp/" + path, c -> {
            try {
                return map("code", "200", "msg", "操作成功", "data", h.handle(c, tokenUser(c.param("accessToken"))));
            } catch (EzFail f) {
                return map("code", f.code, "msg", f.getMessage());
            } catch (Fail f) {
                return map("code", "10001", "msg", f.getMessage());
            }
        });
    }

    @Override
    public synchronized void reset(File dir) throws IOException {
        Seed seed = CloudServer.readJson(dir, "ezviz.json", Seed.class);
        tokenLifeMs = seed.tokenLifeMs;
        formatMs = seed.formatMs;
        cameras.clear();
        for (Camera c : seed.cameras) cameras.put(c.serial, c);
        bound.clear();
        for (Map.Entry<String, List<String>> e : seed.bindings.entrySet()) bound.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
        tokens.clear();
        tokensIssued.clear();
        lastQr = null;
    }

    // ---- vendor side ----

    private synchronized Object token(Accounts.Account a) {
        String token = "at." + UUID.randomUUID().toString().replace("-", "");
        long expiry = System.currentTimeMillis() + tokenLifeMs;
        tokens.put(token, new String[]{a.userId, String.valueOf(expiry)});
        tokensIssued.add(token);
        return ok(map("accessToken", token, "expireTime", expiry));
    }

    private synchronized Object bind(Accounts.Account a, String serial, String code) throws Fail {
        Camera cam = cameras.get(serial);
        if (cam == null || !cam.registered) throw new Fail(400, "设备不存在");
        String owner = owner(serial);
        if (a.userId.equals(owner)) throw new Fail(400, "设备已添加");
        if (owner != null) throw new Fail(400, "设备已被别人添加");
        if (!cam.online) throw new Fail(400, "设备不在线");
        if (!cam.verifyCode.equalsIgnoreCase(code)) throw new Fail(400, "验证码错误");
        bound.computeIfAbsent(a.userId, k -> new LinkedHashSet<>()).add(serial);
        return ok(null);
    }

    private synchronized Object unbind(Accounts.Account a, String serial) throws Fail {
        Set<String> mine = bound.get(a.userId);
        if (mine == null || !mine.remove(serial)) throw new Fail(400, "该用户不拥有该设备");
        return ok(null);
    }

    // ---- open API ----

    /** The user a token belongs to; 10002 when it is unknown or expired. */
    private synchronized String tokenUser(String token) throws EzFail {
        String[] t = tokens.get(token);
        if (t == null || Long.parseLong(t[1]) <= System.currentTimeMillis()) throw new EzFail("10002", "accessToken过期或异常");
        return t[0];
    }

    private synchronized String owner(String serial) {
        for (Map.Entry<String, Set<String>> e : bound.entrySet()) if (e.getValue().contains(serial)) return e.getKey();
        return null;
    }

    private synchronized Camera known(String serial) throws EzFail {
        Camera cam = cameras.get(serial);
        if (cam == null) throw new EzFail("20002", "设备不存在");
        return cam;
    }

    private synchronized Camera own(Call c, String userId) throws Exception {
        Camera cam = known(c.need("deviceSerial"));
        if (!userId.equals(owner(cam.serial))) throw new EzFail("20018", "该用户不拥有该设备");
        return cam;
    }

    private static Camera online(Camera cam) throws EzFail {
        if (!cam.online) throw new EzFail("20007", "设备不在线");
        return cam;
    }

    private synchronized Object list(String userId) {
        List<Object> out = new ArrayList<>();
        for (String serial : bound.getOrDefault(userId, Collections.<String>emptySet())) {
            Camera c = cameras.get(serial);
            // channelNo, isEncrypt, videoLevel and picUrl are fixed here for every camera, so each
            // camera lists as one channel with encryption on and no cover picture; the EZVIZ open
            // API reports these per device.
            out.add(map("deviceSerial", c.serial, "deviceName", c.name, "channelNo", 1, "channelName", c.name,
                    "status", c.online ? 1 : 2, "isEncrypt", 1, "videoLevel", 2, "picUrl", ""));
        }
        return out;
    }

    private static Object info(Camera c) {
        // deviceCover is always empty and cameraInfos always holds a single camera numbered 1 in
        // this stub, whatever the model, while the EZVIZ open API gives the device's own cover and
        // one entry per channel.
        return map("deviceSerial", c.serial, "deviceName", c.name, "deviceType", c.model, "deviceCover", "",
                "deviceVersion", c.version, "status", c.online ? 1 : 2, "supportZoom", c.supportZoom,
                "cameraInfos", Collections.singletonList(map("deviceSerial", c.serial, "cameraNo", 1, "videoLevel", 2,
                        "isShared", 0)));
    }

    private static Object verify(Camera c, String code) throws EzFail {
        if (!c.online) throw new EzFail("400034", "设备不在线");
        if (code.isEmpty()) throw new EzFail("400035", "需要验证码");
        if (!c.verifyCode.equalsIgnoreCase(code)) throw new EzFail("400036", "验证码错误");
        return null;
    }

    private synchronized Object storage(Camera c) {
        if (c.sdStatus == null) return new ArrayList<>();
        int rate = 0;
        if (c.formatStart > 0) {
            rate = (int) Math.min(100, (System.currentTimeMillis() - c.formatStart) * 100 / Math.max(1, formatMs));
            if (rate == 100) {
                c.formatStart = 0;
                c.sdStatus = 0;
                c.records.clear();
            }
        }
        return Collections.singletonList(map("index", 0, "name", "SD卡", "status", c.formatStart > 0 ? 3 : c.sdStatus,
                "formatRate", rate));
    }

    private synchronized Object format(Camera c) throws EzFail {
        if (c.sdStatus == null) throw new EzFail("20035", "设备没有存储卡");
        if (c.formatStart > 0) throw new EzFail("20036", "正在格式化");
        c.formatStart = System.currentTimeMillis();
        return null;
    }

    /** The camera keeps the same pieces every day (a plain model of a continuous schedule). */
    private static Object records(Camera c, long from, long to) {
        List<Object> out = new ArrayList<>();
        if (c.sdStatus == null || c.sdStatus != 0) return out;
        ZoneId zone = ZoneId.systemDefault();
        for (LocalDate d = toDate(from, zone); !d.isAfter(toDate(to, zone)); d = d.plusDays(1)) {
            for (String r : c.records) {
                String[] p = r.split("-");
                long s = d.atTime(LocalTime.parse(p[0])).atZone(zone).toInstant().toEpochMilli();
                long e = d.atTime(LocalTime.parse(p[1])).atZone(zone).toInstant().toEpochMilli();
                if (e > from && s < to) out.add(map("startTime", Math.max(s, from), "endTime", Math.min(e, to)));
            }
        }
        return out;
    }

    private static LocalDate toDate(long ms, ZoneId zone) {
        return java.time.Instant.ofEpochMilli(ms).atZone(zone).toLocalDate();
    }

    /** 120020 online and yours, 120022 online and another's, 120029/120024/120023 offline and yours/another's/no
     * one's, 120002 not on the platform; an online camera no one has bound answers status 1. */
    private synchronized Object probe(String userId, String serial) throws EzFail {
        Camera c = cameras.get(serial);
        if (c == null || !c.registered) throw new EzFail("120002", "设备不存在");
        String owner = owner(serial);
        boolean mine = userId.equals(owner);
        if (c.online && owner == null) return map("status", 1);
        if (c.online) throw mine ? new EzFail("120020", "设备在线，已经被自己添加") : new EzFail("120022", "设备在线，已经被别的用户添加");
        if (owner == null) throw new EzFail("120023", "设备不在线，未被用户添加");
        throw mine ? new EzFail("120029", "设备不在线，已经被自己添加") : new EzFail("120024", "设备不在线，已经被别的用户添加");
    }

    private static void join(Camera c) {
        c.registered = true;
        c.online = true;
    }

    private synchronized Object qr(String ssid, String password) throws Exception {
        lastQr = new String[]{ssid, password};
        BitMatrix m = new QRCodeWriter().encode("WIFI:S:" + ssid + ";P:" + password + ";;", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return map("imageData", Base64.getEncoder().encodeToString(o.toByteArray()));
    }

    // ---- hooks for a run: the camera's own part ----

    /** The camera reads the Wi-Fi QR code last shown on the phone and joins; false when none was made. */
    public synchronized boolean cameraScansQr(String serial) {
        if (lastQr == null || !cameras.containsKey(serial)) return false;
        join(cameras.get(serial));
        return true;
    }
}
