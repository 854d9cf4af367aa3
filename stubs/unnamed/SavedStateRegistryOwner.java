package unnamed;

/** Replacement of androidx.savedstate's SavedStateRegistryOwner. */
public interface SavedStateRegistryOwner extends LifecycleOwner {
}
