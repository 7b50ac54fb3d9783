/*
 * Holds the one current notice in a static field, which getCurrent reads.
 */
package service;

/**
 * The notice that the store's cloud service is about to run out, while one is current.
 */
public class ServiceExpireNotice {
    private static ServiceExpireNotice current;

    /** The current notice; null when there is none. */
    public static ServiceExpireNotice getCurrent() {
        return current;
    }
}
