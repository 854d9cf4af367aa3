package unnamed;

/** Replacement of androidx.savedstate's Recreator: the lifecycle observer that recreates the owner's components. */
public final class Recreator {
    public final int kind;
    public final LifecycleOwner owner;

    public Recreator(int kind, LifecycleOwner owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
