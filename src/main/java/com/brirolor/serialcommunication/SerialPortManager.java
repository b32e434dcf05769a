/*
 * Keeps one process-wide manager that owns the serial link and three lists of listeners. init
 * stores the context and opens the port through PortHolder, which starts a reader thread and a
 * writer thread and then queues three start-up commands. If opening fails, portHolder is left null
 * and a SerialPortException is thrown. After that, send quietly drops packets. send puts packets
 * on the writer's queue, so writing happens on that thread and not on the caller's.
 */
package com.brirolor.serialcommunication;

import android.content.Context;
import android.serialport.Packet;
import android.serialport.SerialPort;
import android.serialport.SerialReader;
import android.serialport.SerialWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class SerialPortManager {
    /**
     * These are plain ArrayLists with no locking. Duplicates are allowed, and remove drops only
     * the first matching entry.
     */
    List<SerialPortActionListener> actionListeners;
    List<SerialPortFaceListener> faceListeners;
    List<SerialPortFingerPrintListener> fingerPrintListeners;
    PortHolder portHolder;
    Context context;

    static final class InstanceHolder {
        /**
         * The JVM creates this the first time getInstance touches InstanceHolder, and class
         * initialisation makes that creation thread-safe.
         */
        static final SerialPortManager instance = new SerialPortManager();
    }

    private static SerialPortManager getInstance() {
        return InstanceHolder.instance;
    }

    SerialPortManager() {
        this.actionListeners = new ArrayList<>();
        this.faceListeners = new ArrayList<>();
        this.fingerPrintListeners = new ArrayList<>();
    }

    private void init(Context context) {
        this.context = context;
        try {
            this.portHolder = new PortHolder();
            this.portHolder.sendInitCommands();
            SerialLog.logVerbose(SerialWriter.class, "serialcommunication init success !");
            SerialLog.logVerbose(SerialWriter.class, "current SDK : " + SerialPortPublic.sdk());
        } catch (IOException e) {
            // Cleared so that send ignores packets rather than using a port that failed to open.
            this.portHolder = null;
            throw new SerialPortException(SerialPortException.CODE_INITERROR, e);
        }
    }

    private void addActionListener(SerialPortActionListener serialPortActionListener) {
        this.actionListeners.add(serialPortActionListener);
    }

    private void removeActionListener(SerialPortActionListener serialPortActionListener) {
        this.actionListeners.remove(serialPortActionListener);
    }

    private void addFaceListener(SerialPortFaceListener serialPortFaceListener) {
        this.faceListeners.add(serialPortFaceListener);
    }

    private void removeFaceListener(SerialPortFaceListener serialPortFaceListener) {
        this.faceListeners.remove(serialPortFaceListener);
    }

    private void addFingerPrintListener(SerialPortFingerPrintListener serialPortFingerPrintListener) {
        this.fingerPrintListeners.add(serialPortFingerPrintListener);
    }

    private void removeFingerPrintListener(SerialPortFingerPrintListener serialPortFingerPrintListener) {
        this.fingerPrintListeners.remove(serialPortFingerPrintListener);
    }

    private List<SerialPortActionListener> getActionListeners() {
        return this.actionListeners;
    }

    private List<SerialPortFaceListener> getFaceListeners() {
        return this.faceListeners;
    }

    private List<SerialPortFingerPrintListener> getFingerPrintListeners() {
        return this.fingerPrintListeners;
    }

    static final class PortHolder {
        private static final String DEVICE_PATH = "/dev/ttyS3";
        private static final int BAUD_RATE = 9600;
        private SerialPort serialPort;
        private SerialWriter sendThread;

        PortHolder() throws IOException {
            // The device path can be overridden with the system property "serialport.device".
            // Otherwise it is /dev/ttyS3.
            this.serialPort = new SerialPort(System.getProperty("serialport.device", DEVICE_PATH));
            SerialReader readThread = new SerialReader(this.serialPort.inputStream);
            // The reader is started before any command is queued, so it is already running when
            // replies to the start-up commands arrive.
            readThread.start();
            this.sendThread = new SerialWriter(this.serialPort.outputStream);
            this.sendThread.start();
        }

        final void sendInitCommands() {
            // Queued in this order: flash with parameter 0, then the code3 frame, then door-face
            // with parameter 4. The parameter is written into the shared template arrays.
            sendCommand(new Packet(FrameBuilder.frameWithParam(Commands.cmdFlash, 0)));
            sendCommand(new Packet(FrameBuilder.frameWithChecksum(Commands.cmdCode3)));
            sendCommand(new Packet(FrameBuilder.frameWithParam(Commands.cmdDoorFace, 4)));
        }

        // Queues the packet on the writer thread and wakes it up
        final void sendCommand(Packet packet) {
            // The queue belongs to a separately running writer thread, so packets are added under
            // its monitor. The signal is opened only after the lock is released.
            synchronized (this.sendThread.queue) {
                this.sendThread.queue.add(packet);
            }
            this.sendThread.signal.open();
        }
    }

    public final void send(Packet packet) {
        // Does nothing before a successful init.
        if (this.portHolder != null) {
            this.portHolder.sendCommand(packet);
        }
    }
}
