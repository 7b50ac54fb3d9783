/*
 * Accepts every product while Marker reports the till is not in normal selling.
 */
package handler;

import cn.valririo.www.mo.Product;
import selling.Marker;

/**
 * Takes the product when the sale is not in a selling mode (stock taking, write-off...).
 */
public abstract class ModeHandler extends AddHandler {
    @Override
    protected boolean accepts(Product product) {
        return !Marker.isNormalSell();
    }
}
