// Backend stand-in for the app's server: account, SMS, follow, notice, version, feedback and report routes.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class UserRoutes {

    static final long SMS_RESEND_MS = 60_000, SMS_VALID_MS = 10 * 60_000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserRoutes() {
    }

    static void register(Map<String, Call.Route> r) {
        r.put("sms/send-code", UserRoutes::sendCode);
        r.put("sms/verify-code", c -> {
            Store.SmsCode code = c.store.smsCodes.get(c.s("phone") + "|" + c.s("verifyType"));
            if (code == null || !code.code.equals(c.s("verifyCode"))
                    || System.currentTimeMillis() - code.sentAt > SMS_VALID_MS) {
                throw Call.error(100103, "验证码错误或已过期");
            }
            code.verified = true;
            return null;
        });
        r.put("user/regedit-phone", c -> {
            String phone = c.s("phone");
            if (c.store.userByPhone(phone) != null) {
                throw Call.error(100104, "该手机号已注册");
            }
            useVerifiedCode(c, phone, "regeditVerify");
            Store.User u = newUser(c);
            u.phone = phone;
            u.password = c.s("password");
            u.nickName = c.s("nickName") == null ? "" : c.s("nickName");
            u.logo = c.s("logo") == null ? "" : c.s("logo");
            return Views.auth(c.store, u);
        });
        r.put("user/login-phone", c -> {
            Store.User u = c.store.userByPhone(c.s("phone"));
            if (u == null || u.password == null || !u.password.equals(c.s("password"))) {
                throw Call.error(100201, "手机号或密码错误");
            }
            return Views.auth(c.store, u);
        });
        r.put("user/login-bind", c -> {
            String type = c.s("bindType"), uid = c.s("bindUid");
            if (type == null || type.isEmpty() || uid == null || uid.isEmpty()) {
                throw Call.error(100202, "第三方账号信息不完整");
            }
            Store.User u = userByBind(c.store, type, uid);
            JSONObject j = new JSONObject();
            j.put("ifFirstLogin", u == null ? 1 : 0);
            if (u == null) {
                u = newUser(c);
                u.nickName = "用户" + u.id;
                u.binds.put(type, uid);
            }
            j.put("authInfo", Views.auth(c.store, u));
            return j;
        });
        r.put("user/retrieve-password", c -> {
            Store.User u = c.store.userByPhone(c.s("phone"));
            if (u == null) {
                throw Call.error(100105, "该手机号未注册");
            }
            useVerifiedCode(c, u.phone, "retrievePassword");
            u.password = c.s("password");
            return null;
        });
        r.put("user/get", c -> Views.userInfo(c.store, c.user(c.i("userId")).id));
        r.put("user/edit", c -> {
            if (c.caller == null) {
                // A portrait picked while registering: no user yet; the logo comes with user/regedit-phone.
                return null;
            }
            Store.User u = c.me();
            if (c.s("nickName") != null) {
                u.nickName = c.s("nickName");
            }
            if (c.s("logo") != null) {
                u.logo = c.s("logo");
            }
            return null;
        });
        r.put("user/edit-sign-text", c -> {
            c.me().signText = c.s("signText");
            return null;
        });
        r.put("user/edit-contact", c -> {
            c.me().contact = c.s("contact");
            return null;
        });
        r.put("user/list-gift-count", c -> {
            int userId = c.i("userId") > 0 ? c.i("userId") : c.me().id;
            JSONArray list = new JSONArray();
            for (Object o : c.store.seedList("gifts")) {
                JSONObject gift = (JSONObject) o;
                int n = 0;
                for (Store.GiftRecord g : c.store.giftRecords) {
                    if (g.toUserId == userId && g.giftId == gift.getIntValue("giftId")) {
                        n++;
                    }
                }
                if (n > 0) {
                    JSONObject j = new JSONObject();
                    j.put("giftInfo", gift);
                    j.put("count", n);
                    list.add(j);
                }
            }
            return list;
        });
        r.put("user/list-gifts", c -> {
            int userId = c.i("userId") > 0 ? c.i("userId") : c.me().id;
            List<Store.GiftRecord> list = new ArrayList<>();
            for (Store.GiftRecord g : c.store.giftRecords) {
                if (g.toUserId == userId && g.giftId > 0) {
                    list.add(0, g);
                }
            }
            return c.page(list, g -> Views.giftRecord(c.store, g));
        });
        r.put("user/list-role", c -> {
            List<Integer> ids = new ArrayList<>();
            for (Store.User u : c.store.users.values()) {
                if (u.role.equals(c.s("role"))) {
                    ids.add(u.id);
                }
            }
            return c.page(ids, id -> Views.userInfo(c.store, id));
        });
        r.put("user/search", c -> {
            String name = c.s("nickName") == null ? "" : c.s("nickName").trim();
            List<Integer> ids = new ArrayList<>();
            for (Store.User u : c.store.users.values()) {
                if (!name.isEmpty() && u.nickName.contains(name)) {
                    ids.add(u.id);
                }
            }
            return c.page(ids, id -> Views.userInfo(c.store, id));
        });
        r.put("user/get-bind", c -> {
            Store.User u = c.me();
            JSONArray list = new JSONArray();
            if (u.phone != null) {
                list.add(bindInfo("phone", u.phone));
            }
            for (Map.Entry<String, String> e : u.binds.entrySet()) {
                list.add(bindInfo(e.getKey(), e.getValue()));
            }
            return list;
        });
        r.put("user/bind", c -> {
            Store.User u = c.me(), other = userByBind(c.store, c.s("bindType"), c.s("bindUid"));
            if (other != null && other != u) {
                throw Call.error(100501, "该账号已绑定其他用户");
            }
            u.binds.put(c.s("bindType"), c.s("bindUid"));
            return null;
        });
        r.put("user/delete-bind", c -> {
            Store.User u = c.me();
            if (u.binds.remove(c.s("bindType")) == null) {
                throw Call.error(100502, "未绑定该账号");
            }
            return null;
        });
        r.put("user/bind-phone", c -> {
            Store.User u = c.me(), other = c.store.userByPhone(c.s("phone"));
            if (other != null && other != u) {
                throw Call.error(100104, "该手机号已注册");
            }
            useVerifiedCode(c, c.s("phone"), "regeditVerify");
            u.phone = c.s("phone");
            if (c.s("password") != null) {
                u.password = c.s("password");
            }
            return null;
        });

        r.put("circle/check-follow", c -> {
            int me = c.viewerId();
            JSONArray list = new JSONArray();
            JSONArray ids = c.list("followIds");
            for (int k = 0; k < ids.size(); k++) {
                int id = ids.getIntValue(k);
                JSONObject j = new JSONObject();
                j.put("followId", id);
                j.put("flag", !c.store.isFollowing(me, id) ? 0 : c.store.isFollowing(id, me) ? 2 : 1);
                list.add(j);
            }
            return list;
        });
        r.put("circle/follow", c -> {
            Store.User me = c.me();
            int id = c.i("followId");
            if (id == me.id || !c.store.users.containsKey(id)) {
                throw Call.error(160201, "关注失败");
            }
            if (!c.store.followsOf(me.id).add(id)) {
                throw Call.error(160202, "已经关注过了");
            }
            c.store.notice(id, me.id, "follow", "关注了", 0);
            return null;
        });
        r.put("circle/un-follow", c -> {
            if (!c.store.followsOf(c.me().id).remove(c.i("followId"))) {
                throw Call.error(160301, "没有关注该用户");
            }
            return null;
        });
        r.put("circle/list-follow", c -> {
            List<Integer> ids = new ArrayList<>(c.store.followsOf(c.i("userId") > 0 ? c.i("userId") : c.viewerId()));
            Collections.reverse(ids);
            return c.page(ids, id -> Views.userInfo(c.store, id));
        });
        r.put("circle/list-fans", c -> {
            List<Integer> ids = c.store.fansOf(c.i("userId") > 0 ? c.i("userId") : c.viewerId());
            return c.page(ids, id -> Views.userInfo(c.store, id));
        });
        r.put("circle/check-phones", c -> {
            int me = c.viewerId();
            JSONArray list = new JSONArray();
            for (Object o : c.list("phones")) {
                Store.User u = c.store.userByPhone(String.valueOf(o));
                JSONObject j = new JSONObject();
                j.put("phone", String.valueOf(o));
                j.put("ifRegedit", u == null ? 0 : 1);
                j.put("ifFollow", u != null && c.store.isFollowing(me, u.id) ? 1 : 0);
                j.put("userId", u == null ? 0 : u.id);
                list.add(j);
            }
            return list;
        });

        r.put("notice/get-noread", c -> {
            int me = c.me().id;
            int[] n = new int[4];
            for (Store.Notice x : c.store.notices) {
                if (x.toUserId == me && !x.read) {
                    n["gift".equals(x.noticeType) ? 1 : "follow".equals(x.noticeType) ? 2
                            : "system".equals(x.noticeType) ? 0 : 3]++;
                }
            }
            JSONObject j = new JSONObject();
            j.put("systemNoReadCount", n[0]);
            j.put("giftNoReadCount", n[1]);
            j.put("followNoReadCount", n[2]);
            j.put("remindedNoReadCount", n[3]);
            return j;
        });
        r.put("notice/list", c -> {
            int me = c.me().id;
            String type = c.s("noticeType");
            List<Store.Notice> list = new ArrayList<>();
            for (Store.Notice x : c.store.notices) {
                // No type: the reminders, i.e. every type that no screen of its own lists.
                if (x.toUserId == me && (type == null || type.isEmpty() ? !List.of("follow", "gift", "system")
                        .contains(x.noticeType) : type.equals(x.noticeType))) {
                    list.add(0, x);
                }
            }
            return c.page(list, x -> {
                x.read = true;
                return Views.notice(c.store, x);
            });
        });

        r.put("common/version-check", c -> {
            JSONObject latest = c.store.seed.getJSONObject("version");
            String current = c.s("currentVersion");
            JSONObject j = new JSONObject();
            // 1: a newer version, asked; 2: the current one is below minVersionNo, updated at once.
            j.put("needUpdate", compareVersions(latest.getString("versionNo"), current) <= 0 ? 0
                    : compareVersions(latest.getString("minVersionNo"), current) > 0 ? 2 : 1);
            j.put("versionInfo", latest);
            return j;
        });
        r.put("common/add-suggestion", c -> {
            if (c.s("content") == null || c.s("content").trim().isEmpty()) {
                throw Call.error(110101, "内容不能为空");
            }
            JSONObject j = new JSONObject(c.body);
            j.put("addDatetime", System.currentTimeMillis());
            c.store.feedback.add(j);
            return null;
        });
        r.put("tip/add", c -> {
            JSONObject j = new JSONObject(c.body);
            j.put("userId", c.me().id);
            j.put("addDatetime", System.currentTimeMillis());
            c.store.reports.add(j);
            return null;
        });
    }

    private static Object sendCode(Call c) {
        String phone = c.s("phone"), type = c.s("verifyType");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw Call.error(100101, "手机号格式不正确");
        }
        boolean registered = c.store.userByPhone(phone) != null;
        if ("regeditVerify".equals(type) && registered) {
            throw Call.error(100104, "该手机号已注册");
        }
        if ("retrievePassword".equals(type) && !registered) {
            throw Call.error(100105, "该手机号未注册");
        }
        String key = phone + "|" + type;
        Store.SmsCode old = c.store.smsCodes.get(key);
        long now = System.currentTimeMillis();
        if (old != null && now - old.sentAt < SMS_RESEND_MS) {
            throw Call.error(100102, "验证码已发送，请稍后再试");
        }
        Store.SmsCode code = new Store.SmsCode();
        code.code = String.format("%04d", RANDOM.nextInt(10_000));
        code.sentAt = now;
        c.store.smsCodes.put(key, code);
        // The code is only printed to the server's standard output and no text message goes to the
        // phone, so a tester reads the code from the console before calling sms/verify-code.
        System.out.println("[sms] " + phone + " " + type + " code " + code.code);
        return null;
    }

    /** Registration and password reset need the phone's code to have passed sms/verify-code; it is used up. */
    private static void useVerifiedCode(Call c, String phone, String type) {
        Store.SmsCode code = c.store.smsCodes.get(phone + "|" + type);
        if (code == null || !code.verified || System.currentTimeMillis() - code.sentAt > SMS_VALID_MS) {
            throw Call.error(100106, "请先验证手机号");
        }
        c.store.smsCodes.remove(phone + "|" + type);
    }

    private static Store.User newUser(Call c) {
        Store.User u = new Store.User();
        u.id = c.store.newId("user");
        u.token = UUID.randomUUID().toString().replace("-", "");
        c.store.users.put(u.id, u);
        return u;
    }

    private static Store.User userByBind(Store s, String type, String uid) {
        for (Store.User u : s.users.values()) {
            if (uid != null && uid.equals(u.binds.get(type))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject bindInfo(String type, String uid) {
        JSONObject j = new JSONObject();
        j.put("bindType", type);
        j.put("bindUid", uid);
        return j;
    }

    /** Compares dotted version names number by number; a missing or odd version counts as older. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? num(x[k]) : 0, q = k < y.length ? num(y[k]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
