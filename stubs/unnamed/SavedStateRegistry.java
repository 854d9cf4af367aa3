package unnamed;

/** Replacement of androidx.savedstate's SavedStateRegistry state. */
public final class SavedStateRegistry {
    public Object components;
    /**
     * False by default here; androidx's registry starts it true.
     */
    public boolean allowingSavingState;
    public boolean attached;
    public boolean restored;
    public Object restoredState;
}
