/*
 * Extends a web order line with the barcode, attribute texts and comment a label prints, keeping
 * the product name and quantity it inherits.
 */
package cn.valririo.www.vo.web_order;

import java.util.List;

/**
 * A web order line as it is printed on labels: barcode, the chosen attributes and the line's
 * comment.
 */
public class Item extends ProductOrderItem {
    private String productBarcode;
    private List<String> attributes;
    private String comment;

    public String getProductBarcode() {
        return productBarcode;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    public String getComment() {
        return comment;
    }
}
