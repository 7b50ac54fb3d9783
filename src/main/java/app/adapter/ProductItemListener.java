/*
 * A callback so the list's owner can remove the row at that position.
 */
package app.adapter;

/**
 * Taps on a sale list's delete button, by position.
 */
public interface ProductItemListener {
    void onItemDelete(int position);
}
