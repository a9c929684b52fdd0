/*
 * Sends form POST requests and returns the response body as text. Every URL goes through mapUrl
 * first, so setting the bxbw.server system property redirects all calls to the listed hosts
 * without changing any caller. doPost blocks until the answer arrives or a timeout hits, so
 * Android's rule against network calls on the main thread applies to its callers.
 */
package com.ralbebex.bxbwapp.main.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class HttpConnUtil {

    /**
     * Checked in order; the first entry that matches both as a prefix and at a boundary is
     * replaced.
     */
    private static final String[] SERVER_HOSTS = {"http://203.0.113.10", "http://203.0.113.1"};

    /**
     * 系统属性 bxbw.server 设置时，把服务器地址换成该地址，路径不变
     */
    public static String mapUrl(String url) {
        String server = System.getProperty("bxbw.server");
        if (server == null || server.equals("")) {
            return url;
        }
        // One trailing slash is stripped so that joining does not double it: a listed host
        // followed by /bxbw/a.html becomes the property value followed by /bxbw/a.html.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        for (String host : SERVER_HOSTS) {
            if (url.startsWith(host)) {
                String path = url.substring(host.length());
                // The rest of the URL must be empty or start with a slash, so a URL whose host
                // only begins with a listed host's text is left unchanged.
                if (path.equals("") || path.startsWith("/")) {
                    return server + path;
                }
            }
        }
        return url;
    }

    /**
     * POST 表单请求，返回服务端的数据；失败时返回 "ERROR"
     */
    public static String doPost(String url, HashMap<String, Object> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // HashMap iteration order is unspecified, so parameters appear in no fixed order. A
            // null value is sent as the text null, and empty params give an empty body.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            // The length is counted in UTF-8 bytes, not characters, because
            // setFixedLengthStreamingMode needs the exact byte count.
            byte[] data = body.toString().getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(mapUrl(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.close();

            // Any status other than 200, including other 2xx codes, gives ERROR without reading
            // the body.
            if (conn.getResponseCode() != 200) {
                return "ERROR";
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return new String(bos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "ERROR";
        } finally {
            // Runs on every path, including after the body has been read fully into memory.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
