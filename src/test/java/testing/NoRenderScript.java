/*
 * Applied only to tests that list it among their shadows, it replaces RenderScript.create so that
 * every call throws, sending callers down the path they take when RenderScript cannot start.
 */
package testing;

import android.content.Context;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device without RenderScript: create fails, as it does where the driver is missing (Robolectric
 * would otherwise hand back a context whose scripts do nothing).
 */
@Implements(RenderScript.class)
public class NoRenderScript {

    @Implementation
    protected static RenderScript create(Context context) {
        throw new RSRuntimeException("RenderScript unavailable");
    }
}
