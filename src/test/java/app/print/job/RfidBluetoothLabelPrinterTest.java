/*
 * Drives an RfidBluetoothLabelPrinter against a Robolectric Bluetooth adapter on which one address
 * is bonded. PrinterConnectionManager's switches decide whether writes are accepted and whether
 * the printer answers at once. Each test registers on the bus, so the PrintEvents a job emits land
 * in events, and the test checks the last one's status: 3 after a printed or completed job, 4
 * after a refused write. PrinterConnectionManager is obtained through getInstance, so teardown
 * restores its switches and disconnects; this keeps one test's refusal or open link from carrying
 * into the next.
 */
package app.print.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bluetooth.PrinterConnectionManager;
import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.LabelJob;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import gc.h_2;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = testing.RealSleep.class)
public class RfidBluetoothLabelPrinterTest {

    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Filled in arrival order, so the last element is the most recent job's report.
     */
    private final List<PrintEvent> events = new ArrayList<>();

    /** A 40 x 30 mm label with one line of text. */
    static class PriceLabel extends BaseReceiptPrinter implements LabelJob {
        private final String text;

        PriceLabel() {
            this("可乐 3.50");
        }

        PriceLabel(String text) {
            this.text = text;
        }

        @Override
        public List<String> toPrintStrings(PrinterDevice printer) {
            return Collections.singletonList(text);
        }

        @Override
        public int getWidth() {
            return 40;
        }

        @Override
        public int getHeight() {
            return 30;
        }
    }

    @h_2
    public void onPrint(PrintEvent event) {
        events.add(event);
    }

    @Before
    public void pairPrinter() {
        // Only this address is bonded. Any other address, as in unpairedPrinterFails, has no
        // paired device behind it.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(MAC)));
        // Registration has to happen before any printing, or the job's events would not be
        // collected.
        BusProvider.getInstance().register(this);
    }

    @After
    public void unpair() {
        BusProvider.getInstance().unregister(this);
        PrinterConnectionManager.getInstance().acceptWrites = true;
        PrinterConnectionManager.getInstance().answerAtOnce = false;
        PrinterConnectionManager.getInstance().disconnect();
    }

    @Test
    public void labelIsRenderedSentAndReported() {
        RfidBluetoothLabelPrinter printer = new RfidBluetoothLabelPrinter(MAC, 1L, 0);
        int before = PrinterConnectionManager.getInstance().printedImages.size();
        PriceLabel label = new PriceLabel();
        assertTrue(printer.print(label));
        assertEquals(before + 1, PrinterConnectionManager.getInstance().printedImages.size());
        // The 40 mm wide label renders to 320 pixels, which is 8 per millimetre.
        assertEquals(320, PrinterConnectionManager.getInstance().printedImages.get(before).getWidth());
        PrintEvent last = events.get(events.size() - 1);
        // The event is tied to its job through the label's uid.
        assertEquals(label.uid, last.uid);
        assertEquals(3, last.status);

        // the printer refuses the next write: the job is reported failed
        PrinterConnectionManager.getInstance().acceptWrites = false;
        // The return value is not checked here; only the reported status is.
        printer.print(new PriceLabel());
        assertEquals(4, events.get(events.size() - 1).status);

        // it takes writes again: the next label prints
        PrinterConnectionManager.getInstance().acceptWrites = true;
        printer.print(new PriceLabel());
        assertEquals(3, events.get(events.size() - 1).status);
    }

    @Test
    public void finishMarkerSecondPrinterAndQuickAnswerAreReportedPrinted() {
        // the first job is only the finish marker: nothing to send, it completes
        new RfidBluetoothLabelPrinter(MAC, 1L, 0).print(new PriceLabel("finish"));
        assertEquals(3, events.get(events.size() - 1).status);

        // a second printer object on the link the first one connected
        RfidBluetoothLabelPrinter again = new RfidBluetoothLabelPrinter(MAC, 2L, 0);
        again.print(new PriceLabel());
        assertEquals(3, events.get(events.size() - 1).status);

        // the printer answers the write before the send returns
        PrinterConnectionManager.getInstance().answerAtOnce = true;
        long start = System.currentTimeMillis();
        again.print(new PriceLabel());
        assertEquals(3, events.get(events.size() - 1).status);
        // The 5-second bound shows that the early answer is taken up rather than waited out.
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void unpairedPrinterFails() {
        RfidBluetoothLabelPrinter printer = new RfidBluetoothLabelPrinter("66:77:88:99:AA:BB", 1L, 0);
        // print reports the missing pairing through its false return value, without throwing.
        assertFalse(printer.print(new PriceLabel()));
    }
}
