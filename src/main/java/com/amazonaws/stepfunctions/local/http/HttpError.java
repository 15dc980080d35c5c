package com.amazonaws.stepfunctions.local.http;

import java.util.regex.Pattern;

/** An error the API answers with HTTP 400 {"__type": errorType, "message": message}. */
public class HttpError extends RuntimeException {
    // 1-80 characters, no whitespace, brackets, wildcards, special or control characters
    private static final Pattern NAME = Pattern.compile("[^\\s<>{}\\[\\]?*\"#%\\\\^|~`$&,;:/\\p{Cntrl}]{1,80}");

    private final String errorType;

    public HttpError(String errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public String getErrorType() {
        return errorType;
    }

    public static HttpError unsupportedOperation(String name) {
        return new HttpError("UnknownOperationException", "Unknown operation: " + name);
    }

    public static HttpError taskTimedOut(String resource) {
        return new HttpError("TaskTimedOut", "Task timed out: " + resource);
    }

    public static HttpError invalidToken(String token) {
        return new HttpError("InvalidToken", "Invalid Token: '" + token + "'");
    }

    public static HttpError taskDoesNotExist(String token) {
        return new HttpError("TaskDoesNotExist", "Task Does Not Exist: '" + token + "'");
    }

    public static HttpError stateMachineDoesNotExist(String arn) {
        return new HttpError("StateMachineDoesNotExist", "State Machine Does Not Exist: '" + arn + "'");
    }

    public static HttpError activityDoesNotExist(String arn) {
        return new HttpError("ActivityDoesNotExist", "Activity Does Not Exist: '" + arn + "'");
    }

    public static HttpError executionDoesNotExist(String arn) {
        return new HttpError("ExecutionDoesNotExist", "Execution Does Not Exist: '" + arn + "'");
    }

    public static HttpError resourceNotFound(String arn) {
        return new HttpError("ResourceNotFound", "Resource not found: '" + arn + "'");
    }

    /** Throws InvalidArn unless arn is an ARN of Step Functions naming a resource of that type. */
    public static String checkArn(String arn, String resourceType) {
        if (arn == null || !arn.startsWith("arn:") || !arn.contains(":states:") || !arn.contains(":" + resourceType + ":")) {
            throw new HttpError("InvalidArn", "Invalid Arn: '" + arn + "'");
        }
        return arn;
    }

    /** Throws InvalidName unless name is a valid name of a state machine, activity or execution. */
    public static String checkName(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            throw new HttpError("InvalidName", "Invalid Name: '" + name + "'");
        }
        return name;
    }
}
