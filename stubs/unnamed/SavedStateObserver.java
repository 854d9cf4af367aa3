package unnamed;

/** Replacement of the saved state registry's lifecycle observer. */
public final class SavedStateObserver {
    public final int kind;
    public final SavedStateRegistry registry;

    public SavedStateObserver(int kind, SavedStateRegistry registry) {
        this.kind = kind;
        this.registry = registry;
    }
}
