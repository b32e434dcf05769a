package com.brirolor.serialcommunication;

import android.text.TextUtils;

final class ByteCodec {

    /**
     * Same as {@link #toCardNumber(byte[])}
     *
     * @param cardId External card number
     * @return
     */
    private static String toCardId(byte[] cardId) {
        return toCardNumber(cardId);
    }

    /**
     * Two bytes combined into an unsigned value, first byte is the high byte
     *
     * @param arr
     * @return
     */
    static int toUnsignedShort(byte[] arr) {
        // Reads only arr[0] and arr[1]. For example, {0x01, 0x2C} gives 300. The result is always
        // in 0..65535.
        int val = 0;
        for (int i = 0; i < 2; i++) {
            val = val << 8 | (arr[i] & 0xFF);
        }
        return val;
    }

    /**
     * MAC address derived from an 8-byte device ID
     */
    private static String toMacAddress(byte[] arr) {
        if (arr == null || arr.length != 8) return null;
        String macAddress = "00:09:C0:";

        String val0 = Integer.toHexString((arr[0] ^ arr[3]) & 0xFF);
        String retVal0 = macAddress + padHexByte(val0) + ":";

        String val1 = Integer.toHexString((arr[1] ^ arr[4]) & 0xFF);
        String retVal1 = retVal0 + padHexByte(val1) + ":";

        String val2 = Integer.toHexString((arr[2] ^ arr[5]) & 0xFF);
        String retVal2 = retVal1 + padHexByte(val2);
        return retVal2;
    }

    /**
     * 2 figures, upper case
     */
    static String padHexByte(String str) {
        // Expects one or two hex digits: "a" becomes "0A" and "ff" becomes "FF".
        return (str.length() == 1 ? "0" + str : str).toUpperCase();
    }

    /**
     * Builds a digit string from the 8 bytes, last byte first, and returns it as a number string;
     * null if the input is invalid, cannot be parsed or is zero
     *
     * @param card
     * @return
     */
    static String toCardNumber(byte[] card) {

        // Anything other than exactly 8 bytes gives null.
        if (card == null || card.length != 8) {
            return null;
        }

        String result = null;
        try {
            String temp = "";
            // Bytes are read last to first, so {0x78, 0x56, 0x34, 0x12, 0, 0, 0, 0} gives
            // "0000000012345678".
            for (int i = 7; i >= 0; i--) {
                temp += Character.forDigit((card[i] >> 4) & 0xF, 16);
                temp += Character.forDigit(card[i] & 0xF, 16);
            }
            // Parsed as decimal, so any nibble above 9 throws and the result stays null. Sixteen
            // decimal digits always fit in a long. The example above becomes "12345678".
            result = String.valueOf(Long.parseLong(temp));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A parsed value of 0 is reported as null, the same as a parse failure.
        if (TextUtils.isEmpty(result) || "0".equals(result)) {
            result = null;
        }
        return result;
    }

    /**
     * MAC address derived from an 8-byte device ID
     */
    private static String toMacAddressAlt(byte[] arr) {
        if (arr == null || arr.length != 8) return null;
        String macAddress = "00:09:C0:";

        String val0 = Integer.toHexString((arr[0] ^ arr[3]) & 0xFF);
        String retVal0 = macAddress + padHexByte(val0) + ":";

        String val1 = Integer.toHexString((arr[1] ^ arr[4]) & 0xFF);
        String retVal1 = retVal0 + padHexByte(val1) + ":";

        String val2 = Integer.toHexString((arr[2] ^ arr[5]) & 0xFF);
        String retVal2 = retVal1 + padHexByte(val2);
        return retVal2;
    }
}
