/*
 * Formats bytes as lowercase hex, two digits each: {0x0a, (byte) 0xff} gives "0aff", because %x
 * prints a negative byte as unsigned.
 */
package by.prideno.skinsystem;

public final class HexUtils {

    public static String toHex(byte[] data) {
        final StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

}
