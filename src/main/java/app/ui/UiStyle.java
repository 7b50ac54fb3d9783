/*
 * True only when AppSettings.getUiStyle() returns exactly 1.
 */
package app.ui;

import app.settings.AppSettings;

/**
 * The cart's row style the till is set to.
 */
public class UiStyle {

    public static boolean isNewStyle() {
        return AppSettings.getUiStyle() == 1;
    }
}
