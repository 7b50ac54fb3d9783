/*
 * Checks the lookups from numeric values to AesVersion and CompressionMethod. Known values give
 * the matching constant, and unknown ones throw ZipException, checked once by its message and once
 * by its type.
 */
package zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import net.lingala.zip4j.exception.ZipException;

public class ZipEnumsTest {

    @Test
    public void lookupsByValue() throws ZipException {
        assertEquals(AesVersion.TWO, AesVersion.getFromVersionNumber(2));
        assertEquals(CompressionMethod.DEFLATE, CompressionMethod.getCompressionMethodFromCode(8));
    }

    @Test
    public void unknownValuesThrow() {
        try {
            AesVersion.getFromVersionNumber(3);
            // Reached only if the lookup returned; its AssertionError is not a ZipException, so
            // the catch below does not swallow it.
            fail();
        } catch (ZipException e) {
            assertEquals("Unsupported Aes version", e.getMessage());
        }
        try {
            CompressionMethod.getCompressionMethodFromCode(12);
            fail();
        } catch (ZipException e) {
            assertEquals(ZipException.Type.UNKNOWN_COMPRESSION_METHOD, e.getType());
        }
    }
}
