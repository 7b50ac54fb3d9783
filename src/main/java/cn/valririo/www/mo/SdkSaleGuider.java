/*
 * A mutable bean for one guider on an order or table: uid, name and job number, each with a getter
 * and a setter. The uid is a primitive long, so a guider never set reads 0, while name and job
 * number read null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A guider as stored on an order or table (JSON list).
 */
public class SdkSaleGuider implements Serializable {
    private long guiderUid;
    private String guiderName;
    private String guiderJobNumber;

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }
}
