/*
 * Builds on the class-loader configuration that Robolectric computes for each test method and adds
 * a single exclusion. Every test class here that opens a real line runs with it.
 */
package com.brirolor.serialcommunication;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, but with android.serialport.SerialPort left as it is, so that it loads the real
 * serial_port library and its native open() runs.
 */
public class SerialPortRunner extends RobolectricTestRunner {

    public SerialPortRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starting from super's configuration keeps all of Robolectric's other instrumentation
        // rules.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass("android.serialport.SerialPort")
                .build();
    }
}
