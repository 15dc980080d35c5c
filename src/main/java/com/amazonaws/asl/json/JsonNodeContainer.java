package com.amazonaws.asl.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;

/**
 * Holds one JSON value as a String, a JsonNode, or both. A subclass starts from one form and
 * computes the other on demand; the two flags record which forms are present.
 */
public abstract class JsonNodeContainer
{
    /**
     * One mapper shared by every instance; setMapper replaces it only for the instance it is
     * called on.
     */
    private static final ObjectMapper DEFAULT_MAPPER = new ObjectMapper();

    protected String jsonString;
    protected JsonNode jsonNode;

    protected boolean isStringExist = false;
    protected boolean isJsonNodeExist = false;

    protected ObjectMapper mapper = DEFAULT_MAPPER;

    protected JsonNodeContainer()
    {
    }

    /**
     * return if the JsonNodeContainer is null or empty missing.
     */
    public abstract boolean isNullOrEmpty();

    /**
     * return if the JsonNodeContainer is null value missing.
     */
    public abstract boolean isNull();

    /**
     * Get the serialized json String. If it has been computed, this method just returns the existing String.
     * @throws JsonProcessingException
     */
    public abstract String computeAndGetString() throws JsonProcessingException;

    /**
     * Get the deserialized JsonNode. This method returns the existing JsonNode if it has been computed already or it
     * computes it.
     * @throws IOException
     */
    public abstract JsonNode computeAndGetJsonNode() throws IOException;

    /**
     * Returns the json string. This method throws IllegalStateException if the String has not been computed or passed in.
     */
    public String getString()
    {
        // This never computes anything; call computeAndGetString first when the flag may still be
        // false.
        if (!isStringExist())
        {
            throw new IllegalStateException("String has not been computed.");
        }
        return jsonString;
    }

    /**
     * Returns the JsonNode. This method throws IllegalStateException if the JsonNode has not been computed or passed in.
     */
    public JsonNode getJsonNode()
    {
        // This never parses; call computeAndGetJsonNode first when the flag may still be false.
        if (!isJsonNodeExist())
        {
            throw new IllegalStateException("JsonNode has not been computed.");
        }
        return jsonNode;
    }

    /**
     * @return true if the JsonNodeContainer contains String. The String can either be computed or passed in.
     */
    public boolean isStringExist()
    {
        return isStringExist;
    }

    /**
     * @return true if the JsonNodeContainer contains JsonNode. The JsonNode can either be computed or passed in.
     */
    public boolean isJsonNodeExist()
    {
        return isJsonNodeExist;
    }

    /**
     * Lets tests swap the mapper used for serialization.
     */
    @VisibleForTesting
    protected void setMapper(ObjectMapper objectMapper)
    {
        this.mapper = objectMapper;
    }
}
