/*
 * Builds the lines of a production receipt. The header holds a bold title with the store, the
 * optional producer and the current time. After it comes one row per produced product, indented
 * rows for its stock-cost materials, an optional remark line, and totals of quantity, item count
 * and amount. toPrintStrings sets the printer, a new line formatter and, for line widths up to 48,
 * the column header, row template and cell widths, then calls buildHeader and buildItemLines in
 * that order. Widths and running totals live in fields, so toPrintStrings is synchronized, which
 * serialises concurrent calls on one instance.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;
import dao.ProductDataSource;
import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import res.StringRes;
import app.printer.setup.AmountConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProduceReceiptPrinter extends BaseReceiptPrinter {

    // 商品项数
    private int itemCount;
    // 商品总金额
    private BigDecimal totalAmount;
    // 商品总数量
    private BigDecimal totalQty;

    private SdkProducer producer;
    private List<ProduceProductVo> items;
    @Nullable
    private HashMap<Long, ArrayList<StockCost>> stockCosts;
    @Nullable
    private HashMap<Long, String> remarks;
    // 打印格式相关
    private char padChar = ' ';
    /**
     * These are the display widths each cell is padded to; toPrintStrings overwrites them for the
     * current paper width before any row is built.
     */
    private int nameWidth = 20;
    private int qtyWidth = 12;
    private int categoryWidth = 12;
    private int priceWidth = 12;
    /**
     * The column title line and the row pattern with #{...} placeholders start as null and are
     * assigned only in the layout branches of toPrintStrings.
     */
    private String header = null;
    private String rowTemplate = null;

    public ProduceReceiptPrinter(@Nullable SdkProducer producer, List<ProduceProductVo> items,
                                 @Nullable HashMap<Long, ArrayList<StockCost>> stockCosts, @Nullable HashMap<Long, String> remarks) {
        totalAmount = totalQty = BigDecimal.ZERO;
        this.producer = producer;
        this.items = items;
        this.stockCosts = stockCosts;
        // The remarks map is copied into a new HashMap, so the caller's later changes to its map
        // do not reach the printout. A null map leaves remarks null and no remark lines are
        // printed.
        if (remarks != null) {
            this.remarks = new HashMap<>(remarks);
        }
    }

    /**
     * Item count and totals are fields that start from zero here on every print.
     */
    private ArrayList<String> buildItemLines() {
        itemCount = 0;
        totalAmount = totalQty = BigDecimal.ZERO;
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(header);
        ProductDataSource productDataSource = ProductDataSource.getInstance();
        for (ProduceProductVo produceVo : items) {
            // Names are padded on the right to sit left-aligned; quantity, category and price are
            // padded on the left to sit right-aligned in their cells.
            String name = AttributeUtil.padRight(padChar, nameWidth, NumberFormatUtil.convertText(produceVo.getProduct().getName()), printer);
            // getUnitName can return null for an unknown unit id; an empty suffix keeps the
            // quantity cell printable.
            String unitName = AmountConfig.getUnitName(produceVo.getProductUnitUid());
            if (unitName == null) {
                unitName = "";
            }
            BigDecimal qty = produceVo.getProduceQty();
            String qtyS = AttributeUtil.padLeft(padChar, qtyWidth, AmountUtils.formatNumber(qty) + unitName, printer);
            String category = AttributeUtil.padLeft(padChar, categoryWidth, NumberFormatUtil.convertText(produceVo.getProduct().getSdkCategory().getName()), printer);
            String sellPrice = AttributeUtil.padLeft(padChar, priceWidth, produceVo.getProduct().getSellPrice().toString(), printer);
            // Each placeholder is replaced by its padded cell. For example, in the 32-column
            // layout a 10-wide name, 4-wide quantity, 10-wide category and 5-wide price plus three
            // separating spaces add up to 32.
            itemList.add(rowTemplate.replace("#{商品名称}", name)
                    .replace("#{数量}", qtyS)
                    .replace("#{分类}", category)
                    .replace("#{单价}", sellPrice));

            if (stockCosts != null) {
                // Materials are looked up by the produced product's uid. Each one that resolves to
                // a known product prints as a " -" row with its own unit quantity, while category
                // and price repeat the parent product's values. Materials with no matching product
                // are skipped.
                ArrayList<StockCost> materials = stockCosts.get(produceVo.getProductUid());
                if (materials != null) {
                    for (StockCost material : materials) {
                        SdkProduct sdkProduct = productDataSource.findProductByUid(material.getProductUid());
                        if (sdkProduct != null) {
                            name = AttributeUtil.padRight(padChar, nameWidth, " -" + NumberFormatUtil.convertText(sdkProduct.getName()), printer);
                            unitName = AmountConfig.getUnitName(material.getProductUnitUid());
                            if (unitName == null) {
                                unitName = "";
                            }
                            qty = material.getProductUnitQuantity();
                            qtyS = AttributeUtil.padLeft(padChar, qtyWidth, AmountUtils.formatNumber(qty) + unitName, printer);
                            category = AttributeUtil.padLeft(padChar, categoryWidth, NumberFormatUtil.convertText(produceVo.getProduct().getSdkCategory().getName()), printer);
                            sellPrice = AttributeUtil.padLeft(padChar, priceWidth, produceVo.getProduct().getSellPrice().toString(), printer);
                            itemList.add(rowTemplate.replace("#{商品名称}", name)
                                    .replace("#{数量}", qtyS)
                                    .replace("#{分类}", category)
                                    .replace("#{单价}", sellPrice));
                        }
                    }
                }
            }

            if (remarks != null) {
                String remark = remarks.get(produceVo.getProductUid());
                // A remark line is added only when the stored text for this product is non-empty.
                if (AttributeUtil.isNotEmpty(remark)) {
                    itemList.add(getResourceString(StringRes.mark_str) + remark + printer.lineEnd);
                }
            }

            // Only parent products feed the totals; material rows add nothing. The amount is sell
            // price times produced quantity, e.g. 3 at 2.50 adds 7.50.
            itemCount += 1;
            totalQty = totalQty.add(produceVo.getProduceQty());
            totalAmount = totalAmount.add(produceVo.getProduct().getSellPrice().multiply(produceVo.getProduceQty()));
        }

        itemList.add(printUtil.divider());
        // Totals print through BigDecimal.toString rather than formatNumber, so a value keeps its
        // stored scale, such as 7.50.
        itemList.add("制作数量总计：" + totalQty + printer.lineEnd);
        itemList.add("种类总数：" + itemCount + printer.lineEnd);
        itemList.add("金额小计：" + totalAmount + printer.lineEnd);

        itemList.add(printUtil.divider());
        return itemList;
    }

    public ArrayList<String> buildHeader() {
        ArrayList<String> headerList = new ArrayList<>();

        headerList.addAll(printUtil.boldTitle("生产制作"));
        headerList.add("制作门店：" + AmountConfig.storeAccount.getCompany() + printer.lineEnd);
        if (producer != null) {
            headerList.add("制作人员：" + producer.getName() + printer.lineEnd);
        }
        headerList.add("制作时间：" + TimeUtil.getDateTime() + printer.lineEnd);
        headerList.add(printUtil.divider());
        headerList.add("* 本次生产制作的商品" + printer.lineEnd);
        headerList.add(printUtil.divider());
        return headerList;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new LinePrinterUtil(printer);
        // The 32-or-less layout and the up-to-48 layout each set the header, template and four
        // widths together.
        if (maxLineLen <= 32) {
            header = "商品名称     数量     分类  单价\n";
            rowTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameWidth = 10;
            qtyWidth = 4;
            categoryWidth = 10;
            priceWidth = 5;
        } else if (maxLineLen <= 48) {
            header = "商品名称                数量        分类    单价\n";
            rowTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameWidth = 19;
            qtyWidth = 8;
            categoryWidth = 12;
            priceWidth = 6;
        }
        ArrayList<String> list = new ArrayList<>();
        list.addAll(buildHeader());
        list.addAll(buildItemLines());
        return list;
    }
}
