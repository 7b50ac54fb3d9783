/*
 * A receipt text layout helper bound to one printer. Widths are measured with
 * AttributeUtil.displayWidth for that printer, and the line width is the printer's paperWidth. All
 * layouts start from pieces, which cuts text greedily by width, and each public method arranges
 * those pieces into one shape. Newlines in the input are removed before cutting, so a caller can't
 * force a break.
 */
package app.print.job;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.AttributeUtil;

/**
 * Lays text out in the printer's character columns (a CJK character takes two). Every line it
 * returns ends with the printer's line end. Several names stand for one layout: divider,
 * dividerLine, separator, separatorLine and getSeparatorLine; wrap, wrapText and splitLines;
 * title, titleLines, centerTitle, centerLines and companyLines; twoColumns and leftRight;
 * largeTitle and boldTitle.
 */
public class LinePrinterUtil {
    private final PrinterDevice printer;
    /** Whether the printer takes font commands; without them large titles print plain. */
    private boolean advancedMode = true;

    public LinePrinterUtil(PrinterDevice printer) {
        this.printer = printer;
    }

    /**
     * Read on every call, so a change to the printer's paperWidth takes effect at once.
     */
    public int getMaxWidth() {
        return printer.paperWidth;
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    private static String spaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static String strip(String text) {
        // null becomes empty text, and newlines are dropped rather than turned into spaces, so
        // "a\nb" becomes "ab".
        return text == null ? "" : text.replace("\n", "");
    }

    /**
     * The text cut into pieces no wider than width columns.
     */
    private List<String> pieces(String text, int width) {
        List<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = AttributeUtil.displayWidth(String.valueOf(c), printer);
            // A character that would overflow starts a new piece: "abcdef" at width 5 gives
            // "abcde" and "f". The length check lets a character wider than the limit stand alone
            // instead of producing an empty piece.
            if (used + w > width && piece.length() > 0) {
                pieces.add(piece.toString());
                piece.setLength(0);
                used = 0;
            }
            piece.append(c);
            used += w;
        }
        // Empty input still gives one empty piece, so callers can always read the first and last
        // elements.
        if (piece.length() > 0 || pieces.isEmpty()) {
            pieces.add(piece.toString());
        }
        return pieces;
    }

    public String divider() {
        StringBuilder sb = new StringBuilder();
        // One dash per column, which is 48 dashes at the default width.
        for (int i = 0; i < getMaxWidth(); i++) {
            sb.append('-');
        }
        return sb.append(printer.lineEnd).toString();
    }

    public String dividerLine() {
        return divider();
    }

    public String separator() {
        return divider();
    }

    public String separatorLine() {
        return divider();
    }

    public String getSeparatorLine() {
        return divider();
    }

