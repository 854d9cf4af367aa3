package unnamed;

import android.os.Bundle;

/** Replacement of androidx.savedstate's SavedStateProvider. */
public interface SavedStateProvider {
    Bundle saveState();
}
