/*
 * Tests how an allocation order item derives its sorting state, its quantities still waiting to be
 * sorted, and its charged subtotal from what is sorted and what is given as gifts, including the
 * two shortage outcomes.
 */
package cn.valririo.www.mo.sorting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NeedAllocationOrderItemTest {

    @Test
    public void sortingStateQuantitiesAndSubtotal() {
        NeedAllocationOrderItem item = new NeedAllocationOrderItem();
        item.setQuantity(new BigDecimal("12"));
        item.setProductUnitName("pcs");
        item.setProductUnitPrice(new BigDecimal("2.50"));
        item.setOriginalRequestQuantity(new BigDecimal("4"));
        item.setOriginalRequestProductUnitName("box");
        // Waiting request quantity is 12 − (3 + 2) = 7. Waiting assist quantity is 4 − (1 + 1) =
        // 2.
        item.setAllocationItems(Arrays.asList(new AllocationItem(new BigDecimal("3"), BigDecimal.ONE),
                new AllocationItem(new BigDecimal("2"), BigDecimal.ONE)));
        assertFalse(item.isSorted());
        assertEquals("12 pcs (4box)", item.getOrderQtySty());
        assertEquals(new BigDecimal("7"), item.getWaitSortingRequestQty());
        assertEquals(new BigDecimal("2"), item.getWaitSortingAssistQty());

        item.setSortedValue(new BigDecimal("5"));
        assertTrue(item.isSorted());
        // no gift set: every sorted unit is charged
        assertEquals(new BigDecimal("12.50"), item.getItemPriceSubtotal());
        item.setRequestGiftQuantity(BigDecimal.ONE);
        // One gift unit leaves (5 − 1) × 2.50 = 10.00.
        assertEquals(new BigDecimal("10.00"), item.getItemPriceSubtotal());
        // more gifts than sorted: nothing to charge, not the quantity left over
        item.setRequestGiftQuantity(new BigDecimal("6"));
        // Here (5 − 6) × 2.50 would be negative, and the subtotal is held at zero instead.
        assertEquals(0, item.getItemPriceSubtotal().signum());

        NeedAllocationOrderItem shortItem = new NeedAllocationOrderItem();
        shortItem.setQuantity(new BigDecimal("3"));
        // Code 10 marks the item both short and sorted, and keeps the given shortage of 3. Code 20
        // with null marks it not distributed, and its shortage reads as zero.
        shortItem.setShortageValueV2(10, new BigDecimal("3"));
        assertTrue(shortItem.isShortage() && shortItem.isSorted());
        assertEquals(new BigDecimal("3"), shortItem.getShortageQuantity());
        shortItem.setShortageValueV2(20, null);
        assertTrue(shortItem.isNotDistribution());
        assertEquals(BigDecimal.ZERO, shortItem.getShortageQuantity());
    }
}
