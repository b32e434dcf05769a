/*
 * Fills command templates and writes a one-byte additive checksum into the second-to-last position
 * of each outgoing frame.
 */
package com.brirolor.serialcommunication;

final class FrameBuilder {
    protected static byte[] frameWithChecksum(byte[] cmd) {
        return computeChecksum(cmd);
    }

    protected static byte[] frameWithParam(byte[] cmd, int param) {
        // Writes into the caller's array, so the template passed in is changed and returned.
        cmd[7] = (byte) param;
        return computeChecksum(cmd);
    }

    protected static byte[] frameWithPayload(byte[] frame, byte[] payload) {
        // For example, a 9-byte frame with a 3-byte payload gives 14 bytes: 7 header bytes, the
        // payload at 7..9, the checksum at 12 and 0x0D at 13.
        int resultLen = frame.length + payload.length + 2;
        byte[] data = new byte[resultLen];
        frame[6] = (byte) payload.length;
        System.arraycopy(frame, 0, data, 0, 7);
        System.arraycopy(payload, 0, data, 7, payload.length);
        data[resultLen - 2] = 1;
        data[resultLen - 1] = 0x0D;
        return computeChecksum(data);
    }

    // Sums bytes 1..length-3 into the second-to-last byte
    private static byte[] computeChecksum(byte[] frame) {
        // Cleared first because the sum builds up in this byte, so any old value would be added
        // in.
        frame[frame.length - 2] = 0;
        for (int i = 1; i < frame.length - 2; i++) {
            frame[frame.length - 2] = (byte) (frame[frame.length - 2] + frame[i]);
        }
        return frame;
    }
}
