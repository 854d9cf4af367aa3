package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds listeners. */
public final class ListenerRegistry {
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
}
