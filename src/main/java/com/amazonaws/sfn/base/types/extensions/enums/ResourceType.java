/*
 * Resource-type names; the ARN constructor matches domain by its toString and writes the separator
 * before it.
 */
package com.amazonaws.sfn.base.types.extensions.enums;

public enum ResourceType {
    workflowType, stateMachine, activity, domain, task, execution;
}
