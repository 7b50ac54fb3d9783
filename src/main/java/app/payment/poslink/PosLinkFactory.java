/*
 * Makes a new terminal link for the given context on every call.
 */
package app.payment.poslink;

import android.content.Context;

import com.pax.poslink.PosLink;

/**
 * Makes the link to the card terminal.
 */
public class PosLinkFactory {

    public static PosLink create(Context context) {
        return new PosLink(context);
    }
}
