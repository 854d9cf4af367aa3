package unnamed;

/** A registered adapter factory: its adapter, for type (null: any type). */
public final class AdapterFactoryEntry {
    public final JsonAdapter adapter;
    public final int kind;
    public Class<?> type;

    public AdapterFactoryEntry(JsonAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }
}
