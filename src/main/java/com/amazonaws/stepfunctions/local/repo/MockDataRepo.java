/*
 * Resolves a test case from the mock config file into the mocked response for each state. Each
 * file is parsed once per path with Jackson and cached in configs. The test case is found under
 * StateMachines, then the machine name, then TestCases, then the case name. Each field of the test
 * case maps a state name to a response name, which is looked up under MockedResponses. A missing
 * path, file, test case or response is reported as an HttpError of type ResourceNotFound.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.stepfunctions.local.http.HttpError;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/**
 * Reads the mock config file (SFN_MOCK_CONFIG) and answers the mocked responses of a test case.
 */
public class MockDataRepo {
    private static final String ERROR_TYPE = "ResourceNotFound";

    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Parsed config by file path; once cached, a file is not read again even if it changes.
     */
    private final Map<String, JsonNode> configs = new ConcurrentHashMap<>();

    @Inject
    public MockDataRepo() {
    }

    /** State name -> mocked response object ("0": {...}, "1-2": {...}) of the test case. */
    public Map<String, JsonNode> getMockedResponses(String mockConfigPath, String stateMachineName, String testCaseName) {
        if (mockConfigPath == null || mockConfigPath.isEmpty()) {
            throw new HttpError(ERROR_TYPE, "Cannot run the test case '" + testCaseName
                    + "': no mock config file is set (SFN_MOCK_CONFIG)");
        }
        // If read throws, computeIfAbsent records nothing, so the next call tries the file again;
        // path() gives a missing node rather than null, so absent keys fail the isObject check
        // below.
        JsonNode config = configs.computeIfAbsent(mockConfigPath, this::read);
        JsonNode testCase = config.path("StateMachines").path(stateMachineName).path("TestCases").path(testCaseName);
        if (!testCase.isObject()) {
            throw new HttpError(ERROR_TYPE, String.format("Test case '%s' of the state machine '%s' is not in the mock config file",
                    testCaseName, stateMachineName));
        }
        Map<String, JsonNode> responses = new HashMap<>();
        // A test case with no fields yields an empty map; the first state whose response is
        // missing aborts the whole call.
        testCase.fields().forEachRemaining(entry -> {
            // For example, the field "LambdaState": "MockedLambdaSuccess" maps LambdaState to the
            // object under MockedResponses.MockedLambdaSuccess.
            JsonNode response = config.path("MockedResponses").path(entry.getValue().asText());
            if (!response.isObject()) {
                throw new HttpError(ERROR_TYPE, String.format("Mocked response '%s' of the state '%s' is not in the mock config file",
                        entry.getValue().asText(), entry.getKey()));
            }
            responses.put(entry.getKey(), response);
        });
        return responses;
    }

    private JsonNode read(String path) {
        try {
            return mapper.readTree(new File(path));
        } catch (IOException e) {
            // Only the IOException message is kept, folded into the HttpError text.
            throw new HttpError(ERROR_TYPE, "Cannot read the mock config file " + path + ": " + e.getMessage());
        }
    }
}
