/*
 * Formats bytes as uppercase hex, either as a spaced dump or as a two-byte word.
 */
package com.brirolor.serialcommunication;

public final class HexUtil {

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	/**
	 * Each byte gives two digits and a space, an extra space after every fourth byte and a newline
	 * after every twentieth; {0x0A, 0xFF} gives "0A FF ", and an empty array gives "".
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= b.length; i++) {
			sb.append(hexDigits[(b[i - 1] & 0xf0) >>> 4]);
			sb.append(hexDigits[b[i - 1] & 0xf]);
			sb.append(" ");
			if (i % 20 == 0){
                sb.append("\n");
            } else if (i % 4 == 0){
                sb.append(" ");
            }
		}
		return sb.toString();
	}
	
	/**
	 * Uses exactly the first two bytes, high nibble first, with no separators; {0x02, 0x0A} gives
	 * "020A", the form of the codes in ResponseCodes.
	 */
	public static String toHexWord(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 2; i++) {
            sb.append(hexDigits[(b[i - 1] & 0xf0) >>> 4]);
            sb.append(hexDigits[b[i - 1] & 0xf]);
        }
        return sb.toString();
    }

}
