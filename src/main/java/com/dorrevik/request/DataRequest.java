/*
 * Sends a GET for one server action and hands back the parsed reply. uri builds the address from
 * the dcn_server_url string, the app id and key set by setApp, and the caller's name/value pairs.
 * send runs fetch and parse on a new thread and posts onSuccess or onFailure to the main looper.
 * parse picks UserTO or ResTO by whether the JSON has a userId, and fills nested items the same
 * way.
 */
package com.dorrevik.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET to the server on a background thread. The JSON reply becomes a UserTO when it has a
 * userId, else a ResTO, and the callback runs on the main thread.
 */
public class DataRequest {
    /**
     * Both are empty until setApp runs, so requests built before Dorrevik.getInstance carry an
     * empty appId and appKey.
     */
    static String appId = "";
    static String appKey = "";

    private final Uri uri;
    private final DataCallback callback;

    public DataRequest(Uri uri, DataCallback callback) {
        this.uri = uri;
        this.callback = callback;
    }

    /**
     * Sets the app id and key that go with every request.
     */
    public static void setApp(String id, String key) {
        appId = id;
        appKey = key;
    }

    /**
     * The Uri of an action under the dcn_server_url setting, with the app id and key and the given
     * name/value pairs as its query.
     */
    public static Uri uri(Context context, String action, String... params) {
        // The action is appended directly to dcn_server_url, so that setting must end where an
        // action name can follow.
        Uri.Builder builder = Uri.parse(context.getString(R.string.dcn_server_url) + action).buildUpon()
                .appendQueryParameter("appId", appId).appendQueryParameter("appKey", appKey);
        // params is read as name, value pairs; an odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        return builder.build();
    }

    public void send() {
        // The handler is bound to the main looper, so the callbacks run on the main thread
        // whichever thread calls send.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    // Any exception here goes to onFailure instead, whether from the network, a
                    // non-JSON body or parsing. A server error status also ends up there, because
                    // getInputStream throws for it.
                    final ResTO result = parse(new JSONObject(fetch()));
                    main.post(new Runnable() {
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }.start();
    }

    private String fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // Connecting and reading each give up after 10 seconds with an exception, which becomes
        // onFailure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the body is then
            // decoded as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // disconnect runs after the stream is closed, even when reading fails.
            connection.disconnect();
        }
    }

    private static ResTO parse(JSONObject json) throws JSONException {
        ResTO result;
        // A reply with a userId key becomes a UserTO whose other fields are null when absent; any
        // other reply is a plain ResTO.
        if (json.has("userId")) {
            UserTO user = new UserTO();
            user.userId = json.getString("userId");
            user.userName = text(json, "userName");
            user.password = text(json, "password");
            user.nickName = text(json, "nickName");
            user.token = text(json, "token");
            user.question = text(json, "question");
            user.phone = text(json, "phone");
            result = user;
        } else {
            result = new ResTO();
        }
        // Both kinds take code, msg and orderId. A missing code reads as 0, which counts as
        // success when there is no msg.
        result.code = json.optInt("code");
        result.msg = text(json, "msg");
        result.orderId = text(json, "orderId");
        JSONArray items = json.optJSONArray("items");
        // Each items entry is parsed by this same method, so an entry with a userId becomes a
        // UserTO; a missing or non-array items leaves the list empty.
        for (int i = 0; items != null && i < items.length(); i++) {
            result.getItems().add(parse(items.getJSONObject(i)));
        }
        return result;
    }

    private static String text(JSONObject json, String key) throws JSONException {
        // An absent key gives null instead of the JSONException that getString would throw.
        return json.has(key) ? json.getString(key) : null;
    }
}
