package unnamed;

/** Flutter stand-in: the Dart executor; l is its messenger. */
public final class ih {
    public final Object l = new hh0();
}
