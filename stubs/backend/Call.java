// Backend stand-in for the app's server: one API call (its JSON body, the calling user, the store)
// with the helpers the route handlers share.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Call {

    /** A route handler: computes the reply's data from the call, or throws ApiError. */
    public interface Route {
        Object handle(Call c);
    }

    /** Ends a call with meta {code, message}. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Store store;
    public final JSONObject body;
    /** The user named by X-Token; null when nobody is logged in. */
    public final Store.User caller;

    public Call(Store store, JSONObject body, Store.User caller) {
        this.store = store;
        this.body = body == null ? new JSONObject() : body;
        this.caller = caller;
    }

    public int i(String name) {
        try {
            return body.getIntValue(name);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public double d(String name) {
        try {
            return body.getDoubleValue(name);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String s(String name) {
        return body.getString(name);
    }

    public JSONArray list(String name) {
        Object o = body.get(name);
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    /** The logged-in user; a call that needs one and has none gets 401, which makes the app log in again. */
    public Store.User me() {
        if (caller == null) {
            throw new ApiError(401, "请先登录");
        }
        return caller;
    }

    /** Who is looking: the caller's id, or 0 when nobody is logged in. */
    public int viewerId() {
        return caller != null ? caller.id : 0;
    }

    public Store.User user(int id) {
        Store.User u = store.users.get(id);
        if (u == null) {
            throw new ApiError(100401, "用户不存在");
        }
        return u;
    }

    public Store.Theme theme(int id) {
        Store.Theme t = store.themes.get(id);
        if (t == null) {
            throw new ApiError(150401, "作品不存在");
        }
        return t;
    }

    public Store.Video video(int id) {
        Store.Video v = store.videos.get(id);
        if (v == null) {
            throw new ApiError(140101, "视频不存在");
        }
        return v;
    }

    public Store.State state(int id) {
        Store.State st = store.states.get(id);
        if (st == null) {
            throw new ApiError(170101, "动态不存在");
        }
        return st;
    }

    public static ApiError error(int code, String message) {
        return new ApiError(code, message);
    }

    /** PaginationBean {dataList, current, last} of the page the request's current/pageSize name. */
    public <T> JSONObject page(List<T> all, Function<T, Object> view) {
        int current = Math.max(1, i("current"));
        int size = i("pageSize") > 0 ? i("pageSize") : 20;
        List<Object> data = new ArrayList<>();
        for (int k = (current - 1) * size; k < all.size() && k < current * size; k++) {
            data.add(view.apply(all.get(k)));
        }
        JSONObject pb = new JSONObject();
        pb.put("dataList", data);
        pb.put("current", current);
        pb.put("last", Math.max(1, (all.size() + size - 1) / size));
        return pb;
    }
}
