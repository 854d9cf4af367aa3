package unnamed;

/** Replacement of androidx.activity's result callback: receives the parsed result. */
public interface ActivityResultCallback {
    void a(Object result);
}
