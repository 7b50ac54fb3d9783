package device;

import android.app.Activity;

import cn.valririo.www.app.ManagerApp;

import java.util.ArrayList;
import java.util.List;

import paychannel.SunmiChannelPlugin;

/**
 * A part that runs while the app runs. Lifecycle.instance starts the parts with the app and
 * stops them when the user quits.
 */
public interface Lifecycle {
    Owner instance = new Owner();

    void start();

    void stop();

    final class Owner {
        private final List<Lifecycle> parts = new ArrayList<>();

        /**
         * Starts the app's parts; called once when the app starts.
         */
        public void start() {
            parts.add(SdkLogger.getInstance());
            parts.add(LifecycleManager.getInstance());
            parts.add(new ClientDisplayClient(ManagerApp.getAppContext()));
            parts.add(new SunmiChannelPlugin());
            for (Lifecycle part : parts) {
                part.start();
            }
        }

        public void onQuit(Activity activity) {
            for (Lifecycle part : parts) {
                part.stop();
            }
            parts.clear();
        }
    }
}
