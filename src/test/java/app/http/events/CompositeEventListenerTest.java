/*
 * Runs a real call against a MockWebServer with a CompositeEventListener on the client and records
 * what each wrapped listener sees, showing that every event reaches all listeners in list order
 * and that a null or empty list is accepted.
 */
package app.http.events;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

public class CompositeEventListenerTest {

    /**
     * One list is shared by all recorders of a test so the entries show the interleaving; JUnit
     * makes a new instance per test, so nothing carries over.
     */
    private final List<String> seen = new ArrayList<>();

    private EventListener recorder(String name) {
        return new EventListener() {
            @Override
            public void callStart(Call call) {
                seen.add(name + ":start");
            }

            @Override
            public void responseHeadersEnd(Call call, Response response) {
                seen.add(name + ":headers" + response.code());
            }

            @Override
            public void callEnd(Call call) {
                seen.add(name + ":end");
            }
        };
    }

    private void call(EventListener listener) throws IOException {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(201));
            OkHttpClient client = new OkHttpClient.Builder().eventListener(listener).build();
            // Closing the response finishes the call, so callEnd is recorded before the server
            // shuts down.
            client.newCall(new Request.Builder().url(server.url("/")).build()).execute().close();
        }
    }

    @Test
    public void eachEventReachesTheListenersInListOrder() throws IOException {
        call(new CompositeEventListener(Arrays.asList(recorder("a"), recorder("b"))));
        assertEquals(Arrays.asList("a:start", "b:start", "a:headers201", "b:headers201", "a:end", "b:end"),
                seen);
    }

    @Test
    public void noListenersIsAPlainListener() throws IOException {
        call(new CompositeEventListener(null));
        // Both calls must complete without throwing; seen stays empty because no recorder is
        // attached.
        call(new CompositeEventListener(new ArrayList()));
        assertEquals(0, seen.size());
    }
}
