/*
 * Handle tying one listener to a registry; unsubscribe removes that listener from the registry's
 * listeners collection, and onSuccess does nothing.
 */
package unnamed;

public final class ListenerSubscription implements Subscription {
    public final ListenerRegistry registry;
    public final Listener listener;

    public ListenerSubscription(ListenerRegistry registry, Listener listener) {
        this.registry = registry;
        this.listener = listener;
    }

    @Override
    public final void unsubscribe() {
        registry.listeners.remove(listener);
    }

    @Override
    public final void onSuccess() {
    }
}
