/*
 * Serializable pair of quantities for one split, fixed by the constructor and exposed through
 * getters.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One allocation (split) of an item to be sorted: the base-unit and auxiliary-unit quantities it
 * takes.
 */
public class AllocationItem implements Serializable {
    /**
     * The ZERO initialisers are replaced by the constructor's arguments, so passing null leaves a
     * field null rather than zero.
     */
    private BigDecimal allocationQuantity = BigDecimal.ZERO;
    private BigDecimal allocationAuxiliaryQuantity = BigDecimal.ZERO;

    public AllocationItem(BigDecimal allocationQuantity, BigDecimal allocationAuxiliaryQuantity) {
        this.allocationQuantity = allocationQuantity;
        this.allocationAuxiliaryQuantity = allocationAuxiliaryQuantity;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public BigDecimal getAllocationAuxiliaryQuantity() {
        return allocationAuxiliaryQuantity;
    }
}