    public List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        for (String piece : pieces(strip(text), getMaxWidth())) {
            lines.add(piece + printer.lineEnd);
        }
        return lines;
    }

    public List<String> wrapText(String text) {
        return wrap(text);
    }

    public List<String> splitLines(String text) {
        return wrap(text);
    }

    /**
     * The text wrapped at maxLen columns, as one string of lines.
     */
    public String wrapText(String text, int maxLen) {
        // Pieces are joined by line ends, but unlike wrap the result has no trailing line end.
        return String.join(printer.lineEnd, pieces(strip(text), maxLen));
    }

    public ArrayList<String> centerLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : pieces(strip(text), getMaxWidth())) {
            // Integer halving puts an odd spare column on the right: a 5-column piece on 48
            // columns gets 21 spaces before it.
            int pad = (getMaxWidth() - AttributeUtil.displayWidth(piece, printer)) / 2;
            lines.add(spaces(pad) + piece + printer.lineEnd);
        }
        return lines;
    }

    public List<String> title(String text) {
        return centerLines(text);
    }

    public List<String> titleLines(String text) {
        return centerLines(text);
    }

    public List<String> centerTitle(String text) {
        return centerLines(text);
    }

    public List<String> companyLines(String company) {
        return centerLines(company);
    }

    /**
     * Centred in double width and height.
     */
    public List<String> largeTitle(String text) {
        if (!advancedMode) {
            return centerLines(text);
        }
        // Characters print at double width, so only half the columns fit: 48 becomes 24.
        int width = getMaxWidth() / 2;
        List<String> lines = new ArrayList<>();
        for (String piece : pieces(strip(text), width)) {
            int pad = (width - AttributeUtil.displayWidth(piece, printer)) / 2;
            // Each line opens and closes the big font itself, so the style never carries into the
            // next line. The padding sits inside the big font because it is doubled too.
            lines.add(printer.bigFontPrefix + spaces(pad) + piece + printer.styleEnd + printer.lineEnd);
        }
        return lines;
    }

    public List<String> boldTitle(String text) {
        return largeTitle(text);
    }

    /**
     * left at the start and right at the end of the line; a long left side wraps and right goes
     * on its last line.
     */
    public List<String> twoColumns(String left, String right) {
        String rightText = strip(right);
        int rightWidth = AttributeUtil.displayWidth(rightText, printer);
        // The left side gets the columns the right text leaves, minus one for a gap, and never
        // fewer than 1: 48 columns and a 10-column right side leave 37.
        List<String> pieces = pieces(strip(left), Math.max(1, getMaxWidth() - rightWidth - 1));
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < pieces.size() - 1; i++) {
            lines.add(pieces.get(i) + printer.lineEnd);
        }
        String last = pieces.get(pieces.size() - 1);
        // The gap pushes the right text to the last column, with at least one space even if the
        // line then runs over: a 30-column piece and a 10-column right side on 48 columns give 8
        // spaces.
        int gap = getMaxWidth() - AttributeUtil.displayWidth(last, printer) - rightWidth;
        lines.add(last + spaces(Math.max(1, gap)) + rightText + printer.lineEnd);
        return lines;
    }

    public List<String> leftRight(String left, String right) {
        return twoColumns(left, right);
    }

    public List<String> rightAlign(String text) {
        // An empty left side gives one empty piece, so the text is padded out to the right edge.
        return twoColumns("", text);
    }

    /**
     * One line: name from column 0, qty from columnOffset - its width, amount right-aligned in the
     * last amountWidth columns. A long name is cut to fit.
     */
    public String threeColumns(String name, String qty, String amount, int columnOffset, int amountWidth) {
        String qtyText = strip(qty);
        String amountText = strip(amount);
        // qty ends at columnOffset: with offset 33, "12" starts at column 31.
        int qtyStart = Math.max(0, columnOffset - AttributeUtil.displayWidth(qtyText, printer));
        // Only the first piece is kept, so a long name is cut, not wrapped, leaving at least one
        // space before qty.
        String nameText = pieces(strip(name), Math.max(1, qtyStart - 1)).get(0);
        StringBuilder line = new StringBuilder(nameText);
        line.append(spaces(Math.max(1, qtyStart - AttributeUtil.displayWidth(nameText, printer))));
        line.append(qtyText);
        int used = AttributeUtil.displayWidth(line.toString(), printer);
        // Padding pushes the amount to the line end, with at least one space even when the line is
        // already full.
        line.append(spaces(Math.max(1, getMaxWidth() - used - AttributeUtil.displayWidth(amountText, printer))));
        line.append(amountText);
        return line.append(printer.lineEnd).toString();
    }

    /**
     * Three columns with the quantity ending at 70% of the line and the amount at its end.
     */
    public String threeColumns(String name, String qty, String amount) {
        // With 48 columns, the quantity ends at column 33 because 48*7/10 uses integer division.
        return threeColumns(name, qty, amount, getMaxWidth() * 7 / 10, getMaxWidth() * 3 / 10);
    }

    public String threeColumnLine(String name, String qty, String amount, int columnOffset, int amountWidth) {
        return threeColumns(name, qty, amount, columnOffset, amountWidth);
    }

    /**
     * A column heading: name from column 0, stock ending at nameWidth and the third title at the
     * end of the line (the stock column takes stockWidth columns up to the line's end).
     */
    public String columnHeader(String name, String stock, String third, int nameWidth, int stockWidth) {
        return threeColumns(name, stock, third, nameWidth, stockWidth);
    }
}
