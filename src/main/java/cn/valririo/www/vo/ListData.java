/*
 * Four positional column strings for one display row. There are only setters, and a column never
 * set stays null, so a shorter row simply leaves its later params null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One row of the large display's list: up to four columns.
 */
public class ListData implements Serializable {
    private String param1;
    private String param2;
    private String param3;
    private String param4;

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }
}
