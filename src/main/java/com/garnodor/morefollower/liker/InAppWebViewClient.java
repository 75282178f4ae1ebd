/*
 * Keeps navigation inside the WebView only for URLs whose host equals the host of
 * WebConfig.homeUrl. Every other URL, including one that fails to parse, returns true, so the
 * WebView does not load it. The request-based overload forwards to the string overload so that
 * both share one rule.
 */
package com.garnodor.morefollower.liker;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InAppWebViewClient extends WebViewClient {
    @Override
    @SuppressLint({"NewApi"})
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        final String url = request.getUrl().toString();
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean shouldLoad;
        try {
            final String homeHost = Uri.parse(WebConfig.homeUrl).getHost();
            final String urlHost = Uri.parse(url).getHost();
            // The comparison is exact and case-sensitive, so a subdomain of the home host counts
            // as a different host.
            if (urlHost != null && homeHost != null && urlHost.equals(homeHost)) {
                shouldLoad = false;
            } else {
                shouldLoad = true;
            }
        } catch (final Exception e) {

            shouldLoad = true;
        }
        return shouldLoad;
    }
}
