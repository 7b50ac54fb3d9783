package dao;

/**
 * ProductPriceTable under the name the multi-select picker reads; getInstance is its one instance.
 */
public class ProductPriceHelper extends ProductPriceTable {
}
