/*
 * Runs each request on a shared thread pool with HttpURLConnection, parses it with fastjson and
 * posts the result back to the main thread. get and post both go through send. send calls onStart
 * on the caller's thread, then fetches and parses in the background, then hands onSuccess or
 * onFailure, followed by onFinish, to the main thread. The cancel counter is the only state shared
 * between threads. A cancelled request's answer is dropped entirely, including its onFinish.
 */
package cn.com.dradafen.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's requests: sent off the main thread, answered on it. Every answer is the envelope
 * {"code": 0, "msg": "", "data": ...}: code 0 hands data (as JSON text) to onSuccess, any other
 * code hands the server's msg to onFailure.
 */
public class HttpClient {

    /**
     * Shared by all instances: a cached pool adds a thread for each concurrent request and reuses
     * idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts the calls to cancel; an answer is handed on only while it is unchanged.
     */
    private volatile int cancels;

    public HttpClient(Context context) {
    }

    public interface ApiRequestCallback {
        void onStart();

        void onSuccess(String result);

        void onFailure(int statusCode, String msg);

        void onFinish();
    }

    public void get(String url, RequestParams params, ApiRequestCallback callback) {
        send(AsyncHttpClient.getUrlWithQueryString(true, url, params), null, callback);
    }

    public void post(String url, RequestParams params, ApiRequestCallback callback) {
        // Building the query against an empty url yields only "?a=1&b=2", and dropping the "?"
        // turns that into a form body. With no params the body is empty but not null, so the
        // request still goes out as a POST.
        String query = AsyncHttpClient.getUrlWithQueryString(true, "", params);
        send(url, query.startsWith("?") ? query.substring(1) : query, callback);
    }

    /**
     * Answers still on their way are dropped.
     */
    public void cancel() {
        cancels++;
    }

    private void send(final String url, final String body, final ApiRequestCallback callback) {
        // The counter is sampled before the work starts. Any later cancel, even one made after the
        // answer arrived but before its runnable ran, drops the answer.
        final int cancelsAtStart = cancels;
        callback.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String text;
                try {
                    // Any failure lands in the catch as code -1: a connect error, a timeout, an
                    // HTTP error status that makes getInputStream throw, or a body that is not the
                    // envelope. A missing code reads as 0, and a missing data then reaches
                    // onSuccess as null.
                    JSONObject answer = JSON.parseObject(fetch(ApiUrl.route(url), body), Feature.OrderedField);
                    code = answer.getIntValue("code");
                    text = code == 0 ? answer.getString("data") : answer.getString("msg");
                } catch (Exception e) {
                    code = -1;
                    text = "网络连接失败，请稍后重试";
                }
                final int statusCode = code;
                final String result = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancels != cancelsAtStart) {
                            return;
                        }
                        if (statusCode == 0) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(statusCode, result);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private static String fetch(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading may each take up to 10 seconds before the request fails.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The whole body is buffered and decoded as UTF-8, whatever charset the response declares.
        return bytes.toString("UTF-8");
    }
}
