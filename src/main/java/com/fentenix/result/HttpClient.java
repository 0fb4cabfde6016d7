/*
 * Opens one connection per call, writes the whole body, reads the whole reply into memory and
 * disconnects in finally whatever the outcome.
 */
package com.fentenix.result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次 POST：返回 200 的响应体，其它状态为 IOException；域名解析失败的 UnknownHostException 原样抛出
 */
public class HttpClient {

	public static byte[] send(String url, byte[] body, boolean secure) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			// The body length is known, so it is sent with a fixed Content-Length instead of being
			// buffered or chunked.
			conn.setFixedLengthStreamingMode(body.length);
			conn.setRequestProperty("Content-Type",
					secure ? "application/octet-stream" : "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Every status other than 200, even 204, becomes an IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
