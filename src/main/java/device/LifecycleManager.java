/*
 * A lazily created singleton that passes lifecycle start and stop straight to
 * PrinterHelper.instance.startAll() and stopAll(); getInstance is synchronized so only one
 * instance is ever made.
 */
package device;

import app.printer.setup.PrinterHelper;

public class LifecycleManager implements Lifecycle {
    private static LifecycleManager instance;

    private LifecycleManager() {
    }

    @Override
    public void start() {
        PrinterHelper.instance.startAll();
    }

    @Override
    public void stop() {
        PrinterHelper.instance.stopAll();
    }

    public static synchronized LifecycleManager getInstance() {
        if (instance == null) {
            instance = new LifecycleManager();
        }
        return instance;
    }

}
