/*
 * Drives the library end to end as an app would. It calls init with the Robolectric application
 * and registers one Callbacks for all three listener kinds. It then sends five requests spaced by
 * pauses and echoes whatever callbacks arrive until a fixed 30 s deadline. Nothing is asserted;
 * the output is for a person working the other end of the device path.
 */
package com.brirolor.serialcommunication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does with the library: opens the board, listens, asks for the firmware version, the
 * device ID, the door and the face, starts a fingerprint capture, then prints every answer that
 * comes within 30 s. Run it against the board's stand-in as the README shows:
 * mvn -B test -Dtest=Example -Dserialport.device=target/ttyS3
 */
@RunWith(SerialPortRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        SerialPortPublic.init(RuntimeEnvironment.getApplication());
        Callbacks listener = new Callbacks();
        SerialPortPublic.addSerialPortActionListener(listener);
        SerialPortPublic.addSerialPortFaceListener(listener);
        SerialPortPublic.addSerialPortFingerPrintListener(listener);

        // Frames are built in shared templates and sent one per 100 ms, so each call waits for the
        // frame before it to leave.
        pause();
        SerialPortPublic.version();
        pause();
        SerialPortPublic.read();
        pause();
        SerialPortPublic.door();
        pause();
        SerialPortPublic.face();
        pause();
        SerialPortPublic.collect();

        System.out.println("Listening for 30 s: type reply frames into the stand-in.");
        long end = System.currentTimeMillis() + 30_000;
        // left is recomputed on every pass, so no poll waits past the deadline. The loop ends once
        // left reaches zero, even while frames keep coming.
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            String callback = listener.heard.poll(left, TimeUnit.MILLISECONDS);
            if (callback != null) {
                System.out.println(callback);
            }
        }
    }

    private static void pause() throws InterruptedException {
        // 300 ms spans three of the 100 ms send intervals.
        Thread.sleep(300);
    }
}
