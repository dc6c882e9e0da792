/*
 * Stand-in for the set-top box JMF's com.sun.media.Log, which cannot be had.
 * The project calls Log.create() and log(level, message); jmf.jar's own
 * classes call the static members below, so they are kept too. Silent unless
 * the system property talvevik.log is "true"; then it prints to standard error.
 */
package com.sun.media;

public class Log {

    public static Log create() {
        return new Log();
    }

    /** Prints the message with the class and method that logged it */
    public void log(int level, String message) {
        if (Boolean.getBoolean("talvevik.log")) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            System.err.println("[" + level + "] " + caller.getClassName() + "." + caller.getMethodName() + ": " + message);
        }
    }

    public static void comment(Object message) {
        write(message);
    }

    public static void warning(Object message) {
        write("Warning: " + message);
    }

    public static void error(Object message) {
        write("Error: " + message);
    }

    public static void profile(Object message) {
        write(message);
    }

    public static void write(Object message) {
        if (Boolean.getBoolean("talvevik.log")) {
            System.err.println(message);
        }
    }

    public static void dumpStack(Throwable t) {
        if (Boolean.getBoolean("talvevik.log")) {
            t.printStackTrace();
        }
    }

    public static void setIndent(int indent) {
    }
}
