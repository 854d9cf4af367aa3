package unnamed;

/** Flutter stand-in: a method channel on the messenger. */
public final class f80 {
    public final hh0 messenger;
    public final String name;

    public f80(hh0 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void b(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }
}
