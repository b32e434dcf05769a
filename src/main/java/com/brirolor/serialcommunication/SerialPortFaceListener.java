package com.brirolor.serialcommunication;

/**
 * Listener for face detection and recognition results
 */
public interface SerialPortFaceListener {

    /**
     * Whether a face is in detection range
     */
    void onInFaceRange(boolean enable);

    /**
     * Face Recognition Result
     */
    void onResult(boolean isSuccess);
}
