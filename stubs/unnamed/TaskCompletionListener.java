package unnamed;

/** Replacement of the tasks library's completion listener. */
public interface TaskCompletionListener {
    void onComplete(Task task);
}
