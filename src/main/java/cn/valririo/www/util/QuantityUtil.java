/*
 * Passes a unit name and quantity straight to UnitUtil.formatQtyWithUnit and returns its text.
 */
package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Quantity text under the name the new-design cart reads; see UnitUtil.
 */
public class QuantityUtil {

    public static String format(String unitName, BigDecimal qty) {
        return UnitUtil.formatQtyWithUnit(unitName, qty);
    }
}
