/*
 * Opens a serial device through the native library and exposes one input stream and one output
 * stream on the same descriptor. The static block must load the library before the native open or
 * close can run. The constructor opens the port at a fixed 9600 baud and fails with an IOException
 * when no descriptor comes back.
 */
package android.serialport;

import android.util.Log;

import com.brirolor.serialcommunication.SerialLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

public class SerialPort {
    
    private FileDescriptor fileDescriptor;

    public FileInputStream inputStream;

    public FileOutputStream outputStream;

    static {
        // Runs once on class load; without it the native methods below cannot be linked.
        System.loadLibrary("serial_port");
    }

    // JNI
    private static native FileDescriptor open(String path, int baudrate);

    public native void close();

    public SerialPort(String path) {
        this(new File(path));
    }

    /**
     * Lets the IOException below leave the constructor without a throws clause, so callers of the
     * public constructor get a checked exception they are not forced to catch.
     */
    @SneakyThrows
    private SerialPort(File device) {
        fileDescriptor = open(device.getAbsolutePath(), 9600);
        if (fileDescriptor == null) {
            Log.e(SerialLog.getTag(SerialPort.class), 
                    "SerialPort open failure , throw !");
            throw new IOException();
        }
        inputStream = new FileInputStream(fileDescriptor);
        // Both streams wrap the same descriptor, so reads and writes share one open device.
        outputStream = new FileOutputStream(fileDescriptor);
    }

    private InputStream getInputStream() {
        return inputStream;
    }

    private OutputStream getOutputStream() {
        return outputStream;
    }
}
