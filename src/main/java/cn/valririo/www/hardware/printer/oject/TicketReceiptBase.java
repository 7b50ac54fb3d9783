/*
 * Supplies the steps a template receipt subclass strings together: pick the built-in template or
 * take a store one, apply it so parseTemplate sets the layout modes, lay out each product with
 * appendProduct while it sums the totals, then replace the product list, table, area, member, tip,
 * header, footer and prepaid-card placeholders. Most steps read printer and printUtil, so the
 * subclass must set them, and maxLineLen, first.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AppConfig;
import app.printer.setup.PrinterHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The base of the template receipts (sale ticket, appointment): holds the ticket and products,
 * lays out the product lines and fills the template's table, mark, member, tip and prepaid-card
 * placeholders. Product lines are one row (rowMode 0) or the name on its own row (1); columnMode 1
 * adds the unit price to the quantity. Products are numbered from itemIndex + 1.
 */
public abstract class TicketReceiptBase extends BaseReceiptPrinter {
    protected Ticket ticket;
    protected List<Product> products;
    protected int printMode;
    protected SdkCustomer customer;
    /** The template being filled: printTemplate for the sale ticket, template for the appointment. */
    protected String printTemplate;
    protected String template;
    /** True when the store's own template is used; it then carries its own heading. */
    protected boolean isAdvancedMode;
    /**
     * The totals start at zero and grow with each appendProduct call: amountTotal and totalAmount
     * by the line amount, totalQty by quantity, discountTotal by any shortfall below the sell
     * price.
     */
    protected BigDecimal amountTotal = BigDecimal.ZERO;
    protected BigDecimal discountTotal = BigDecimal.ZERO;
    protected BigDecimal extraTotal = BigDecimal.ZERO;
    protected BigDecimal totalAmount = BigDecimal.ZERO;
    protected BigDecimal totalQty = BigDecimal.ZERO;
    protected int rowMode;
    protected int columnMode;
    protected int itemIndex;
    protected int subItemIndex;

    protected TicketReceiptBase() {
    }

    protected TicketReceiptBase(Ticket ticket, List<Product> products, int printMode, SdkCustomer customer) {
        this.ticket = ticket;
        this.products = products;
        this.printMode = printMode;
        this.customer = customer;
    }

    /**
     * The built-in template: narrow on 32-column printers, wide on every other width.
     */
    protected void initTemplate() {
        // Only a width of exactly 32 picks the narrow template; 30 or 40 get the wide one.
        printTemplate = NumberFormatUtil.normalizeTemplate((maxLineLen == 32) ? AppConfig.narrowTemplate : AppConfig.wideTemplate);
    }

    /** A store template that arrives replaces the current one; an empty one is ignored. */
    protected void handleTemplateResult(String result) {
        // A null or empty result keeps whatever initTemplate set.
        if (result != null && !result.isEmpty()) {
            printTemplate = result;
        }
    }

    protected String prepareTemplate(String text) {
        return NumberFormatUtil.prepareTemplate(text);
    }

    protected String processTemplate(String text) {
        return finishTemplate(prepareTemplate(text));
    }

    /** Divider placeholders become a full-width divider. */
    protected String finishTemplate(String text) {
        // All line ends are stripped from the divider, so a #{分隔线} on its own line ends with the
        // template's break alone, not two.
        return text.replace("#{分隔线}", printUtil.divider().replace(printer.lineEnd, ""));
    }

    protected String processHeader(String header) {
        return finishTemplate(header);
    }

    /** Reads the layout from the template: the unit price column when it asks for #{单价}; narrow printers put names on their own row. */
    protected void parseTemplate(String text) {
        columnMode = text.contains("#{单价}") ? 1 : 0;
        // Unlike initTemplate's test for exactly 32, this uses <=32, so a 30-column printer gets
        // the wide template but names on their own rows. Any earlier setRowMode or setColumnMode
        // is overwritten here.
        rowMode = maxLineLen <= 32 ? 1 : 0;
    }

    protected void parseTemplate() {
        parseTemplate(template);
    }

    /** The filled template becomes the one later steps read. */
    protected void applyTemplate(String text) {
        template = text;
        parseTemplate();
    }

    public void setRowMode(int rowMode) {
        this.rowMode = rowMode;
    }

