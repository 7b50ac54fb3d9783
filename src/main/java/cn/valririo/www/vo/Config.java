/*
 * Four switches with setters only. Each stays false unless set, because boolean fields default to
 * false, so a caller must switch on every option it wants.
 */
package cn.valririo.www.vo;

/**
 * Display, ticket and voice options sent with a payment Request.
 */
public class Config {
    private boolean processDisplay;
    private boolean resultDisplay;
    private boolean printTicket;
    private boolean voiceBroadcast;

    public void setProcessDisplay(boolean processDisplay) {
        this.processDisplay = processDisplay;
    }

    public void setResultDisplay(boolean resultDisplay) {
        this.resultDisplay = resultDisplay;
    }

    public void setPrintTicket(boolean printTicket) {
        this.printTicket = printTicket;
    }

    public void setVoiceBroadcast(boolean voiceBroadcast) {
        this.voiceBroadcast = voiceBroadcast;
    }
}
