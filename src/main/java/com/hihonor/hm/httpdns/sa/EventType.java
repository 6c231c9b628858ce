/*
 * Lists the kinds of DNS event that can be reported.
 */
package com.hihonor.hm.httpdns.sa;

/**
 * DNS events. EventReportTask switches on ordinals: LOCAL, REQUEST and ANALYSIS (0 to 2) are the
 * successes, DNS_SERVICE_SUCCESS is 5 and DNS_SERVICE_FAILURE is 6, so keep this order.
 */
public enum EventType {
    /** A lookup answered by the system resolver. */
    LOCAL,
    /** A lookup answered by an HTTP DNS service. */
    REQUEST,
    /** A result handed to the caller, from the cache or a fresh lookup. */
    ANALYSIS,
    /**
     * Ordinal 3, between ANALYSIS and the service events.
     */
    LOCAL_FAILURE,
    REQUEST_FAILURE,
    DNS_SERVICE_SUCCESS,
    /**
     * Add new constants after this one so that no existing ordinal changes.
     */
    DNS_SERVICE_FAILURE
}
