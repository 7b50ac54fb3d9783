/*
 * Holds the two token fields, filled through setters; the class has no getters.
 */
package cn.valririo.www.vo.yidong;

/**
 * The token the mobile-business page is opened with: the account and the time in millis.
 */
public class YidongToken {
    private String ybNo;
    private String t;

    public void setYbNo(String ybNo) {
        this.ybNo = ybNo;
    }

    public void setT(String t) {
        this.t = t;
    }
}
