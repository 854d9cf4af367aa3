package unnamed;

/** Flutter stand-in: the engine; c is its Dart executor. */
public final class jr {
    public final ih c = new ih();
}
