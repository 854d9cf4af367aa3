package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Replacement of androidx.lifecycle's LifecycleRegistry: the owner's state and its observers. */
public final class LifecycleRegistry {
    public LifecycleState state = LifecycleState.INITIALIZED;
    public final List<Object> observers = new ArrayList<>();

    public void addObserver(Object observer) {
        if (!observers.contains(observer)) {
            // Unlike androidx, the new observer gets no events to bring it up to the current
            // state.
            observers.add(observer);
        }
    }
}
