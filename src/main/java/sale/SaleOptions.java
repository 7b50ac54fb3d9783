package sale;

/**
 * Choices made once per sale.
 */
public class SaleOptions {
    /** Exchange products: 0 not asked yet, 1 accepted, -1 refused. */
    public int exProductMode;
    /** Whether the exchange-product question is still to be asked. */
    public boolean askExProduct;
}
