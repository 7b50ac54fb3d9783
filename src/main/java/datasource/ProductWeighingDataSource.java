package datasource;

import db.SqlUtil;

/**
 * Which products are weighed when sorted (product_weighing).
 */
public class ProductWeighingDataSource {
    private static final ProductWeighingDataSource instance = new ProductWeighingDataSource();

    public static ProductWeighingDataSource getInstance() {
        return instance;
    }

    /** Whether a row matches where (with args for its placeholders). */
    public boolean exists(String where, String[] args) {
        return SqlUtil.queryCount("product_weighing", where, args) > 0;
    }
}
