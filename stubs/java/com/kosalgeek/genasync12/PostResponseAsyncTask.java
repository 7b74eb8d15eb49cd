/*
 * Builds a UTF-8 form body from the map, posts it on a new thread, and reads the reply joined
 * without line breaks; the reply or the IOException goes back to the main looper.
 */
package com.kosalgeek.genasync12;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the genasync12 library (not served here): a form-encoded POST of the given
 * values, run off the main thread; the answer goes to processFinish on the main thread, and an
 * error to the exceptions handler.
 */
public class PostResponseAsyncTask {
    private final HashMap<String, String> postData;
    private final AsyncResponse response;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EachExceptionsHandler exceptionsHandler;

    /**
     * The context is not used here, unlike the library, which shows a loading dialog with it while
     * the request runs.
     */
    public PostResponseAsyncTask(Context context, HashMap<String, String> postData, AsyncResponse response) {
        this.postData = postData;
        this.response = response;
    }

    public void setEachExceptionsHandler(EachExceptionsHandler exceptionsHandler) {
        this.exceptionsHandler = exceptionsHandler;
    }

    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = post(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.processFinish(result);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            report(e);
                        }
                    });
                }
            }
        }).start();
    }

    private String post(String url) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : postData.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        reader.close();
        connection.disconnect();
        return result.toString();
    }

    private void report(IOException e) {
        if (exceptionsHandler == null) {
            return;
        }
        if (e instanceof MalformedURLException) {
            exceptionsHandler.handleMalformedURLException((MalformedURLException) e);
        } else if (e instanceof ProtocolException) {
            exceptionsHandler.handleProtocolException((ProtocolException) e);
        } else if (e instanceof UnsupportedEncodingException) {
            exceptionsHandler.handleUnsupportedEncodingException((UnsupportedEncodingException) e);
        } else {
            exceptionsHandler.handleIOException(e);
        }
    }
}
