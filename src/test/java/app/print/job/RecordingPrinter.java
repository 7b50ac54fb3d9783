/*
 * Captures a print job's output in memory instead of sending it to a device stream, so tests can
 * assert on the printed lines. It also holds one shared Gson that the tests use to build fixtures
 * from single-quoted JSON literals.
 */
package app.print.job;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter;

/**
 * A printer of the given width that keeps the bytes it is sent; lines(job) prints the job and
 * returns the printed text's lines.
 */
public class RecordingPrinter extends PrinterDevice {
    public static final Gson GSON = new Gson();
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public RecordingPrinter(int width) {
        // paperWidth is inherited from PrinterDevice, and the column layouts the tests assert
        // follow from it.
        paperWidth = width;
    }

    @Override
    public String getName() {
        return "recording";
    }

    @Override
    protected OutputStream createOutputStream() {
        return bytes;
    }

    public List<String> lines(BaseReceiptPrinter job) {
        // Resets the buffer so that a printer reused across jobs returns only the latest job's
        // lines.
        bytes.reset();
        print(job);
        // Decodes as GBK to match the printed bytes. The -1 limit keeps trailing empty strings, so
        // feed lines at the end stay visible to assertions.
        return Arrays.asList(new String(bytes.toByteArray(), Charset.forName("GBK")).split("\n", -1));
    }

    public static <T> T json(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Overload for generic types, such as a TypeToken list type.
     */
    public static <T> T json(String json, java.lang.reflect.Type type) {
        return GSON.fromJson(json, type);
    }
}