    public void setColumnMode(int columnMode) {
        this.columnMode = columnMode;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setSubItemIndex(int subItemIndex) {
        this.subItemIndex = subItemIndex;
    }

    /** A sale with no table is taken out. */
    protected boolean isTakeOut() {
        return ticket.getSdkRestaurantTables() == null || ticket.getSdkRestaurantTables().isEmpty();
    }

    /**
     * One product: "n.name qty amount", the amount falling back to qty × sell price; below the
     * sell price the difference counts as discount. Adds to the totals.
     */
    protected void appendProduct(StringBuilder sb, Product product) {
        BigDecimal qty = product.getQty();
        // Worked case: qty 2, sell price 5 and sale amount 8 give original 10, so 8 goes to both
        // amount totals and 2 to discountTotal; with no sale amount the line uses 10 and adds no
        // discount, and an amount above 10 adds none either.
        BigDecimal original = qty.multiply(product.getSdkProduct().getSellPrice());
        BigDecimal amount = product.getAmount() != null ? product.getAmount() : original;
        amountTotal = amountTotal.add(amount);
        totalAmount = totalAmount.add(amount);
        totalQty = totalQty.add(qty);
        if (original.compareTo(amount) > 0) {
            discountTotal = discountTotal.add(original.subtract(amount));
        }
        subItemIndex = 0;
        // Pre-increment: with itemIndex 0 the first product reads "1.name" and itemIndex ends at
        // 1, so successive calls number 1, 2, 3.
        String name = (++itemIndex) + "." + product.getSdkProduct().getName();
        String qtyText = AmountUtils.formatNumber(qty);
        if (columnMode == 1) {
            qtyText = qtyText + "x" + AmountUtils.formatMoney(product.getSdkProduct().getSellPrice());
        }
        if (rowMode == 1) {
            // The numbered name takes a line of its own, and the three-column row carries an empty
            // name, leaving the width to quantity and amount.
            sb.append(name).append(printer.lineEnd);
            name = "";
        }
        sb.append(printUtil.threeColumns(name, qtyText, AmountUtils.formatMoney(amount)));
    }

    /** The product lines take the place of the #{商品列表} line. */
    protected String replaceProducts(String productLines, String text) {
        // The placeholder with its line end is replaced first, so its line break does not remain
        // after the product lines; a placeholder inside a line is then replaced bare.
        return text.replace("#{商品列表}" + printer.lineEnd, productLines)
                .replace("#{商品列表}", productLines);
    }

    protected String replaceProductLines(String productLines, String text) {
        return replaceProducts(productLines, text);
    }

    protected String replaceTableFields(String text, String tableName, String tableInNumber, String kdsTableNumber) {
        // String.replace throws on a null replacement, so callers pass "" for an absent table name
        // or number.
        return text.replace("#{桌号}", tableName)
                .replace("#{桌台编号}", tableInNumber)
                .replace("#{KDS桌号}", kdsTableNumber);
    }

    protected String replaceMarkNo(String text, String markNo) {
        return text.replace("#{牌号}", markNo == null ? "" : markNo);
    }

    /** #{区域}: the areas of the sale's tables, joined by commas. */
    protected String replaceTableInfo(String text, List<SdkRestaurantTable> tables) {
        List<String> areas = new ArrayList<>();
        if (tables != null) {
            for (SdkRestaurantTable table : tables) {
                // Area names are kept once each, in first-seen order, and null names are skipped:
                // tables in 大厅, 大厅, 包间 give "大厅,包间"; no tables give an empty string.
                if (table.getRestaurantAreaName() != null && !areas.contains(table.getRestaurantAreaName())) {
                    areas.add(table.getRestaurantAreaName());
                }
            }
        }
        return text.replace("#{区域}", String.join(",", areas));
    }

    /**
     * The lines between #{会员开始} and #{会员结束} stay (without the markers) for a member sale
     * and are dropped otherwise.
     */
    protected String fillMemberSection(String text, boolean hasMember) {
        int start = text.indexOf("#{会员开始}");
        int end = text.indexOf("#{会员结束}");
        // A missing marker, or an end marker before the start one, leaves the text unchanged.
        if (start < 0 || end < start) {
            return text;
        }
        int afterEnd = end + "#{会员结束}".length();
        // One line break after the end marker goes too, so no empty line is left behind.
        if (afterEnd < text.length() && text.charAt(afterEnd) == '\n') {
            afterEnd++;
        }
        if (!hasMember) {
            return text.substring(0, start) + text.substring(afterEnd);
        }
        // Skips the start marker and the one character after it, taken as its line break; e.g.
        // "A\n#{会员开始}\nB\n#{会员结束}\nC" gives "A\nB\nC" for a member and "A\nC" otherwise.
        return text.substring(0, start) + text.substring(start + "#{会员开始}\n".length(), end) + text.substring(afterEnd);
    }

    /** The tip line is printed only when there is a tip. */
    protected void addTipLines(String line, BigDecimal gratuity, List<String> lines) {
        // signum ignores scale, so 0.00 counts as no tip, as does null.
        if (gratuity != null && gratuity.signum() != 0) {
            lines.add(line.replace("#{Tip}", AmountUtils.formatMoney(gratuity)) + printer.lineEnd);
        }
    }

    /**
     * #{票头} and #{票尾} become the store's header and footer lines; #{次卡消费} becomes one
     * "card  used" line and one "balance" line per prepaid card, or nothing.
     */
    protected String prepareTopAndBottom(String text, List<PrepaidCardCost> prepaidCosts) {
        // Without callbacks the #{票头} and #{票尾} placeholders are left in the text.
        if (PrinterHelper.callbacks != null) {
            text = text.replace("#{票头}", String.join("", PrinterHelper.callbacks.getReceiptHeaderLines(printUtil)))
                    .replace("#{票尾}", String.join("", PrinterHelper.callbacks.getReceiptFooterLines(printUtil, true)));
        }
        StringBuilder sb = new StringBuilder();
        if (prepaidCosts != null) {
            for (PrepaidCardCost cost : prepaidCosts) {
                // Each card gives two leftRight rows: its name with the amount, then an empty left
                // side with the balance; an empty or null list gives no rows.
                sb.append(String.join("", printUtil.leftRight(cost.getName(), AmountUtils.formatMoney(cost.getAmount()))));
                sb.append(String.join("", printUtil.leftRight("", AmountUtils.formatMoney(cost.getBalance()))));
            }
        }
        // As with the product list, the placeholder and its line end are replaced first, so no
        // cards removes the whole line.
        return text.replace("#{次卡消费}" + printer.lineEnd, sb.toString()).replace("#{次卡消费}", sb.toString());
    }

    /** How many copies print. */
    public int getPrintTimes() {
        return cnt;
    }
}
