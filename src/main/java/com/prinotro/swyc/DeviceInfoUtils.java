/*
 * Holds one static helper that makes a 32-character hex string from a random UUID.
 */
package com.prinotro.swyc;

import java.util.UUID;

public class DeviceInfoUtils {
    /** A fresh random string (a UUID without dashes), e.g. for a one-off transaction id. */
    public static String getRandomStringSimplify() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
