/*
 * Splits an int big-endian: >>> shifts in zeros and each cast keeps the low eight bits, so -1
 * gives four 0xFF bytes.
 */
package cn.valririo.www.util;

/**
 * Byte conversions for device protocols.
 */
public class ByteUtil {

    /** The int as four bytes, high byte first: 258 gives 0 0 1 2. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
