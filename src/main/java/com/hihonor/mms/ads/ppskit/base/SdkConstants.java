/*
 * Each Param pairs a key with a fixed default value. The constructor is package-private, so only
 * this package can make new ones, and the values never change after construction.
 */
package com.hihonor.mms.ads.ppskit.base;

/**
 * Values the service hands to its clients, each under the key the client reads it by.
 */
public final class SdkConstants {
    /** Whether the client should close its link to the service (sent with SDK event 4). */
    public static final Param<Boolean> CLOSE_PARAM = new Param<>("key_close", false);

    /** The speed of the box ad carousel, in milliseconds per page. */
    public static final Param<Integer> BOX_CAROUSEL_SPEED = new Param<>("box_carousel_speed", 3000);

    private SdkConstants() {
    }

    /**
     * Generic, so each constant keeps its own value type, for example Integer 3000 for the
     * carousel speed.
     */
    public static final class Param<T> {
        private final String key;
        private final T value;

        Param(String key, T value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public T getValue() {
            return value;
        }
    }
}
