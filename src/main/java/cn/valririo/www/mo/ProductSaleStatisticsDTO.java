/*
 * Carries the printed dish sales report in two parts. PrintSet says which column keys to print and
 * whether to group by category. PrintData holds the header, the category rows, the product rows
 * and the summary. Category and product rows share one Row type, so each row carries every column
 * and a reader picks the ones PrintSet lists. The class only holds values, and no getter converts
 * or totals the text figures.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The dish sales report as the cloud gives it for printing: the print settings (which columns,
 * grouped by category or not) and the data (header, category and product rows, summary). The
 * figures come as text, formatted by the cloud; a value the cloud leaves out is "".
 */
public class ProductSaleStatisticsDTO implements Serializable {
    private PrintSet printSet;
    private PrintData printData;

    public PrintSet getPrintSet() {
        return printSet;
    }

    public PrintData getPrintData() {
        return printData;
    }

    /** The columns to print, by key (totalProductNum, barcode ...), and whether to group. */
    public static class PrintSet implements Serializable {
        /**
         * Empty rather than null by default, so a settings block without fields lists no columns.
         */
        private List<String> fields = new ArrayList<>();
        /**
         * False by default, so the report is ungrouped unless the cloud says otherwise.
         */
        private boolean groupGategory;

        public List<String> getFields() {
            return fields;
        }

        public boolean isGroupGategory() {
            return groupGategory;
        }
    }

    public static class PrintData implements Serializable {
        /**
         * None of the four parts has a default, so any of them can be null when the cloud leaves
         * it out, unlike the fields inside Row and Summary.
         */
        private Header header;
        private List<Row> categoryList;
        private List<Row> productList;
        private Summary summary;

        public Header getHeader() {
            return header;
        }

        public List<Row> getCategoryList() {
            return categoryList;
        }

        public List<Row> getProductList() {
            return productList;
        }

        public Summary getSummary() {
            return summary;
        }
    }

    /** The period ("yyyy/MM/dd HH:mm:ss") and the sort the report was made with. */
    public static class Header implements Serializable {
        /**
         * Kept as the cloud's text, not parsed into dates.
         */
        private String beginDateTime;
        private String endDateTime;
        private String sortName;

        public String getBeginDateTime() {
            return beginDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        public String getSortName() {
            return sortName;
        }
    }

    /** A category row (categoryName) or a product row (name, barcode, spec and its category). */
    public static class Row implements Serializable {
        /**
         * Every column starts as "", so a column the cloud omits prints blank instead of "null".
         */
        private String categoryName = "";
        private String name = "";
        private String barcode = "";
        private String productAttribute6 = "";
        /**
         * The count, amount and percent columns are text as formatted by the cloud, so they are
         * printed as given and would need parsing before they could be added up.
         */
        private String totalProductNum = "";
        private String totalProductNumPercent = "";
        private String totalOriginalPrice = "";
        private String totalAmount = "";
        private String amountPercent = "";
        private String tasteTotalAmount = "";

        public String getCategoryName() {
            return categoryName;
        }

        public String getName() {
            return name;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getProductAttribute6() {
            return productAttribute6;
        }

        public String getTotalProductNum() {
            return totalProductNum;
        }

        public String getTotalProductNumPercent() {
            return totalProductNumPercent;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getAmountPercent() {
            return amountPercent;
        }

        public String getTasteTotalAmount() {
            return tasteTotalAmount;
        }
    }

    public static class Summary implements Serializable {
        /**
         * Same rule as Row: each total starts as "", so an omitted one prints blank.
         */
        private String totalProductNum = "";
        private String totalOriginalPrice = "";
        private String totalAmount = "";
        private String tasteTotalAmount = "";
        private String discountAmount = "";
        private String rounding = "";

        public String getTotalProductNum() {
            return totalProductNum;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTasteTotalAmount() {
            return tasteTotalAmount;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public String getRounding() {
            return rounding;
        }
    }
}
