/*
 * Holds one stored print job: its uid, the uuid of the printer it is for, the text to print and
 * its status as a string. All four are set in the constructor and none has a setter, so a job
 * object's status cannot change after it is made.
 */
package cn.valririo.www.mo;

/**
 * A print job kept until its printer has printed it: the printer's uuid, the job's text and its
 * status.
 */
public class SdkPrinterJob {
    private long uid;
    private String printerUuid;
    private String content;
    private String status;

    public SdkPrinterJob(long uid, String printerUuid, String content, String status) {
        this.uid = uid;
        this.printerUuid = printerUuid;
        this.content = content;
        this.status = status;
    }

    public long getUid() {
        return uid;
    }

    public String getPrinterUuid() {
        return printerUuid;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }
}
