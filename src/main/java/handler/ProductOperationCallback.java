/*
 * Callbacks from the product cells; every product event carries the product's uid.
 */
package handler;

/**
 * What the product cells report: the add tile, a tap, a long press, and the sell button.
 */
public interface ProductOperationCallback {
    void onAddProductClick();

    void onProductClick(long uid);

    void onProductLongClick(long uid);

    void onProductSell(long uid);
}
