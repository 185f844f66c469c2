// Backend stand-in for the app's server: turns store records into the JSON objects the app reads
// (property names are the app's model getters: UserSimpleInfo, ThemeInfo, ThemeVedioInfo, ...).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Builds fastjson objects for users, themes, videos, comments, states, notices and gifts from the
 * records in a Store, and nests user(...) for each person a view names. user fills in a user id
 * that is missing from the Store with empty strings and the role "general", so other views can
 * embed authors, commenters and gift senders without checking for null. Totals are recomputed on
 * each call by scanning the Store: userInfo sums likes and looks over the user's videos and xb
 * over gifts received, and themeCount does the same over a theme's videos. themeInfo puts at most
 * 24 videos in pb and sets last to the page count, never below 1; for example, 50 matching videos
 * give (50 + 23) / 24 = 3. comment treats any kind other than theme or vedio as a state comment.
 */
final class Views {

    private Views() {
    }

    /** UserSimpleInfo; a user that no longer exists still gets a non-null object. */
    static JSONObject user(Store s, int userId) {
        Store.User u = s.users.get(userId);
        JSONObject j = new JSONObject();
        j.put("userId", userId);
        j.put("nickName", u == null ? "" : u.nickName);
        j.put("logo", u == null ? "" : u.logo);
        j.put("role", u == null ? "general" : u.role);
        j.put("signText", u == null ? "" : u.signText);
        j.put("contact", u == null ? "" : u.contact);
        j.put("attestation", u == null ? "" : u.attestation);
        j.put("backgroundPicture", u == null ? "" : u.backgroundPicture);
        return j;
    }

    /** UserInfo {userSimpleInfo, userCountInfo} */
    static JSONObject userInfo(Store s, int userId) {
        int likes = 0, looks = 0, videos = 0, giftXb = 0;
        for (Store.Video v : s.videos.values()) {
            if (v.authorId == userId) {
                videos++;
                likes += v.likes.size();
                looks += v.lookCount;
            }
        }
        for (Store.GiftRecord g : s.giftRecords) {
            if (g.toUserId == userId) {
                giftXb += g.xb;
            }
        }
        Store.User u = s.users.get(userId);
        JSONObject count = new JSONObject();
        count.put("fansCount", s.fansOf(userId).size());
        count.put("followCount", s.followsOf(userId).size());
        count.put("socialStatusVal", giftXb);
        count.put("xbVal", u == null ? 0 : u.xb);
        count.put("vedioCount", videos);
        count.put("likeCount", likes);
        count.put("lookCount", looks);
        JSONObject j = new JSONObject();
        j.put("userSimpleInfo", user(s, userId));
        j.put("userCountInfo", count);
        return j;
    }

    /** AuthInfo {token, userSimpleInfo} */
    static JSONObject auth(Store s, Store.User u) {
        JSONObject j = new JSONObject();
        j.put("token", u.token);
        j.put("userSimpleInfo", user(s, u.id));
        return j;
    }

    static JSONObject themeSimple(Store s, Store.Theme t) {
        List<Store.Video> vs = s.videosOf(t.id);
        JSONObject j = new JSONObject();
        j.put("themeId", t.id);
        j.put("themeName", t.themeName);
        j.put("partQuantity", t.partQuantity);
        j.put("finishQuantity", vs.size());
        j.put("partQuestion", t.partQuestion);
        j.put("partAnswer", t.partAnswer);
        j.put("openLevel", t.openLevel);
        j.put("openMap", t.openMap);
        j.put("longitude", t.longitude);
        j.put("latitude", t.latitude);
        j.put("publishDatetime", t.publishDatetime);
        j.put("themeType", t.themeType);
        j.put("instr", t.instr);
        j.put("themeLogo", vs.isEmpty() ? "" : vs.get(0).thumbUrl);
        j.put("shotDuration", t.shotDuration);
        j.put("areaId", t.areaId);
        j.put("ifAllowPart", t.ifAllowPart);
        j.put("userSimpleInfo", user(s, t.authorId));
        return j;
    }

    /** ThemeCountInfo: looks and likes of the theme's videos; commentCount counts the theme's comments (theme/list-comment). */
    static JSONObject themeCount(Store s, Store.Theme t) {
        int looks = 0, likes = 0, comments = s.commentsOf("theme", t.id).size();
        for (Store.Video v : s.videosOf(t.id)) {
            looks += v.lookCount;
            likes += v.likes.size();
        }
        JSONObject j = new JSONObject();
        j.put("lookCount", looks);
        j.put("likeCount", likes);
        j.put("commentCount", comments);
        return j;
    }

