/*
 * Posts a form to the platform server off the UI thread and reports the answer to a
 * GarmeVikRequestCallback. doPost shows a loading dialog on the UI thread and starts a worker
 * thread that runs post. The worker then dismisses the dialog and logs the answer, and only after
 * that calls the callback on the worker thread. Any I/O failure, non-200 status or JSON error
 * thrown by onSuccess arrives as onError with the exception text.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;

/**
 * Form POSTs to the platform server. The request runs on its own thread while the activity shows
 * the loading dialog; the callback is answered on that thread.
 */
public class GarmeVikHttpRequest {

    public static void doPost(final Activity activity, final String url, final Map<String, String> params,
                              final GarmeVikRequestCallback callback) {
        // Started from the UI thread because doPost may be called from a request's worker thread,
        // and the dialog must be created on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog loading = GarmeVikPlatformHelper.createLoadingDialog(activity, null);
                loading.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String response = null;
                        String error = null;
                        try {
                            response = post(url, params);
                        } catch (IOException e) {
                            error = e.toString();
                        }
                        // The dismiss is posted, not awaited, so the callback below may run before
                        // the dialog closes.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                            }
                        });
                        GarmeVikPlatformLogger.doLogger(url + " -> " + (error == null ? response : error));
                        // Exactly one of onError and onSuccess runs for a request, unless
                        // onSuccess throws and then onError follows it.
                        if (error != null) {
                            callback.onError(error);
                            return;
                        }
                        try {
                            // A JSONException from the callback's parsing becomes onError, so
                            // callers can throw instead of checking every field.
                            callback.onSuccess(response);
                        } catch (JSONException e) {
                            callback.onError(e.toString());
                        }
                    }
                }).start();
            }
        });
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Joins URL-encoded key=value pairs with '&'. For example {a: "x y", b: null} becomes
        // "a=x+y&b=".
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200, a 201 included, counts as a failure. The error names the
            // status and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; it returns 0 only for an empty buffer,
            // which this 4096-byte buffer never is.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
