/*
 * Maps AES version numbers 1 and 2 to constants; getFromVersionNumber scans values() in order and
 * throws a zip4j ZipException for any other number, such as 3.
 */
package zip;

import net.lingala.zip4j.exception.ZipException;

public enum AesVersion {

    ONE(1),
    TWO(2);

    private int versionNumber;

    AesVersion(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public static AesVersion getFromVersionNumber(int versionNumber) throws ZipException {
        AesVersion[] values = AesVersion.values();
        for (AesVersion aesVersion : values) {
            if (aesVersion.versionNumber == versionNumber) {
                return aesVersion;
            }
        }

        throw new ZipException("Unsupported Aes version");
    }

    public int getVersionNumber() {
        return versionNumber;
    }
}
