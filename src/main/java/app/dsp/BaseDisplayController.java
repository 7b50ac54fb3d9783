/*
 * The shared base for customer-display drivers. It holds the event queue and the running flag that
 * a subclass's display loop reads.
 */
package app.dsp;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.ToastEvent;
import log.Logger;
import screen.DisplayService;

/**
 * A display driven from its own thread: init makes the event queue, stop ends the loop (running)
 * and clear drops the events not shown yet.
 */
public abstract class BaseDisplayController implements DisplayService {
    /**
     * Volatile, so the loop thread sees a stop made from another thread on its next check.
     */
    protected volatile boolean running;
    /**
     * Null until init runs; clear checks for this.
     */
    protected Queue<ClientDisplayEvent> eventQueue;

    /** Tells the user through the screen on top. */
    protected void notifyError(String error) {
        Logger.info(error);
        BusProvider.getInstance().post(new ToastEvent(error));
    }

    public void init() {
        // A concurrent queue, so events can be offered from one thread while the display thread
        // takes them.
        eventQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Does nothing here and leaves running unchanged.
     */
    public void start() {
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void clear() {
        if (eventQueue != null) {
            eventQueue.clear();
        }
    }
}
