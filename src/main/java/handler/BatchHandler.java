/*
 * Accepts a product with no batches chosen when the product store says its uid has batches;
 * handling is left to subclasses.
 */
package handler;

import cn.valririo.www.mo.Product;
import data.ProductDataService;

/**
 * Takes a product kept in batches when no batch is chosen for it yet.
 */
public abstract class BatchHandler extends AddHandler {
    @Override
    protected boolean accepts(Product product) {
        return (product.getProductBatches() == null || product.getProductBatches().isEmpty())
                && ProductDataService.getInstance().hasBatch(product.getSdkProduct().getUid());
    }
}
