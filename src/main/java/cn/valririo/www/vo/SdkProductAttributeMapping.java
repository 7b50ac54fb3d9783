package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A link between an attribute and a product it may be chosen for.
 */
public class SdkProductAttributeMapping implements Serializable {
}
