// Backend stand-in for the app's server: the in-memory store that every route reads and fills.
// Fields are public so a test can look at (or change) what the routes made, e.g. mark an order paid.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public class Store {

    public static class User {
        public int id;
        public String phone, password, token;
        public String nickName = "", logo = "", role = "general", signText = "", contact = "",
                attestation = "", backgroundPicture = "";
        public int xb;
        /** 0: only the user sees their favorites (no route changes it; a test may). */
        public int ifAllowFavorites = 1;
        /** bindType -> bindUid */
        public Map<String, String> binds = new LinkedHashMap<>();
        /** giftId -> gifts in stock, spent before xb when giving that gift */
        public Map<Integer, Integer> libraryGifts = new LinkedHashMap<>();
    }

    public static class SmsCode {
        public String code;
        public long sentAt;
        public boolean verified;
    }

    public static class Theme {
        public int id, authorId, partQuantity, openLevel, openMap, shotDuration, areaId, ifAllowPart;
        public String themeName, partQuestion, partAnswer, themeType, instr;
        public double longitude, latitude;
        public long publishDatetime;
    }

    public static class Video {
        public int id, themeId, authorId, sequenceNo, duration, lookCount, giftCount;
        public String vedioUrl, thumbUrl, instr, themeType;
        public long uploadDatetime;
        public Set<Integer> likes = new LinkedHashSet<>();
    }

    /** kind: theme | vedio | state; targetId is the theme, video or state id. */
    public static class Comment {
        public int id, targetId, userId, replyUserId;
        public String kind, commentType, commentText;
        public long addDatetime;
    }

    public static class State {
        public int id, authorId, openLevel;
        public String stateInstr;
        public JSONArray pictures = new JSONArray();
        public long publishDatetime;
        public Set<Integer> likes = new LinkedHashSet<>();
    }

    /** noticeType: follow | gift | reminded | system */
    public static class Notice {
        public int id, toUserId, actionUserId, themeId;
        public String noticeType, content;
        public long addDatetime;
        public boolean read;
    }

    /** A gift (giftId > 0) or an xb reward (giftId 0). */
    public static class GiftRecord {
        public int fromUserId, toUserId, giftId, themeId, xb;
        public long addDatetime;
    }

    public static class Order {
        public String orderNo;
        public int userId, xb;
        /** Set by whoever confirms the payment; no route sets it. */
        public boolean paid;
        /** The xb was added to the user's balance (done once, when the paid order is queried). */
        public boolean credited;
        public long addDatetime;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** key phone + "|" + verifyType */
    public final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    public final Map<Integer, Theme> themes = new LinkedHashMap<>();
    public final Map<Integer, Video> videos = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<Integer, State> states = new LinkedHashMap<>();
    /** userId -> ids of the users they follow, in follow order */
    public final Map<Integer, LinkedHashSet<Integer>> follows = new LinkedHashMap<>();
    /** userId -> favorite theme ids */
    public final Map<Integer, LinkedHashSet<Integer>> favorites = new LinkedHashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<GiftRecord> giftRecords = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    /** OSS objects, key bucket + "/" + object key, kept as files under one folder. */
    public final ObjectFolder objects;

    /** Operator-made content: gifts, rechargePackages, banners, hot, films, themeNames, version, wxPay. */
    public final JSONObject seed;

    /** Ids are counted per kind (user, theme, vedio, comment, state, notice, order), from 1. */
    private final Map<String, Integer> lastIds = new LinkedHashMap<>();

    public Store(JSONObject seed, Path objectFolder) {
        this.seed = seed;
        this.objects = new ObjectFolder(objectFolder);
    }

    /** The folder of uploads is the system property backend.objects, else a new temporary one. */
    public static Store load(String seedPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        String folder = System.getProperty("backend.objects");
        return new Store(JSON.parseObject(text),
                folder == null ? Files.createTempDirectory("backend-objects") : Files.createDirectories(Paths.get(folder)));
    }

    /** Uploaded objects as files: the key is the path below the folder. */
    public static class ObjectFolder {
        private final Path root;

        ObjectFolder(Path root) {
            this.root = root.toAbsolutePath().normalize();
        }

        private Path file(String key) {
            Path file = root.resolve(key).normalize();
            return file.startsWith(root) && !file.equals(root) ? file : null;
        }

        public synchronized void put(String key, byte[] bytes) {
            Path file = file(key);
            if (file == null) {
                throw new IllegalArgumentException("object key outside the folder: " + key);
            }
            try {
                Files.createDirectories(file.getParent());
                Files.write(file, bytes);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** The object's bytes, or null when there is none. */
        public synchronized byte[] get(String key) {
            Path file = file(key);
            try {
                return file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public synchronized Set<String> keySet() {
            Set<String> keys = new TreeSet<>();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile).forEach(f -> keys.add(root.relativize(f).toString().replace('\\', '/')));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return keys;
        }
    }

    public synchronized int newId(String kind) {
        int id = lastIds.getOrDefault(kind, 0) + 1;
        lastIds.put(kind, id);
        return id;
    }

    public JSONArray seedList(String name) {
        JSONArray a = seed.getJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    public JSONObject seedItem(String list, String idField, int id) {
        for (Object o : seedList(list)) {
            JSONObject j = (JSONObject) o;
            if (j.getIntValue(idField) == id) {
                return j;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public Set<Integer> followsOf(int userId) {
        LinkedHashSet<Integer> s = follows.get(userId);
        if (s == null) {
            s = new LinkedHashSet<>();
            follows.put(userId, s);
        }
        return s;
    }

    public List<Integer> fansOf(int userId) {
        List<Integer> r = new ArrayList<>();
        for (Map.Entry<Integer, LinkedHashSet<Integer>> e : follows.entrySet()) {
            if (e.getValue().contains(userId)) {
                r.add(e.getKey());
            }
        }
        return r;
    }

    public boolean isFollowing(int userId, int otherId) {
        LinkedHashSet<Integer> s = follows.get(userId);
        return s != null && s.contains(otherId);
    }

    /** openLevel 0 = everyone, 1 = the author's fans, 2 = the author only. */
    public boolean canSee(int viewerId, int authorId, int openLevel) {
        return openLevel == 0 || viewerId == authorId || (openLevel == 1 && isFollowing(viewerId, authorId));
    }

    public List<Video> videosOf(int themeId) {
        List<Video> r = new ArrayList<>();
        for (Video v : videos.values()) {
            if (v.themeId == themeId) {
                r.add(v);
            }
        }
        r.sort((a, b) -> a.sequenceNo != b.sequenceNo ? Integer.compare(a.sequenceNo, b.sequenceNo)
                : Integer.compare(a.id, b.id));
        return r;
    }

    public List<Comment> commentsOf(String kind, int targetId) {
        List<Comment> r = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.kind.equals(kind) && c.targetId == targetId) {
                r.add(0, c);
            }
        }
        return r;
    }

    public void notice(int toUserId, int actionUserId, String type, String content, int themeId) {
        if (toUserId == actionUserId || !users.containsKey(toUserId)) {
            return;
        }
        Notice n = new Notice();
        n.id = newId("notice");
        n.toUserId = toUserId;
        n.actionUserId = actionUserId;
        n.noticeType = type;
        n.content = content;
        n.themeId = themeId;
        n.addDatetime = System.currentTimeMillis();
        notices.add(n);
    }

    /** Reminds the listed users of a published theme or video. */
    public void remind(JSONArray userIds, int actionUserId, Theme t) {
        for (int i = 0; i < userIds.size(); i++) {
            User u = users.get(userIds.getIntValue(i));
            if (u != null) {
                notice(u.id, actionUserId, "reminded", "在作品" + t.themeName + "中提到了你", t.id);
            }
        }
    }

    public void deleteVideo(Video v) {
        videos.remove(v.id);
        comments.values().removeIf(c -> c.kind.equals("vedio") && c.targetId == v.id);
        if (videosOf(v.themeId).isEmpty()) {
            themes.remove(v.themeId);
            comments.values().removeIf(c -> c.kind.equals("theme") && c.targetId == v.themeId);
            for (LinkedHashSet<Integer> f : favorites.values()) {
                f.remove(v.themeId);
            }
        }
    }
}
