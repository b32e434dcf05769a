/*
 * Starts python3 stubs/device.py at a path and talks to it over its standard streams. A daemon
 * thread queues each line the process prints as one frame, and each line written to it is one
 * frame to send. The constructor returns once the path exists, or after about 5 s. withChecksum
 * builds frames for both directions.
 */
package com.brirolor.serialcommunication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs stubs/device.py, the board's stand-in, at a path: hands on the frames that the library
 * writes there and sends it lines of hex bytes as the board would.
 */
final class StandInBoard {

    private final LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<>();

    private final PrintStream toBoard;

    StandInBoard(String path) throws IOException, InterruptedException {
        Path link = Paths.get(path);
        // Removing a leftover path means the wait below ends only after the new process has
        // created it.
        Files.deleteIfExists(link);
        Process process = new ProcessBuilder("python3", "stubs/device.py", path)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Autoflush, so each println reaches the process at once.
        toBoard = new PrintStream(process.getOutputStream(), true);
        BufferedReader fromBoard = new BufferedReader(new InputStreamReader(process.getInputStream()));
        Thread reader = new Thread(() -> fromBoard.lines().forEach(frames::add));
        // A daemon, so the reader blocked on the process's output never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Waits up to 100 × 50 ms and throws nothing if the path never appears; later reads then
        // just time out.
        for (int i = 0; i < 100 && !Files.exists(link); i++) {
            Thread.sleep(50);
        }
    }

    /** The next frame that the library wrote, as hex bytes; null when none comes within 5 s. */
    String nextFrame() throws InterruptedException {
        return frames.poll(5, TimeUnit.SECONDS);
    }

    void forgetFrames() {
        frames.clear();
    }

    /** Sends one line of hex bytes to the library as one frame. */
    void send(String line) {
        toBoard.println(line);
    }

    /** Bytes 0 to the end of the payload, then the checksum (bytes from 1 on, summed) and 0D. */
    static String withChecksum(String body) {
        String[] bytes = body.split(" ");
        int sum = 0;
        // Byte 0 is skipped. For "47 01 00 02 0A 00 01 00", 01+02+0A+01 = 0x0E, giving "... 00 0E
        // 0D".
        for (int i = 1; i < bytes.length; i++) {
            sum += Integer.parseInt(bytes[i], 16);
        }
        // & 0xFF keeps only the low byte of a sum above 255.
        return String.format("%s %02X 0D", body, sum & 0xFF);
    }
}
