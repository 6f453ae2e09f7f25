// Stand-in for the vendor's user web API: device registration at login, the survey and its answers, the message
// list, logout, the user agreement (and its page), device time settings and the market page data. State per user is
// seeded from survey.json, messages.json, agreement.json/agreement.html and market.json.
package stub.cloud;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;

import stub.cloud.Accounts.Account;
import stub.cloud.CloudServer.Call;
import stub.cloud.CloudServer.Fail;

import static stub.cloud.CloudServer.map;
import static stub.cloud.CloudServer.ok;

public final class WebArea implements CloudServer.Area {
    static final class Survey { String topicId, topicName; List<Question> questions; }
    static final class Question { String questionId, title; int type; List<Answer> answers; }
    static final class Answer { String answerId, title; }
    static final class Commit { String questionId; List<String> answerIds; }
    /** One message; field names are the JSON keys the app reads. */
    public static final class Message { public String title, message, cTime, devId, type, productKey, userUd; }

    private final Accounts accounts;
    private Survey survey;
    private JsonElement market;
    private Map<String, String> agreement;
    private byte[] agreementPage;
    private Map<String, List<Message>> messages;
    /** userId -> answers (questionId -> answerIds) of the survey. */
    public final Map<String, Map<String, List<String>>> answers = new HashMap<>();
    /** userId -> accepted agreement ids. */
    public final Map<String, Set<String>> agreed = new HashMap<>();
    /** userId -> phoneUniqueId -> upload_info fields. */
    public final Map<String, Map<String, Map<String, String>>> phones = new HashMap<>();
    /** devId -> time the device's clock was reported set. */
    public final Map<String, Long> timeSet = new HashMap<>();

    WebArea(Accounts accounts) { this.accounts = accounts; }

    @Override
    public void register(CloudServer s) {
        s.vendor(false, "user/uploadInfo", this::uploadInfo);
        s.vendor(false, "questionnaire/isDone", c -> ok(answers.containsKey(accounts.user(c).userId)));
        s.vendor(false, "questionnaire/get", c -> { accounts.user(c); return ok(survey); });
        s.vendor(false, "questionnaire/commit", this::commit);
        s.vendor(false, "message/list", this::messages);
        s.vendor(false, "user/exit", c -> {
            Account a = accounts.user(c);
            accounts.revoke(c.header("token"));
            phones.getOrDefault(a.userId, new HashMap<>()).remove(c.param("phoneUniqueId"));
            return ok(null);
        });
        s.vendor(false, "user/agreement/check", c -> ok(agreedBy(accounts.user(c)).contains(agreement.get("aggrementId"))));
        s.vendor(false, "agreement/get", c -> { accounts.user(c); return ok(map("aggrementId", agreement.get("aggrementId"),
                "aggrementName", agreement.get("aggrementName"), "aggrementUrl", agreement.get("aggrementUrl"))); });
        s.vendor(false, "user/agreement/add", c -> {
            Account a = accounts.user(c);
            if (!c.need("aggrementId").equals(agreement.get("aggrementId"))) throw new Fail(400, "协议不存在");
            agreedBy(a).add(c.param("aggrementId"));
            return ok(null);
        });
        s.route(CloudServer.WEB_HOST, "/agreement.html", c -> new CloudServer.Raw(200, "text/html; charset=utf-8", agreementPage));
        s.vendor(false, "device/timeSet", c -> { accounts.user(c); timeSet.put(c.need("devId"), System.currentTimeMillis());
            return ok(null); });
        s.vendor(false, "cgi/market/getmarketjson", c -> { accounts.user(c); return ok(market); });
    }

    @Override
    public void reset(File dir) throws IOException {
        answers.clear();
        agreed.clear();
        phones.clear();
        timeSet.clear();
        survey = CloudServer.readJson(dir, "survey.json", Survey.class);
        market = CloudServer.readJson(dir, "market.json", JsonElement.class);
        agreement = CloudServer.readJson(dir, "agreement.json", new TypeToken<Map<String, String>>() {}.getType());
        agreementPage = Files.readAllBytes(new File(dir, "agreement.html").toPath());
        messages = CloudServer.readJson(dir, "messages.json", new TypeToken<Map<String, List<Message>>>() {}.getType());
    }

    /** Adds a message for a user (newest by cTime shows first). */
    public void addMessage(String userId, Message m) {
        messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
    }

    private Set<String> agreedBy(Account a) { return agreed.computeIfAbsent(a.userId, k -> new HashSet<>()); }

    private Object uploadInfo(Call c) throws Fail {
        Account a = accounts.user(c);
        phones.computeIfAbsent(a.userId, k -> new HashMap<>()).put(c.need("phoneUniqueId"),
                new HashMap<>(c.params));
        return ok(null);
    }

    private Object commit(Call c) throws Fail {
        Account a = accounts.user(c);
        if (!c.need("topicId").equals(survey.topicId)) throw new Fail(400, "问卷不存在");
        List<Commit> sent;
        try {
            sent = CloudServer.GSON.fromJson(c.need("questionnaires"), new TypeToken<List<Commit>>() {}.getType());
        } catch (RuntimeException e) {
            throw new Fail(400, "答案格式错误");
        }
        Map<String, List<String>> got = new HashMap<>();
        for (Commit x : sent) got.put(x.questionId, x.answerIds == null ? new ArrayList<String>() : x.answerIds);
        for (Question q : survey.questions) {
            List<String> ids = got.get(q.questionId);
            if (ids == null || ids.isEmpty() || (q.type == 0 && ids.size() > 1)) throw new Fail(400, "请回答：" + q.title);
            for (String id : ids) {
                boolean known = false;
                for (Answer ans : q.answers) known |= ans.answerId.equals(id);
                if (!known) throw new Fail(400, "无效的答案 " + id);
            }
        }
        answers.put(a.userId, got);
        return ok(null);
    }

    private Object messages(Call c) throws Fail {
        Account a = accounts.user(c);
        int size = Math.max(1, c.number("pageSize", 10)), page = Math.max(1, c.number("pageNum", 1));
        final boolean asc = Boolean.parseBoolean(c.param("isAsc"));
        List<Message> all = new ArrayList<>(messages.getOrDefault(a.userId, Collections.<Message>emptyList()));
        all.sort((x, y) -> asc ? Long.compare(Long.parseLong(x.cTime), Long.parseLong(y.cTime))
                : Long.compare(Long.parseLong(y.cTime), Long.parseLong(x.cTime)));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return ok(map("list", all.subList(from, to), "hasNext", to < all.size(), "pageNum", page, "pageSize", size,
                "total", all.size()));
    }
}
