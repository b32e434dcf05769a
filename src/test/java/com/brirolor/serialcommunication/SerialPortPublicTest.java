/*
 * Checks SerialPortPublic's requests and callbacks frame by frame. listen starts one StandInBoard
 * and runs init only once, using the static board as the flag, and captures the three frames init
 * sends. Each test then drops leftover frames and registers its own Callbacks; stopListening
 * removes them so listeners don't pile up across tests. sent compares the next frame the library
 * wrote. reply pushes a board frame and expects exactly one callback line.
 */
package com.brirolor.serialcommunication;

import static com.brirolor.serialcommunication.StandInBoard.withChecksum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Each job of SerialPortPublic against the board's stand-in. The manager is one per process, so
 * one stand-in and one init serve every test.
 */
@RunWith(SerialPortRunner.class)
public class SerialPortPublicTest {

    /**
     * This differs from the paths that Example and SerialPortTest use, because StandInBoard
     * deletes whatever is at its path before starting.
     */
    private static final String DEVICE = "target/ttyS3-test";

    /**
     * Static, so it survives the new instance JUnit makes for each test; null means init has not
     * run yet.
     */
    private static StandInBoard board;

    /**
     * Filled once, because init runs once; initSendsLightOffCode03AndDoorQuery reads it no matter
     * which test ran first.
     */
    private static final List<String> initFrames = new ArrayList<>();

    /**
     * Per instance, so every test starts with an empty queue.
     */
    private final Callbacks callbacks = new Callbacks();

    @Before
    public void listen() throws Exception {
        if (board == null) {
            board = new StandInBoard(DEVICE);
            // Set before init, which opens the path named here;
            // initWithNoDeviceAtThePathThrowsInitError points it elsewhere to get a failure.
            System.setProperty("serialport.device", DEVICE);
            SerialPortPublic.init(RuntimeEnvironment.getApplication());
            // Exactly three frames are taken. If init sent fewer, nextFrame returns null after 5
            // s, and the list comparison fails.
            for (int i = 0; i < 3; i++) {
                initFrames.add(board.nextFrame());
            }
        }
        // Drops frames left over from earlier tests, so sent sees only frames written after this
        // point.
        board.forgetFrames();
        SerialPortPublic.addSerialPortActionListener(callbacks);
        SerialPortPublic.addSerialPortFaceListener(callbacks);
        SerialPortPublic.addSerialPortFingerPrintListener(callbacks);
    }

    @After
    public void stopListening() {
        SerialPortPublic.removeSerialPortActionListener(callbacks);
        SerialPortPublic.removeSerialPortFaceListener(callbacks);
        SerialPortPublic.removeSerialPortFingerPrintListener(callbacks);
    }

    /** The next frame that the library sent is body, its checksum and 0D. */
    private static void sent(String body) throws InterruptedException {
        // For example, for body "47 01 00 02 05 00 01 01" the bytes after 47 sum to 0x0A, so the
        // expected frame ends "01 0A 0D".
        assertEquals(withChecksum(body), board.nextFrame());
    }

    /** The board sends body, its checksum and 0D; the listeners are told callback. */
    private void reply(String body, String callback) throws InterruptedException {
        board.send(withChecksum(body));
        // Only the first callback is checked; a second one from the same frame would be left for
        // the next next() to trip over.
        assertEquals(callback, callbacks.next());
    }

    @Test
    public void initSendsLightOffCode03AndDoorQuery() {
        // assertEquals on lists also compares order, so init must send the frames in this
        // sequence.
        assertEquals(Arrays.asList(withChecksum("47 01 00 02 10 00 01 00"),
                withChecksum("47 01 00 02 03 00 01 00"),
                withChecksum("47 01 00 02 0D 00 02 04 01")), initFrames);
    }

