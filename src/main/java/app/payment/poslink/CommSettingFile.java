/*
 * Loads and saves the terminal's communication settings as a small ini file. read parses it with
 * java.util.Properties, which takes the "[COMMUNICATE]" line as a key with an empty value and
 * reads the key=value lines below it as they are. write builds the whole file from the setting's
 * getters in that layout and replaces whatever was there.
 */
package app.payment.poslink;

import com.pax.poslink.CommSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The terminal's communication settings kept in setting.ini ("[COMMUNICATE]" then key=value lines).
 */
public class CommSettingFile {

    /** The settings in the file; empty settings when there is none yet. */
    public static CommSetting read(String path) {
        Properties ini = new Properties();
        File file = new File(path);
        // A missing file skips loading, so every field below takes its default.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                ini.load(in);
            } catch (IOException e) {
                // an unreadable file gives empty settings
            }
        }
        CommSetting setting = new CommSetting();
        // A missing key gives an empty string rather than null, so every field is always set.
        setting.setType(ini.getProperty("CommType", ""));
        setting.setTimeOut(ini.getProperty("TimeOut", ""));
        setting.setSerialPort(ini.getProperty("SerialPort", ""));
        setting.setBaudRate(ini.getProperty("BaudRate", ""));
        setting.setDestIP(ini.getProperty("DestIP", ""));
        setting.setDestPort(ini.getProperty("DestPort", ""));
        setting.setMacAddr(ini.getProperty("MacAddr", ""));
        // parseBoolean ignores case, and anything other than "true" reads as false.
        setting.setEnableProxy(Boolean.parseBoolean(ini.getProperty("EnableProxy", "false")));
        return setting;
    }

    public static void write(String path, CommSetting setting) {
        // Values are written as the getters return them, unescaped; a null value becomes the text
        // "null" through string concatenation.
        String text = "[COMMUNICATE]\n"
                + "CommType=" + setting.getType() + "\n"
                + "TimeOut=" + setting.getTimeOut() + "\n"
                + "SerialPort=" + setting.getSerialPort() + "\n"
                + "BaudRate=" + setting.getBaudRate() + "\n"
                + "DestIP=" + setting.getDestIP() + "\n"
                + "DestPort=" + setting.getDestPort() + "\n"
                + "MacAddr=" + setting.getMacAddr() + "\n"
                + "EnableProxy=" + setting.isEnableProxy() + "\n";
        // FileOutputStream truncates an existing file, so the old content is replaced, not
        // appended to.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            // Unlike read, a failed write is not swallowed: it comes out as an unchecked exception
            // that carries the path and the cause.
            throw new IllegalStateException("cannot write " + path, e);
        }
    }
}
