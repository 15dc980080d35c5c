/*
 * Prints timestamped lines, info to standard output and errors to standard error, each prefixed by
 * the date and the time to the millisecond.
 */
package com.amazonaws.stepfunctions.local.runtime;

import java.io.PrintStream;

public class Log {
    public static void info(String format, Object... args) {
        print(System.out, format, args);
    }

    public static void error(String format, Object... args) {
        print(System.err, format, args);
    }

    private static void print(PrintStream out, String format, Object... args) {
        // With no arguments the text is printed as is, so a stray '%' is not read as a format.
        String message = args.length == 0 ? format : String.format(format, args);
        out.println(String.format("%1$tF %1$tT.%1$tL: %2$s", System.currentTimeMillis(), message));
    }
}
