// Backend stand-in for the app's server: the home square, themes, videos, favorites, recommendations
// and micro-films.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(Map<String, Call.Route> r) {
        r.put("home/square", c -> c.page(visibleThemes(c), t -> Views.themeInfo(c.store, t, 0)));

        r.put("theme/publish", c -> {
            Store.User me = c.me();
            String name = c.s("themeName");
            if (name == null || name.trim().isEmpty() || c.s("vedioUrl") == null) {
                throw Call.error(150101, "作品名称和视频不能为空");
            }
            Store.Theme t = new Store.Theme();
            t.id = c.store.newId("theme");
            t.authorId = me.id;
            t.themeName = name.trim();
            t.partQuantity = c.i("partQuantity");
            t.partQuestion = c.s("partQuestion");
            t.partAnswer = c.s("partAnswer");
            t.openLevel = c.i("openLevel");
            t.openMap = c.i("openMap");
            t.ifAllowPart = c.i("ifAllowPart");
            t.longitude = c.d("longitude");
            t.latitude = c.d("latitude");
            t.themeType = c.s("themeType") == null ? "solitaire" : c.s("themeType");
            t.areaId = c.i("areaId");
            t.instr = c.s("instr") == null ? "" : c.s("instr");
            t.publishDatetime = System.currentTimeMillis();
            if ("film".equals(t.themeType)) {
                JSONObject plot = plot(c.store, t.areaId, c.i("sequenceNo"));
                t.shotDuration = plot == null ? 0 : plot.getIntValue("shotDuration");
                if (t.partQuantity <= 0) {
                    t.partQuantity = plots(c.store, t.areaId).size();
                }
            }
            c.store.themes.put(t.id, t);
            addVideo(c, t, me);
            c.store.remind(c.list("remindedUserIds"), me.id, t);
            return Views.themeInfo(c.store, t, 0);
        });
        r.put("theme/get", c -> Views.themeInfo(c.store, visibleTheme(c, c.i("themeId")), c.i("vedioId")));
        r.put("theme/edit", c -> {
            Store.Theme t = ownTheme(c, c.i("themeId"));
            if (c.s("themeName") != null && !c.s("themeName").trim().isEmpty()) {
                t.themeName = c.s("themeName").trim();
            }
            if (c.body.containsKey("partQuestion")) {
                t.partQuestion = c.s("partQuestion");
            }
            if (c.body.containsKey("partAnswer")) {
                t.partAnswer = c.s("partAnswer");
            }
            if (c.body.containsKey("partQuantity")) {
                t.partQuantity = c.i("partQuantity");
            }
            return null;
        });
        r.put("theme/comment", c -> {
            addComment(c, "theme", visibleTheme(c, c.i("themeId")).id);
            return null;
        });
        r.put("theme/delete-comment", c -> {
            Store.Comment cm = comment(c, "theme", c.i("themeCommentId"));
            Store.Theme t = c.store.themes.get(cm.targetId);
            deleteComment(c, cm, t == null ? 0 : t.authorId);
            return null;
        });
        r.put("theme/list-comment", c -> c.page(c.store.commentsOf("theme", visibleTheme(c, c.i("themeId")).id),
                cm -> Views.comment(c.store, cm)));
        r.put("theme/list-gifts", c -> {
            int themeId = visibleTheme(c, c.i("themeId")).id;
            List<Store.GiftRecord> list = new ArrayList<>();
            for (Store.GiftRecord g : c.store.giftRecords) {
                if (g.themeId == themeId && g.giftId > 0) {
                    list.add(0, g);
                }
            }
            return c.page(list, g -> Views.giftRecord(c.store, g));
        });
        r.put("theme/list-like", c -> {
            LinkedHashSet<Integer> ids = new LinkedHashSet<>();
            for (Store.Video v : c.store.videosOf(visibleTheme(c, c.i("themeId")).id)) {
                ids.addAll(v.likes);
            }
            return c.page(new ArrayList<>(ids), id -> Views.user(c.store, id));
        });
        r.put("theme/list-recommond-name", c -> c.store.seedList("themeNames"));
        r.put("theme/search", c -> {
            String q = c.s("themeName") == null ? "" : c.s("themeName").trim();
            List<Store.Theme> list = new ArrayList<>();
            for (Store.Theme t : visibleThemes(c)) {
                if (!q.isEmpty() && t.themeName.contains(q)) {
                    list.add(t);
                }
            }
            return c.page(list, t -> Views.themeInfo(c.store, t, 0));
        });
        r.put("theme/search-recommend", c -> {
            List<Store.Theme> list = visibleThemes(c);
            list.sort(Comparator.comparingInt((Store.Theme t) -> -popularity(c.store, t)));
            JSONArray out = new JSONArray();
            for (int k = 0; k < list.size() && k < 6; k++) {
                out.add(Views.themeInfo(c.store, list.get(k), 0));
            }
            return out;
        });

        r.put("vedio/publish", c -> {
            Store.User me = c.me();
            Store.Theme t = visibleTheme(c, c.i("themeId"));
            if (c.s("vedioUrl") == null) {
                throw Call.error(150101, "视频不能为空");
            }
            if (t.partQuantity > 0 && c.store.videosOf(t.id).size() >= t.partQuantity) {
                throw Call.error(150301, "该作品的片段已满");
            }
            Store.Video v = addVideo(c, t, me);
            c.store.remind(c.list("remindedUserIds"), me.id, t);
            return Views.video(c.store, v);
        });
        r.put("vedio/list", c -> {
            List<Store.Video> list = c.store.videosOf(visibleTheme(c, c.i("themeId")).id);
            if ("likeCount".equals(c.s("orderType"))) {
                list.sort(Comparator.comparingInt((Store.Video v) -> -v.likes.size()));
            } else if ("uploadDatetime".equals(c.s("orderType"))) {
                list.sort(Comparator.comparingLong((Store.Video v) -> -v.uploadDatetime)
                        .thenComparingInt(v -> -v.id));
            }
            return c.page(list, v -> Views.video(c.store, v));
        });
        r.put("vedio/get-detail", c -> Views.videoDetail(c.store, visibleVideo(c, c.i("vedioId"))));
        r.put("vedio/list-user-vedios", c -> {
            int author = c.i("authorUserId") > 0 ? c.i("authorUserId") : c.viewerId();
            List<Store.Video> list = new ArrayList<>();
            for (Store.Video v : visibleVideos(c)) {
                if (v.authorId == author) {
                    list.add(v);
                }
            }
            return c.page(list, v -> Views.videoDetail(c.store, v));
        });
        r.put("vedio/like", c -> {
            if (!visibleVideo(c, c.i("vedioId")).likes.add(c.me().id)) {
                throw Call.error(140301, "已经赞过了");
            }
            return null;
        });
        r.put("vedio/un-like", c -> {
            if (!c.video(c.i("vedioId")).likes.remove(c.me().id)) {
                throw Call.error(140401, "还没有赞过");
            }
            return null;
        });
        r.put("vedio/check-like", c -> {
            int me = c.viewerId();
            JSONArray out = new JSONArray();
            for (Object o : c.list("checkVedios")) {
                JSONObject in = (JSONObject) o;
                Store.Video v = c.store.videos.get(in.getIntValue("vedioId"));
                JSONObject j = new JSONObject();
                j.put("themeId", in.getIntValue("themeId"));
                j.put("vedioId", in.getIntValue("vedioId"));
                j.put("flag", v != null && v.likes.contains(me) ? 1 : 0);
                out.add(j);
            }
            return out;
        });
        r.put("vedio/look", c -> {
            visibleVideo(c, c.i("vedioId")).lookCount++;
            return null;
        });
        r.put("vedio/delete", c -> {
            Store.Video v = c.video(c.i("vedioId"));
            Store.Theme t = c.store.themes.get(v.themeId);
            int me = c.me().id;
            if (v.authorId != me && (t == null || t.authorId != me)) {
                throw Call.error(140501, "无权删除该视频");
            }
            c.store.deleteVideo(v);
            return null;
        });
        r.put("vedio/lost-to-last", c -> {
            Store.Theme t = ownTheme(c, c.i("themeId"));
            Store.Video v = c.video(c.i("vedioId"));
            if (v.themeId != t.id) {
                throw Call.error(140101, "视频不存在");
            }
            List<Store.Video> list = c.store.videosOf(t.id);
            v.sequenceNo = list.get(list.size() - 1).sequenceNo + 1;
            return null;
        });
        r.put("vedio/comment", c -> {
            addComment(c, "vedio", visibleVideo(c, c.i("vedioId")).id);
            return null;
        });
        r.put("vedio/delete-comment", c -> {
            Store.Comment cm = comment(c, "vedio", c.i("vedioCommentId"));
            Store.Video v = c.store.videos.get(cm.targetId);
            deleteComment(c, cm, v == null ? 0 : v.authorId);
            return null;
        });
        r.put("vedio/list-comment", c -> c.page(c.store.commentsOf("vedio", visibleVideo(c, c.i("vedioId")).id),
                cm -> Views.comment(c.store, cm)));
        r.put("vedio/search", c -> {
            String q = c.s("query") == null ? "" : c.s("query").trim();
            List<Store.Video> list = new ArrayList<>();
            for (Store.Video v : visibleVideos(c)) {
                Store.Theme t = c.store.themes.get(v.themeId);
                if (!q.isEmpty() && (t.themeName.contains(q) || (v.instr != null && v.instr.contains(q))
                        || c.store.users.get(v.authorId) != null && c.store.users.get(v.authorId).nickName.contains(q))) {
                    list.add(v);
                }
            }
            return c.page(list, v -> Views.videoDetail(c.store, v));
        });
        r.put("vedio/search-recommend", c -> {
            List<Store.Video> list = visibleVideos(c);
            list.sort(Comparator.comparingInt((Store.Video v) -> -(v.likes.size() * 10 + v.lookCount)));
            JSONArray out = new JSONArray();
            for (int k = 0; k < list.size() && k < 6; k++) {
                out.add(Views.videoDetail(c.store, list.get(k)));
            }
            return out;
        });

        r.put("favorites/add", c -> {
            c.store.favorites.computeIfAbsent(c.me().id, k -> new LinkedHashSet<>())
                    .add(visibleTheme(c, c.i("themeId")).id);
            return null;
        });
        r.put("favorites/delete", c -> {
            LinkedHashSet<Integer> f = c.store.favorites.get(c.me().id);
            if (f == null || !f.remove(c.i("themeId"))) {
                throw Call.error(200201, "没有收藏该作品");
            }
            return null;
        });
        r.put("favorites/list", c -> {
            int viewer = c.viewerId();
            Store.User owner = c.user(c.i("authorId") > 0 ? c.i("authorId") : viewer);
            if (owner.id != viewer && owner.ifAllowFavorites == 0) {
                throw Call.error(200301, "该用户的收藏不公开");
            }
            List<Store.Video> list = new ArrayList<>();
            for (int themeId : c.store.favorites.getOrDefault(owner.id, new LinkedHashSet<>())) {
                Store.Theme t = c.store.themes.get(themeId);
                if (t != null && c.store.canSee(viewer, t.authorId, t.openLevel)) {
                    list.add(0, c.store.videosOf(themeId).get(0));
                }
            }
            return c.page(list, v -> Views.videoDetail(c.store, v));
        });

        r.put("recommend/list-banner", c -> c.store.seedList("banners"));
        r.put("recommend/list-hot", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : c.store.seedList("hot")) {
                JSONObject h = (JSONObject) o, j = new JSONObject();
                String type = h.getString("resourceType");
                int id = h.getIntValue("resourceId");
                Store.Theme t = c.store.themes.get(id);
                Store.Video v = c.store.videos.get(id);
                if ("user".equals(type) && c.store.users.containsKey(id)) {
                    j.put("resource", Views.user(c.store, id));
                } else if ("theme".equals(type) && t != null && t.openLevel == 0) {
                    j.put("resource", Views.videoDetail(c.store, c.store.videosOf(id).get(0)));
                } else if ("vedio".equals(type) && v != null && c.store.themes.get(v.themeId).openLevel == 0) {
                    j.put("resource", Views.videoDetail(c.store, v));
                } else {
                    continue;
                }
                j.put("resourceType", type);
                list.add(j);
            }
            return c.page(list, j -> j);
        });

        r.put("film/list", c -> c.page(new ArrayList<>(c.store.seedList("films")), f -> filmSimple(c, (JSONObject) f)));
        r.put("film/get-detail", c -> {
            JSONObject f = film(c, c.i("microFilmId"));
            JSONArray vedios = new JSONArray(), themes = new JSONArray();
            for (Store.Theme t : filmThemes(c, f.getIntValue("microFilmId"))) {
                themes.add(Views.themeSimple(c.store, t));
                for (Store.Video v : c.store.videosOf(t.id)) {
                    vedios.add(Views.video(c.store, v));
                }
            }
            JSONObject j = new JSONObject();
            j.put("microFilmSimpleInfo", filmSimple(c, f));
            j.put("vedios", vedios);
            j.put("themes", themes);
            return j;
        });
        r.put("film/list-plot", c -> {
            int filmId = film(c, c.i("microFilmId")).getIntValue("microFilmId");
            List<Store.Video> shot = c.i("themeId") > 0 ? c.store.videosOf(c.i("themeId")) : new ArrayList<>();
            return c.page(plots(c.store, filmId), p -> {
                JSONObject j = p.clone();
                j.put("microFilmId", filmId);
                int done = 0;
                for (Store.Video v : shot) {
                    if (v.sequenceNo == p.getIntValue("sequenceNo")) {
                        done = 1;
                    }
                }
                j.put("ifAllowShot", done);
                return j;
            });
        });
        r.put("film/list-theme", c -> c.page(filmThemes(c, film(c, c.i("microFilmId")).getIntValue("microFilmId")),
                t -> Views.themeInfo(c.store, t, 0)));
    }

    /** Themes the viewer may see, newest first. */
    static List<Store.Theme> visibleThemes(Call c) {
        int viewer = c.viewerId();
        List<Store.Theme> list = new ArrayList<>();
        for (Store.Theme t : c.store.themes.values()) {
            if (c.store.canSee(viewer, t.authorId, t.openLevel)) {
                list.add(0, t);
            }
        }
        return list;
    }

    /** Videos of themes the viewer may see, newest first. */
    static List<Store.Video> visibleVideos(Call c) {
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video v : c.store.videos.values()) {
            Store.Theme t = c.store.themes.get(v.themeId);
            if (t != null && c.store.canSee(c.viewerId(), t.authorId, t.openLevel)) {
                list.add(0, v);
            }
        }
        return list;
    }

    static Store.Theme visibleTheme(Call c, int themeId) {
        Store.Theme t = c.theme(themeId);
        if (!c.store.canSee(c.viewerId(), t.authorId, t.openLevel)) {
            throw Call.error(150402, "作者设置了查看权限");
        }
        return t;
    }

    static Store.Video visibleVideo(Call c, int vedioId) {
        Store.Video v = c.video(vedioId);
        visibleTheme(c, v.themeId);
        return v;
    }

    private static Store.Theme ownTheme(Call c, int themeId) {
        Store.Theme t = c.theme(themeId);
        if (t.authorId != c.me().id) {
            throw Call.error(150403, "只有作者可以修改作品");
        }
        return t;
    }

    private static Store.Video addVideo(Call c, Store.Theme t, Store.User me) {
        List<Store.Video> existing = c.store.videosOf(t.id);
        int seq = c.i("sequenceNo");
        if (seq > 0) {
            for (Store.Video v : existing) {
                if (v.sequenceNo == seq) {
                    throw Call.error(150302, "该片段已被拍摄");
                }
            }
        } else {
            seq = existing.isEmpty() ? 1 : existing.get(existing.size() - 1).sequenceNo + 1;
        }
        Store.Video v = new Store.Video();
        v.id = c.store.newId("vedio");
        v.themeId = t.id;
        v.authorId = me.id;
        v.sequenceNo = seq;
        v.vedioUrl = c.s("vedioUrl");
        v.thumbUrl = c.s("thumbUrl");
        v.duration = c.i("duration");
        v.instr = c.s("instr") == null ? "" : c.s("instr");
        v.themeType = t.themeType;
        v.uploadDatetime = System.currentTimeMillis();
        c.store.videos.put(v.id, v);
        return v;
    }

    /** theme/comment, vedio/comment and state/comment: commentText, commentType, replyUserId. */
    static void addComment(Call c, String kind, int targetId) {
        String text = c.s("commentText");
        if (text == null || text.trim().isEmpty()) {
            throw Call.error(150201, "评论内容不能为空");
        }
        Store.Comment cm = new Store.Comment();
        cm.id = c.store.newId("comment");
        cm.kind = kind;
        cm.targetId = targetId;
        cm.userId = c.me().id;
        cm.replyUserId = c.i("replyUserId");
        cm.commentType = c.s("commentType") == null ? "chart" : c.s("commentType");
        cm.commentText = text;
        cm.addDatetime = System.currentTimeMillis();
        c.store.comments.put(cm.id, cm);
    }

    static Store.Comment comment(Call c, String kind, int id) {
        Store.Comment cm = c.store.comments.get(id);
        if (cm == null || !cm.kind.equals(kind)) {
            throw Call.error(150202, "评论不存在");
        }
        return cm;
    }

    /** The comment's writer or the owner of what was commented may delete it. */
    static void deleteComment(Call c, Store.Comment cm, int ownerId) {
        int me = c.me().id;
        if (cm.userId != me && ownerId != me) {
            throw Call.error(150203, "无权删除该评论");
        }
        c.store.comments.remove(cm.id);
    }

    private static int popularity(Store s, Store.Theme t) {
        JSONObject n = Views.themeCount(s, t);
        return n.getIntValue("lookCount") + 10 * n.getIntValue("likeCount") + 5 * n.getIntValue("commentCount");
    }

    private static JSONObject film(Call c, int id) {
        JSONObject f = c.store.seedItem("films", "microFilmId", id);
        if (f == null) {
            throw Call.error(180401, "微电影不存在");
        }
        return f;
    }

    private static List<JSONObject> plots(Store s, int filmId) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject f = s.seedItem("films", "microFilmId", filmId);
        if (f != null && f.getJSONArray("plots") != null) {
            for (Object o : f.getJSONArray("plots")) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    private static JSONObject plot(Store s, int filmId, int sequenceNo) {
        for (JSONObject p : plots(s, filmId)) {
            if (p.getIntValue("sequenceNo") == sequenceNo) {
                return p;
            }
        }
        return null;
    }

    /** Themes shot for a micro-film: themeType film with areaId = the film's id. */
    private static List<Store.Theme> filmThemes(Call c, int filmId) {
        List<Store.Theme> list = new ArrayList<>();
        for (Store.Theme t : visibleThemes(c)) {
            if ("film".equals(t.themeType) && t.areaId == filmId) {
                list.add(t);
            }
        }
        return list;
    }

    /** MicroFilmSimpleInfo: the seed's film, counts summed over its themes, the viewer's own theme for it. */
    private static JSONObject filmSimple(Call c, JSONObject f) {
        JSONObject j = f.clone();
        j.remove("plots");
        int looks = 0, likes = 0, gifts = 0, own = 0;
        for (Store.Theme t : filmThemes(c, f.getIntValue("microFilmId"))) {
            for (Store.Video v : c.store.videosOf(t.id)) {
                looks += v.lookCount;
                likes += v.likes.size();
                gifts += v.giftCount;
            }
            if (t.authorId == c.viewerId() && own == 0) {
                own = t.id;
            }
        }
        j.put("lookCount", looks);
        j.put("likeCount", likes);
        j.put("giftCount", gifts);
        j.put("microFilmThemeId", own);
        return j;
    }
}
