/*
 * A callback a cart row fires so its owner can act on that row.
 */
package app.adapter;

/**
 * Taps on a cart row's delete (or minus) button, by row.
 */
public interface GroupProductListener {
    void onDelete(int position);
}