    /**
     * ThemeInfo with pb = the first page (24, the app's vedio/list page size) of the theme's videos in
     * sequence order (only vedioId's when it is not 0); the player pages in the rest with vedio/list.
     */
    static JSONObject themeInfo(Store s, Store.Theme t, int vedioId) {
        JSONArray list = new JSONArray();
        int count = 0;
        for (Store.Video v : s.videosOf(t.id)) {
            if (vedioId == 0 || v.id == vedioId) {
                if (count++ < 24) {
                    list.add(video(s, v));
                }
            }
        }
        JSONObject pb = new JSONObject();
        pb.put("dataList", list);
        pb.put("current", 1);
        pb.put("last", Math.max(1, (count + 23) / 24));
        JSONObject j = new JSONObject();
        j.put("themeSimpleInfo", themeSimple(s, t));
        j.put("themeCountInfo", themeCount(s, t));
        j.put("pb", pb);
        return j;
    }

    /** ThemeVedioInfo */
    static JSONObject video(Store s, Store.Video v) {
        JSONObject j = new JSONObject();
        j.put("vedioId", v.id);
        j.put("themeId", v.themeId);
        j.put("sequenceNo", v.sequenceNo);
        j.put("likeCount", v.likes.size());
        j.put("lookCount", v.lookCount);
        j.put("giftCount", v.giftCount);
        j.put("thumbUrl", v.thumbUrl);
        j.put("vedioUrl", v.vedioUrl);
        j.put("uploadDatetime", v.uploadDatetime);
        j.put("userSimpleInfo", user(s, v.authorId));
        j.put("commentCount", s.commentsOf("vedio", v.id).size());
        j.put("instr", v.instr);
        j.put("themeType", v.themeType);
        j.put("duration", v.duration);
        return j;
    }

    /** VedioDetailInfo {themeSimpleInfo, vedioInfo} */
    static JSONObject videoDetail(Store s, Store.Video v) {
        JSONObject j = new JSONObject();
        Store.Theme t = s.themes.get(v.themeId);
        j.put("themeSimpleInfo", t == null ? new JSONObject() : themeSimple(s, t));
        j.put("vedioInfo", video(s, v));
        return j;
    }

    /** ThemeCommentInfo, VedioCommentInfo or UserStateCommentInfo, after the comment's kind. */
    static JSONObject comment(Store s, Store.Comment c) {
        JSONObject j = new JSONObject();
        if (c.kind.equals("theme")) {
            j.put("themeCommentId", c.id);
            j.put("themeId", c.targetId);
        } else if (c.kind.equals("vedio")) {
            j.put("vedioCommentId", c.id);
            j.put("vedioId", c.targetId);
        } else {
            Store.State st = s.states.get(c.targetId);
            j.put("stateCommentId", c.id);
            j.put("stateId", c.targetId);
            j.put("authorId", st == null ? 0 : st.authorId);
        }
        j.put("commentType", c.commentType);
        j.put("commentText", c.commentText);
        j.put("addDatetime", c.addDatetime);
        j.put("userSimpleInfo", user(s, c.userId));
        j.put("replyUserInfo", c.replyUserId > 0 ? user(s, c.replyUserId) : null);
        return j;
    }

    /** UserStateInfo */
    static JSONObject state(Store s, Store.State st) {
        JSONObject j = new JSONObject();
        j.put("stateId", st.id);
        j.put("userSimpleInfo", user(s, st.authorId));
        j.put("stateInstr", st.stateInstr);
        j.put("likeCount", st.likes.size());
        j.put("commentCount", s.commentsOf("state", st.id).size());
        j.put("publishDatetime", st.publishDatetime);
        j.put("pictures", st.pictures);
        return j;
    }

    /** NoticeInfo / UserNoticeInfo */
    static JSONObject notice(Store s, Store.Notice n) {
        JSONObject j = new JSONObject();
        j.put("noticeId", n.id);
        j.put("noticeType", n.noticeType);
        j.put("actionUserInfo", user(s, n.actionUserId));
        Store.Theme t = s.themes.get(n.themeId);
        if (t != null) {
            j.put("themeSimpleInfo", themeSimple(s, t));
        }
        j.put("content", n.content);
        j.put("addDatetime", n.addDatetime);
        return j;
    }

    /** UserGiftInfo {giftInfo, actionUserInfo, authorUserInfo, addDatetime} */
    static JSONObject giftRecord(Store s, Store.GiftRecord g) {
        JSONObject j = new JSONObject();
        j.put("giftInfo", s.seedItem("gifts", "giftId", g.giftId));
        j.put("actionUserInfo", user(s, g.fromUserId));
        j.put("authorUserInfo", user(s, g.toUserId));
        j.put("addDatetime", g.addDatetime);
        return j;
    }

    /** UserXBLibraryGiftInfo {xb, libraryGifts} */
    static JSONObject xbLibrary(Store.User u) {
        JSONArray lib = new JSONArray();
        for (java.util.Map.Entry<Integer, Integer> e : u.libraryGifts.entrySet()) {
            if (e.getValue() > 0) {
                JSONObject g = new JSONObject();
                g.put("giftId", e.getKey());
                g.put("libraryVal", e.getValue());
                lib.add(g);
            }
        }
        JSONObject j = new JSONObject();
        j.put("xb", u.xb);
        j.put("libraryGifts", lib);
        return j;
    }
}
