/*
 * Sends form fields as a UTF-8 POST and returns the whole response body as text. A system property
 * can send every request to another server: the URL's scheme and host are replaced and its path is
 * kept. The fields are URL-encoded and joined with '&', written in one piece, and the reply is
 * read fully into memory before the connection is released.
 */
package com.alredex.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/*
 * 向服务器发送post请求的工具类
 */
public class HttpUtil {
	// 设置后（如 http://127.0.0.1:8080），所有请求发往该服务器，而不是URL中的主机
	public static final String SERVER_PROPERTY = "ecar.server";

	// 以UTF-8表单字段发送params，返回响应正文
	public static String postRequest(String url, Map<String, String> params) throws Exception {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.length() > 0) {
			url = server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
		}
		StringBuilder body = new StringBuilder();
		// Produces key=value pairs such as a=1&b=2; a null key or value makes URLEncoder.encode
		// throw before any connection opens.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For an HTTP error status this call throws, so callers get an exception rather than
			// the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				result.write(buf, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} finally {
			// The connection is released whether the exchange succeeds or throws.
			conn.disconnect();
		}
	}
}
