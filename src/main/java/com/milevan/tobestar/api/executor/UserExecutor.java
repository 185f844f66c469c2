/*
 * Wraps the user endpoints of a remote HTTP service as typed Java methods, one per endpoint. Each
 * method takes the same route: JsonUtils.toString turns the request object into a JSON string, the
 * inherited post sends it to the inherited targetEndpoint joined with a fixed relative path, and
 * JsonUtils.fromString parses the reply string into the response class for that endpoint. Apart
 * from its static path constants the class declares no fields, so nothing in it forces an order of
 * calls.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.UserBindPhoneRequest;
import com.milevan.tobestar.api.model.request.UserBindRequest;
import com.milevan.tobestar.api.model.request.UserDeleteBindRequest;
import com.milevan.tobestar.api.model.request.UserEditAuthorityRequest;
import com.milevan.tobestar.api.model.request.UserEditContactRequest;
import com.milevan.tobestar.api.model.request.UserEditRequest;
import com.milevan.tobestar.api.model.request.UserEditSignTextRequest;
import com.milevan.tobestar.api.model.request.UserGetAuthorityRequest;
import com.milevan.tobestar.api.model.request.UserGetBindRequest;
import com.milevan.tobestar.api.model.request.UserGetRequest;
import com.milevan.tobestar.api.model.request.UserListGiftCountRequest;
import com.milevan.tobestar.api.model.request.UserListGiftsRequest;
import com.milevan.tobestar.api.model.request.UserListRoleRequest;
import com.milevan.tobestar.api.model.request.UserListVedioWorksRequest;
import com.milevan.tobestar.api.model.request.UserLoginBindRequest;
import com.milevan.tobestar.api.model.request.UserLoginPhoneRequest;
import com.milevan.tobestar.api.model.request.UserRegeditPhoneRequest;
import com.milevan.tobestar.api.model.request.UserRetrievePasswordRequest;
import com.milevan.tobestar.api.model.request.UserSearchRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.UserGetAuthorityResponse;
import com.milevan.tobestar.api.model.response.UserGetBindResponse;
import com.milevan.tobestar.api.model.response.UserGetResponse;
import com.milevan.tobestar.api.model.response.UserListGiftCountResponse;
import com.milevan.tobestar.api.model.response.UserListGiftsResponse;
import com.milevan.tobestar.api.model.response.UserListRoleResponse;
import com.milevan.tobestar.api.model.response.UserListVedioWorksResponse;
import com.milevan.tobestar.api.model.response.UserLoginBindResponse;
import com.milevan.tobestar.api.model.response.UserLoginPhoneResponse;
import com.milevan.tobestar.api.model.response.UserRegeditPhoneResponse;
import com.milevan.tobestar.api.model.response.UserSearchResponse;
import com.milevan.tobestar.api.util.JsonUtils;

/**
 * Inherits post and targetEndpoint from AbstractHttpMethodExecutor; each instance is built for the
 * single server string given to its constructor.
 */
public class UserExecutor extends AbstractHttpMethodExecutor {

    /**
     * Every path here is relative with no leading slash and is joined to targetEndpoint by plain
     * string concatenation, so a base ending in api/ gives api/user/regedit-phone, while a base
     * without the trailing slash would run the parts together as apiuser/regedit-phone.
     */
    private static final String REGEDIT_PHONE = "user/regedit-phone";

    /**
     * Read by loginPhone; the constant and the method have different names, and only the path
     * string is sent.
     */
    private static final String USER_LOGIN = "user/login-phone";

    private static final String RETRIEVE_PASSWORD = "user/retrieve-password";

    private static final String LOGIN_BIND = "user/login-bind";

    /**
     * Read by getUserInfo.
     */
    private static final String GET = "user/get";

    /**
     * Read by editUserInfo for the general edit; sign text and contact each have their own path
     * below.
     */
    private static final String EDIT = "user/edit";

    private static final String EDIT_SIGN_TEXT = "user/edit-sign-text";

    private static final String EDIT_CONTACT = "user/edit-contact";

    private static final String LIST_VEDIO_WORKS = "user/list-vedio-works";

    private static final String LIST_GIFT_COUNT = "user/list-gift-count";

    private static final String LIST_GIFTS = "user/list-gifts";

    private static final String LIST_ROLE = "user/list-role";

    /**
     * Posted to by bindPhone with a UserBindPhoneRequest, separate from BIND, to which bind posts
     * a UserBindRequest.
     */
    private static final String BIND_PHONE = "user/bind-phone";

    private static final String BIND = "user/bind";

    private static final String GET_AUTHORITY = "user/get-authority";

    private static final String EDIT_AUTHORITY = "user/edit-authority";

    /**
     * Read by deleteBind, which gets back only a CommonResponse, while getBind on GET_BIND parses
     * a typed reply.
     */
    private static final String DELETE_BIND = "user/delete-bind";

    private static final String GET_BIND = "user/get-bind";

