/*
 * Extends UnknownHostException so it can be thrown where a lookup may throw that exception, and
 * its message names the host that failed.
 */
package com.hihonor.hm.networkkit.strategies.exception;

import java.net.UnknownHostException;

/**
 * The system DNS could not resolve the host either.
 */
public class SystemDnsException extends UnknownHostException {

    public SystemDnsException(String host) {
        super("System dns lookup failed: " + host);
    }
}
