/*
 * Three constructors cover a message alone, a type alone, or both; data1 and data2 are added
 * afterwards through setters.
 */
package cn.valririo.www.otto;

/**
 * Asks the screen on top to toast: a message, or a type with its data.
 */
public class ToastEvent {
    private int type;
    private String msg;
    private String data1;
    private String data2;

    public ToastEvent(int type) {
        this.type = type;
    }

    public ToastEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /**
     * Leaves type at 0.
     */
    public ToastEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }
}
