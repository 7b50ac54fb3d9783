/*
 * Prints a text file line for line: the constructor reads the whole file as UTF-8 into lines, and
 * toPrintStrings hands them back with a line end added, whatever the device.
 */
package cn.valririo.www.hardware.printer.oject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.print.job.PrinterDevice;
import app.settings.FileUtils;

/**
 * A ticket a pay app wrote as a text file under the shared storage (path from FileUtils.getBaseDir()),
 * printed line by line on the receipt printer. The file is read when the job is made, so the caller
 * may delete it afterwards.
 */
public class PrintTicketFile extends PaymentPrinter {
    private final List<String> lines = new ArrayList<>();

    public PrintTicketFile(String path) {
        try {
            // path is appended to the base directory string as it is, with no separator added
            // between them.
            lines.addAll(Files.readAllLines(Paths.get(FileUtils.getBaseDir() + path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // a missing or unreadable file prints nothing
        }
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        List<String> list = new ArrayList<>();
        for (String line : lines) {
            // readAllLines drops the line terminators, so each line gets "\n" back.
            list.add(line + "\n");
        }
        return list;
    }
}
