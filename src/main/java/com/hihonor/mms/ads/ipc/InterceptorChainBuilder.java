/*
 * Collects interceptors in a list. build points each one at the one after it, so a call that
 * enters the first interceptor passes through them in insertion order.
 */
package com.hihonor.mms.ads.ipc;

import java.util.ArrayList;
import java.util.List;

/**
 * Links interceptors in the order they are added; build() returns the first one.
 */
public class InterceptorChainBuilder {
    private final List<AbsPPSServiceApiInterceptor> interceptors = new ArrayList<>();

    public InterceptorChainBuilder add(AbsPPSServiceApiInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public AbsPPSServiceApiInterceptor build() {
        // The loop stops one before the end, so the last interceptor keeps whatever next it
        // already had. With three links, 0 points to 1 and 1 points to 2.
        for (int i = 0; i < interceptors.size() - 1; i++) {
            interceptors.get(i).setNext(interceptors.get(i + 1));
        }
        // If no interceptor was added, get(0) throws IndexOutOfBoundsException.
        return interceptors.get(0);
    }
}
