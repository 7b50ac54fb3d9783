/*
 * Builds the customer-display cart from the running sale and sends it both on the event bus and to
 * the TCP display client.
 */
package app.sale;

import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDProduct;
import device.ClientDisplayClient;

/**
 * Shows the running sale on the customer displays.
 */
public class SaleDisplayHelper {

    /**
     * Sends the sale's lines, with their pictures, as a cart event (type 0): on the bus for the
     * second display and to the TCP display.
     */
    public static void refreshDisplay() {
        List<CDGroupProduct> groups = new ArrayList<>();
        // Each sale line becomes its own group holding one product with the line's name, price,
        // quantity and image path. An empty sale still sends an event with an empty list.
        for (Product line : AmountConfig.sellingMrg.sellingData.salingPlus) {
            groups.add(new CDGroupProduct(new CDProduct(line.getSdkProduct().getName(), "", line.getPrice(), line.getQty(), null, line.getImagePath())));
        }
        ClientDisplayEvent event = new ClientDisplayEvent(0);
        event.setCdGroupProducts(groups);
        BusProvider.getInstance().post(event);
        ClientDisplayClient.offerClientDisplayEvent(event);
    }
}
