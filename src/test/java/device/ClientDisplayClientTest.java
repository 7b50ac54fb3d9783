/*
 * Tests the client-display sender against a local display server stub. Sale changes become events,
 * events the display refuses are resent while later ones wait, events offered while the display is
 * unreachable are kept until it returns, and quitting the lifecycle stops sending. The stub
 * records each event it receives as JSON text, and RealSleep is installed as a shadow and supplies
 * the await helper used to wait for the sender's thread.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AmountConfig;
import app.settings.AppSettings;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.vo.SdkProduct;
import display.ClientDisplayServer;
import testing.RealSleep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class ClientDisplayClientTest {
    private ClientDisplayServer display;

    @After
    public void tearDown() throws Exception {
        // Quitting first stops the worker before its server goes away.
        Lifecycle.instance.onQuit(null);
        display.stop();
    }

    /**
     * Extracts the number after "type": from each recorded event. The list is copied first because
     * the server may still be appending to it.
     */
    private List<String> types() {
        List<String> types = new ArrayList<>();
        for (String event : new ArrayList<>(display.events)) {
            types.add(event.replaceAll(".*\"type\":(\\d+).*", "$1"));
        }
        return types;
    }

    @Test
    public void sendsEventsToTheDisplayAndResendsUnanswered() throws Exception {
        display = new ClientDisplayServer(0);
        AppSettings.setDisplayerIpInfo("127.0.0.1");
        AppSettings.setDisplayerPortInfo(String.valueOf(display.port()));
        // the app's parts start again with the display set
        Lifecycle.instance.onQuit(null);
        Lifecycle.instance.start();

        AmountConfig.sellingMrg.clearSale(true, false, "test", false);
        // Each added product should produce one event of type 0, which gives the two events
        // awaited below.
        AmountConfig.sellingMrg.addProduct(new Product(new SdkProduct(1, "拿铁", "111", 1, new BigDecimal("15")), new BigDecimal("2")));
        AmountConfig.sellingMrg.addProduct(new Product(new SdkProduct(2, "贝果", "222", 1, new BigDecimal("8")), BigDecimal.ONE));
        assertTrue(RealSleep.await(5000, () -> display.events.size() == 2));
        assertTrue(display.events.get(0).contains("\"name\":\"拿铁\""));
        // The second line's subtotal is 1 × 8 = 8.
        assertTrue(display.events.get(1).contains("\"name\":\"贝果\",\"flavor\":\"\",\"price\":8,\"quantity\":1,\"subtotal\":8"));

        // answered "busy" twice: the event is sent again, and the next waits behind it
        display.refuseNext = 2;
        ClientDisplayClient.offerClientDisplayEvent(new ClientDisplayEvent(4));
        ClientDisplayClient.offerClientDisplayEvent(new ClientDisplayEvent(3));
        // Event 4 is refused twice and accepted on the third try, giving three copies, then 3 is
        // sent once. With the two earlier events that makes six.
        assertTrue(RealSleep.await(5000, () -> display.events.size() == 6));
        assertEquals(List.of("0", "0", "4", "4", "4", "3"), types());
        // each connection is closed once its answer is read
        assertEquals(0, display.leftOpen);

        // the display away: the refused event is tried again while later events wait behind it
        int port = display.port();
        display.stop();
        ClientDisplayClient.offerClientDisplayEvent(new ClientDisplayEvent(9));
        // Half a second with no display lets the sender fail on event 9 at least once.
        Thread.sleep(500);
        display = new ClientDisplayServer(port);
        ClientDisplayClient.offerClientDisplayEvent(new ClientDisplayEvent(0));
        assertTrue(RealSleep.await(5000, () -> display.events.size() == 2));
        // The new server receives 9 before 0, so the refused event was not dropped or reordered.
        assertEquals(List.of("9", "0"), types());

        // quitting stops the worker: later events are dropped
        Lifecycle.instance.onQuit(null);
        ClientDisplayClient.offerClientDisplayEvent(new ClientDisplayEvent(4));
        // Half a second is long enough for event 4 to have arrived if the worker were still
        // running.
        Thread.sleep(500);
        assertEquals(2, display.events.size());
    }
}
