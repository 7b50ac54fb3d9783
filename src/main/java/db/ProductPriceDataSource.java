package db;

import dao.ProductPriceTable;

/**
 * ProductPriceTable under the name the goods-in list reads; getInstance is its one instance.
 */
public class ProductPriceDataSource extends ProductPriceTable {
}
