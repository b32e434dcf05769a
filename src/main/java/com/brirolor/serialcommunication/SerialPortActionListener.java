package com.brirolor.serialcommunication;

/**
 * Callbacks run on the serial reader thread, once per matching frame, for every registered
 * listener in list order.
 */
public interface SerialPortActionListener {

    /**
     * Physical key pressed
     *
     * @param keyCode key value
     */
    void onPhysicsKeyDown(int keyCode);

    /**
     * Firmware version, formatted as x.y.z
     */
    void onVersion(String version);

    /**
     * The card swipe result
     *
     * @param isRegistered registered or not
     * @param card         card number as a hex string
     */
    void onCardResult(boolean isRegistered, String card);

    /**
     * Read the device ID
     *
     * @param isSuccess whether the device ID was read
     * @param deviceId  device ID as a number string
     * @param macId     MAC address derived from the device ID, null on failure
     */
    void onReadDeviceIdResult(boolean isSuccess, String deviceId, String macId);

    /**
     * Write to the device ID
     *
     * @param isSuccess whether the operations are successful or not
     */
    void onWriteDeviceIdResult(boolean isSuccess);

    /**
     * Light sensor value and dc voltage
     *
     * @param light  light sensor value
     * @param dcV dc voltage
     */
    void onLightPowerResult(int light, int dcV);

    /**
     * Door switch status
     */
	void onDoorSwitchStatus(boolean isOpen);

	/**
	 * Outside switch status
	 */
	void onOutSwitch(boolean isOpen);

	/**
	 * Tamper status
	 */
	void onTamperAlways(boolean isNormal);
}
