package unnamed;

/** A consumer of a value and its context that may reject it. */
public interface ThrowingBiConsumer {
    void reject(Object value, Object context);
}
