/*
 * The base for TSC label printers, with a helper that renders plain text to a bitmap sized for the
 * label.
 */
package app.print.job

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import cn.valririo.www.hardware.printer.oject.LabelPrinterDevice

/**
 * A TSC label printer: labels are drawn as pictures of width x height mm at 8 dots per mm.
 */
abstract class AbstractTscPrinter : LabelPrinterDevice() {

    companion object {
        /**
         * Draws the text's lines in black on a white label; scale sets the text size against the
         * label height, bold the weight.
         */
        @JvmStatic
        fun renderText(text: String, width: Int, height: Int, scale: Float, bold: Boolean): Bitmap {
            // width and height are in millimetres at 8 dots each, so a 40 x 30 label gives a 320 x
            // 240 bitmap.
            val bitmap = Bitmap.createBitmap(width * 8, height * 8, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.BLACK
            paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // Text size in pixels is height times scale times 2, so 30 mm at scale 1 gives 60 px.
            paint.textSize = height * scale * 2
            // The first baseline sits one text size down so the top line isn't clipped. Lines that
            // fall below the bitmap are drawn off the canvas and lost.
            var y = paint.textSize
            for (line in text.split("\n")) {
                // The left margin is 8 dots, one millimetre. Long lines aren't wrapped and run off
                // the right edge.
                canvas.drawText(line, 8f, y, paint)
                // Each line moves down 1.2 times the text size, so 60 px text advances 72 px.
                y += paint.textSize * 1.2f
            }
            return bitmap
        }
    }
}
