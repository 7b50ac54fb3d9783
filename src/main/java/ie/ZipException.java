package ie;

import java.io.IOException;

/**
 * A ZIP failure; its type lets callers tell one kind of failure from another.
 */
public class ZipException extends IOException {

    public enum Type {
        UNKNOWN,
        UNKNOWN_COMPRESSION_METHOD
    }

    private final Type type;

    public ZipException(String message) {
        this(message, Type.UNKNOWN);
    }

    public ZipException(String message, Type type) {
        super(message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
