/*
 * Sends HTTP POST requests for the API executors with Apache HttpClient, creating a new client for
 * each call and shutting it down afterwards. JSON posts carry headers built from the app's stored
 * session and device data. When the reply's meta.code is 401, post logs in again through a
 * UserExecutor using stored credentials and resends the request. The ThreadLocal RETRYING flag
 * stops that resend from starting another re-login. Multipart posts send files plus text fields
 * and return the raw body, with none of those headers and no 401 handling. Failures in all three
 * post methods reach callers wrapped in a RuntimeException.
 */
package com.milevan.tobestar.api.executor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.model.request.UserLoginBindRequest;
import com.milevan.tobestar.api.model.request.UserLoginPhoneRequest;
import com.milevan.tobestar.api.model.response.UserLoginBindResponse;
import com.milevan.tobestar.api.model.response.UserLoginPhoneResponse;
import com.milevan.tobestar.application.StarApplication;
import com.milevan.tobestar.util.Utils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpMethodExecutor implements HttpMethodExecutor {

	/**
	 * Encodes outgoing JSON bodies and text parts and decodes response bodies; only the
	 * two-argument constructor replaces it.
	 */
	private String charsetName = "utf-8";
	/**
	 * Base URL that subclasses prefix to relative paths such as "circle/follow"; the no-argument
	 * constructor leaves it null.
	 */
	protected String targetEndpoint;
	/** Set while a request is resent after re-login, so that resend skips the 401 handling. */
	private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<Boolean>();
	/** When set, this base URL replaces whatever endpoint a caller passes. */
	public static final String ENDPOINT_SETTING = "tobestar.endpoint";

	public AbstractHttpMethodExecutor() {

	}

	public AbstractHttpMethodExecutor(String targetEndpoint) {
		super();
		// System.getProperty returns the argument only when the property is unset, so with
		// tobestar.endpoint set, any executor built through this or the next constructor uses that
		// base URL.
		this.targetEndpoint = System.getProperty(ENDPOINT_SETTING, targetEndpoint);
	}

	public AbstractHttpMethodExecutor(String targetEndpoint, String charsetName) {
		super();
		this.targetEndpoint = System.getProperty(ENDPOINT_SETTING, targetEndpoint);
		this.charsetName = charsetName;
	}

	@Override
	@SneakyThrows
	public String post(String url, String param) {
		DefaultHttpClient httpclient = null;
		String result = null;
		try {
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			// The charset named here matches the one used to encode the body below, for example
			// "application/json;charset=utf-8" by default.
			httppost.setHeader("Content-Type", "application/json" + ";charset=" + charsetName);
			httppost.setHeader("X-Token", Utils.getToken(StarApplication.getInstance()));
			httppost.setHeader("App-Version",
					Utils.getVersionName(StarApplication.getInstance()));
			// Concatenating with "" turns the stored user id into header text whatever its type.
			httppost.setHeader("User-Iden", Utils.getUserId(StarApplication.getInstance())+"");
			httppost.setHeader("User-Dev",
					Utils.getDeviceId(StarApplication.getInstance()));
			httppost.setHeader("Channer-Code",
					Utils.getMetaData("UMENG_CHANNEL", StarApplication.getInstance()));
			httppost.setHeader("Platform", AppConstant.PLATFORM_ANDROID);

			HttpEntity entity;
			StringEntity s = new StringEntity(param, charsetName);
			httppost.setEntity(s);


			HttpResponse response = httpclient.execute(httppost);
			entity = response.getEntity();
			// The body is read in full here, before finally shuts down the client and closes its
			// connection.
			result = EntityUtils.toString(entity, charsetName);

			// The body must be JSON holding a meta object with an integer code. Any other shape
			// throws here, and the catch rethrows it wrapped.
			JSONObject resp = JSON.parseObject(result);
			JSONObject meta = resp.getJSONObject("meta");
			Integer code = meta.getInteger("code");
			// RETRYING is null on a first call and TRUE only inside retryPost on this thread, so
			// each original request triggers at most one re-login round.
			if (code == 401 && RETRYING.get() == null) {
				// Token失效时重新登录（最多3次），成功后重发请求
				if (Utils.getbindType(StarApplication.getInstance()).equals("") || Utils.getuid(StarApplication.getInstance()).equals("")) {
					// With no stored bind type or uid, the phone and password are the fallback. If
					// either of those is empty there is nothing to log in with, and the 401 body
					// is returned unchanged.
					if(Utils.getUserPhone(StarApplication.getInstance()).equals("")||Utils.getPassword(StarApplication.getInstance()).equals("")){
						return result;
					}else{
						// Up to three login attempts are made. The first success resends the
						// request and ends the loop; if all three fail, result still holds the
						// original 401 body.
						for(int i=0;i<3;i++){
							Boolean loginPhone=loginPhone();
							if(loginPhone){
								// The retry re-enters post, so it builds new headers from the
								// token just stored; a second 401 there is returned as is.
								result=retryPost(url, param);
								break;
							}
						}
						return result;
					}
				} else {
					// This is the bind-login path, taken when both bind type and uid are stored;
					// it follows the same three-attempt rule.
					for(int i=0;i<3;i++){
						Boolean loginBind=loginBind();
						if(loginBind){
							result=retryPost(url, param);
							break;
						}
					}
					return result;
				}

			}
		} catch (Exception e) {
			// Any failure is wrapped, including one raised by a resend, so callers see only a
			// RuntimeException.
			throw new RuntimeException(e);
		} finally {
			try {
				// Shutdown errors are swallowed so they cannot replace the returned result or the
				// exception thrown above.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
			}
		}

		// Reached for any code other than 401, and for a 401 that arrives during a resend.
		return result;
	}

	/**
	 * Sets the flag before re-entering post and clears it in finally, so a later, unrelated call
	 * on the same thread still gets 401 handling.
	 */
	private String retryPost(String url, String param) {
		RETRYING.set(Boolean.TRUE);
		try {
			return post(url, param);
		} finally {
			RETRYING.remove();
		}
	}

	/**
	 * Logs in again with the stored bind type and uid, plus platform, version code, device id and
	 * channel. On meta code 0 it stores the new token, which the resend then reads for its X-Token
	 * header. A null response, a non-zero code or any exception gives false.
	 */
	private Boolean loginBind() {
		Boolean result = false;
		UserLoginBindRequest request = new UserLoginBindRequest();
		request.setBindType(Utils.getbindType(StarApplication.getInstance()));
		request.setBindUid(Utils.getuid(StarApplication.getInstance()));
		request.setPlatform(AppConstant.PLATFORM_ANDROID);
		request.setVersionCode(Utils.getVersionCode(StarApplication.getInstance()));
		request.setDevId(Utils.getDeviceId(StarApplication.getInstance()));
		request.setChannelCode(Utils.getMetaData("UMENG_CHANNEL", StarApplication.getInstance()));
		UserLoginBindResponse response = null;
		try {
			// The login client gets a fixed base URL, not this executor's targetEndpoint, and a
			// new one is built for each attempt.
			UserExecutor userExecutor = new UserExecutor(
					"https://api.example/");
			response = userExecutor
					.loginBind(request);
			// 检查
			if (response == null || response.getMeta().getCode() != 0) {
				result = false;
			} else {
				Utils.setToken(
						StarApplication.getInstance(),
						response.getData().getAuthInfo()
								.getToken());
				result = true;
			}
			return result;
		} catch (Exception e) {
			result = false;
			return result;
		}
	}
	
	/**
	 * Works like loginBind but sends the stored phone and password. Here the token is read
	 * straight from the response data rather than from an auth-info object.
	 */
	private Boolean loginPhone() {
		Boolean result = false;
		UserLoginPhoneRequest request = new UserLoginPhoneRequest();
		request.setPhone(Utils.getUserPhone(StarApplication.getInstance())+"");
		request.setPassword(Utils.getPassword(StarApplication.getInstance()));
		UserLoginPhoneResponse response = null;
		try {
			UserExecutor userExecutor = new UserExecutor("https://api.example/");
			response = userExecutor.loginPhone(request);
			// 检查
			if (response == null || response.getMeta().getCode() != 0) {
				result = false;
			} else {
				Utils.setToken(StarApplication.getInstance(),response.getData().getToken());
				result = true;
			}
			return result;
		} catch (Exception e) {
			result = false;
			return result;
		}
	}

	/**
	 * Multipart upload: the file goes under the part name "file" and is left out when null, and
	 * each params entry becomes a text part in charsetName. None of post's headers are set and
	 * there is no 401 handling, so the raw response body is returned.
	 */
	@Override
	@SneakyThrows
	public String postFile(String url, File file, Map<String, String> params) {
		DefaultHttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			FileBody picFileBody = null;
			if (file != null) {
				picFileBody = new FileBody(file);
			}
			MultipartEntity reqEntity = new MultipartEntity();
			if (picFileBody != null) {
				reqEntity.addPart("file", picFileBody);
			}
			if (params != null) {
				for (String key : params.keySet()) {
					reqEntity.addPart(
							key,
							new StringBody(params.get(key), Charset
									.forName(charsetName)));
				}
			}
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			return EntityUtils.toString(entity, charsetName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
			}
		}
	}

	@SneakyThrows
	public String multiPostFile(String url, List<File> files,
			Map<String, String> params) {
		DefaultHttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			MultipartEntity reqEntity = new MultipartEntity();
			for (int i = 0; i < files.size(); i++) {
				File f = files.get(i);
				if (f != null) {
					reqEntity.addPart("files", new FileBody(f));
				}
			}
			if (params != null) {
				for (String key : params.keySet()) {
					reqEntity.addPart(
							key,
							new StringBody(params.get(key), Charset
									.forName(charsetName)));
				}
			}
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			return EntityUtils.toString(entity, charsetName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
			}
		}
	}

}
