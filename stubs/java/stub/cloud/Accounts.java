// Stand-in for the vendor's account service and SMS gateway: accounts seeded from accounts.json, md5 password checks,
// login tokens, and SMS codes that are "sent" by writing them to a log (System.out and smsLog) for the user to read.
// Serves the auth endpoints (both vendor prefixes) and the debug build's service host.
package stub.cloud;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

import stub.cloud.CloudServer.Call;
import stub.cloud.CloudServer.Fail;

import static stub.cloud.CloudServer.map;
import static stub.cloud.CloudServer.ok;

public final class Accounts implements CloudServer.Area {
    /** One user; password is held as the md5 hex the app sends (the seed file gives it in plain). */
    public static final class Account {
        public String phone, password, userId, nickname, avatar, iotUsername, iotPassword;
    }

    /** A code sent to a phone; uuid doubles as smsId, token ties the follow-up request to it. */
    static final class Sms {
        String phone, code, uuid, token, purpose;
        boolean verified;
    }

    /** Every SMS "sent", as "SMS to <phone>: <code>". */
    public final List<String> smsLog = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Account> byPhone = new LinkedHashMap<>();
    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(CloudServer s) {
        s.vendor(true, "user/login", c -> login(c.need("username"), c.need("psw"), false));
        s.vendor(true, "sms/send", c -> send(c.need("phone"), 4));
        s.vendor(true, "sms/verify", c -> { check(c.need("phone"), c.need("smsId"), c.param("token"), c.need("valiCode"));
            return ok(null); });
        s.vendor(true, "user/signUp", c -> signUp(c.need("identifier"), c.need("credential"),
                check(c.need("identifier"), c.need("smsId"), c.param("token"), c.need("valiCode"))));
        s.vendor(true, "user/resetPassword", c -> setPassword(c.need("phone"), c.need("newpassword"),
                check(c.need("phone"), c.need("smsId"), c.param("token"), c.need("valiCode"))));
        s.vendor(true, "user/modifyPassword", c -> modify(c, c.need("userid"), c.need("password"), c.need("newpassword")));
        String svc = CloudServer.SERVICE_HOST, auth = "/authentication/v1/users/phone/actions/";
        s.route(svc, auth + "signin", c -> login(c.need("phone"), c.need("password"), true));
        s.route(svc, auth + "signup", c -> signUp(c.need("phone"), c.need("password"), verified(c.need("phone"), c.need("token"))));
        s.route(svc, auth + "repassword", c -> setPassword(c.need("phone"), c.need("new_password"),
                verified(c.need("phone"), c.need("token"))));
        s.route(svc, auth + "password", c -> modify(c, c.need("user_id"), c.need("password"), c.need("new_password")));
        s.route(svc, "/sms/v1/actions/send_random_SMS", c -> send(c.need("phone"), c.number("codeLength", 4)));
        s.route(svc, "/sms/v1/actions/verify", c -> { check(c.need("phone"), c.need("uuid"), null, c.need("code"));
            return ok(null); });
    }

    @Override
    public synchronized void reset(File dir) throws IOException {
        byPhone.clear();
        byId.clear();
        tokens.clear();
        sms.clear();
        smsLog.clear();
        List<Account> seed = CloudServer.readJson(dir, "accounts.json", new TypeToken<List<Account>>() {}.getType());
        for (Account a : seed) {
            a.password = md5(a.password);
            add(a);
        }
    }

    private void add(Account a) { byPhone.put(a.phone, a); byId.put(a.userId, a); }

    public synchronized Account byPhone(String phone) { return byPhone.get(phone); }

    public synchronized Account byId(String userId) { return byId.get(userId); }

    /** The account a request's header {@code token} belongs to; 401 when the token is unknown. */
    public synchronized Account user(Call c) throws Fail {
        Account a = byId.get(tokens.get(c.header("token")));
        if (a == null) throw new Fail(401, "登录已失效，请重新登录");
        return a;
    }

    /** Ends a login token (logout). */
    public synchronized void revoke(String token) { tokens.remove(token); }

