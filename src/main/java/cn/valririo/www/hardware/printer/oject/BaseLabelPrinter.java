/*
 * Lays label jobs out from text templates: applyTemplate turns whole #B{...} and #M{...} lines
 * into the printer's font codes, normalizeText maps text into the printer's characters, and the
 * tea helpers build a pipe-joined code from a ticket plus either a web order line or a cart
 * product. printType starts at 0 in init. applyTemplate reads the printer field, so a subclass
 * must assign it before calling.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.vo.web_order.Item;

/**
 * A job printed on labels from a template. A template line "#B{text}" prints text in big font and
 * "#M{text}" in middle font; "#QRC{content}" is left for the printer to draw as a QR code.
 */
public abstract class BaseLabelPrinter extends BaseReceiptPrinter {
    /**
     * (?m) lets ^ and $ match at each line, so only a line that is wholly of this form is
     * rewritten; .* is greedy, so "#B{a}b}" yields "a}b".
     */
    private static final Pattern FONT_LINE = Pattern.compile("(?m)^#([BM])\\{(.*)\\}$");
    /** 0 a text template, 1 a JSON template. */
    protected int printType;

    /**
     * Starts the job on a text template; prepare switches to a JSON one when the store uses it.
     */
    protected void init() {
        printType = 0;
    }

    public int getPrintType() {
        return printType;
    }

    /**
     * The template's font lines in the printer's codes.
     */
    protected String applyTemplate(String template) {
        Matcher m = FONT_LINE.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String prefix = m.group(1).equals("B") ? printer.bigFontPrefix : printer.middleFontPrefix;
            // quoteReplacement keeps any $ or \ in the prefix or the text from being read as a
            // group reference; e.g. the line "#B{Tea}" becomes bigFontPrefix + "Tea" + styleEnd.
            m.appendReplacement(sb, Matcher.quoteReplacement(prefix + m.group(2) + printer.styleEnd));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The text in characters the printer has; null gives "". */
    protected String normalizeText(String text) {
        return text == null ? "" : NumberFormatUtil.convertText(text);
    }

    /**
     * What a tea machine reads to make the drink: "TEA|ticket number|barcode|quantity|attributes";
     * "" when the line has no barcode.
     */
    protected String makeTeaQrCode(Item item, Ticket ticket) {
        // Null attributes give an empty last field rather than failing.
        String attributes = item.getAttributes() == null ? "" : TextUtils.join(",", item.getAttributes());
        return teaCode(ticket, item.getProductBarcode(), item.getProductQuantity(), attributes);
    }

    protected String makeTeaQrCodeForProduct(Product product, Ticket ticket) {
        // Cart products carry no attributes, so their code always ends in an empty field.
        return teaCode(ticket, product.getSdkProduct().getBarcode(), product.getQty(), "");
    }

    private static String teaCode(Ticket ticket, String barcode, java.math.BigDecimal qty, String attributes) {
        if (TextUtils.isEmpty(barcode)) {
            return "";
        }
        String sn = ticket.getSdkTicket().getSn();
        // A null ticket number becomes an empty field, but the four separators always stay; e.g.
        // sn "A12", barcode "8801", attributes [Hot, Large] give "TEA|A12|8801|" + the formatted
        // quantity + "|Hot,Large".
        return "TEA|" + (sn == null ? "" : sn) + "|" + barcode + "|" + AmountUtils.formatNumber(qty) + "|" + attributes;
    }
}
