/*
 * Builds a handler table for commands: the constructor creates one instance of the target class
 * through its no-argument constructor, even a private one, and then maps each code from a
 * CommandCode annotation on its declared methods to that method. Dispatch takes bytes 3 and 4 of
 * an incoming frame as the command word, looks up the handler and calls it on that instance with
 * the whole frame. Codes with no handler are ignored.
 */
package com.brirolor.serialcommunication;

import android.serialport.CommandCode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public final class CommandDispatcher<T> {
    private Class<T> targetClass;
    public T target;
    public final LinkedHashMap<String, Method> handlers = new LinkedHashMap<>();

    public CommandDispatcher(Class<T> targetClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.targetClass = targetClass;
        Constructor<T> constructor = targetClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        this.target = constructor.newInstance();
        registerHandlers();
    }

    private void dispatch(byte[] frame) throws IllegalAccessException, InvocationTargetException {
        // The frame needs at least 5 bytes, or this throws ArrayIndexOutOfBoundsException.
        String command = HexUtil.toHexWord(new byte[]{frame[3], frame[4]});
        Method method = this.handlers.get(command);
        if (method != null) {
            // The handler must take one byte[] parameter, or invoke throws
            // IllegalArgumentException. Anything the handler throws comes back wrapped in
            // InvocationTargetException.
            method.invoke(this.target, frame);
        }
    }

    private void registerHandlers() {
        // Only methods declared on the class itself are scanned, private ones included. Inherited
        // methods are not.
        for (Method method : this.targetClass.getDeclaredMethods()) {
            CommandCode annotation = method.getAnnotation(CommandCode.class);
            if (annotation != null) {
                String code = annotation.code();
                method.setAccessible(true);
                // If two methods have the same code, the later put wins, and getDeclaredMethods
                // gives no fixed order.
                this.handlers.put(code, method);
            }
        }
    }
}
