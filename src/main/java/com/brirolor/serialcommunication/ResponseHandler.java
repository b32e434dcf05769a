/*
 * Turns device response frames into listener callbacks. The serial reader takes each frame that
 * starts with 'G', forms a code from the hex of bytes 3 and 4, and invokes the handler tagged with
 * that code, passing the whole frame buffer. Handlers read status and values at fixed offsets,
 * mostly byte 7 onward, and loop over the matching listener list held by the shared manager
 * instance. Status values a handler does not list produce no callback.
 */
package com.brirolor.serialcommunication;

import android.serialport.CommandCode;
import android.serialport.ProtocolHandler;

import java.util.List;

/**
 * Response to data processing
 */
@ProtocolHandler
public class ResponseHandler {

    /**
     * Package-private so handlers are reached through dispatch rather than by callers building
     * their own instance.
     */
    ResponseHandler() {
    }

    /**
     * Key press; data[7] is the key value
     *
     * @param data
     */
    @CommandCode(code = ResponseCodes.keyPress)
    private static void handleKeyPress(byte[] data) {
        for (SerialPortActionListener listener : SerialPortManager.InstanceHolder.instance.actionListeners) {
            // The byte widens with sign extension, so key values 0x80 and above reach listeners as
            // negative ints.
            listener.onPhysicsKeyDown(data[7]);
        }
    }

    /**
     * Fingerprint identification
     *
     * @param data
     */
    @CommandCode(code = ResponseCodes.fingerprintRecognition)
    private static void handleFingerprintRecognition(byte[] data) {
        List<SerialPortFingerPrintListener> listeners = SerialPortManager.InstanceHolder.instance.fingerPrintListeners;
        // Fingerprint id bytes are at indexes 7 and 8, so the frame must reach past index 9 before
        // they are read.
        if (data.length > 9) {
            // byte[7] (low) and byte[8] (high) hold the fingerprint id
            int fid = ((data[8] & 0xFF) << 8) | (data[7] & 0xFF);
            for (SerialPortFingerPrintListener listener : listeners) {
                listener.onFPRecognitionResult(fid);
            }
        }
    }

    /**
     * Fingerprint Entry
     * Success --> data[7] = 0
     *
     * @param data
     */
    @CommandCode(code = ResponseCodes.fingerprintInsert)
    private static void handleFingerprintInsert(byte[] data) {
        List<SerialPortFingerPrintListener> listeners = SerialPortManager.InstanceHolder.instance.fingerPrintListeners;
        // Status 0 reports entry success and 1 failure; any other value produces no callback.
        switch (data[7]) {
            case 0x00:
                // success
                for (SerialPortFingerPrintListener listener : listeners) {
                    listener.onFPInsertResult(true);
                }
                break;
            case 0x01:
                // fail
                for (SerialPortFingerPrintListener listener : listeners) {
                    listener.onFPInsertResult(false);
                }
                break;
        }
    }

    /**
     * Fingerprint deleted
     */
    @CommandCode(code = ResponseCodes.fingerprintDelete)
    private static void handleFingerprintDelete(byte[] data) {
        List<SerialPortFingerPrintListener> listeners = SerialPortManager.InstanceHolder.instance.fingerPrintListeners;
        // Status 0 reports deletion success and 1 failure; other values are ignored.
        switch (data[7]) {
            case 0x01:
                for (SerialPortFingerPrintListener listener : listeners) {
                    listener.onFPDeleteResult(false);
                }
                break;
            case 0x00:
                for (SerialPortFingerPrintListener listener : listeners) {
                    listener.onFPDeleteResult(true);
                }
                break;
        }

    }

    /**
     * Fingerprint Acquisition
     * Status codes 0x00, 0x01 and 0x02 are passed to the listeners, others are ignored
     */
    @CommandCode(code = ResponseCodes.fingerprintCollect)
    private static void handleFingerprintCollect(byte[] data) {
        // Frames shorter than ten bytes are dropped before the status byte is read.
        if (data.length < 10) return;
        List<SerialPortFingerPrintListener> listeners = SerialPortManager.InstanceHolder.instance.fingerPrintListeners;
        switch (data[7]) {
            case 0x00:
                for (SerialPortFingerPrintListener listener : listeners) {
                    listener.onFPCollectResult(0);
                }
                break;
            case 0x01:
                for (SerialPortFingerPrintListener listener : listeners) {
                    listener.onFPCollectResult(1);
                }
                break;
            case 0x02:
                for (SerialPortFingerPrintListener listener : listeners) {
                    listener.onFPCollectResult(2);
                }
                break;
        }
    }

