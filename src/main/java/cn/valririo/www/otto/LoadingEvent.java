/*
 * Message passed between the code running a task and its loading dialog. The tag picks the dialog,
 * status reports the outcome and msg explains a failure.
 */
package cn.valririo.www.otto;

/**
 * Drives the loading dialog of the same tag: status 1 done, 2 failed with msg; the dialog answers
 * with callBackCode 1 (done) or 2 (failed) once closed.
 */
public class LoadingEvent {
    private String tag;
    /**
     * 0 by default, which is neither done nor failed.
     */
    private int status;
    private int type;
    private String msg;
    /**
     * 0 until set, which is neither of the documented answers.
     */
    private int callBackCode;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }
}
