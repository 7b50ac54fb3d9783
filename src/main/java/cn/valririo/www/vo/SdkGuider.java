/*
 * A shop guide built from a name alone; uid and job number come later through setters, with uid
 * staying 0 and jobNumber null until then.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A shop guide credited with a sale line.
 */
public class SdkGuider implements Serializable {
    private long uid;
    private String name;
    private String jobNumber;

    public SdkGuider(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }
}
