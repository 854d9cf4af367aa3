package unnamed;

/** Replacement of androidx.lifecycle's LifecycleOwner. */
public interface LifecycleOwner {
    LifecycleRegistry getLifecycle();
}
