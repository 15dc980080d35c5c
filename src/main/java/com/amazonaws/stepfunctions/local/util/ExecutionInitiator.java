/*
 * Turns a StartExecution or StartSyncExecution request into an ExecutionModel and hands it to
 * ExecutionManager. Both public methods share build, which validates the arn, looks up the state
 * machine and loads mocked responses when the arn carries "#case". It also checks the name and
 * input, parses the definition and derives an execution arn that must not already be in
 * ExecutionRepo. startExecution holds the instance lock around build and start; startSyncExecution
 * does not take the lock, and it rejects non-EXPRESS machines before starting.
 */
package com.amazonaws.stepfunctions.local.util;

import com.amazonaws.services.stepfunctions.model.DescribeStateMachineResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.StateMachineDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.MockDataRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.ExecutionManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.UUID;

import javax.inject.Inject;

/** Builds and starts the executions of StartExecution and StartSyncExecution. */
public class ExecutionInitiator {
    /**
     * A single static mapper, used only to check that the input parses as JSON.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Config config;
    private final StateMachineRepo stateMachineRepo;
    private final MockDataRepo mockDataRepo;
    private final ExecutionRepo executionRepo;
    private final ExecutionManager executionManager;

    @Inject
    public ExecutionInitiator(Config config, StateMachineRepo stateMachineRepo, MockDataRepo mockDataRepo,
                              ExecutionRepo executionRepo, ExecutionManager executionManager) {
        this.config = config;
        this.stateMachineRepo = stateMachineRepo;
        this.mockDataRepo = mockDataRepo;
        this.executionRepo = executionRepo;
        this.executionManager = executionManager;
    }

    /**
     * synchronized serializes concurrent startExecution calls on this instance across both build
     * and start. startSyncExecution does not take this lock.
     */
    public synchronized ExecutionModel startExecution(String stateMachineArn, String name, String input) {
        ExecutionModel model = build(stateMachineArn, name, input);
        executionManager.startExecution(model);
        return model;
    }

    /** Runs an execution of an EXPRESS state machine to its end. */
    public ExecutionModel startSyncExecution(String stateMachineArn, String name, String input) {
        ExecutionModel model = build(stateMachineArn, name, input);
        // The type is checked after build, so a missing machine, a bad name or bad input is
        // reported before the type error.
        if (!"EXPRESS".equals(model.getType())) {
            throw new HttpError("StateMachineTypeNotSupported", "This operation is supported only for EXPRESS state machines");
        }
        executionManager.startSyncExecution(model);
        return model;
    }

    /** stateMachineArn may end with "#<test case>" to run the case of the mock config. */
    private ExecutionModel build(String stateMachineArn, String name, String input) {
        // checkArn sees the whole string, test case included. The limit 2 splits at the first "#"
        // only, so "…:stateMachine:M#happy#path" gives the machine arn "…:stateMachine:M" and the
        // case "happy#path".
        String[] parts = HttpError.checkArn(stateMachineArn, "stateMachine").split("#", 2);
        DescribeStateMachineResult machine = stateMachineRepo.get(parts[0]);
        if (machine == null) {
            throw HttpError.stateMachineDoesNotExist(parts[0]);
        }
        ExecutionModel model = new ExecutionModel();
        if (parts.length > 1) {
            // Mocked responses are loaded from the configured mock file by machine name and case,
            // and only when a case is given.
            model.setMockedResponses(mockDataRepo.getMockedResponses(config.getMockConfigPath(), machine.getName(), parts[1]));
        }
        // A missing name is replaced by a random UUID string before checkName, so generated names
        // pass through the same check as given ones.
        name = HttpError.checkName(name == null ? UUID.randomUUID().toString() : name);
        input = input == null ? "{}" : input;
        try {
            // The parsed input tree is discarded, and the model keeps the original string. Input
            // is validated before the definition, so bad input is reported even when the
            // definition is also invalid.
            MAPPER.readTree(input);
            model.setDefinition(StateMachineDefinition.parse(machine.getDefinition()));
        } catch (JsonProcessingException e) {
            throw new HttpError("InvalidExecutionInput", "Invalid execution input: " + e.getOriginalMessage());
        } catch (AwlParserException e) {
            throw new HttpError("InvalidDefinition", e.getMessage());
        }
        boolean express = "EXPRESS".equals(machine.getType());
        // For machine "…:stateMachine:M" and name "run1", a non-EXPRESS machine gets
        // "…:execution:M:run1". An EXPRESS machine gets "…:express:M:run1:" followed by a fresh
        // UUID.
        String arn = parts[0].replace(":stateMachine:", express ? ":express:" : ":execution:") + ":" + name
                + (express ? ":" + UUID.randomUUID() : "");
        // An EXPRESS arn ends in a new UUID, so a repeated name normally hits this check only on
        // non-EXPRESS machines.
        if (executionRepo.get(arn) != null) {
            throw new HttpError("ExecutionAlreadyExists", "Execution Already Exists: '" + arn + "'");
        }
        // The stored state machine arn has the "#case" suffix removed, and the raw definition
        // string is kept alongside the parsed definition.
        model.setExecutionArn(arn);
        model.setStateMachineArn(parts[0]);
        model.setStateMachineName(machine.getName());
        model.setName(name);
        model.setType(machine.getType());
        model.setInput(input);
        model.setDefinitionString(machine.getDefinition());
        return model;
    }
}
