/*
 * Runs a single test through SdkProductAttribute's rules. It relies on two pieces of shared static
 * state, the AmountConfig attribute-package list and the ProductAttributeLoader store, and clears
 * the package list again after using it.
 */
package cn.valririo.www.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.printer.setup.AmountConfig;
import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import loader.ProductAttributeLoader;

/**
 * Attribute rules: copy, equality by uid, package discount, display name, total count.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkProductAttributeTest {

    @Test
    public void attributeRules() {
        SdkProductAttribute hot = new SdkProductAttribute(7);
        hot.setAttributeName("加辣");
        hot.setAttributeValue("2");
        hot.setPackageUid(30);
        hot.setSelectedQty(2);
        hot.setProductQty(3);
        // 2 selected × 3 products = 6.
        assertEquals(6, hot.getAllQty());

        SdkProductAttribute copy = hot.deepCopy();
        assertEquals(hot, copy);
        // The copy compares equal, yet its product quantity is 1 rather than 3, so deepCopy does
        // not carry the product quantity.
        assertEquals(1, copy.getProductQty());
        assertNotEquals(hot, new SdkProductAttribute(8));

        assertFalse(hot.enjoyDiscount());
        // The package uid 30 matches setPackageUid(30). The list is cleared right after because it
        // is static and seen by other tests.
        AmountConfig.productAttributePackages.add(new SyncProductAttributePackage(30, 1));
        assertTrue(hot.enjoyDiscount());
        AmountConfig.productAttributePackages.clear();

        assertEquals("加辣", hot.getAttributeName());
        ProductAttributeLoader.getInstance().save(hot, "辣度+");
        // Once a display name is saved, the no-argument getter returns the stored name and
        // getAttributeName(false) returns the attribute's own name.
        assertEquals("加辣", hot.getAttributeName(false));
        assertEquals("辣度+", hot.getAttributeName());

        // an attribute without a code is reloaded from the stored row
        hot.setAttributeCode("A7");
        ProductAttributeLoader.getInstance().save(hot, "辣度+");
        // A fresh attribute with the same uid 7 and no code takes its code from the stored row.
        SdkProductAttribute bare = new SdkProductAttribute(7);
        bare.reloadAttributeIfNoCode();
        assertEquals("A7", bare.getAttributeCode());
    }
}
