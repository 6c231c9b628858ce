// Stand-in for the vivo ad SDK (outside code, not served by any registry): the registry of display-mode listeners.
package com.vivo.mobilead.unified.base.view.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModeChangeNotifier {

    private static final ModeChangeNotifier INSTANCE = new ModeChangeNotifier();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ModeChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onEnabled();

        void onDisabled();
    }
}
