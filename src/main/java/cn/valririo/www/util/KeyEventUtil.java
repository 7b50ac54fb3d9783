/*
 * Turns a key event into the character it types under its own meta state, so Shift with 'a' gives
 * 'A'.
 */
package cn.valririo.www.util;

import android.view.KeyEvent;

/**
 * Turns a scanner's key events into characters.
 */
public class KeyEventUtil {

    /**
     * The character the key types, or the null char for keys that type none (Shift, Enter ...).
     */
    public static char toChar(KeyEvent event) {
        int unicode = event.getUnicodeChar(event.getMetaState());
        // 0 means the key types nothing. Control characters, such as the line feed of the Enter
        // key, are also turned into 0.
        if (unicode == 0 || Character.isISOControl(unicode)) {
            return 0;
        }
        return (char) unicode;
    }

    public static char getInputChar(KeyEvent event) {
        return toChar(event);
    }
}
