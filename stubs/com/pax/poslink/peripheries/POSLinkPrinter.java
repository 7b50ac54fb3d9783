package com.pax.poslink.peripheries;

import android.content.Context;
import android.graphics.Typeface;

import com.pax.poslink.CommSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the card-terminal SDK's (PosLink) receipt printer on the terminal: keeps the text
 * of each receipt it is sent (printed); without a terminal address the print fails.
 */
public class POSLinkPrinter {
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private static final POSLinkPrinter instance = new POSLinkPrinter();

    public interface PrintListener {
        void onSuccess();

        void onError(ProcessResult processResult);
    }

    public static class RecommendWidth {
        /** Print width in dots by terminal model. */
        public static final Map<String, Integer> MODEL_MAP_RECOMMEND_WIDTH = new HashMap<>();

        static {
            MODEL_MAP_RECOMMEND_WIDTH.put("A920", 384);
            MODEL_MAP_RECOMMEND_WIDTH.put("E600", 576);
        }
    }

    /** Lays a receipt out: content pieces in a line are joined by a space, lines by "\n". */
    public static class PrintDataFormatter {
        private final StringBuilder text = new StringBuilder();
        private boolean lineStart = true;

        public PrintDataFormatter addHeader() {
            return addContent("[header]").addLineSeparator();
        }

        public PrintDataFormatter addTrailer() {
            return addContent("[trailer]").addLineSeparator();
        }

        public PrintDataFormatter addDisclaimer() {
            return addContent("[disclaimer]").addLineSeparator();
        }

        /**
         * This and the other alignment and font calls add nothing to the text here, where the
         * library's formatter inserts a formatting command.
         */
        public PrintDataFormatter addLeftAlign() {
            return this;
        }

        public PrintDataFormatter addCenterAlign() {
            return this;
        }

        public PrintDataFormatter addRightAlign() {
            return this;
        }

        public PrintDataFormatter addBigFont() {
            return this;
        }

        public PrintDataFormatter addSmallFont() {
            return this;
        }

        public PrintDataFormatter addContent(String content) {
            if (!lineStart) {
                text.append(' ');
            }
            text.append(content);
            lineStart = false;
            return this;
        }

        public PrintDataFormatter addLineSeparator() {
            text.append('\n');
            lineStart = true;
            return this;
        }

        public String build() {
            return text.toString();
        }
    }

    public static POSLinkPrinter getInstance(Context context) {
        return instance;
    }

    public void setGray(int gray) {
    }

    public void setPrintWidth(int width) {
    }

    public void setTypeFace(Typeface typeface) {
    }

    /**
     * cutMode is ignored and nothing is printed; the text is only recorded, where the library
     * sends it to the terminal's printer.
     */
    public void print(String data, int cutMode, CommSetting commSetting, PrintListener listener) {
        if (commSetting.getDestIP() == null || commSetting.getDestIP().isEmpty()) {
            listener.onError(new ProcessResult("CONNECT ERROR"));
            return;
        }
        printed.add(data);
        listener.onSuccess();
    }
}
