/*
 * Supplies one shared JsonPath Configuration, built once at class load. Its Jackson JsonNode
 * provider makes reads work on Jackson trees rather than plain Java maps and lists.
 */
package com.amazonaws.asl.json;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.spi.json.JacksonJsonNodeJsonProvider;
import com.jayway.jsonpath.spi.mapper.JacksonMappingProvider;

public class JsonPathConfigurationProvider
{
    private static final Configuration JSON_NODE_CONFIGURATION = Configuration.builder()
            .jsonProvider(new JacksonJsonNodeJsonProvider())
            .mappingProvider(new JacksonMappingProvider())
            .build();

    /**
     * @return Read only configuration used for JacksonJsonNodeJsonProvider and JacksonMappingProvider.
     */
    public static Configuration getJsonNodeConfiguration()
    {
        return JSON_NODE_CONFIGURATION;
    }

}
