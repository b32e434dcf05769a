/*
 * Opens SerialPort directly at a path of its own. It checks that bytes go both ways, that close
 * ends writing, and that a path which can't be opened fails in the constructor.
 */
package com.brirolor.serialcommunication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.serialport.SerialPort;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A serial line of one's own, through the native serial_port library and the board's stand-in.
 */
@RunWith(SerialPortRunner.class)
public class SerialPortTest {

    @Test
    public void streamsGoOverTheOpenedLineUntilItIsClosed() throws Exception {
        // A path of its own, since StandInBoard deletes what is at the path before starting.
        StandInBoard board = new StandInBoard("target/ttyS3-line");
        SerialPort port = new SerialPort("target/ttyS3-line");
        port.outputStream.write(new byte[]{0x47, 0x0A, 0x0D});
        // The three written bytes come back from the board as one hex line.
        assertEquals("47 0A 0D", board.nextFrame());

        board.send("0D 0A 47");
        // Waits up to 100 × 50 ms = 5 s, because the board's bytes arrive asynchronously and an
        // early read could return fewer than three.
        for (int i = 0; i < 100 && port.inputStream.available() < 3; i++) {
            Thread.sleep(50);
        }
        byte[] read = new byte[3];
        assertEquals(3, port.inputStream.read(read));
        assertArrayEquals(new byte[]{0x0D, 0x0A, 0x47}, read);

        port.close();
        // After close, writing throws IOException.
        assertThrows(IOException.class, () -> port.outputStream.write(0x47));
    }

    @Test
    public void aPathThatCannotBeOpenedThrowsIOException() {
        assertThrows(IOException.class, () -> new SerialPort("target/no-such-line"));
    }
}
