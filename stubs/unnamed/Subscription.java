package unnamed;

/** A listener's subscription. */
public interface Subscription {
    void unsubscribe();

    void onSuccess();
}
