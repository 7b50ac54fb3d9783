/*
 * Holds a printer's uuid, name and ip address, all fixed at construction because the class has no
 * setters. SdkPrinterJob refers to a printer by this same uuid.
 */
package cn.valririo.www.mo;

/**
 * A printer the store set up in the cloud: its uuid, name and address.
 */
public class SdkCloudPrinter {
    private String uuid;
    private String name;
    private String ip;

    public SdkCloudPrinter(String uuid, String name, String ip) {
        this.uuid = uuid;
        this.name = name;
        this.ip = ip;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }
}
