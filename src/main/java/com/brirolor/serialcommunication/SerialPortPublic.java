/*
 * Static entry point that callers use to set up the port, register listeners and send commands.
 * Every method works on the single manager instance: init creates its port holder and sends the
 * start-up commands, the listener methods edit the lists that ResponseHandler loops over, and the
 * command methods build a frame and pass it to the manager's send. Replies come back
 * asynchronously through those listeners, so a listener should be added before the command whose
 * reply it expects.
 */
package com.brirolor.serialcommunication;

import android.content.Context;
import android.serialport.Packet;
import android.serialport.SerialWriter;

import java.io.IOException;

/**
 * Public API for controlling the device over the serial port.
 */

public class SerialPortPublic {

    /**
     * Must be called before any other method
     *
     * @param context
     */
    public static void init(Context context) {
        // Context is stored before the port opens, so it is set even when opening fails.
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.context = context;
        try {
            // Creating the holder and sending the start-up commands can both throw IOException,
            // which is caught below.
            manager.portHolder = new SerialPortManager.PortHolder();
            manager.portHolder.sendInitCommands();
            SerialLog.logVerbose(SerialWriter.class, "serialcommunication init success !");
            SerialLog.logVerbose(SerialWriter.class, "current SDK : " + SerialPortPublic.sdk());
        } catch (IOException e) {
            // serial error , throw exception
            manager.portHolder = null; // init error , so clear portholder
            // Rethrown unchecked with CODE_INITERROR after the holder is cleared, so a failed init
            // leaves no half-open port behind.
            throw new SerialPortException(SerialPortException.CODE_INITERROR, e);
        }
    }

    /**
     * Add a listener for device actions
     */
    public static void addSerialPortActionListener(SerialPortActionListener listener) {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        // The same listener can be added more than once and will then be called once per entry.
        manager.actionListeners.add(listener);
    }

    /**
     * Remove listener
     */
    public static void removeSerialPortActionListener(SerialPortActionListener listener) {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.actionListeners.remove(listener);
    }

    /**
     * Face Recognition
     */
    public static void addSerialPortFaceListener(SerialPortFaceListener listener) {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.faceListeners.add(listener);
    }

    /**
     * Remove listener
     */
    public static void removeSerialPortFaceListener(SerialPortFaceListener listener) {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.faceListeners.remove(listener);
    }

    /**
     * Fingerprint Collection / Recognition / Fingerprint / Fingerprint Delete Listener
     */
    public static void addSerialPortFingerPrintListener(SerialPortFingerPrintListener listener) {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.fingerPrintListeners.add(listener);
    }

    /**
     * Remove listener
     */
    public static void removeSerialPortFingerPrintListener(SerialPortFingerPrintListener listener) {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.fingerPrintListeners.remove(listener);
    }

    private final static String SDK_VERSION_CODE = "1";

    private final static String SDK_VERSION_NAME = "v1.0.0";

    private final static String SDK_VERSION_BUILD_DATE = "20170307";

    /**
     * SDK version information
     */
    public static String sdk() {
        // Joins code and name with a comma, then appends "build" directly followed by the
        // build-date constant.
        return "VERSION_CODE:" + SDK_VERSION_CODE + "," + "VERSION_NAME:" + SDK_VERSION_NAME + " build" + SDK_VERSION_BUILD_DATE;
    }


    /**
     * Open the gate
     */
    public static void openFG() {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        // Gate command with parameter 0x01; keepFG below sends the same command with no parameter.
        manager.send(new Packet(FrameBuilder.frameWithParam(Commands.cmdOpenGate, 0x01)));
    }

    /**
     * keep the gate state
     */
    public static void keepFG() {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.send(new Packet(FrameBuilder.frameWithChecksum(Commands.cmdOpenGate)));
    }

    /**
     * Open the lock
     */
    public static void unlock() {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.send(new Packet(FrameBuilder.frameWithChecksum(Commands.cmdUnlock)));
    }

    /**
     * Write the device ID
     */
    public static void write(byte[] data) {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.send(new Packet(FrameBuilder.frameWithPayload(Commands.cmdWrite, data)));
    }

    /**
     * Read the device ID
     */
    public static void read() {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.send(new Packet(FrameBuilder.frameWithChecksum(Commands.cmdRead)));
    }

    /**
     * Reset command
     */
    public static void reboot() {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        // The reboot bytes are sent as they stand, without going through the frame builder.
        manager.send(new Packet(Commands.cmdReboot));
    }

    /**
     * Flashing lights
     *
     * @param on True => opens, false => turn off
     */
    public static void flash(boolean on) {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        // Parameter 1 turns the light on and 0 off.
        manager.send(new Packet(FrameBuilder.frameWithParam(Commands.cmdFlash, on ? 1 : 0)));
    }

    /**
     * Find the version number
     */
    public static void version() {
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        manager.send(new Packet(FrameBuilder.frameWithChecksum(Commands.cmdVersion)));
    }

    /**
     * Request the door switch status
     */
    public static void door() {
        // Parameter 0x04 matches the door source byte that handleFaceAndSwitch reads in the reply.
        SerialPortManager.InstanceHolder.instance.send(new Packet(FrameBuilder.frameWithParam(Commands.cmdDoorFace, 0x04)));
    }

    /**
     * Face Recognition
     */
    public static void face() {
        // Parameter 0x02 matches the face-range source byte in the reply.
        SerialPortManager.InstanceHolder.instance.send(new Packet(FrameBuilder.frameWithParam(Commands.cmdDoorFace, 0x02)));
    }

    /**
     * Fingerprint Entry
     */
    public static void input(int fid, byte[] data) {
        // The payload is fixed at 195 bytes: two for the id and up to 193 of template data, with
        // unused bytes left zero.
        byte[] payload = new byte[195];
        payload[0] = (byte) (fid & 0xFF);
        // Id is stored low byte first; 261 gives 0x05 then 0x01, the order the recognition reply
        // uses.
        payload[1] = (byte) (fid >> 8 & 0xFF);
        // Data longer than 193 bytes makes this copy throw ArrayIndexOutOfBoundsException before
        // anything is sent.
        System.arraycopy(data, 0, payload, 2, data.length);
        SerialPortManager.InstanceHolder.instance.send(new Packet(FrameBuilder.frameWithPayload(Commands.cmdInput, payload)));
    }
    
    /**
     * Fingerprint deleted
     */
	public static void delete(int fid) {
		// Same two-byte little-endian id layout as input.
		byte[] payload = new byte[2];
		payload[0] = (byte) (fid & 0xFF);
		payload[1] = (byte) (fid >> 8 & 0xFF);
		SerialPortManager.InstanceHolder.instance.send(new Packet(FrameBuilder.frameWithPayload(Commands.cmdDelete, payload)));
	}

	/**
	 * Fingerprint Acquisition
	 */
	public static void collect() {
        // Collection status replies arrive through onFPCollectResult with codes 0, 1 or 2.
        SerialPortManager.InstanceHolder.instance.send(new Packet(FrameBuilder.frameWithChecksum(Commands.cmdCollect)));
    }
}
