package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A flavour attribute that is itself another product.
 */
public class SdkFlavorProduct implements Serializable {
}
