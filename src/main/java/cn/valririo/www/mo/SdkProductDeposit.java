/*
 * Holds a customer's product deposit: a remark and a list of items, each a product name with a
 * quantity. The list starts empty, not null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer's deposit of products, with its remark.
 */
public class SdkProductDeposit implements Serializable {
    private String remark;
    private List<SdkProductDepositItem> items = new ArrayList<>();

    public String getRemark() {
        return remark;
    }

    public List<SdkProductDepositItem> getItems() {
        return items;
    }
}
