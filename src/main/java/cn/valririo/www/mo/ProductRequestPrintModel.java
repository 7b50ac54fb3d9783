/*
 * Holds a printed stock request as plain read-only values: the request's time, remark and totals,
 * and an array of item rows, each with its own quantity, unit, prices and spec details. Nothing
 * here computes the totals; quantity and totalAmount are kept as given, not summed from the items.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A stock request (要货单) as it is printed: its time, items, total quantity and amount, remark.
 * The amounts are null when the cashier may not see purchase prices.
 */
public class ProductRequestPrintModel implements Serializable {
    private String datetime;
    /**
     * Starts as an empty array, so a request with no items gives no rows rather than a null.
     */
    private ProductRequestProductItemPrintModel[] items = new ProductRequestProductItemPrintModel[0];
    /**
     * Zero rather than null when no quantity is given, while totalAmount has no default and stays
     * null.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal totalAmount;
    private String remark;

    public String getDatetime() {
        return datetime;
    }

    public ProductRequestProductItemPrintModel[] getItems() {
        return items;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getRemark() {
        return remark;
    }

    /** One requested product: quantity in its unit, prices and spec, colour and size. */
    public static class ProductRequestProductItemPrintModel implements Serializable {
        private String productName;
        /**
         * Zero by default; sellPrice and price have no default and stay null when not given.
         */
        private BigDecimal quantity = BigDecimal.ZERO;
        private String productUnitName;
        private BigDecimal sellPrice;
        private BigDecimal price;
        private String specification;
        private String color;
        private String size;

        public String getProductName() {
            return productName;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public String getProductUnitName() {
            return productUnitName;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public String getSpecification() {
            return specification;
        }

        public String getColor() {
            return color;
        }

        public String getSize() {
            return size;
        }
    }
}
