/*
 * Builds ValidationExceptions for ARN checks, each message a fixed text constant followed by ": "
 * and the offending value. The methods return the exception instead of throwing it, so callers
 * such as ARN.parseString put throw in front and the compiler sees that path end. The text
 * constants are public and hold the fixed first part of each message.
 */
package com.amazonaws.sfn.common.faults;

import com.amazonaws.sfn.auth.arn.ARN;
import com.amazonaws.validate.ValidationException;

public class ARNFaultFactory {
    public static final String INVALID_SERVICE = "Service not valid in this context";
    public static final String INVALID_RESOURCE_TYPE = "Resource type not valid in this context";
    public static final String INVALID_RESOURCE_PATH = "Resource path not valid";
    public static final String INVALID_PREFIX = "Invalid ARN prefix";
    public static final String INVALID_FORMAT = "Invalid ARN format";
    public static final String INVALID_EMPTY_SERVICE = "Service name can not be empty";
    public static final String INVALID_EMPTY_PARTITION = "Partition can not be empty";
    public static final String INVALID_EMPTY_REGION = "Region can not be empty";
    public static final String INVALID_EMPTY_NAMESPACE = "AccountId can not be empty";
    public static final String INVALID_EMPTY_RESOURCE_TYPE = "Resource type can not be empty";
    public static final String INVALID_EMPTY_RESOURCE = "Resource can not be empty";
    public static final String MISSING_RESOURCE = "Arn missing resource component";

    public static ValidationException createInvalidService(String service) {
        return new ValidationException(INVALID_SERVICE + ": " + service);
    }

    public static ValidationException createInvalidResourceType(String resourceType) {
        return new ValidationException(INVALID_RESOURCE_TYPE + ": " + resourceType);
    }

    /**
     * The ARN is concatenated through its toString, so the message shows the canonical rendered
     * form rather than any original input text.
     */
    public static ValidationException createInvalidResourcePath(ARN resourceArn) {
        return new ValidationException(INVALID_RESOURCE_PATH + ": " + resourceArn);
    }

    /**
     * parseString raises this when the input does not start with "arn:", and the full input is
     * echoed.
     */
    public static ValidationException createInvalidPrefix(String resourceString) {
        return new ValidationException(INVALID_PREFIX + ": " + resourceString);
    }

    /**
     * parseString raises this whenever an expected colon is absent, meaning the input has fewer
     * segments than required.
     */
    public static ValidationException createInvalidFormat(String resourceString) {
        return new ValidationException(INVALID_FORMAT + ": " + resourceString);
    }

    public static ValidationException createInvalidEmptyService(String resourceString) {
        return new ValidationException(INVALID_EMPTY_SERVICE + ": " + resourceString);
    }

    public static ValidationException createInvalidEmptyPartition(String resourceString) {
        return new ValidationException(INVALID_EMPTY_PARTITION + ": " + resourceString);
    }

    public static ValidationException createInvalidEmptyRegion(String resourceString) {
        return new ValidationException(INVALID_EMPTY_REGION + ": " + resourceString);
    }

    public static ValidationException createInvalidEmptyNamespace(String resourceString) {
        return new ValidationException(INVALID_EMPTY_NAMESPACE + ": " + resourceString);
    }

    /**
     * parseString raises this when the type segment is empty, as in "arn:p:s:r:n:/x" with a '/'
     * separator.
     */
    public static ValidationException createInvalidEmptyResourceType(String resourceString) {
        return new ValidationException(INVALID_EMPTY_RESOURCE_TYPE + ": " + resourceString);
    }

    public static ValidationException createInvalidEmptyResource(String resourceString) {
        return new ValidationException(INVALID_EMPTY_RESOURCE + ": " + resourceString);
    }

    /**
     * Raised when a typed ARN has neither its service separator nor a colon after the start of the
     * resource.
     */
    public static ValidationException createMissingResource(String resourceString) {
        return new ValidationException(MISSING_RESOURCE + ": " + resourceString);
    }
}
