// Backend stand-in for the app's server: picture posts (states), circle dynamics, gifts, rewards
// and xb recharge orders. No route pays an order: recharge/query-pay-result only reports what the
// store says (Store.Order.paid) and credits the xb once.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SocialRoutes {

    private SocialRoutes() {
    }

    static void register(Map<String, Call.Route> r) {
        r.put("state/publish", c -> {
            JSONArray pictures = c.list("pictures");
            String text = c.s("stateInstr");
            if ((text == null || text.trim().isEmpty()) && pictures.isEmpty()) {
                throw Call.error(170201, "动态内容不能为空");
            }
            Store.State st = new Store.State();
            st.id = c.store.newId("state");
            st.authorId = c.me().id;
            st.stateInstr = text == null ? "" : text;
            st.openLevel = c.i("openLevel");
            for (Object o : pictures) {
                JSONObject in = (JSONObject) o, p = new JSONObject();
                p.put("pictureUrl", in.getString("pictureUrl"));
                p.put("width", in.getIntValue("width"));
                p.put("height", in.getIntValue("height"));
                st.pictures.add(p);
            }
            st.publishDatetime = System.currentTimeMillis();
            c.store.states.put(st.id, st);
            return Views.state(c.store, st);
        });
        r.put("state/list", c -> {
            int author = c.i("authorUserId") > 0 ? c.i("authorUserId") : c.viewerId();
            List<Store.State> list = new ArrayList<>();
            for (Store.State st : c.store.states.values()) {
                if (st.authorId == author && c.store.canSee(c.viewerId(), st.authorId, st.openLevel)) {
                    list.add(0, st);
                }
            }
            return c.page(list, st -> Views.state(c.store, st));
        });
        r.put("state/delete", c -> {
            Store.State st = c.state(c.i("stateId"));
            if (st.authorId != c.me().id) {
                throw Call.error(170501, "只能删除自己的动态");
            }
            c.store.states.remove(st.id);
            c.store.comments.values().removeIf(cm -> cm.kind.equals("state") && cm.targetId == st.id);
            return null;
        });
        r.put("state/like", c -> {
            if (!visibleState(c).likes.add(c.me().id)) {
                throw Call.error(170301, "已经赞过了");
            }
            return null;
        });
        r.put("state/un-like", c -> {
            if (!c.state(c.i("stateId")).likes.remove(c.me().id)) {
                throw Call.error(170401, "还没有赞过");
            }
            return null;
        });
        r.put("state/check-like", c -> {
            JSONArray out = new JSONArray();
            for (Object o : c.list("checkStates")) {
                JSONObject in = (JSONObject) o, j = new JSONObject();
                Store.State st = c.store.states.get(in.getIntValue("stateId"));
                j.put("authorUserId", in.getIntValue("authorUserId"));
                j.put("stateId", in.getIntValue("stateId"));
                j.put("flag", st != null && st.likes.contains(c.viewerId()) ? 1 : 0);
                out.add(j);
            }
            return out;
        });
        r.put("state/comment", c -> {
            ContentRoutes.addComment(c, "state", visibleState(c).id);
            return null;
        });
        r.put("state/delete-comment", c -> {
            Store.Comment cm = ContentRoutes.comment(c, "state", c.i("stateCommentId"));
            Store.State st = c.store.states.get(cm.targetId);
            ContentRoutes.deleteComment(c, cm, st == null ? 0 : st.authorId);
            return null;
        });
        r.put("state/list-comment", c -> c.page(c.store.commentsOf("state", visibleState(c).id),
                cm -> Views.comment(c.store, cm)));

        r.put("dynamics/list-circle", c -> {
            List<Object[]> items = circle(c);
            return c.page(items, it -> {
                JSONObject j = new JSONObject();
                boolean isState = it[0] instanceof Store.State;
                j.put("dynamicsType", isState ? 1 : 2);
                j.put("dynamicsData", isState ? Views.state(c.store, (Store.State) it[0])
                        : Views.video(c.store, (Store.Video) it[0]));
                return j;
            });
        });

        r.put("gift/list", c -> c.store.seedList("gifts"));
        r.put("gift/get-xb-library-gift", c -> Views.xbLibrary(c.me()));
        r.put("gift/give-gift", c -> {
            Store.User me = c.me();
            JSONObject gift = c.store.seedItem("gifts", "giftId", c.i("giftId"));
            if (gift == null) {
                throw Call.error(190201, "礼物不存在");
            }
            Store.Video v = ContentRoutes.visibleVideo(c, c.i("vedioId"));
            if (v.authorId == me.id) {
                throw Call.error(190202, "不能给自己送礼物");
            }
            int stock = me.libraryGifts.getOrDefault(gift.getIntValue("giftId"), 0);
            if (stock > 0) {
                me.libraryGifts.put(gift.getIntValue("giftId"), stock - 1);
            } else {
                spend(me, gift.getIntValue("xb"));
            }
            Store.GiftRecord g = record(me.id, v.authorId, gift.getIntValue("xb"));
            g.giftId = gift.getIntValue("giftId");
            g.themeId = v.themeId;
            c.store.giftRecords.add(g);
            v.giftCount++;
            c.store.notice(v.authorId, me.id, "gift", "送了" + gift.getString("giftName") + "给", v.themeId);
            return Views.xbLibrary(me);
        });
        r.put("gift/reward", c -> {
            Store.User me = c.me(), author = c.user(c.i("authorId"));
            int xb = c.i("xb");
            if (xb <= 0 || author.id == me.id) {
                throw Call.error(190203, "打赏失败");
            }
            spend(me, xb);
            author.xb += xb;
            c.store.giftRecords.add(record(me.id, author.id, xb));
            return null;
        });

        r.put("recharge/list", c -> c.store.seedList("rechargePackages"));
        r.put("recharge/buy", c -> {
            Store.User me = c.me();
            JSONObject pack = c.store.seedItem("rechargePackages", "rechargeXBId", c.i("rechargeXBId"));
            if (pack == null) {
                throw Call.error(180101, "充值套餐不存在");
            }
            Store.Order o = new Store.Order();
            o.orderNo = String.format("XB%d%04d", System.currentTimeMillis(), c.store.newId("order") % 10000);
            o.userId = me.id;
            o.xb = pack.getIntValue("xb");
            o.addDatetime = System.currentTimeMillis();
            c.store.orders.put(o.orderNo, o);
            JSONObject j = new JSONObject();
            j.put("orderNo", o.orderNo);
            j.put("wxOrderInfo", wxOrder(c.store, o));
            return j;
        });
        r.put("recharge/query-pay-result", c -> {
            Store.Order o = c.store.orders.get(c.s("orderNo"));
            if (o == null) {
                throw Call.error(180401, "订单不存在");
            }
            if (!o.paid) {
                throw Call.error(180301, "订单尚未支付");
            }
            if (!o.credited) {
                o.credited = true;
                c.user(o.userId).xb += o.xb;
            }
            return null;
        });
    }

    private static Store.State visibleState(Call c) {
        Store.State st = c.state(c.i("stateId"));
        if (!c.store.canSee(c.viewerId(), st.authorId, st.openLevel)) {
            throw Call.error(170402, "作者设置了查看权限");
        }
        return st;
    }

    /** States and videos of the author (default: the viewer) and the users the author follows, newest first. */
    private static List<Object[]> circle(Call c) {
        int viewer = c.viewerId(), author = c.i("authorId") > 0 ? c.i("authorId") : viewer;
        List<Object[]> items = new ArrayList<>();
        for (Store.State st : c.store.states.values()) {
            if ((st.authorId == author || c.store.isFollowing(author, st.authorId))
                    && c.store.canSee(viewer, st.authorId, st.openLevel)) {
                items.add(new Object[] {st, st.publishDatetime});
            }
        }
        for (Store.Video v : ContentRoutes.visibleVideos(c)) {
            if (v.authorId == author || c.store.isFollowing(author, v.authorId)) {
                items.add(new Object[] {v, v.uploadDatetime});
            }
        }
        items.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        return items;
    }

    private static void spend(Store.User u, int xb) {
        if (u.xb < xb) {
            throw Call.error(190101, "星币不足，请先充值");
        }
        u.xb -= xb;
    }

    private static Store.GiftRecord record(int from, int to, int xb) {
        Store.GiftRecord g = new Store.GiftRecord();
        g.fromUserId = from;
        g.toUserId = to;
        g.xb = xb;
        g.addDatetime = System.currentTimeMillis();
        return g;
    }

    /** WeChat pay parameters for the order; sign = MD5 of the sorted parameters. */
    private static JSONObject wxOrder(Store s, Store.Order o) {
        JSONObject cfg = s.seed.getJSONObject("wxPay") == null ? new JSONObject() : s.seed.getJSONObject("wxPay");
        JSONObject j = new JSONObject();
        j.put("appid", cfg.getString("appid"));
        j.put("partnerid", cfg.getString("partnerid"));
        // In this stub the prepay id is made locally as "wx" plus the order number, whereas WeChat
        // Pay's app flow uses the prepay_id that its unified-order API returns for the order.
        j.put("prepayid", "wx" + o.orderNo);
        j.put("packageValue", "Sign=WXPay");
        j.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        j.put("timestamp", String.valueOf(o.addDatetime / 1000));
        String plain = "appid=" + j.getString("appid") + "&noncestr=" + j.getString("noncestr")
                + "&package=Sign=WXPay&partnerid=" + j.getString("partnerid") + "&prepayid="
                + j.getString("prepayid") + "&timestamp=" + j.getString("timestamp");
        // The signed string holds only these six parameters, whereas WeChat Pay's MD5 signing
        // appends "&key=" and the merchant's API key to the sorted string before hashing; this
        // stub adds no key.
        j.put("sign", BackendServer.md5(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return j;
    }
}
