/*
 * Posting contract: a JSON string body or a multipart file upload, each answered with a String.
 */
package com.milevan.tobestar.api.executor;

import java.io.File;
import java.util.Map;

public interface HttpMethodExecutor {
	
	public String post(String url, String params);
	public String postFile(String url, File file,Map<String, String> params);
}
