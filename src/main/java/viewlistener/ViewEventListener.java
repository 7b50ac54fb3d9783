/*
 * Callback receiving a View together with its TxtPrinterConfig on a view event.
 */
package viewlistener;

import android.view.View;

import viewconfig.TxtPrinterConfig;

public interface ViewEventListener {
    void onViewEvent(View view, TxtPrinterConfig txtPrinterConfig);
}