    @Test
    public void everyAddedListenerHearsAndARemovedOneNoMore() throws Exception {
        Callbacks other = new Callbacks();
        SerialPortPublic.addSerialPortActionListener(other);
        SerialPortPublic.addSerialPortFaceListener(other);
        SerialPortPublic.addSerialPortFingerPrintListener(other);
        // One frame per listener kind, so each of the three add and remove pairs is exercised.
        String[] frames = {"47 01 00 01 00 00 01 05", "47 01 00 02 0D 00 02 02 01", "47 01 00 02 11 00 02 2C 01"};
        String[] heard = {"onPhysicsKeyDown(5)", "onInFaceRange(true)", "onFPRecognitionResult(300)"};
        for (int i = 0; i < frames.length; i++) {
            reply(frames[i], heard[i]);
            assertEquals(heard[i], other.next());
        }
        SerialPortPublic.removeSerialPortActionListener(other);
        SerialPortPublic.removeSerialPortFaceListener(other);
        SerialPortPublic.removeSerialPortFingerPrintListener(other);
        for (int i = 0; i < frames.length; i++) {
            reply(frames[i], heard[i]);
        }
        // An immediate poll; this test's own callbacks already waited for each line in reply,
        // while other must hold nothing.
        assertNull(other.heard.poll());
    }

    @Test
    public void sdkGivesItsVersion() {
        assertEquals("VERSION_CODE:1,VERSION_NAME:v1.0.0 build20170307", SerialPortPublic.sdk());
    }

    @Test
    public void gateOpensWithParameter1AndKeepsWithTheTemplates() throws Exception {
        SerialPortPublic.openFG();
        sent("47 01 00 02 02 00 01 01");
        SerialPortPublic.keepFG();
        // keepFG is expected to send the same frame as openFG.
        sent("47 01 00 02 02 00 01 01");
    }

    @Test
    public void unlockSendsCommand05() throws Exception {
        SerialPortPublic.unlock();
        sent("47 01 00 02 05 00 01 01");
    }

    @Test
    public void rebootSendsTheRawTemplate() throws Exception {
        SerialPortPublic.reboot();
        // Compared raw rather than through withChecksum: the frame ends "00 00 0D" with no
        // computed sum.
        assertEquals("47 01 00 02 09 00 01 00 00 0D", board.nextFrame());
    }

    @Test
    public void flashSendsParameter1ForOnAnd0ForOff() throws Exception {
        SerialPortPublic.flash(true);
        sent("47 01 00 02 10 00 01 01");
        SerialPortPublic.flash(false);
        sent("47 01 00 02 10 00 01 00");
    }

    @Test
    public void versionIsAskedForAndReportedAsXYZ() throws Exception {
        SerialPortPublic.version();
        sent("47 01 00 02 0A 00 01 00");
        reply("47 01 00 02 0A 00 03 31 32 33", "onVersion(1.2.3)");
        // The " | " inserted between 0A and 00 makes the frame arrive in two pieces, so the
        // library must join them before decoding.
        board.send(withChecksum("47 01 00 02 0A 00 03 34 35 36").replace("0A 00", "0A | 00"));
        assertEquals("a frame that comes in two pieces", "onVersion(4.5.6)", callbacks.next());
    }

    @Test
    public void deviceIdIsReadAsNumberAndMac() throws Exception {
        SerialPortPublic.read();
        sent("47 01 00 02 08 00 01 00");
        // The ID bytes 78 56 34 12 must come out as 12345678, so the ID is read low byte first.
        reply("47 01 00 02 08 00 08 78 56 34 12 00 00 00 00",
                "onReadDeviceIdResult(true, 12345678, 00:09:C0:6A:56:34)");
    }

    @Test
    public void deviceIdIsWrittenAndItsResultReported() throws Exception {
        SerialPortPublic.write(new byte[]{0x11, 0x22, 0x33, 0x44});
        sent("47 01 00 02 07 00 04 11 22 33 44");
        reply("47 01 00 02 07 00 01 01", "onWriteDeviceIdResult(true)");
        reply("47 01 00 02 07 00 01 00", "onWriteDeviceIdResult(false)");
    }

    @Test
    public void doorStateIsAskedForAndReported() throws Exception {
        SerialPortPublic.door();
        sent("47 01 00 02 0D 00 02 04 01");
        // Parameter 04 00 reports open (true) and 04 01 reports closed (false), the reverse of the
        // byte's value.
        reply("47 01 00 02 0D 00 02 04 00", "onDoorSwitchStatus(true)");
        reply("47 01 00 02 0D 00 02 04 01", "onDoorSwitchStatus(false)");
    }

    @Test
    public void faceIsAskedForAndItsResultAndRangeReported() throws Exception {
        SerialPortPublic.face();
        sent("47 01 00 02 0D 00 02 02 01");
        reply("47 01 00 02 0D 00 02 01 01", "onResult(true)");
        reply("47 01 00 02 0D 00 02 02 00", "onInFaceRange(false)");
    }

