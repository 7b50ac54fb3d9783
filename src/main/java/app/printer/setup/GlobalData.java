/*
 * Two final aliases copied from AmountConfig when GlobalData is first loaded. If
 * AmountConfig.sellingMrg is later given a new SellingManager, sellingMrg here keeps the old one.
 */
package app.printer.setup;

import java.util.List;

import cn.valririo.www.mo.Product;
import selling.SellingManager;

/**
 * The sale and the sell screen's product grid under the names the product selector reads: the
 * same objects as AmountConfig.sellingMrg and AmountConfig.productList.
 */
public class GlobalData {
    public static final SellingManager sellingMrg = AmountConfig.sellingMrg;
    public static final List<Product> pluProducts = AmountConfig.productList;
}
