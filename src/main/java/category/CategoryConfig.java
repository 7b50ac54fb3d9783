/*
 * Passes through AppConfig.showAllCategory, read on each call, so a changed setting applies at the
 * next listing.
 */
package category;

import app.printer.setup.AppConfig;

/**
 * How the sell screen lists categories.
 */
public class CategoryConfig {

    /** Whether an "all" option leads the category grid. */
    public static boolean showAllCategory() {
        return AppConfig.showAllCategory;
    }
}