    @Test
    public void fingerprintIsEnrolledWithA195BytePayload() throws Exception {
        SerialPortPublic.input(300, new byte[]{(byte) 0xAA, (byte) 0xBB});
        // The length C3 is 195: the ID 300 as 2C 01 (low byte first), the two data bytes, then 191
        // zero bytes of padding.
        sent("47 01 00 02 12 00 C3 2C 01 AA BB" + " 00".repeat(191));
        reply("47 01 00 02 12 00 01 00", "onFPInsertResult(true)");
        reply("47 01 00 02 12 00 01 01", "onFPInsertResult(false)");
    }

    @Test
    public void fingerprintIsDeletedByIdLowByteFirst() throws Exception {
        SerialPortPublic.delete(300);
        // 300 is 0x012C, sent as 2C 01.
        sent("47 01 00 02 13 00 02 2C 01");
        reply("47 01 00 02 13 00 01 00", "onFPDeleteResult(true)");
        reply("47 01 00 02 13 00 01 01", "onFPDeleteResult(false)");
    }

    @Test
    public void fingerprintIsCapturedAndItsStatusReported() throws Exception {
        SerialPortPublic.collect();
        sent("47 01 00 02 14 00 02 FF 0F");
        reply("47 01 00 02 14 00 01 02", "onFPCollectResult(2)");
    }

    @Test
    public void eventsTheBoardSendsByItselfReachTheListeners() throws Exception {
        reply("47 01 00 01 00 00 01 05", "onPhysicsKeyDown(5)");
        // The header byte 03 differs from the 02 used elsewhere; the card bytes are reported as
        // one hex string.
        reply("47 01 00 03 01 01 04 12 AB 00 FF", "onCardResult(true, 12AB00FF)");
        reply("47 01 00 02 11 00 02 2C 01", "onFPRecognitionResult(300)");
        // Here 01 2C gives 300 high byte first, and 00 0C gives 12, unlike the low-byte-first IDs.
        reply("47 01 00 02 0E 00 04 01 2C 00 0C", "onLightPowerResult(300, 12)");
        reply("47 01 00 02 0D 00 02 08 01", "onOutSwitch(true)");
        reply("47 01 00 02 0D 00 02 20 00", "onTamperAlways(true)");
    }

    @Test
    public void initWithNoDeviceAtThePathThrowsInitError() {
        // Reaches into the one shared manager and saves portHolder, because a failed init may
        // replace it while every later test uses the same manager.
        SerialPortManager manager = SerialPortManager.InstanceHolder.instance;
        SerialPortManager.PortHolder working = manager.portHolder;
        System.setProperty("serialport.device", "target/no-such-device");
        try {
            SerialPortException e = assertThrows(SerialPortException.class,
                    () -> SerialPortPublic.init(RuntimeEnvironment.getApplication()));
            assertEquals(SerialPortException.CODE_INITERROR, e.getErrorCode());
        } finally {
            // The property and portHolder are both restored, even when the assertion fails, so
            // later tests still reach the running board.
            System.setProperty("serialport.device", DEVICE);
            manager.portHolder = working;
        }
    }

    @Test
    public void framesThatAreNotTheBoardsReachNoListener() throws Exception {
        // These three frames break one rule each: a first byte of 48 instead of 47, 07 in the
        // fourth position, and a length of 40 that is longer than the payload. The valid frame
        // after them must be the first callback, which shows none of the three produced one and
        // the reader still works.
        board.send(withChecksum("48 01 00 01 00 00 01 05"));
        board.send(withChecksum("47 01 00 07 07 00 01 05"));
        board.send(withChecksum("47 01 00 03 01 01 40 12 AB 00 FF"));
        reply("47 01 00 01 00 00 01 06", "onPhysicsKeyDown(6)");
    }

    @Test
    public void deviceIdReplyWithoutLength08IsAFailureWithoutMac() throws Exception {
        // The length byte is 00 instead of 08; the ID is still decoded, but success is false and
        // the MAC is null.
        reply("47 01 00 02 08 00 00 78 56 34 12 00 00 00 00", "onReadDeviceIdResult(false, 12345678, null)");
    }
}
