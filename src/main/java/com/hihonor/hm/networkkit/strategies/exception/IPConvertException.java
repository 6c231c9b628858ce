/*
 * Extends UnknownHostException, so a caller that catches unknown hosts also catches an ip that
 * cannot be converted.
 */
package com.hihonor.hm.networkkit.strategies.exception;

import java.net.UnknownHostException;

/**
 * An ip from the DNS answer that is no address.
 */
public class IPConvertException extends UnknownHostException {

    public IPConvertException(String ip) {
        super("Can not convert ip: " + ip);
    }
}