    /**
     * Version Number
     *
     * @param data
     */
    @CommandCode(code = ResponseCodes.version)
    private static void handleVersion(byte[] data) {
        byte[] arr = new byte[3];
        // Copies three bytes from index 7, one per version part; they are decoded as characters
        // with the platform charset.
        System.arraycopy(data, 7, arr, 0, arr.length);
        StringBuilder sb = new StringBuilder(new String(arr));
        // The dot at index 2 goes in first so index 1 still points between the first two
        // characters: "123" becomes "12.3" and then "1.2.3".
        sb.insert(2, ".");
        sb.insert(1, ".");
        for (SerialPortActionListener listener : SerialPortManager.InstanceHolder.instance.actionListeners) {
            listener.onVersion(sb.toString());
        }
    }

    /**
     * Swipe
     *
     * @param data
     */
    @CommandCode(code = ResponseCodes.card)
    private static void handleCard(byte[] data) {
        // The length byte is signed, so counts above 127 read as negative and are rejected with
        // the first check.
        int len = data[6];
        // The second check keeps the copy from index 7 inside the array; a bad length ends the
        // handler with no callback.
        if (len < 0 || len > data.length - 7) {
            return;
        }
        byte[] cardBytes = new byte[len];
        System.arraycopy(data, 7, cardBytes, 0, cardBytes.length);

        // Spaces are stripped from the dump, so bytes 0x12, 0xAB become "12AB".
        String card = HexUtil.toHexString(cardBytes).replace(" ", "");

        List<SerialPortActionListener> listeners = SerialPortManager.InstanceHolder.instance.actionListeners;
        // Byte 5 is the registration status: 0x01 reports registered, 0x00 and 0x02 unregistered,
        // anything else nothing.
        switch (data[5]) {
            case 0x01:
                for (SerialPortActionListener listener : listeners) {
                    listener.onCardResult(true, card);
                }
                break;
            case 0x00:
                for (SerialPortActionListener listener : listeners) {
                    listener.onCardResult(false, card);
                }
                break;
            // This case runs on into default, which only breaks, so the missing break changes
            // nothing.
            case 0x02:
                for (SerialPortActionListener listener : listeners) {
                    listener.onCardResult(false, card);
                }
            default:
                break;

        }
    }

    /**
     * Read device ID
     * data[6] == 0x08 means the ID was read; the 8 ID bytes start at data[7]
     *
     * @param data
     */
    @CommandCode(code = ResponseCodes.readDeviceId)
    private static void handleReadDeviceId(byte[] data) {
        List<SerialPortActionListener> listeners = SerialPortManager.InstanceHolder.instance.actionListeners;
        // A length byte of 8 means success; any other value still reports the eight bytes from
        // index 7, with a null MAC.
        if (data[6] == 0x08) {
            byte[] idBytes = new byte[8];
            System.arraycopy(data, 7, idBytes, 0, idBytes.length);
            // success
            for (SerialPortActionListener listener : listeners) {
                // The eight bytes, last first, are read as hex digits and parsed as a decimal
                // number, giving null when a nibble is A to F or the value is zero.
                String deviceId = ByteCodec.toCardNumber(idBytes);
                // The last three MAC octets are bytes 0^3, 1^4 and 2^5 as two uppercase hex
                // digits; 0x12 XOR 0x34 gives "26".
                String macAddress = "00:09:C0:" + ByteCodec.padHexByte(Integer.toHexString((idBytes[0] ^ idBytes[3]) & 0xFF)) + ":"
                        + ByteCodec.padHexByte(Integer.toHexString((idBytes[1] ^ idBytes[4]) & 0xFF)) + ":"
                        + ByteCodec.padHexByte(Integer.toHexString((idBytes[2] ^ idBytes[5]) & 0xFF));
                listener.onReadDeviceIdResult(true, deviceId, macAddress);
            }
            return;
        }
        // Failure path copies the same eight bytes so listeners still receive whatever decodes
        // from them.
        byte[] idBytes = new byte[8];
        System.arraycopy(data, 7, idBytes, 0, idBytes.length);

        for (SerialPortActionListener listener : listeners) {
            String deviceId = ByteCodec.toCardNumber(idBytes);
            // fail
            listener.onReadDeviceIdResult(false, deviceId, null);
        }

    }

