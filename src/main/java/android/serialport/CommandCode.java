/*
 * Marks a method, kept at runtime, as the handler for the response whose four-digit hex command
 * code is given.
 */
package android.serialport;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for response handling methods
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CommandCode {

    String code();

}
