package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A member customer.
 */
public class SdkCustomer implements Serializable {
}
