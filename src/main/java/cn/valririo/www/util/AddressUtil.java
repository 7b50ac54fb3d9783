/*
 * Strips the separators and the outer whitespace: "a/b|c " gives "abc", and null gives an empty
 * string.
 */
package cn.valririo.www.util;

/**
 * Addresses as printed: the parts the cloud joins with "/" or "|" are run together.
 */
public class AddressUtil {

    public static String format(String address) {
        return address == null ? "" : address.replace("/", "").replace("|", "").trim();
    }
}
