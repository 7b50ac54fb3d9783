/*
 * Four encryption method constants, with no codes or behavior attached.
 */
package zip;

public enum EncryptionMethod {
    NONE,
    ZIP_STANDARD,
    ZIP_STANDARD_VARIANT_STRONG,
    AES
}
