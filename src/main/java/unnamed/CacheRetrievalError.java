/*
 * Holds an error code and message as an immutable value. equals requires the exact same class and
 * compares both fields in a null-safe way; hashCode mixes the class hash with both fields using
 * factor 31.
 */
package unnamed;

public final class CacheRetrievalError {

    public final String code;
    public final String message;

    public CacheRetrievalError(String code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        // A subclass instance never equals this one, even if its fields match.
        if (o == null || !o.getClass().equals(CacheRetrievalError.class)) {
            return false;
        } else if (this == o) {
            return true;
        } else {
            CacheRetrievalError other = (CacheRetrievalError) o;
            return java.util.Objects.equals(this.code, other.code)
                    && java.util.Objects.equals(this.message, other.message);
        }
    }

    @Override
    public int hashCode() {
        int hashCode = CacheRetrievalError.class.hashCode() * 31;
        hashCode = (java.util.Objects.hashCode(code) + hashCode) * 31;
        return java.util.Objects.hashCode(message) + hashCode;
    }

    @Override
    public String toString() {
        return "CacheRetrievalError(code=" + code + ", message=" + message + ")";
    }
}
