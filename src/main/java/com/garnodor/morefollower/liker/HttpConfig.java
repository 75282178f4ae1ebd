/*
 * Holds the fixed 15-second connect and read timeouts for HttpRequestTask.
 */
package com.garnodor.morefollower.liker;

public final class HttpConfig {

    final int connectTimeoutMs = 15000;

    final int readTimeoutMs = 15000;

    public HttpConfig() {
        super();
    }
}
