package unnamed;

/** Flutter stand-in: the Flutter fragment; c0.g tells whether the host owns the engine. */
public final class os {
    public final os c0 = this;
    public boolean g;
}
