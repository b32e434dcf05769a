/*
 * Sends queued packets to an output stream on its own thread. The queue list and the condition
 * variable are shared with producers: a producer adds under the queue's lock and then opens the
 * signal. The loop takes the head under the same lock, closes the signal when nothing is left, and
 * blocks until reopened.
 */
package android.serialport;

import android.os.ConditionVariable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class SerialWriter extends Thread {

    public ArrayList<Packet> queue;

    public ConditionVariable signal;

    private OutputStream output;

    public SerialWriter(OutputStream output) {
        this.output = output;
        signal = new ConditionVariable(false);
        queue = new ArrayList<Packet>();
    }

    private void enqueue(Packet packet) {
        synchronized (queue) {
            queue.add(packet);
        }
        signal.open();
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            Packet current = null;

            // Get the current data packet
            synchronized (queue) {
                if (!queue.isEmpty())
                    current = queue.remove(0);
                // Closing inside the lock means a producer's open, which follows its add, cannot
                // be lost between the empty check and the block.
                if (current == null)
                    signal.close();
            }

            // Send
            if (current != null) {
                try {
                    // Written outside the lock so producers are not held up by a slow port; on
                    // IOException the packet is dropped.
                    output.write(current.data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                signal.block();
            }

            // Sleep and continue after each loop
            try {
                // Paces output to at most about ten packets per second; an interrupt is only
                // logged and the loop goes on.
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } // end while
    }

    /**
     * Takes no lock, so the caller must hold the queue's monitor.
     */
    private Packet dequeue() {
        if (!queue.isEmpty()) {
            return queue.remove(0);
        }
        return null;
    }

}
