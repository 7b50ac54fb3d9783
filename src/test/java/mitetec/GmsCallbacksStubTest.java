/*
 * Drives GmsCallbacksStub through Binder.transact with hand-built parcels and checks that each
 * transaction code reaches its matching overridden callback with the arguments decoded. The three
 * overrides share the calls list as an ordered record. Every request begins with the interface
 * token, followed by the arguments in the order the stub reads them. A Bundle or zzj argument is
 * preceded by an int flag: 1 means it follows inline, and 0 means the callback gets null.
 */
package mitetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.zzj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GmsCallbacksStubTest {

    private static final String DESCRIPTOR = "com.google.android.gms.common.internal.IGmsCallbacks";

    /**
     * Each override appends what it received here, in call order, so assertions can check both
     * which callback ran and its arguments. The init callback adds two entries, its text and then
     * the binder, which is why the later indexes are shifted by one.
     */
    private final List<Object> calls = new ArrayList<>();

    private final GmsCallbacksStub stub = new GmsCallbacksStub() {
        @Override
        public void onPostInitComplete(int i, IBinder iBinder, Bundle bundle) {
            calls.add("init " + i + " " + bundle.getString("k"));
            calls.add(iBinder);
        }

        @Override
        public void onServiceConnected(int i, IBinder iBinder, zzj connectionInfo) {
            calls.add("connected " + i + " " + connectionInfo.zza.getString("k"));
        }

        @Override
        public void onStatusChanged(int i, Bundle bundle) {
            calls.add("status " + i + " " + (bundle == null ? "null" : bundle.getString("k")));
        }
    };

    /**
     * Returns whether the stub handled the code. The helper also surfaces any exception the stub
     * wrote into the reply, so a failure inside a callback fails the test instead of vanishing.
     */
    private boolean transact(int code, Parcel data) throws Exception {
        Parcel reply = Parcel.obtain();
        // Writing left the position at the end of the data, so without rewinding the stub would
        // read nothing.
        data.setDataPosition(0);
        boolean handled = stub.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        if (handled) {
            // Parcel.readException rethrows an exception recorded in the reply, and otherwise just
            // consumes the reply header.
            reply.readException();
        }
        return handled;
    }

    private static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    private static Bundle bundle(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("k", value);
        return bundle;
    }

    @Test
    public void codesReachTheirCallbacks() throws Exception {
        Binder service = new Binder();
        Parcel init = request();
        init.writeInt(7);
        init.writeStrongBinder(service);
        // Flag 1 announces a Bundle, which is then written in place, so the callback sees a bundle
        // whose "k" is "a" and records "init 7 a".
        init.writeInt(1);
        bundle("a").writeToParcel(init, 0);
        assertTrue(transact(1, init));

        Parcel status = request();
        status.writeInt(8);
        // Flag 0 means no Bundle follows, so onStatusChanged receives null and records "status 8
        // null".
        status.writeInt(0);
        assertTrue(transact(2, status));

        Parcel connected = request();
        connected.writeInt(9);
        connected.writeStrongBinder(service);
        connected.writeInt(1);
        // The zzj argument uses the same flag-then-writeToParcel layout; the override reads "k"
        // from its zza bundle, giving "connected 9 c".
        new zzj(bundle("c")).writeToParcel(connected, 0);
        assertTrue(transact(3, connected));

        assertEquals("init 7 a", calls.get(0));
        // Within one process the strong binder written above reads back as the very same Binder
        // object, so identity holds.
        assertSame(service, calls.get(1));
        assertEquals("status 8 null", calls.get(2));
        assertEquals("connected 9 c", calls.get(3));

        // Code 4 has no callback, so transact reports false and nothing is added; the list keeps
        // exactly the four entries recorded above.
        assertFalse(transact(4, request()));
        assertEquals(4, calls.size());
    }

    @Test
    public void leftoverDataIsRefused() throws Exception {
        Parcel status = request();
        status.writeInt(8);
        status.writeInt(0);
        // One int beyond the two that the status call reads.
        status.writeInt(42);
        try {
            transact(2, status);
        } catch (RuntimeException expected) {
            // the stub refuses before calling back
        }
        // The test passes as long as no callback ran, whether or not the exception reached the
        // catch.
        assertTrue(calls.isEmpty());
    }
}
