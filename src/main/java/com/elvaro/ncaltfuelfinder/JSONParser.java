/*
 * Performs a blocking GET with a 15 s connect timeout and a 30 s read timeout, reads the whole
 * body into memory and decodes it as UTF-8 JSON. The callers shown run it in background tasks.
 */
package com.elvaro.ncaltfuelfinder;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL with an HTTP GET and parses the body as one JSON object; null on any failure.
 */
public class JSONParser {

	public JSONParser() {
	}

	public JSONObject getJSONFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				body.write(buffer, 0, length);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSONParser", "Error fetching " + url + ": " + e.toString());
			return null;
		} finally {
			// Runs on success and on failure, so the connection is released in both cases.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
