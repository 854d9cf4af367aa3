package unnamed;

/** Flutter stand-in: the generated plugin registrant; this app has no generated plugins. */
public final class ae1 {
    public static void a(jr engine) {
    }
}