    private static final String SEARCH = "user/search";

    /**
     * Hands server to the superclass unchanged; no check or normalisation happens here.
     */
    public UserExecutor(String server) {
        super(server);
    }

    /**
     * Serializes the whole request, posts it to user/regedit-phone and maps the raw reply onto
     * UserRegeditPhoneResponse; nothing here catches an error, so any exception from post or from
     * parsing reaches the caller.
     */
    public UserRegeditPhoneResponse regeditPhone(UserRegeditPhoneRequest request) {
        String resp = post(targetEndpoint + REGEDIT_PHONE, JsonUtils.toString(request));
        return JsonUtils.fromString(resp, UserRegeditPhoneResponse.class);
    }

    /**
     * Same route as regeditPhone, sent to the path in USER_LOGIN and parsed as
     * UserLoginPhoneResponse.
     */
    public UserLoginPhoneResponse loginPhone(UserLoginPhoneRequest request) {
        String resp = post(targetEndpoint + USER_LOGIN, JsonUtils.toString(request));
        return JsonUtils.fromString(resp, UserLoginPhoneResponse.class);
    }

    /**
     * Parses the reply as CommonResponse, the shared type that the edit, bind and delete methods
     * in this class also return, rather than a type of its own.
     */
    public CommonResponse retrievePassword(UserRetrievePasswordRequest request) {
        String resp = post(targetEndpoint + RETRIEVE_PASSWORD, JsonUtils.toString(request));
        return JsonUtils.fromString(resp, CommonResponse.class);
    }

    /**
     * Posts to user/login-bind and parses a UserLoginBindResponse.
     */
    public UserLoginBindResponse loginBind(UserLoginBindRequest request){
        String resp = post(targetEndpoint + LOGIN_BIND,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,UserLoginBindResponse.class);
    }

    /**
     * Sends a UserGetRequest to user/get and parses the reply as UserGetResponse.
     */
    public UserGetResponse getUserInfo(UserGetRequest request){
        String resp = post(targetEndpoint + GET,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,UserGetResponse.class);
    }

    public CommonResponse editUserInfo(UserEditRequest request){
        String resp = post(targetEndpoint + EDIT,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    public CommonResponse editSignText(UserEditSignTextRequest request) {
        String resp = post(targetEndpoint + EDIT_SIGN_TEXT,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    public CommonResponse editContact(UserEditContactRequest request) {
        String resp = post(targetEndpoint + EDIT_CONTACT,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    /**
     * The read side of the bind and delete-bind pair, and the only one of the two with a typed
     * reply.
     */
    public UserGetBindResponse getBind(UserGetBindRequest request) {
        String resp = post(targetEndpoint + GET_BIND,JsonUtils.toString(request));
        return JsonUtils.fromString(resp, UserGetBindResponse.class);
    }

    public CommonResponse deleteBind(UserDeleteBindRequest request) {
        String resp = post(targetEndpoint + DELETE_BIND,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    /**
     * Each list method below posts its request object in full and parses a response class of its
     * own.
     */
    public UserListVedioWorksResponse listVedioWorks(UserListVedioWorksRequest request) {
        String resp = post(targetEndpoint + LIST_VEDIO_WORKS,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,UserListVedioWorksResponse.class);
    }

    public UserListGiftCountResponse listGiftCount(UserListGiftCountRequest request) {
        String resp = post(targetEndpoint + LIST_GIFT_COUNT,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,UserListGiftCountResponse.class);
    }

    /**
     * Distinct from user/list-gift-count above; the two reply types differ.
     */
    public UserListGiftsResponse listGifts(UserListGiftsRequest request) {
        String resp = post(targetEndpoint + LIST_GIFTS,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,UserListGiftsResponse.class);
    }

    public UserListRoleResponse listRole(UserListRoleRequest request) {
        String resp = post(targetEndpoint + LIST_ROLE,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,UserListRoleResponse.class);
    }

    public CommonResponse bindPhone(UserBindPhoneRequest request) {
        String resp = post(targetEndpoint + BIND_PHONE,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    public CommonResponse bind(UserBindRequest request) {
        String resp = post(targetEndpoint + BIND,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    /**
     * Read side of the authority pair; editAuthority writes and gets only a CommonResponse back.
     */
    public UserGetAuthorityResponse getAuthority(UserGetAuthorityRequest request) {
        String resp = post(targetEndpoint + GET_AUTHORITY,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,UserGetAuthorityResponse.class);
    }

    public CommonResponse editAuthority(UserEditAuthorityRequest request) {
        String resp = post(targetEndpoint + EDIT_AUTHORITY,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    /**
     * Parses UserSearchResponse; VedioExecutor has its own search method for vedio/search with
     * different request and reply types.
     */
    public UserSearchResponse search(UserSearchRequest request) {
        String resp = post(targetEndpoint + SEARCH,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,UserSearchResponse.class);
    }
}
