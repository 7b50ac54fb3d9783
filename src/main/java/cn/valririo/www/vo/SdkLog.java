/*
 * The text and level are fixed at construction; the time is attached afterwards with setTime, so
 * getTime returns null until then.
 */
package cn.valririo.www.vo;

/**
 * One queued log line: its text, level (0 info, 1 important) and time.
 */
public class SdkLog {
    private final String logData;
    private final int level;
    /**
     * Not final, unlike the other two fields, because it is set after creation.
     */
    private String time;

    public SdkLog(String logData, int level) {
        this.logData = logData;
        this.level = level;
    }

    public String getLogData() {
        return logData;
    }

    public int getLevel() {
        return level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
