/*
 * Native part of android.serialport.SerialPort, loaded as the "serial_port" library: opens a
 * serial line in raw mode at a given baud rate, and closes it.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static speed_t toSpeed(jint baudrate) {
    switch (baudrate) {
        case 9600: return B9600;
        case 19200: return B19200;
        case 38400: return B38400;
        case 57600: return B57600;
        case 115200: return B115200;
        default: return B0;
    }
}

static jfieldID descriptorField(JNIEnv *env) {
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    return (*env)->GetFieldID(env, fdClass, "fd", "I");
}

/* Returns a FileDescriptor holding the opened line, or null when it cannot be opened or set up. */
JNIEXPORT jobject JNICALL
Java_android_serialport_SerialPort_open(JNIEnv *env, jclass cls, jstring path, jint baudrate) {
    speed_t speed = toSpeed(baudrate);
    if (speed == B0) {
        return NULL;
    }
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(name, O_RDWR | O_NOCTTY);
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (fd < 0) {
        return NULL;
    }
    struct termios cfg;
    if (tcgetattr(fd, &cfg) != 0) {
        close(fd);
        return NULL;
    }
    cfmakeraw(&cfg);
    cfsetispeed(&cfg, speed);
    cfsetospeed(&cfg, speed);
    if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
        close(fd);
        return NULL;
    }
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fileDescriptor = (*env)->NewObject(env, fdClass,
            (*env)->GetMethodID(env, fdClass, "<init>", "()V"));
    (*env)->SetIntField(env, fileDescriptor, descriptorField(env), fd);
    return fileDescriptor;
}

/* Closes the descriptor held by the object's fileDescriptor field. */
JNIEXPORT void JNICALL
Java_android_serialport_SerialPort_close(JNIEnv *env, jobject thiz) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz),
            "fileDescriptor", "Ljava/io/FileDescriptor;");
    jobject fileDescriptor = (*env)->GetObjectField(env, thiz, field);
    jfieldID descriptor = descriptorField(env);
    close((*env)->GetIntField(env, fileDescriptor, descriptor));
    (*env)->SetIntField(env, fileDescriptor, descriptor, -1);
}
