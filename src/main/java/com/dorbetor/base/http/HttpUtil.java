/*
 * Runs one HTTP request over HttpURLConnection as a BaseAsyncTask and hands the result to an
 * HttpCallback. The setters are called first, then execute or executeSync. doInBackground opens
 * the connection and checks the status. It then either reads the body into a string or streams it
 * into a file, in which case the file's path becomes the result. HttpParams entries go into the
 * URL query for GET and into an encoded body for POST. The connection and streams live in fields
 * so release can close them after success or failure, and responseCode is shared with onFailure.
 */
package com.dorbetor.base.http;

import android.net.Uri;

import com.dorbetor.base.a.BaseAsyncTask;
import com.dorbetor.base.b.ThreadHelper;
import com.dorbetor.base.c.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil extends BaseAsyncTask {

    private boolean callbackOnMainThread;
    /**
     * Timeouts are in milliseconds: 60 s to connect and 180 s between reads.
     */
    private int connectTimeout = 60000;
    private int readTimeout = 180000;
    private String userAgent = System.getProperty("http.agent");
    private HttpCallback callback;
    private String url;
    private HttpParams params;
    private RequestMethod method;
    private File file;
    private int responseCode;
    private HttpURLConnection connection;
    private FileOutputStream fileOutput;
    private InputStream inputStream;
    private BufferedReader reader;
    private String postData;


    public HttpUtil(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Download mode: a non-null file makes doInBackground write the body there, and the request is
     * always a GET.
     */
    public HttpUtil(String url, File file) {
        this.url = url;
        this.file = file;
        this.method = RequestMethod.GET;
    }


    public HttpUtil setParams(HttpParams params) {
        this.params = params;
        return this;
    }

    public HttpUtil setConnectionTimeout(int connectionTimeout) {
        this.connectTimeout = connectionTimeout;
        return this;
    }

    public HttpUtil setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * Raw POST body; buildPostData replaces it whenever params is non-null.
     */
    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public HttpUtil setRespCallback(HttpCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * callbackOnMainThread only decides whether callbacks are posted to the main thread (true) or
     * invoked on the thread that ran the request (false).
     */
    public void executeSync(boolean callbackOnMainThread) {
        this.callbackOnMainThread = callbackOnMainThread;
        ThreadHelper.execute(false, this);
    }

    public void execute(boolean callbackOnMainThread) {
        this.callbackOnMainThread = callbackOnMainThread;
        ThreadHelper.execute(this);
    }

    @Override
    protected void doInBackground() throws IOException {
        openConnection();
        responseCode = connection.getResponseCode();
        // Only 200 to 399 count as success. A 404, for example, throws before any body is read, so
        // onSuccess is not called, while responseCode still holds 404.
        if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
            throw new IllegalStateException("scCode must (mSC >= 200 && mSC < 400) current sc=" + responseCode);
        }
        String result;
        if (file != null) {
            // download into a temporary file first, then rename it to the target
            File partFile = new File(file.getParent(), String.format("%d_%s", System.currentTimeMillis(), file.getName()));
            fileOutput = new FileOutputStream(partFile);
            inputStream = connection.getInputStream();

            connection.getInputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, count);
            }
            fileOutput.flush();
            result = file.getAbsolutePath();
            // The rename runs only after the whole body was written and flushed; result already
            // names the target path, not the partial file.
            partFile.renameTo(file);
        } else {
            inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            StringBuilder builder = new StringBuilder();
            // readLine drops line terminators, so lines are joined with nothing between them: a
            // body "a\nb" yields "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
        }

        if (callback != null) {
            if (this.callbackOnMainThread) {
                ThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // result is assigned exactly once on each branch, so it is effectively
                        // final and the posted Runnable can capture it.
                        HttpUtil.this.callback.onSuccess(responseCode, result);
                    }
                });
            } else {
                callback.onSuccess(responseCode, result);
            }
        }
        if (Logger.isDebug()) {
            // postData is null here for a GET unless setPostData was called.
            Logger.devD(HttpUtil.class.getSimpleName(), String.format("url:%s:%s\ndata:", url, postData) + result);
        }
    }

    private void writePostData() throws IOException {
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(postData.getBytes("UTF-8"));
        outputStream.close();
    }

    /**
     * Turns params into an encoded query string such as a=1&b=x%20y; a null value is sent as the
     * text null, and null params leave any setPostData value in place.
     */
    private void buildPostData() {
        if (params == null) {
            return;
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        postData = builder.build().getEncodedQuery();
    }

    private void openConnection() throws IOException {
        String url = this.url;
        if (params != null && method != RequestMethod.POST) {
            Uri.Builder builder = Uri.parse(this.url).buildUpon();
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            url = builder.toString();
        }

        connection = (HttpURLConnection) (new URL(url).openConnection());
        connection.setRequestMethod(method.name());
        connection.setUseCaches(false);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // Request properties must be set before getOutputStream or getResponseCode connects, or
        // HttpURLConnection throws IllegalStateException.
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", userAgent);

        if (method == RequestMethod.POST) {
            // setDoOutput has to precede getOutputStream in writePostData, and the body is written
            // here, before doInBackground asks for the response code.
            connection.setDoOutput(true);
            buildPostData();
            // With neither params nor setPostData, the POST goes out without a body.
            if (postData != null) {
                writePostData();
            }
        }
    }

    @Override
    protected void onFailure(final Throwable error) {
        // responseCode is still 0 when the failure came before any response, for example a connect
        // timeout.
        if (callback != null) {
            if (callbackOnMainThread) {
                ThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(responseCode, error);
                    }
                });
            } else {
                callback.onError(responseCode, error);
            }
        }
    }

    @Override
    protected void release() {
        // Any stream, and the connection, may still be null if the request failed early;
        // closeStream skips nulls.
        closeStream(fileOutput);
        // The reader wraps inputStream, so it is closed before the raw stream, and the connection
        // is disconnected last, after all its streams.
        closeStream(reader);
        closeStream(inputStream);
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void closeStream(Closeable closeable) {
        // IOExceptions from close are swallowed and printed only in debug mode, so one failing
        // close does not stop the later ones.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both methods run either on the main thread or on the thread that ran the request, as
     * callbackOnMainThread selects.
     */
    public interface HttpCallback {

        void onSuccess(int statusCode, String content);

        void onError(int statusCode, Throwable error);
    }

    public enum RequestMethod {
        /**
         * GET请求.
         */
        GET("GET"),
        /**
         * POST请求.
         */
        POST("POST");


        /**
         * Holds the same text as name(), which openConnection uses instead.
         */
        private String method;


        RequestMethod(String method) {
            this.method = method;
        }

        /**
         * 获取Method字符串.
         *
         * @return String
         */
        public String getMethod() {
            return method;
        }
    }

}
