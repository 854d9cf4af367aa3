package unnamed;

/** Flutter stand-in: the channel result. a() not implemented, b(code, message, details) error, c(value) success. */
public interface c80 {
    void a();

    void b(String code, String message, Object details);

    void c(Object value);
}
