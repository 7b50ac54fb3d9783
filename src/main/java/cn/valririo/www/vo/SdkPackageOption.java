/*
 * Wraps one remark string given at construction and hands it back unchanged; nothing here builds
 * or checks it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The options chosen for a single-product package, kept as the remark text printed after it.
 */
public class SdkPackageOption implements Serializable {
    private String remarkStr;

    public SdkPackageOption(String remarkStr) {
        this.remarkStr = remarkStr;
    }

    public String getRemarkStr() {
        return remarkStr;
    }
}
