package com.brirolor.serialcommunication;

/**
 * Listener for fingerprint collection, entry, deletion and recognition results
 */
public interface SerialPortFingerPrintListener {

    /**
     * Fingerprint collection status
     * <p/>
     * code is the status reported by the device (0, 1 or 2)
     */
    void onFPCollectResult(int code);

    /**
     * results of fingerprint entry
     * <p/>
     * true  --> success
     * false --> fail
     */
    void onFPInsertResult(boolean success);

    /**
     * Fingerprint deletion result
     */
    void onFPDeleteResult(boolean success);

    /**
     * Fingerprint recognition result
     * <p/>
     * code is the recognized fingerprint id
     */
    void onFPRecognitionResult(int code);
}
