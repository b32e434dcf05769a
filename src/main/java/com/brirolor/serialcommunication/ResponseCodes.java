package com.brirolor.serialcommunication;

/**
 * Response codes
 */
final class ResponseCodes {

    /**
     * Key press
     */
    protected static final String keyPress = "0100";

    /**
     * Keys are compared with HexUtil.toHexWord output, which is uppercase. "020A" matches, but a
     * lowercase key would never match.
     */
    protected static final String code0101 = "0101";

    protected static final String code0200 = "0200";

    protected static final String code0201 = "0201";

    /**
     * Write to the device ID
     */
    protected static final String writeDeviceId = "0207";

    /**
     * Read the device ID
     */
    protected static final String readDeviceId = "0208";

    /**
     * Query version number
     */
    protected static final String version = "020A";

    protected static final String code020B = "020B";

    /**
     * Face detection and switches
     */
    protected static final String faceOrSwitch = "020D";

    /**
     * Lighting sensor value / voltage
     */
    protected static final String lightPower = "020E";

    protected static final String code020F = "020F";

    /**
     * Card read result
     */
    protected static final String card = "0301";

    /**
     * Fingerprint identification
     */
    protected static final String fingerprintRecognition = "0211";

    /**
     * Fingerprint Entry Status Report
     */
    protected static final String fingerprintInsert = "0212";

    /**
     * Fingerprint deleted
     */
    protected static final String fingerprintDelete = "0213";

    /**
     * Fingerprint Acquisition
     */
    protected static final String fingerprintCollect = "0214";
}
