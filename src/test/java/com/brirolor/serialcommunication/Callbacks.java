/*
 * Records every callback of the three listener interfaces as one text line in a single thread-safe
 * queue, so tests can compare what a listener was told with an expected string. Each override
 * hands its name and arguments to hear, which joins them as "name(a, b)". next and direct polls of
 * heard read the lines back in arrival order. The queue belongs to the instance, so a line taken
 * by one reader is gone for every other.
 */
package com.brirolor.serialcommunication;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A listener of all three kinds that keeps each callback as one line, e.g. "onVersion(1.2.3)".
 */
class Callbacks implements SerialPortActionListener, SerialPortFaceListener, SerialPortFingerPrintListener {

    /**
     * Unbounded, so add in hear never blocks or fails on capacity. Callbacks may be added from
     * another thread than the one that reads them.
     */
    final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();

    /** The next callback; null when none comes within 5 s. */
    String next() throws InterruptedException {
        // The timed poll returns null instead of waiting forever, so a missing callback fails the
        // caller's assertEquals rather than hanging the test.
        return heard.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Values go through StringBuilder.append, so a null prints "null" and booleans print true or
     * false. For example, ("onLightPowerResult", 300, 12) gives "onLightPowerResult(300, 12)".
     */
    private void hear(String callback, Object... values) {
        StringBuilder line = new StringBuilder(callback).append('(');
        for (int i = 0; i < values.length; i++) {
            // The separator goes only before the second and later values; with no values the line
            // is "name()".
            line.append(i == 0 ? "" : ", ").append(values[i]);
        }
        heard.add(line.append(')').toString());
    }

    @Override
    public void onPhysicsKeyDown(int keyCode) {
        hear("onPhysicsKeyDown", keyCode);
    }

    @Override
    public void onVersion(String version) {
        hear("onVersion", version);
    }

    @Override
    public void onCardResult(boolean isRegistered, String card) {
        hear("onCardResult", isRegistered, card);
    }

    @Override
    public void onReadDeviceIdResult(boolean isSuccess, String deviceId, String macId) {
        hear("onReadDeviceIdResult", isSuccess, deviceId, macId);
    }

    @Override
    public void onWriteDeviceIdResult(boolean isSuccess) {
        hear("onWriteDeviceIdResult", isSuccess);
    }

    @Override
    public void onLightPowerResult(int light, int dcV) {
        hear("onLightPowerResult", light, dcV);
    }

    @Override
    public void onDoorSwitchStatus(boolean isOpen) {
        hear("onDoorSwitchStatus", isOpen);
    }

    @Override
    public void onOutSwitch(boolean isOpen) {
        hear("onOutSwitch", isOpen);
    }

    @Override
    public void onTamperAlways(boolean isNormal) {
        hear("onTamperAlways", isNormal);
    }

    @Override
    public void onInFaceRange(boolean enable) {
        hear("onInFaceRange", enable);
    }

    @Override
    public void onResult(boolean isSuccess) {
        hear("onResult", isSuccess);
    }

    @Override
    public void onFPCollectResult(int code) {
        hear("onFPCollectResult", code);
    }

    @Override
    public void onFPInsertResult(boolean success) {
        hear("onFPInsertResult", success);
    }

    @Override
    public void onFPDeleteResult(boolean success) {
        hear("onFPDeleteResult", success);
    }

    @Override
    public void onFPRecognitionResult(int code) {
        hear("onFPRecognitionResult", code);
    }
}