    /** The last code sent to a phone, or null. */
    public synchronized String lastCode(String phone) { Sms s = sms.get(phone); return s == null ? null : s.code; }

    private synchronized Object login(String phone, String pswMd5, boolean debug) throws Fail {
        Account a = byPhone.get(phone);
        if (a == null || !a.password.equals(pswMd5)) throw new Fail(400, "账号或密码错误");
        String token = hex(16);
        tokens.put(token, a.userId);
        Map<String, Object> user = map("nickname", a.nickname, "avatar", a.avatar);
        if (debug) {
            Map<String, Object> r = ok(map("token", token, "user_id", a.userId, "phone", a.phone, "user", user));
            r.put("extra", map("username", a.iotUsername, "password", a.iotPassword));
            return r;
        }
        return ok(map("tokenJson", map("token", token, "userid", a.userId, "username", a.phone),
                "iotJson", map("iot_username", a.iotUsername, "iot_password", a.iotPassword), "user", user));
    }

    private synchronized Object send(String phone, int length) throws Fail {
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        Sms s = new Sms();
        s.phone = phone;
        s.purpose = byPhone.containsKey(phone) ? "reset" : "register";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < Math.max(1, Math.min(length, 8)); i++) code.append(random.nextInt(10));
        s.code = code.toString();
        s.uuid = hex(8);
        s.token = hex(16);
        sms.put(phone, s);
        String line = "SMS to " + phone + ": " + s.code;
        smsLog.add(line);
        System.out.println(line);
        return ok(map("username", phone, "phoneNum", phone, "uuid", s.uuid, "smsId", s.uuid, "token", s.token,
                "type", s.purpose));
    }

    /** Checks a code against the last one sent to the phone (same id, and token when one is given). */
    private synchronized Sms check(String phone, String id, String token, String code) throws Fail {
        Sms s = sms.get(phone);
        if (s == null || !s.uuid.equals(id) || (token != null && !token.isEmpty() && !s.token.equals(token))) {
            throw new Fail(400, "请先获取验证码");
        }
        if (!s.code.equals(code)) throw new Fail(400, "验证码错误");
        s.verified = true;
        return s;
    }

    /** The debug flow verifies first, then signs up or resets with the SMS token. */
    private synchronized Sms verified(String phone, String token) throws Fail {
        Sms s = sms.get(phone);
        if (s == null || !s.verified || !s.token.equals(token)) throw new Fail(400, "验证码未验证");
        return s;
    }

    private synchronized Object signUp(String phone, String pswMd5, Sms s) throws Fail {
        if (byPhone.containsKey(phone)) throw new Fail(400, "该手机号已注册");
        sms.remove(phone);
        Account a = new Account();
        a.phone = phone;
        a.password = pswMd5;
        int id = 10000;
        for (String k : byId.keySet()) id = Math.max(id, Integer.parseInt(k));
        a.userId = String.valueOf(id + 1);
        a.nickname = "用户" + phone.substring(phone.length() - 4);
        a.iotUsername = "aq" + a.userId;
        a.iotPassword = hex(6);
        add(a);
        return ok(map("userid", a.userId, "username", phone));
    }

    private synchronized Object setPassword(String phone, String pswMd5, Sms s) throws Fail {
        Account a = byPhone.get(phone);
        if (a == null) throw new Fail(400, "该手机号未注册");
        sms.remove(phone);
        a.password = pswMd5;
        tokens.values().removeIf(a.userId::equals);
        return ok(null);
    }

    private synchronized Object modify(Call c, String userId, String oldMd5, String newMd5) throws Fail {
        Account a = user(c);
        if (!a.userId.equals(userId)) throw new Fail(403, "用户不匹配");
        if (!a.password.equals(oldMd5)) throw new Fail(400, "原密码错误");
        a.password = newMd5;
        tokens.values().removeIf(a.userId::equals);
        return ok(null);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Lowercase md5 hex, as the app's Md5Utils makes it. */
    public static String md5(String s) {
        try {
            StringBuilder h = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                h.append(String.format("%02x", x));
            }
            return h.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
