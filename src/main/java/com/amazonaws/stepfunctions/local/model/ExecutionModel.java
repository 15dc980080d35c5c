/*
 * A mutable record of one execution: identity, type, input and output, status with error and
 * cause, start and stop times, the parsed and textual definition, and optional mocked responses. A
 * new instance starts as STANDARD and RUNNING, stamped with its creation time. The getters and
 * setters do no locking; only the per-state invocation counter uses a concurrent map.
 */
package com.amazonaws.stepfunctions.local.model;

import com.amazonaws.stepfunctions.local.model.definition.StateMachineDefinition;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An execution as the repos keep it: what DescribeExecution answers and what the executors read.
 */
public class ExecutionModel {
    private String executionArn;
    private String stateMachineArn;
    private String stateMachineName;
    private String name;
    private String type = "STANDARD";
    private String input;
    private String output;
    private String status = "RUNNING";
    private String error;
    private String cause;
    /**
     * Set when the object is built, so the start time reflects creation unless setStartDate
     * replaces it.
     */
    private Date startDate = new Date();
    private Date stopDate;
    private StateMachineDefinition definition;
    private String definitionString;
    // state name -> mocked response ("0": {...}, "1-2": {...}) of the test case this execution runs, or null
    private Map<String, JsonNode> mockedResponses;
    /**
     * Never replaced or cleared here, so counts accumulate for the life of the execution.
     */
    private final Map<String, Integer> invocationCounts = new ConcurrentHashMap<>();

    public String getExecutionArn() { return executionArn; }
    public void setExecutionArn(String executionArn) { this.executionArn = executionArn; }
    public String getStateMachineArn() { return stateMachineArn; }
    public void setStateMachineArn(String stateMachineArn) { this.stateMachineArn = stateMachineArn; }
    public String getStateMachineName() { return stateMachineName; }
    public void setStateMachineName(String stateMachineName) { this.stateMachineName = stateMachineName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getInput() { return input; }
    public void setInput(String input) { this.input = input; }
    public String getOutput() { return output; }
    public void setOutput(String output) { this.output = output; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }
    public String getCause() { return cause; }
    public void setCause(String cause) { this.cause = cause; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getStopDate() { return stopDate; }
    public void setStopDate(Date stopDate) { this.stopDate = stopDate; }
    public StateMachineDefinition getDefinition() { return definition; }
    public void setDefinition(StateMachineDefinition definition) { this.definition = definition; }
    public String getDefinitionString() { return definitionString; }
    public void setDefinitionString(String definitionString) { this.definitionString = definitionString; }
    public Map<String, JsonNode> getMockedResponses() { return mockedResponses; }
    public void setMockedResponses(Map<String, JsonNode> mockedResponses) { this.mockedResponses = mockedResponses; }

    /** Counts the invocations of a state from 0: returns the number of the current one. */
    public int nextInvocation(String stateName) {
        // merge stores 1 for a new name and adds 1 otherwise, atomically per key. Subtracting 1
        // makes the first call for a state return 0 and the next return 1, and two threads calling
        // for the same state get different numbers.
        return invocationCounts.merge(stateName, 1, Integer::sum) - 1;
    }
}
