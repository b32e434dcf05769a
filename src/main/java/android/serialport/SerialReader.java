package android.serialport;

import com.brirolor.serialcommunication.CommandDispatcher;
import com.brirolor.serialcommunication.HexUtil;
import com.brirolor.serialcommunication.ResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A thread to read data from serial port and handle responses
 */
public final class SerialReader extends Thread {

    private final static int pollIntervalMs = 10;

    private final static int bufferSize = 64;

    private InputStream input;

    private CommandDispatcher<ResponseHandler> dispatcher;

    public SerialReader(InputStream input) {
        this.input = input;
    }

    @Override
    public final void run() {
        super.run();
        byte[] buffer = new byte[bufferSize];
        // Bytes of the current frame already in buffer
        int length = 0;

        try {
            // Built once on this thread. If reflection fails here, the outer catches end the
            // thread.
            dispatcher = new CommandDispatcher<>(ResponseHandler.class);

            while (true) {
                try {
                    while (true) {
                        // A frame that comes in pieces is read on after the bytes already held.
                        int count = input.read(buffer, length, bufferSize - length);
                        if (count < 0) {
                            // End of the stream: no more frames can come.
                            return;
                        }
                        length += count;
                        // The 10 ms wait lets the rest of a frame arrive, so available() > 0 means
                        // more data is still pending.
                        sleep(pollIntervalMs);
                        // Read on while more data is pending and fits
                        if (input.available() > 0 && length < bufferSize) {
                            continue;
                        }
                        length = 0;
                        // Skip a packet that does not start with 'G'
                        if (buffer[0] != (byte) 'G') {
                            continue;
                        }
                        // Call the response processing method
                        dispatch(buffer);
                    }
                } catch (IOException e) {
                    // A closed or broken port, or an interrupt, is logged and ends the thread.
                    e.printStackTrace();
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame bytes 3 and 4 form the lookup key, e.g. 0x02, 0x0A gives "020A". A key with no handler
     * is dropped without notice. The handler gets the whole 64-byte buffer.
     */
    private void dispatch(byte[] data) {
        try {
            String command = HexUtil.toHexWord(new byte[]{data[3], data[4]});
            Method method = dispatcher.handlers.get(command);
            if (method != null) {
                method.invoke(dispatcher.target, data);
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
