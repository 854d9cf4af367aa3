/*
 * Runs an action once, right before the view's next draw, and then unregisters itself. It also
 * listens for attach and detach: attaching refreshes the stored observer, and detaching removes
 * the listener without running the action.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    public ViewTreeObserver observer;
    public final View view;
    public final Runnable action;

    public PreDrawListener(View view, Runnable action) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = action;
    }

    public static void runAfterNextDraw(View view, Runnable action) {
        if (view != null) {
            PreDrawListener listener = new PreDrawListener(view, action);
            view.getViewTreeObserver().addOnPreDrawListener(listener);
            view.addOnAttachStateChangeListener(listener);
        } else Logger.warn("view == null");
    }

    @Override
    public boolean onPreDraw() {
        // A stored ViewTreeObserver can stop being alive. In that case the listener is removed
        // through the view's current observer instead. Returning true lets the draw go ahead.
        boolean result = observer.isAlive();
        View v = view;
        if (result) {
            observer.removeOnPreDrawListener(this);
        } else {
            v.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        v.removeOnAttachStateChangeListener(this);
        this.action.run();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        observer = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching cancels the pending action: the listener is removed and the action never runs.
        boolean result = observer.isAlive();
        View v0 = view;
        if (result) {
            observer.removeOnPreDrawListener(this);
        } else {
            v0.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        v0.removeOnAttachStateChangeListener(this);
    }
}
