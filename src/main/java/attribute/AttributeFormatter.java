/*
 * Joins a line's attribute names into one text.
 */
package attribute;

import java.util.List;

/**
 * A line's chosen attributes (少冰, 半糖 ...) as one text.
 */
public class AttributeFormatter {

    /**
     * The attributes joined by ","; "" for none.
     */
    public static String format(List<String> attributes) {
        // A null list and an empty list both give the empty text; ["x","y"] gives "x,y" with no
        // spaces.
        return attributes == null ? "" : String.join(",", attributes);
    }
}
