/*
 * Holds the printed set-meal report: the period's begin and end texts and the rows, each giving a
 * set meal's name, quantity and total as text. Every field has a default, so an omitted period
 * prints blank and an omitted list gives no rows.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The set-meal sales report as the cloud page gives it for printing: the period and one row per
 * set meal; the figures come as text, formatted by the cloud.
 */
public class PromotionGroupStatisticsReportDTO implements Serializable {
    private String beginDateTime = "";
    private String endDateTime = "";
    private List<Row> rows = new ArrayList<>();

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public List<Row> getRows() {
        return rows;
    }

    /**
     * Each row's name, quantity and total start as "", so a missing value prints blank rather than
     * "null".
     */
    public static class Row implements Serializable {
        private String name = "";
        private String quantity = "";
        private String totalAmount = "";

        public String getName() {
            return name;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getTotalAmount() {
            return totalAmount;
        }
    }
}
