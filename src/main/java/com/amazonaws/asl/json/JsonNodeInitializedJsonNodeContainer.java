/*
 * Wraps an already parsed, non-null Jackson JsonNode and produces its JSON text only when asked.
 * The node is set in the constructor, so the JsonNode accessors work at once. The string is
 * serialized with the current mapper on the first computeAndGetString call and then cached.
 */
package com.amazonaws.asl.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Preconditions;

import java.io.IOException;

public class JsonNodeInitializedJsonNodeContainer extends JsonNodeContainer
{
    public JsonNodeInitializedJsonNodeContainer(JsonNode jsonNode)
    {
        Preconditions.checkNotNull(jsonNode, "JsonNode cannot not be null");
        this.jsonString = null;
        this.jsonNode = jsonNode;
        this.isJsonNodeExist = true;
    }

    @Override
    public boolean isNullOrEmpty()
    {
        return getJsonNode().isNull() || getJsonNode().isMissingNode();
    }

    @Override
    public boolean isNull()
    {
        return getJsonNode().isNull();
    }

    @Override
    public String computeAndGetString() throws JsonProcessingException
    {
        if (!isStringExist)
        {
            // A mapper set after this first call has no effect on the cached text.
            jsonString = mapper.writeValueAsString(jsonNode);
            isStringExist = true;
        }
        return jsonString;
    }

    @Override
    public JsonNode computeAndGetJsonNode() throws IOException
    {
        return jsonNode;
    }
}
