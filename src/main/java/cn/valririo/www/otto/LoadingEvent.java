package cn.valririo.www.otto;

/**
 * Asks the screen on top to show (show true) or hide its loading dialog.
 */
public class LoadingEvent {
    private final boolean show;

    public LoadingEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