    /**
     * Write device ID result: data[7] = 0 for failure, 1 for success
     *
     * @param data
     */
    @CommandCode(code = ResponseCodes.writeDeviceId)
    private static void handleWriteDeviceId(byte[] data) {
        List<SerialPortActionListener> listeners = SerialPortManager.InstanceHolder.instance.actionListeners;

        // Status 0 reports failure and 1 success; other values are ignored.
        switch (data[7]) {
            case 0x00:
                // failure
                for (SerialPortActionListener listener : listeners) {
                    listener.onWriteDeviceIdResult(false);
                }
                break;
            case 0x01:
                // success
                for (SerialPortActionListener listener : listeners) {
                    listener.onWriteDeviceIdResult(true);
                }
                break;
        }
    }

    /**
     * Brightness & Voltage
     *
     * @param data
     */
    @CommandCode(code = ResponseCodes.lightPower)
    private static void handleLightPower(byte[] data) {
        // Light is bytes 7 and 8 and voltage bytes 9 and 10, each high byte first.
        byte[] lightBytes = new byte[]{data[7], data[8]};
        byte[] powerBytes = new byte[]{data[9], data[10]};
        for (SerialPortActionListener listener : SerialPortManager.InstanceHolder.instance.actionListeners) {
            // Each pair becomes an unsigned value from 0 to 65535; 0x01, 0x2C gives 300.
            listener.onLightPowerResult(ByteCodec.toUnsignedShort(lightBytes), ByteCodec.toUnsignedShort(powerBytes));
        }
    }

    /**
     * Face detection and switch states
     * <p/>
     * data[7] selects the source, data[8] is the state
     *
     * @param data
     */
    @CommandCode(code = ResponseCodes.faceOrSwitch)
    private static void handleFaceAndSwitch(byte[] data) {
        // Byte 8 is the state (1 or 0) and byte 7 the source, so each source maps to one callback
        // with a boolean set by the state; other values are ignored.
        switch (data[8]) {
            case 0x01:
                switch (data[7]) {
                    case 0x01:
                        for (SerialPortFaceListener listener : SerialPortManager.InstanceHolder.instance.faceListeners) {
                            listener.onResult(true);
                        }
                        break;
                    case 0x02:
                        for (SerialPortFaceListener listener : SerialPortManager.InstanceHolder.instance.faceListeners) {
                            listener.onInFaceRange(true);
                        }
                        break;
                    // For the door and tamper sources the boolean is the inverse of the state
                    // byte, while face, range and outside switch pass it straight.
                    case 0x04:
                        for (SerialPortActionListener listener : SerialPortManager.InstanceHolder.instance.actionListeners) {
                            listener.onDoorSwitchStatus(false);
                        }
                        break;
                    case 0x08:
                        for (SerialPortActionListener listener : SerialPortManager.InstanceHolder.instance.actionListeners) {
                            listener.onOutSwitch(true);
                        }
                        break;
                    case 0x20:
                        for (SerialPortActionListener listener : SerialPortManager.InstanceHolder.instance.actionListeners) {
                            listener.onTamperAlways(false);
                        }
                        break;
                }
                break;
            case 0x00:
                switch (data[7]) {
                    case 0x02:
                        for (SerialPortFaceListener listener : SerialPortManager.InstanceHolder.instance.faceListeners) {
                            listener.onInFaceRange(false);
                        }
                        break;
                    case 0x01:
                        for (SerialPortFaceListener listener : SerialPortManager.InstanceHolder.instance.faceListeners) {
                            listener.onResult(false);
                        }
                        break;
                    // State 0 flips every mapping above: face and range report false, door reports
                    // open and tamper normal.
                    case 0x04:
                        for (SerialPortActionListener listener : SerialPortManager.InstanceHolder.instance.actionListeners) {
                            listener.onDoorSwitchStatus(true);
                        }
                        break;
                    case 0x08:
                        for (SerialPortActionListener listener : SerialPortManager.InstanceHolder.instance.actionListeners) {
                            listener.onOutSwitch(false);
                        }
                        break;
                    case 0x20:
                        for (SerialPortActionListener listener : SerialPortManager.InstanceHolder.instance.actionListeners) {
                            listener.onTamperAlways(true);
                        }
                        break;
                }
                break;
        }
    }

}
