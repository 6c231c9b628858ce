/*
 * Fans each OkHttp call event out to a list of child EventListeners, so several observers can
 * watch one call through the single listener slot OkHttp gives a client. CompositeFactory is the
 * way in: for each call it asks every child factory for a listener and wraps the results in a new
 * CompositeEventListener, so children live per call. Every override walks the children in list
 * order with the hook's exact arguments and then calls the superclass hook. A child that throws
 * ends the walk, skipping later children and the super call, and the exception propagates out of
 * the hook.
 */
package app.http.events;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class CompositeEventListener extends EventListener {


    /**
     * Raw list whose elements are cast to EventListener only when an event arrives, so a
     * non-listener element throws ClassCastException at dispatch, not at construction.
     */
    private final List listeners;

    /**
     * Keeps the given list by reference, not a copy, so later changes to it change which children
     * receive the following events.
     */
    public CompositeEventListener(List listeners) {
        this.listeners = listeners;
    }

    @Override
    public void cacheConditionalHit(Call call, Response response) {
        // Every hook opens with this guard; a null or empty list forwards nothing and still
        // reaches the superclass call.
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).cacheConditionalHit(call, response);
            }
        }
        // Runs after the children, once per event; the base EventListener hooks are empty, so this
        // adds no behaviour of its own.
        super.cacheConditionalHit(call, response);
    }

    @Override
    public void cacheHit(Call call, Response response) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).cacheHit(call, response);
            }
        }
        super.cacheHit(call, response);
    }

    @Override
    public void cacheMiss(Call call) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).cacheMiss(call);
            }
        }
        // cacheMiss carries only the call, so children must keep between events whatever state
        // they need themselves; the composite keeps none.
        super.cacheMiss(call);
    }

    @Override
    public void callEnd(Call call) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).callEnd(call);
            }
        }
        // Children are walked in the same list order for every hook, so the ordering between
        // children stays stable across a call's whole event sequence.
        super.callEnd(call);
    }

    @Override
    public void callFailed(Call call, IOException e) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).callFailed(call, e);
            }
        }
        // The one IOException instance is handed to each child in turn; if a child throws here,
        // later children never learn of the failure.
        super.callFailed(call, e);
    }

    @Override
    public void callStart(Call call) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).callStart(call);
            }
        }
        super.callStart(call);
    }

    @Override
    public void canceled(Call call) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).canceled(call);
            }
        }
        super.canceled(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).connectEnd(call, address, proxy, protocol);
            }
        }
        // protocol is passed through unchecked, so any null OkHttp supplies reaches every child as
        // null.
        super.connectEnd(call, address, proxy, protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException e) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).connectFailed(call, address, proxy, protocol, e);
            }
        }
        // Each connect failure is forwarded as it arrives; the composite does not collapse
        // repeated attempts for one call.
        super.connectFailed(call, address, proxy, protocol, e);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).connectStart(call, address, proxy);
            }
        }
        super.connectStart(call, address, proxy);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).connectionAcquired(call, connection);
            }
        }
        // connectionAcquired and connectionReleased hand the same Connection object to every
        // child; the composite does not pair or count them.
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).connectionReleased(call, connection);
            }
        }
        super.connectionReleased(call, connection);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List addresses) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).dnsEnd(call, domainName, addresses);
            }
        }
        // addresses is one list object shared by all children, so a change one child makes to it
        // is seen by the children after it.
        super.dnsEnd(call, domainName, addresses);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).dnsStart(call, domainName);
            }
        }
        super.dnsStart(call, domainName);
    }

    @Override
    public void proxySelectEnd(Call call, HttpUrl url, List proxies) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).proxySelectEnd(call, url, proxies);
            }
        }
        super.proxySelectEnd(call, url, proxies);
    }

    @Override
    public void proxySelectStart(Call call, HttpUrl url) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).proxySelectStart(call, url);
            }
        }
        super.proxySelectStart(call, url);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).requestBodyEnd(call, byteCount);
            }
        }
        // byteCount is relayed unchanged; the composite neither sums nor checks it.
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void requestBodyStart(Call call) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).requestBodyStart(call);
            }
        }
        super.requestBodyStart(call);
    }

    @Override
    public void requestFailed(Call call, IOException e) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).requestFailed(call, e);
            }
        }
        // A request failure goes through the same loop as the success events; an exception from a
        // child aborts the rest, including the super call.
        super.requestFailed(call, e);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).requestHeadersEnd(call, request);
            }
        }
        super.requestHeadersEnd(call, request);
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).requestHeadersStart(call);
            }
        }
        super.requestHeadersStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).responseBodyEnd(call, byteCount);
            }
        }
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).responseBodyStart(call);
            }
        }
        super.responseBodyStart(call);
    }

    @Override
    public void responseFailed(Call call, IOException e) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).responseFailed(call, e);
            }
        }
        // Failure hooks return nothing, so a child cannot veto or alter OkHttp's handling; it can
        // only observe or throw.
        super.responseFailed(call, e);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).responseHeadersEnd(call, response);
            }
        }
        super.responseHeadersEnd(call, response);
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).responseHeadersStart(call);
            }
        }
        super.responseHeadersStart(call);
    }

    @Override
    public void satisfactionFailure(Call call, Response response) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).satisfactionFailure(call, response);
            }
        }
        // satisfactionFailure, like cacheHit and cacheConditionalHit, passes the Response straight
        // through without inspecting it.
        super.satisfactionFailure(call, response);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).secureConnectEnd(call, handshake);
            }
        }
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void secureConnectStart(Call call) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ((EventListener) iter.next()).secureConnectStart(call);
            }
        }
        // Any EventListener hook not overridden in this class would run only the base version and
        // reach no child.
        super.secureConnectStart(call);
    }

    /**
     * Factory to register with OkHttp; it builds one composite per call from the child factories,
     * so the child listeners of different calls stay separate.
     */
    public static class CompositeFactory implements EventListener.Factory {
        /**
         * Raw list of EventListener.Factory, stored by reference; unlike the listener list, it is
         * not final.
         */
        private List factories;

        public CompositeFactory(List factories) {
            this.factories = factories;
        }


        @Override
        public EventListener create(Call call) {
            // A fresh list for each call, so no listener is shared between two calls unless a
            // child factory itself returns a shared one.
            List list = new ArrayList();

            // Null or empty factories still yield a composite with an empty child list, so OkHttp
            // always gets a non-null listener.
            if (this.factories != null && !this.factories.isEmpty()) {
                Iterator iter = this.factories.iterator();
                while (iter.hasNext()) {
                    // Child factories run in list order, and their listeners keep that order for
                    // dispatch; a null result is stored as is and makes the first dispatched event
                    // throw NullPointerException.
                    list.add(((EventListener.Factory) iter.next()).create(call));
                }
            }

            return new CompositeEventListener(list);
        }
    }
}
