/*
 * Fills an attribute's showAttributeName from ProductAttributeLoader, looked up by the attribute's
 * uid. It only does so while the field is null, so a name already set is never replaced.
 */
package cn.valririo.www.util;

import cn.valririo.www.vo.SdkProductAttribute;
import loader.ProductAttributeLoader;

/**
 * Attribute helpers.
 */
public class ProductAttributeUtil {

    /**
     * Sets showAttributeName from the stored attribute's display name when it has none yet.
     */
    public static void fillShowAttributeName(SdkProductAttribute attribute) {
        if (attribute.showAttributeName == null) {
            attribute.showAttributeName = ProductAttributeLoader.getInstance().findShowName(attribute.getUid());
        }
    }
}
