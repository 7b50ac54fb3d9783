/*
 * Appends a unit name to a quantity that AmountUtils has formatted.
 */
package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Quantities with their unit.
 */
public class UnitUtil {

    /** The quantity followed by the unit name, if any: 1.5 and "kg" give "1.5kg". */
    public static String formatQtyWithUnit(String unitName, BigDecimal qty) {
        return AmountUtils.format(qty) + getUnitSuffix(unitName);
    }

    public static String getUnitSuffix(String unitName) {
        // A null unit becomes empty, so a quantity with no unit gives just the formatted number.
        return unitName == null ? "" : unitName;
    }
}
