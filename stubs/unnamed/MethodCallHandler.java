package unnamed;

/** Flutter stand-in: answers a method call from the Dart side. */
public interface MethodCallHandler {
    void a(b80 call, c80 result) throws Exception;
}
