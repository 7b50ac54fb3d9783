/*
 * Mutable bean pairing an input type with its text payload; resultType only matters for scans.
 */
package cn.valririo.www.otto;

/**
 * Input from a device for the screen on top; type 8 is a recognised face, data its face id.
 */
public class InputEvent {
    private int type;
    /**
     * Holds the payload as text, such as the face id for type 8.
     */
    private String data;
    /** For a scan (type 7), the request code the scan was opened with. */
    private int resultType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
