// Stand-in for the app's backend (not available): the state of the backend stand-in (devices,
// users and sessions, resumes, applications, messages, cities, schools, jobs, uploads, the app
// upgrade, the web-app bundle and the behaviour logs received) and the answer to each path the app calls. Seed data comes from
// stubs/server/seed.json and the web-app bundle from the pages in stubs/webapp (paths relative to
// the project directory). The public static methods drive and read that state for a test.
package server;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Backend {
    private static final String SEED = "stubs/server/seed.json";
    private static final String WEBAPP = "stubs/webapp";
    private static final String COOKIE = "evlalor_melon";
    private static final String[] RESUME_REQUIRED = {"real_name", "gender", "birth_date"};
    private static final int BAD_REQUEST = -300;
    private static final Random sRandom = new Random();

    private static JsonObject sSeed;
    private static JsonObject sUpgrade;
    private static int sNextId;
    private static final Map<String, String> sDeviceTokens = new HashMap<>();
    private static final Set<String> sActivated = new HashSet<>();
    private static final Map<String, User> sUsers = new LinkedHashMap<>();
    private static final Map<String, String> sSmsCodes = new HashMap<>();
    private static final Map<String, String> sSessions = new HashMap<>();
    private static final Set<String> sEndedSessions = new HashSet<>();
    private static final List<JsonObject> sApplications = new ArrayList<>();
    private static final List<JsonObject> sMessages = new ArrayList<>();
    private static final Map<String, byte[]> sImages = new HashMap<>();
    private static final Map<String, JsonObject> sDiscussions = new HashMap<>();
    private static final Map<String, Integer> sCardStatus = new HashMap<>();
    private static int sBundleId;
    private static String sBundleVersion;
    private static String sBundleManifest;
    private static byte[] sBundle;
    private static String sBundleHash;
    private static final List<String> sLogLines = new ArrayList<>();

    private Backend() {
    }

    private static final class User {
        final String id;
        final String mobile;
        final String inviteCode;
        String password;
        final Map<String, String> resume = new HashMap<>();

        User(String id, String mobile, String password) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
            inviteCode = "C" + id;
        }

        boolean resumeComplete() {
            for (String field : RESUME_REQUIRED) {
                if (empty(resume.get(field))) {
                    return false;
                }
            }
            return true;
        }
    }

    static synchronized void reset() throws IOException {
        sSeed = JsonParser.parseString(new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        sUpgrade = sSeed.getAsJsonObject("upgrade").deepCopy();
        sNextId = 10000;
        sDeviceTokens.clear();
        sActivated.clear();
        sUsers.clear();
        sSmsCodes.clear();
        sSessions.clear();
        sEndedSessions.clear();
        sApplications.clear();
        sMessages.clear();
        sImages.clear();
        sDiscussions.clear();
        sCardStatus.clear();
        sBundle = null;
        sLogLines.clear();
    }

    // ---- what a test drives and reads ----

    /** Registers a user as the register path would; returns the user id. */
    public static synchronized String addUser(String mobile, String password) {
        User user = new User(String.valueOf(++sNextId), mobile, password);
        sUsers.put(user.id, user);
        return user.id;
    }

    /** The SMS code last issued to the mobile and not used yet, or null. */
    public static synchronized String smsCode(String mobile) {
        return sSmsCodes.get(mobile);
    }

    /** Sets resume fields of a user (real_name, gender and birth_date make it complete). */
    public static synchronized void setResume(String userId, Map<String, String> fields) {
        sUsers.get(userId).resume.putAll(fields);
    }

    /** Ends every session of the user from the server side: its later requests get code -200. */
    public static synchronized void endSessions(String userId) {
        for (Map.Entry<String, String> session : new ArrayList<>(sSessions.entrySet())) {
            if (session.getValue().equals(userId)) {
                sSessions.remove(session.getKey());
                sEndedSessions.add(session.getKey());
            }
        }
    }

    /** Adds an unread message for the user; returns its id. */
    public static synchronized String addMessage(String userId, int messageType, String title, String content, String urd) {
        String id = String.valueOf(++sNextId);
        sMessages.add(obj("user_id", userId, "id", id, "message_id", id, "message_type", messageType, "title", title,
                "content", content, "description", content, "urd", urd, "push_time", now(), "is_read", 0));
        return id;
    }

    /** The number of unread messages of the user. */
    public static synchronized int unread(String userId) {
        int count = 0;
        for (JsonObject message : messagesOf(userId)) {
            count += message.get("is_read").getAsInt() == 0 ? 1 : 0;
        }
        return count;
    }

    /** The ids of the jobs the user applied for, oldest first. */
    public static synchronized List<String> appliedJobs(String userId) {
        List<String> jobs = new ArrayList<>();
        for (JsonObject application : sApplications) {
            if (application.get("user_id").getAsString().equals(userId)) {
                jobs.add(application.get("job_id").getAsString());
            }
        }
        return jobs;
    }

    public static synchronized void addDiscussion(String groupId, String name, String portraitUri) {
        sDiscussions.put(groupId, obj("id", ++sNextId, "group_id", groupId, "name", name, "portrait_uri", portraitUri));
    }

    /** The state of a card receipt message: 1 confirmed, 2 expired, else pending. */
    public static synchronized void setCardStatus(String msgId, int status) {
        sCardStatus.put(msgId, status);
    }

    public static synchronized void setUpgrade(int versionCode, String versionName, int type, String text) {
        sUpgrade = obj("versionCode", versionCode, "versionName", versionName, "type", type, "text", text);
    }

    /**
     * Publishes a web-app update: the pages of stubs/webapp zipped with a cache.manifest of this
     * version, encrypted with the app's cipher and key, offered by rpo/dek/manifest.
     */
    public static synchronized void publishBundle(String version) throws IOException {
        String manifest = "CACHE MANIFEST\n# version: " + version + "\n# package: html-" + version + ".dek\n";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (File page : new File(WEBAPP).listFiles()) {
                out.putNextEntry(new ZipEntry(page.getName()));
                out.write(page.getName().equals("cache.manifest") ? manifest.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(page.toPath()));
                out.closeEntry();
            }
        }
        sBundle = KCDek.encrypt(zip.toByteArray(), NativeUtil.getResString("evlalor").getBytes());
        sBundleHash = md5(sBundle);
        sBundleVersion = version;
        sBundleManifest = manifest;
        sBundleId++;
    }

    /**
     * Adds a stray byte to the published package after its md5 was announced: it still decrypts and
     * unzips, but is not the package announced.
     */
    public static synchronized void damageBundle() {
        sBundle = Arrays.copyOf(sBundle, sBundle.length + 1);
    }

    /** The behaviour log lines that stats posts brought, decoded, oldest first. */
    public static synchronized List<String> logLines() {
        return new ArrayList<>(sLogLines);
    }

    // ---- the paths ----

    static synchronized Server.Reply handle(Server.Request r) {
        String path = r.path;
        switch (path) {
            case "devicetoken":
                String token = sDeviceTokens.computeIfAbsent(required(r, "key"), key -> UUID.randomUUID().toString().replace("-", ""));
                return json(obj("token", token));
            case "device/activate":
                return json(obj("code", "200", "first", sActivated.add(required(r, "muid"))));
            case "stats":
                List<String> lines = logLines(required(r, "data"));
                sLogLines.addAll(lines);
                return json(obj("received", lines.size()));
            case "bindDevToken":
            case "thirdapps":
                return json(obj("received", r.body.length));
            case "rpo/dek/manifest":
                JsonArray list = new JsonArray();
                if (sBundle != null) {
                    list.add(obj("ID", sBundleId, "DekHash", sBundleHash, "manifestUrl", base(r) + "/dek/" + sBundleVersion + "/cache.manifest"));
                }
                return json(obj("code", 200, "list", list));
            case "upgrade":
                return json(upgrade(r));
            case "rpo/send_mobile_code":
                String mobile = required(r, "mobile");
                if (!mobile.matches("\\d{11}")) {
                    throw new Server.Failure(400, BAD_REQUEST, "手机号格式不正确");
                }
                sSmsCodes.put(mobile, String.format("%06d", sRandom.nextInt(1000000)));
                return json(obj("mobile", mobile, "message", "验证码已发送"));
            case "login":
                return login(r);
            case "register":
                return register(r);
            case "reset":
                return reset(r);
            case "logout":
                return logout(r);
            case "ucenter/index":
                User user = user(r);
                return json(obj("userId", user.id, "mobile", user.mobile, "invite_code", user.inviteCode,
                        "is_resume_complete", user.resumeComplete() ? 1 : 0, "apply_count", appliedJobs(user.id).size()));
            case "ucenter/applylist":
                return json(applyList(user(r), r));
            case "ucenter/resume":
                user = user(r);
                JsonObject resume = new JsonObject();
                user.resume.forEach(resume::addProperty);
                resume.addProperty("is_resume_complete", user.resumeComplete() ? 1 : 0);
                return json(resume);
            case "inviter":
                user = byInviteCode(required(r, "invite_code"));
                if (user == null) {
                    throw new Server.Failure(400, BAD_REQUEST, "邀请码无效");
                }
                return json(obj("userId", user.id, "mobile", user.mobile.substring(0, 3) + "****" + user.mobile.substring(7), "invite_code", user.inviteCode));
            case "im/pushcheck":
                JsonObject status = new JsonObject();
                for (String uid : required(r, "uids").split(",")) {
                    status.addProperty(uid, sUsers.containsKey(uid) ? "on" : "off");
                }
                return json(obj("code", "", "data", status));
            case "im/token":
                return json(obj("token", "im-" + user(r).id));
            case "im/cardmes":
                return json(obj("code", 1, "data", obj("msg_status", sCardStatus.getOrDefault(required(r, "grid"), 0))));
            case "message/all":
                return json(categories(required(r, "userId")));
            case "message":
                return json(page(messagesOf(required(r, "userId")), 1, Integer.parseInt(r.params.getOrDefault("pageSize", "20"))));
            case "message/isread":
                return json(obj("code", 0, "message", "ok", "updated", setRead(r)));
            case "ucenter/school/search":
                JsonArray schools = new JsonArray();
                for (JsonElement school : sSeed.getAsJsonArray("schools")) {
                    if (school.getAsString().contains(r.params.getOrDefault("text", ""))) {
                        schools.add(obj("name", school.getAsString()));
                    }
                }
                return json(obj("data", schools));
            case "rpo/update_profile":
                return json(updateProfile(user(r), r));
            case "rpo/apply/":
                return json(apply(user(r), required(r, "post_id")));
            case "/upload.php":
                String image = String.valueOf(++sNextId);
                sImages.put(image, uploaded(r));
                return json(obj("url", base(r) + "/img/" + image + ".jpg"));
            default:
                return byPrefix(r, path);
        }
    }

    private static Server.Reply byPrefix(Server.Request r, String path) {
        String tail = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("rpo/latlng/")) {
            String[] latLng = tail.split(",");
            if (latLng.length != 2) {
                throw new Server.Failure(400, BAD_REQUEST, "坐标格式不正确");
            }
            JsonObject city = nearestCity(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])).deepCopy();
            city.remove("districts");
            return json(city);
        } else if (path.startsWith("districts/")) {
            for (JsonElement city : sSeed.getAsJsonArray("cities")) {
                if (city.getAsJsonObject().get("id").getAsString().equals(tail)) {
                    return json(city.getAsJsonObject().get("districts"));
                }
            }
        } else if (path.startsWith("limitinfo/") && job(tail) != null) {
            User user = sessionUser(r);
            boolean complete = user != null && user.resumeComplete();
            JsonObject extra = new JsonObject();
            for (Map.Entry<String, JsonElement> field : job(tail).getAsJsonObject("extra_requirement").entrySet()) {
                if (user == null || empty(user.resume.get(field.getKey()))) {
                    extra.add(field.getKey(), field.getValue());
                }
            }
            return json(obj("is_resume_complete", complete ? 1 : 0, "extra_requirement", extra));
        } else if (path.startsWith("im/group/") && sDiscussions.containsKey(tail)) {
            return json(obj("code", 0, "data", sDiscussions.get(tail)));
        } else if (path.startsWith("/img/") && sImages.containsKey(tail.replace(".jpg", ""))) {
            return new Server.Reply(200, "image/jpeg", sImages.get(tail.replace(".jpg", "")));
        } else if (path.equals("/apk/" + sUpgrade.get("versionName").getAsString() + ".apk")) {
            return new Server.Reply(200, "application/vnd.android.package-archive", apk());
        } else if (sBundle != null && path.equals("/dek/" + sBundleVersion + "/cache.manifest")) {
            return new Server.Reply(200, "text/cache-manifest;charset=utf-8", sBundleManifest.getBytes(StandardCharsets.UTF_8));
        } else if (sBundle != null && path.equals("/dek/" + sBundleVersion + "/html-" + sBundleVersion + ".dek")) {
            return new Server.Reply(200, "application/octet-stream", sBundle);
        }
        throw new Server.Failure(404, -404, "没有找到: " + path);
    }

    private static JsonObject upgrade(Server.Request r) {
        int versionCode = Integer.parseInt(r.params.getOrDefault("versionCode", "0"));
        String versionName = sUpgrade.get("versionName").getAsString();
        if (versionCode >= sUpgrade.get("versionCode").getAsInt()) {
            return obj("type", -1, "to_version", versionName, "upgrade_text", "", "link", "");
        }
        return obj("type", sUpgrade.get("type").getAsInt(), "to_version", versionName,
                "upgrade_text", sUpgrade.get("text").getAsString(), "link", base(r) + "/apk/" + versionName + ".apk");
    }

    /** The package the upgrade link serves: a zip naming the version it stands for. */
    private static byte[] apk() {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(apk)) {
            out.putNextEntry(new ZipEntry("version"));
            out.write((sUpgrade.get("versionCode") + " " + sUpgrade.get("versionName").getAsString()).getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return apk.toByteArray();
    }

    // ---- account ----

    private static Server.Reply login(Server.Request r) {
        String mobile = required(r, "mobile");
        User user = byMobile(mobile);
        if (user == null) {
            throw new Server.Failure(400, -313, "该手机号还没有注册，去注册吧");
        }
        if (!empty(r.params.get("code"))) {
            useSmsCode(mobile, r.params.get("code"));
        } else if (empty(user.password) || !user.password.equals(r.params.get("password"))) {
            throw new Server.Failure(400, -312, "密码错误，可以使用短信验证码登录");
        }
        String invite = r.params.get("invite_code");
        return signIn(user, 0, empty(invite) ? null : byInviteCode(invite) != null ? "2" : "-1");
    }

    private static Server.Reply register(Server.Request r) {
        String mobile = required(r, "mobile");
        if (byMobile(mobile) != null) {
            throw new Server.Failure(400, -310, "该手机号已注册，去登录吧");
        }
        useSmsCode(mobile, r.params.get("code"));
        User user = sUsers.get(addUser(mobile, r.params.get("password")));
        String invite = r.params.get("invite_code");
        return signIn(user, 1, empty(invite) ? null : byInviteCode(invite) != null ? "1" : "-1");
    }

    private static Server.Reply reset(Server.Request r) {
        String mobile = required(r, "mobile");
        User user = byMobile(mobile);
        if (user == null) {
            throw new Server.Failure(400, -313, "该手机号还没有注册");
        }
        useSmsCode(mobile, r.params.get("code"));
        if (!empty(r.params.get("password"))) {
            user.password = r.params.get("password");
        }
        return signIn(user, 0, null);
    }

    private static Server.Reply logout(Server.Request r) {
        String sid = r.cookie(COOKIE);
        if (sid != null && sSessions.containsKey(sid)) {
            sSessions.remove(sid);
            sEndedSessions.add(sid);
        } else if (!empty(r.params.get("userId"))) {
            endSessions(r.params.get("userId"));
        }
        Server.Reply reply = json(obj("userId", r.params.get("userId")));
        reply.cookie = COOKIE + "=; Path=/; Max-Age=0";
        return reply;
    }

    private static void useSmsCode(String mobile, String code) {
        if (empty(code) || !code.equals(sSmsCodes.get(mobile))) {
            throw new Server.Failure(400, -311, "验证码错误");
        }
        sSmsCodes.remove(mobile);
    }

    private static Server.Reply signIn(User user, int isReg, String inviteState) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sSessions.put(sid, user.id);
        JsonObject data = obj("_token", sid, "userId", user.id, "mobile", user.mobile, "isReg", isReg, "is_auth", false);
        if (inviteState != null) {
            data.addProperty("invite_state", inviteState);
        }
        Server.Reply reply = json(data);
        reply.cookie = COOKIE + "=" + sid + "; Path=/";
        return reply;
    }

    /** The signed-in user; code -100 without a session, -200 for a session that has ended. */
    private static User user(Server.Request r) {
        String sid = r.cookie(COOKIE);
        if (sid != null && sEndedSessions.contains(sid)) {
            throw new Server.Failure(400, -200, "登录失效，请重新登录");
        }
        User user = sessionUser(r);
        if (user == null) {
            throw new Server.Failure(400, -100, "请先登录");
        }
        return user;
    }

    private static User sessionUser(Server.Request r) {
        String sid = r.cookie(COOKIE);
        return sid == null || !sSessions.containsKey(sid) ? null : sUsers.get(sSessions.get(sid));
    }

    private static User byMobile(String mobile) {
        for (User user : sUsers.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private static User byInviteCode(String code) {
        for (User user : sUsers.values()) {
            if (user.inviteCode.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    // ---- jobs ----

    private static JsonObject job(String id) {
        for (JsonElement job : sSeed.getAsJsonArray("jobs")) {
            if (job.getAsJsonObject().get("id").getAsString().equals(id)) {
                return job.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean full(JsonObject job) {
        int applied = 0;
        for (JsonObject application : sApplications) {
            applied += application.get("job_id").equals(job.get("id")) ? 1 : 0;
        }
        return applied >= job.get("hire_number").getAsInt();
    }

    /**
     * Saves the resume fields sent; code tells whether the job_id sent can still be applied for;
     * status is "4000" only when the resume then holds every field the job needs, else it names them.
     */
    private static JsonObject updateProfile(User user, Server.Request r) {
        String jobId = r.params.get("job_id");
        for (Map.Entry<String, String> field : r.params.entrySet()) {
            if (!field.getKey().equals("job_id") && !field.getKey().equals("platform") && !field.getKey().equals("token")) {
                user.resume.put(field.getKey(), field.getValue());
            }
        }
        JsonObject job = empty(jobId) ? null : job(jobId);
        String code = empty(jobId) ? "0" : job == null ? "-102" : appliedJobs(user.id).contains(jobId) ? "-104" : full(job) ? "-107" : "0";
        String mes = code.equals("0") ? "可以报名" : code.equals("-102") ? "找不到对应帖子信息" : code.equals("-104") ? "用户已经申请" : "已经报满";
        List<String> missing = new ArrayList<>();
        for (String field : RESUME_REQUIRED) {
            if (empty(user.resume.get(field))) {
                missing.add(field);
            }
        }
        for (String field : job == null ? new HashSet<String>() : job.getAsJsonObject("extra_requirement").keySet()) {
            if (empty(user.resume.get(field))) {
                missing.add(field);
            }
        }
        return obj("code", code, "mes", mes, "status", missing.isEmpty() ? "4000" : "4001",
                "message", missing.isEmpty() ? "资料已保存" : "资料不完整: " + String.join(", ", missing));
    }

    private static JsonObject apply(User user, String jobId) {
        JsonObject job = job(jobId);
        if (job == null) {
            throw new Server.Failure(400, -102, "找不到对应帖子信息");
        }
        if (appliedJobs(user.id).contains(jobId)) {
            throw new Server.Failure(400, -104, "用户已经申请");
        }
        if (full(job)) {
            throw new Server.Failure(400, -107, "已经报满");
        }
        if (!user.resumeComplete()) {
            throw new Server.Failure(400, -101, "该用户简历信息不全");
        }
        int id = ++sNextId;
        sApplications.add(obj("id", id, "user_id", user.id, "job_id", jobId, "title", job.get("title"), "city_id", job.get("city_id"),
                "salary", job.get("salary"), "apply_time", now()));
        return obj("status", "2005", "id", id, "message", "报名成功");
    }

    private static JsonObject applyList(User user, Server.Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject application : sApplications) {
            if (application.get("user_id").getAsString().equals(user.id)) {
                mine.add(0, application);
            }
        }
        return page(mine, Integer.parseInt(r.params.getOrDefault("page", "1")), 10);
    }

    private static JsonObject nearestCity(double lat, double lng) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : sSeed.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            double dLat = city.get("latitude").getAsDouble() - lat;
            double dLng = city.get("longitude").getAsDouble() - lng;
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = city;
            }
        }
        return nearest;
    }

    // ---- messages ----

    private static List<JsonObject> messagesOf(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject message : sMessages) {
            if (message.get("user_id").getAsString().equals(userId)) {
                mine.add(0, message);
            }
        }
        return mine;
    }

    /**
     * One category per message type the user has: its name (and list URD, if the seed gives one)
     * from the seed's message_categories, its unread and total counts and its newest message.
     */
    private static JsonArray categories(String userId) {
        Map<Integer, JsonObject> byType = new LinkedHashMap<>();
        for (JsonObject message : messagesOf(userId)) {
            int type = message.get("message_type").getAsInt();
            JsonObject category = byType.get(type);
            if (category == null) {
                category = sSeed.getAsJsonObject("message_categories").getAsJsonObject(String.valueOf(type)).deepCopy();
                for (Map.Entry<String, JsonElement> field : obj("categoryType", type, "message_type", type, "count", 0, "msgCount", 0,
                        "user_id", userId, "description", message.get("description"), "content", message.get("content"),
                        "push_time", message.get("push_time"), "business_date", message.get("push_time")).entrySet()) {
                    category.add(field.getKey(), field.getValue());
                }
                byType.put(type, category);
            }
            category.addProperty("msgCount", category.get("msgCount").getAsInt() + 1);
            category.addProperty("count", category.get("count").getAsInt() + 1 - message.get("is_read").getAsInt());
        }
        JsonArray list = new JsonArray();
        byType.values().forEach(list::add);
        return list;
    }

    /** setAll "1" marks all (of messageType when given) read, else it holds a JSON array of ids. */
    private static int setRead(Server.Request r) {
        String userId = required(r, "userId");
        String setAll = required(r, "setAll");
        Set<String> ids = new HashSet<>();
        if (!setAll.equals("1")) {
            for (JsonElement id : JsonParser.parseString(setAll).getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        String type = r.params.get("messageType");
        int updated = 0;
        for (JsonObject message : messagesOf(userId)) {
            boolean match = setAll.equals("1") ? type == null || message.get("message_type").getAsString().equals(type)
                    : ids.contains(message.get("id").getAsString());
            if (match && message.get("is_read").getAsInt() == 0) {
                message.addProperty("is_read", 1);
                updated++;
            }
        }
        return updated;
    }

    // ---- helpers ----

    private static JsonObject page(List<JsonObject> items, int page, int perPage) {
        JsonArray data = new JsonArray();
        int from = (page - 1) * perPage;
        for (int i = from; i < Math.min(items.size(), from + perPage); i++) {
            data.add(items.get(i));
        }
        return obj("currentPage", page, "perPage", perPage, "lastPage", Math.max(1, (items.size() + perPage - 1) / perPage),
                "total", items.size(), "from", from + 1, "to", from + data.size(), "data", data);
    }

    /** The file of a multipart upload (its first part), or the raw body. */
    private static byte[] uploaded(Server.Request r) {
        String type = r.headers.getOrDefault("Content-Type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return r.body;
        }
        byte[] boundary = ("\r\n--" + type.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int end = indexOf(r.body, boundary, start);
        if (start < 4 || end < 0) {
            throw new Server.Failure(400, BAD_REQUEST, "上传内容不正确");
        }
        return Arrays.copyOfRange(r.body, start, end);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String required(Server.Request r, String name) {
        String value = r.params.get(name);
        if (empty(value)) {
            throw new Server.Failure(400, BAD_REQUEST, "缺少参数 " + name);
        }
        return value;
    }

    /**
     * The lines of a stats post's data field, in the app's log encoding: gzip, Base64, the app's
     * cipher with its "evlalor" key, Base64 (a file upload may carry a line break at the end).
     */
    private static List<String> logLines(String data) {
        byte[] sealed = KCDek.decrypt(java.util.Base64.getMimeDecoder().decode(data), NativeUtil.getRemoteString("evlalor").getBytes());
        if (sealed == null) {
            throw new Server.Failure(400, BAD_REQUEST, "日志无法解码");
        }
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(sealed)))) {
            return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        } catch (IOException e) {
            throw new Server.Failure(400, BAD_REQUEST, "日志无法解码");
        }
    }

    private static String base(Server.Request r) {
        return "http://" + r.host;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Server.Reply json(JsonElement json) {
        return Server.Reply.json(json);
    }

    /** A JSON object from name, value pairs (String, Number, Boolean or JsonElement values). */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value == null ? JsonNull.INSTANCE : value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(String.valueOf(value)));
        }
        return object;
    }
}
