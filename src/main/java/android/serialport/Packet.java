/*
 * Holds the raw bytes of one frame to write to the port.
 */
package android.serialport;

/**
 * Data packet
 */
public final class Packet {

    public byte[] data;

    public Packet(byte[] data) {
        this.data = data;
    }

}
