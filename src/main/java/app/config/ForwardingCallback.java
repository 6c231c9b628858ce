/*
 * Implements q0_2.pgla by passing a, b and c unchanged to a p0_2, returning what a returns;
 * SdkBridge.createClient creates it.
 */
package app.config;

import java.util.Map;

import ms.bz.bd.c.Pgl.p0_2;
import ms.bz.bd.c.Pgl.q0_2;

public final class ForwardingCallback implements q0_2.pgla {

    public final q0_2.pgla delegate;

    ForwardingCallback(p0_2 callback) {
        this.delegate = callback;
    }

    @Override
    public Map a(String url, byte[] data) {
        return this.delegate.a(url, data);
    }

    @Override
    public void b(String event) {
        this.delegate.b(event);
    }

    @Override
    public void c(String event) {
        this.delegate.c(event);
    }
}
