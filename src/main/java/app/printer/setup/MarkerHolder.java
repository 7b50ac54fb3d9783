/*
 * One Marker, created when the class loads and shared by every reader.
 */
package app.printer.setup;

import selling.Marker;

/**
 * The shared product marker (Marker's store rules) for code that reads it from here.
 */
public class MarkerHolder {
    public static final Marker marker = new Marker();
}
