package com.garnodor.morefollower.liker;

public final class HttpConfig {

    /**
     * 15000 ms, that is 15 seconds for each timeout.
     */
    private final int connectTimeoutMs = 15000;

    private final int readTimeoutMs = 15000;

    public HttpConfig() {
        super();
    }
}
