/*
 * Sends a blocking form POST and returns the whole response body as UTF-8 text. The body is built
 * first, then written with its exact length. Any status other than 200 becomes an IOException, and
 * the connection is disconnected on every path.
 */
package com.evnotec.yqbsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 工具
 */
public class HttpUtils {
    /**
     * Applied separately to connecting and to reading, 15 seconds each.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * 以表单方式 POST 参数，返回响应内容
     *
     * @throws IOException 连接失败或服务器返回的不是 200
     */
    public static String doPost(Map<String, String> params, String url) throws IOException {
        // A null map posts an empty body.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs follow the map's iteration order; for example, a with value x y and b with
                // null encode as a=x+y&b=, since URLEncoder turns spaces into plus signs.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }
        byte[] data = body.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed length sends a Content-Length header and streams the body without buffering,
            // so exactly data.length bytes must be written.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    result.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return result.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
