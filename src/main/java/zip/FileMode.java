/*
 * Pairs read and read-write access with the mode strings "r" and "rw".
 */
package zip;

public enum FileMode {
    READ("r"),
    WRITE("rw");

    private String value;

    FileMode(String mode) {
        this.value = mode;
    }

    public String getValue() {
        return value;
    }
}
