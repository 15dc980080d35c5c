/*
 * Shared constants for service names, a function resource type and path and qualifier splitting.
 * They include the two resource-type separators: '/', matching
 * SERVICE_INFORMATION_WITH_RESOURCE_TYPE, and ':', matching the GRAPHENE variant.
 */
package com.amazonaws.sfn.auth.arn;

public interface ARNConstants {
    public static final String SWF_SERVICE = "swf";
    public static final String GRAPHENE_SERVICE = "states";
    public static final String LAMBDA_SERVICE = "lambda";

    public static final String LAMBDA_FUNCTION = "function";

    public static final int RESOURCE_NAME_INDEX = 0;

    public static final String PATH_SPLIT = "/";
    public static final String RESOURCE_QUALIFIER_SEPARATOR = ":";

    public static final char RESOURCE_TYPE_SEPARATOR = '/';

    public static final String GRAPHENE_PATH_SPLIT = ":";

    public static final char GRAPHENE_RESOURCE_TYPE_SEPARATOR = ':';
}
