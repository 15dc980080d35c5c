package com.amazonaws.states.connectors;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;

/**
 * This class defines a supported integrated AWS service API to Step Functions.
 */
public interface ServiceAPI {

    /**
     * @return The name of the node service this API supports
     */
    public String serviceName();

    /**
     * @return Unique API name for this service
     */
    public String apiName();

    /**
     * Basic validation of arguments object
     * @param args json object to be validated
     * @throws ServiceError If any field of input object is invalid
     */
    public void validateInput(JsonNode args) throws ServiceError;

    /**
     * If AWS SDK determines a field to be Object when app may intend to interpret it as string, convert it here.
     */
    public Set<String> objectFieldToString();
}
