/*
 * Tells whether a face id from recognition counts as a match for a customer.
 */
package face;

/**
 * Which recognised faces can stand for a customer.
 */
public class FaceFilter {

    /** A face id of the library; "0" and empty stand for no match. */
    public static boolean isValid(String faceId) {
        return faceId != null && !faceId.isEmpty() && !"0".equals(faceId);
    }
}
