package unnamed;

/** Gives the loader's value, loaded once on the first get(). */
public final class SharedPrefsSupplier {
    public final PrefsLoader loader;
    private Object value;

    public SharedPrefsSupplier(PrefsLoader loader) {
        this.loader = loader;
    }

    /**
     * synchronized, so concurrent first calls load only once. A null from load() is not kept, so
     * the next get() tries again.
     */
    public synchronized Object get() {
        if (value == null) {
            value = loader.load();
        }
        return value;
    }
}
