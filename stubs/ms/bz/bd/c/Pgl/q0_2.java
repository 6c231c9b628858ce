// Stand-in for the security SDK's entry point (outside code, obfuscated names kept): initialize (c) registers a
// client under the configuration's name, e finds it (null for an unknown name), b releases it.
package ms.bz.bd.c.Pgl;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class q0_2 {

    private static final Map<String, p0_2> clients = new ConcurrentHashMap<>();

    /** The client: a gives the headers that sign a request, b and c report an event. */
    public interface pgla {
        Map a(String url, byte[] data);

        void b(String event);

        void c(String event);
    }

    public static boolean c(Context context, pblv config) {
        if (context == null || config == null || config.name == null) {
            return false;
        }
        clients.put(config.name, new p0_2(config));
        return true;
    }

    public static p0_2 e(String name) {
        return name == null ? null : clients.get(name);
    }

    public static void b(String name) {
        if (name != null) {
            clients.remove(name);
        }
    }
}
