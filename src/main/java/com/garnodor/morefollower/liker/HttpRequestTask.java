/*
 * Sends one HTTPS request with the HttpConfig timeouts and the given JSON headers, on whatever
 * thread runs it. The response is discarded, and the connection is disconnected on the success
 * path, the Exception path and the Throwable path.
 */
package com.garnodor.morefollower.liker;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

final class HttpRequestTask implements Runnable {
    final String body;
    final HttpConfig config;
    final JSONObject headers;
    final String method;
    final String url;

    HttpRequestTask(HttpConfig config, String url, String method, JSONObject headers) {
        super();
        this.config = config;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = null;
    }

    @Override
    public final void run() {
        HttpsURLConnection connection = null;
        try {
            // The cast throws for a URL that does not open an HTTPS connection; the catch below
            // drops that request silently.
            connection = (HttpsURLConnection) new URL(this.url).openConnection();

            connection.setReadTimeout(this.config.readTimeoutMs);
            connection.setConnectTimeout(this.config.connectTimeoutMs);
            connection.setRequestMethod(this.method);

            // Each JSON key becomes one request header carrying its string value; when headers is
            // null, no headers are set.
            if (this.headers != null) {
                Iterator<String> keys = this.headers.keys();
                while (keys.hasNext()) {
                    String str = keys.next();
                    connection.setRequestProperty(str, this.headers.getString(str));
                }
            }

            connection.setDoOutput(false);
            if (this.body != null) {
                connection.setDoInput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(URLEncoder.encode(this.body, "UTF-8"));
                writer.flush();
                writer.close();
                os.close();
            }
            // Reading the response code makes the request go out and waits for the reply; the code
            // itself is ignored.
            connection.getResponseCode();
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
    }
}
