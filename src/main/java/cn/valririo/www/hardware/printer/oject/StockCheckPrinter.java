/*
 * Builds the lines of a stock-taking receipt. In order it prints the shop header, a block with the
 * mode title, cashier and time, a column header, per-product rows with optional batch rows, a
 * count summary, optional remarks and a closing title. checkMode (0 count, 1 supplementary count
 * and adjustment, 2 finished) and zeroCheck pick the titles and column names, and zeroCheck is
 * checked first. toPrintStrings first splits the line width into name and stock columns.
 * buildFooter must run before buildProductList, because it sets canSeeStock, which decides whether
 * book stock is shown or masked.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import res.StringRes;
import app.printer.setup.AmountConfig;
import app.printer.setup.PrinterHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StockCheckPrinter extends BaseReceiptPrinter {

    private List<Product> products;
    private int nameColWidth = 20;
    private int stockColWidth = 12;
    private SdkCashier cashier;
    /**
     * canSeeStock is assigned from the cashier's permission in buildFooter; while it is false,
     * product rows show "**" in place of book stock.
     */
    private boolean canSeeStock = false;
    private boolean zeroCheck;
    private int checkMode = 0; //盘点模式: 0 盘点, 1 补盘及差异调整, 2 盘点完成
    private String remarks;

    public StockCheckPrinter(List<Product> products, boolean zeroCheck) {
        this.products = products;
        this.zeroCheck = zeroCheck;
        // The logged-in cashier is captured when the printer is constructed; its name, job number
        // and permission check are used at print time.
        cashier = AmountConfig.cashierData.getLoginCashier().deepCopy();
    }

    /**
     * The third column is titled with the zero-check label, or in mode 1 the adjusted-quantity
     * label, or otherwise the plain check label. In mode 1 the second column shows the
     * pre-adjustment quantity instead of stock.
     */
    private String buildColumnHeader() {
        StringBuffer header = new StringBuffer(maxLineLen);

        String type;
        if (zeroCheck) {
            type = getResourceString(StringRes.check_zero);
        } else if (checkMode == 1) {
            type = getResourceString(StringRes.check_adjusted_qty);
        } else {
            type = getResourceString(StringRes.product_check);
        }

        String stockColName;
        if (checkMode == 1) {
            stockColName = getResourceString(StringRes.check_before_adjust_qty);
        } else {
            stockColName = getResourceString(StringRes.stock);
        }

        return this.printUtil.columnHeader(getResourceString(StringRes.product_name),
                stockColName, type, nameColWidth, stockColWidth);

    }

    private ArrayList<String> buildProductLines(Product product) {
        ArrayList<String> lines = new ArrayList<>();
        SdkProduct sdkProduct = product.getSdkProduct();

        String attribute1 = sdkProduct.getAttribute1();
        String attribute2 = sdkProduct.getAttribute2();

        // Attributes 1 and 2 form a comma-joined hint, skipping null, empty and bare y/n values;
        // e.g. "Red" and "L" append "(Red,L)" to the name.
        StringBuffer hintStringBuffer = new StringBuffer(maxLineLen);
        if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            hintStringBuffer.append(attribute1);
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
            if (hintStringBuffer.length() == 0) {
                hintStringBuffer.append(attribute2);
            } else {
                hintStringBuffer.append(",");
                hintStringBuffer.append(attribute2);
            }
        }

        String productName = NumberFormatUtil.convertText(sdkProduct.getName());


        //判断是否是批
        ArrayList<SyncStockTakingPlanProductBatchStockItem> resultItems = product.getBatchStockItems();
        // A non-empty batch list marks the name with (批), and further down adds one row per batch.
        if (CollectionUtil.isNotEmpty(resultItems)) {
            productName += "(批)";
        }

        if (hintStringBuffer.length() > 0) {
            productName += "(" + hintStringBuffer + ")";
            lines.add(productName + printer.lineEnd);
        } else {
            lines.add(productName + printer.lineEnd);
        }


        String barcode = sdkProduct.getBarcode();
        String oldStock = AmountUtils.formatNumber(product.getOldStock());
        String checkQty = NumberFormatUtil.formatCheckQty(product);
        String productUnitName = NumberFormatUtil.convertText(product.getProductUnitName());
        productUnitName = productUnitName == null ? "" : productUnitName;

        if (!canSeeStock) {
            oldStock = "**";
        }

        // The base unit name is appended to book stock even when it is masked, giving "**"
        // followed by the unit.
        SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
        if (sdkProductUnit != null) {
            oldStock += NumberFormatUtil.convertText(sdkProductUnit.getSyncProductUnit().getName());
        }

        String productQty;
        Integer flag = product.getFlag();
        if (flag != null && flag == -993684) {
            productQty = getResourceString(StringRes.recovery);
        } else {
            productQty = checkQty + productUnitName;
            // In mode 1, an adjustType of 1 wraps the counted quantity in the check_patch_ph
            // resource format.
            if (checkMode == 1 && product.getAdjustType() != null && product.getAdjustType() == 1) {
                productQty = getResourceString(StringRes.check_patch_ph, productQty);
            }
        }

        // The second line of each product holds the barcode, book stock and counted quantity in
        // three columns.
        lines.add(printUtil.threeColumns(barcode, oldStock, productQty));

        if (CollectionUtil.isNotEmpty(resultItems)) {
            for (SyncStockTakingPlanProductBatchStockItem batchStockItem : resultItems) {
                String takingUnitName = "";
                Long takingUnitUid = batchStockItem.getTakingStockUnitUid();
                // A taking unit id that is null, 0 or missing from productUnits leaves the unit
                // name empty.
                if (takingUnitUid != null && takingUnitUid != 0) {
                    SyncProductUnit syncProductUnit = AmountConfig.productUnits.get(takingUnitUid);
                    if (syncProductUnit != null) {
                        takingUnitName = syncProductUnit.getName();
                    }
                }
                String batchNo = batchStockItem.getProductBatchNo();
                // Only the last six characters of a longer batch number are printed, e.g.
                // "ABCDEFGH12" becomes "EFGH12".
                if (batchNo.length() > 6) {
                    batchNo = batchNo.substring(batchNo.length() - 6);
                }
                // Batch book stock carries the product's base unit, while the counted batch stock
                // carries its own taking unit.
                String batchOldStockStr = AmountUtils.formatDecimal(batchStockItem.getOldStock());
                if (sdkProductUnit != null) {
                    batchOldStockStr += sdkProductUnit.getSyncProductUnit().getName();
                }
                String batchTakingStockStr = AmountUtils.formatDecimal(batchStockItem.getTakingStock()) + takingUnitName;
                if (checkMode == 1 && batchStockItem.getAdjustType() != null && batchStockItem.getAdjustType() == 1) {
                    batchTakingStockStr = getResourceString(StringRes.check_patch_ph, batchTakingStockStr);
                }
                // Two leading spaces indent batch rows under their product.
                lines.add(printUtil.threeColumns("  " + batchNo, batchOldStockStr, batchTakingStockStr));
            }
        }

        return lines;
    }

    public ArrayList<String> buildProductList() {
        ArrayList<String> productList = new ArrayList<>();
        productList.add(buildColumnHeader());

        Product product;
        BigDecimal unequalQty = BigDecimal.ZERO;
        for (int i = 0; i < products.size(); i++) {
            product = products.get(i);
            productList.addAll(buildProductLines(product));
            // compareTo ignores scale, so a count of 5 against book stock 5.00 is not counted as a
            // difference.
            if (product.getQty().compareTo(product.getOldStock()) != 0) {
                //次数
                unequalQty = unequalQty.add(BigDecimal.ONE);
            }
        }
        productList.add(printUtil.divider());

        String countPrefix = getResourceString(StringRes.check_1_str);
        if (zeroCheck) {
            countPrefix = getResourceString(StringRes.check_zero_1_str);
        }

        // The summary shows the number of products on the left and the number with differences on
        // the right, each followed by the same check_3_str suffix.
        productList.addAll(printUtil.twoColumns(countPrefix + products.size() + getResourceString(StringRes.check_3_str), getResourceString(StringRes.check_2_str) + unequalQty + getResourceString(StringRes.check_3_str)));
        return productList;
    }

    public ArrayList<String> buildFooter() {
        ArrayList<String> footerList = new ArrayList<>();
        canSeeStock = cashier.hasAuth(1369619075620456481L);

        // zeroCheck is tested before checkMode, and a checkMode outside 0–2 adds no title.
        if (zeroCheck) {
            footerList.addAll(printUtil.largeTitle(getResourceString(StringRes.check_zero_data)));
        } else if (checkMode == 0) {
            footerList.addAll(printUtil.largeTitle(getResourceString(StringRes.check_data)));
        } else if (checkMode == 1) {
            footerList.addAll(printUtil.largeTitle(getResourceString(StringRes.check_patch_and_adjust_receipt)));
        } else if (checkMode == 2) {
            footerList.addAll(printUtil.largeTitle(getResourceString(StringRes.check_finish_receipt)));
        }

        // The cashier is printed as name-jobNumber.
        String user = cashier.getName() + "-" + cashier.getJobNumber();
        footerList.add(getResourceString(StringRes.cashier_str) + user + printer.lineEnd);
        footerList.add(getResourceString(StringRes.time_str) + ": " + TimeUtil.getDateTime() + printer.lineEnd);

        footerList.add(printUtil.divider());
        return footerList;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new LinePrinterUtil(printer);

        ArrayList<String> lines = new ArrayList<>();
        String fullContent = getResourceString(StringRes.product_name) + getResourceString(StringRes.stock) + getResourceString(StringRes.product_check);
        // 70% of the width left over after the three column titles goes to the name column, on top
        // of the width of the name and stock titles. For example, at width 32 with all titles 12
        // wide and name plus stock 8 wide: (32−12)×7/10 = 14, so nameColWidth is 22 and
        // stockColWidth is 10.
        int offset = (maxLineLen - AttributeUtil.getDisplayWidth(fullContent, printer)) * 7 / 10;
        String nameStockContent = getResourceString(StringRes.product_name) + getResourceString(StringRes.stock);
        nameColWidth = offset + AttributeUtil.getDisplayWidth(nameStockContent, printer);
        stockColWidth = maxLineLen - nameColWidth;

        // The shared shop header comes first, then the mode title, cashier and time block that
        // buildFooter builds.
        lines.addAll(PrinterHelper.instance.getHeaderLines(printUtil));

        lines.addAll(buildFooter());
        //product list
        lines.addAll(buildProductList());

        // Remarks print only when non-empty, wrapped to the line width between two dividers.
        if (AttributeUtil.isNotEmpty(remarks)) {
            lines.add(printUtil.divider());
            lines.addAll(printUtil.wrapText(getResourceString(StringRes.table_receipt_remarks) + remarks));
            lines.add(printUtil.divider());
        }

        // The closing title mirrors the opening one: the same zeroCheck-then-mode order, and
        // nothing for other modes.
        if (zeroCheck) {
            lines.addAll(printUtil.largeTitle(getResourceString(StringRes.check_zero_finish)));
        } else if (checkMode == 0) {
            lines.addAll(printUtil.largeTitle(getResourceString(StringRes.check_finish)));
        } else if (checkMode == 1) {
            lines.addAll(printUtil.largeTitle(getResourceString(StringRes.check_patch_and_adjust_finish)));
        } else if (checkMode == 2) {
            lines.addAll(printUtil.largeTitle(getResourceString(StringRes.check_finish_receipt_finish)));
        }

        return lines;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Call this before toPrintStrings, since the mode is read while the lines are built.
     */
    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }
}
