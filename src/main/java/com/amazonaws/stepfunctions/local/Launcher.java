/*
 * Entry point that builds a StepFunctionsLocal, prints its version, reads environment settings,
 * parses command-line arguments, starts the server and then joins it.
 */
package com.amazonaws.stepfunctions.local;

import com.amazonaws.stepfunctions.local.runtime.Log;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InterruptiveArgsException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InvalidArgsException;

public class Launcher {
    private static final int EXIT_CODE_INVALID_ARGS = 1;   // bad arguments or input.

    public static void main(final String[] args) {
        StepFunctionsLocal local = new StepFunctionsLocal();
        try {
            local.config().printVersion();
            local.config().readEnv();
            local.start(args);
            local.join();
        } catch (InvalidArgsException e) {
            Log.info("Exit: " + e.getMessage());
            System.exit(EXIT_CODE_INVALID_ARGS);
        } catch (InterruptiveArgsException e) {
            // Arguments that end the run without being invalid lead to exit status 0 instead of
            // the error code.
            System.exit(0);
        }
    }
}
