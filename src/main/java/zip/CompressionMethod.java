/*
 * Maps method codes 0, 8 and 99 to constants; the lookup scans values() and, for any other code,
 * throws a ZipException typed UNKNOWN_COMPRESSION_METHOD so callers can tell this failure apart.
 */
package zip;

import net.lingala.zip4j.exception.ZipException;

public enum CompressionMethod {
    STORE(0),
    DEFLATE(8),
    AES_INTERNAL_ONLY(99);

    private int code;

    CompressionMethod(int code) {
        this.code = code;
    }

    public static CompressionMethod getCompressionMethodFromCode(int code) throws ZipException {
        CompressionMethod[] compressionMethods = CompressionMethod.values();
        for (CompressionMethod compressionMethod : compressionMethods) {
            if (compressionMethod.getCode() == code) {
                return compressionMethod;
            }
        }

        throw new ZipException("Unknown compression method", ZipException.Type.UNKNOWN_COMPRESSION_METHOD);
    }

    public int getCode() {
        return code;
    }
}
