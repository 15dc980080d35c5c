/*
 * Bridges a task to one SDK v1 call. request() converts the input JSON into the request type with
 * a shared Jackson mapper using PascalCase names, send() invokes the method and maps the result
 * back to JSON, and output() lets subclasses reshape it. Service errors become an
 * InvocationClientError named after the service and error code; client and I/O failures become an
 * InvocationError. validateInput runs the same conversion without calling, so bad parameters fail
 * before any call.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceResult;
import com.amazonaws.SdkClientException;
import com.amazonaws.states.connectors.ServiceAPI;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;
import java.util.function.Function;

/**
 * A service API served by one method of an SDK v1 client: the input JSON (PascalCase members, as in
 * Step Functions parameters) becomes the SDK request, the SDK result becomes JSON the same way.
 */
public class SdkApi<Q> implements ServiceAPI {
    /**
     * Service also parses task input with this mapper. Unknown input members are ignored rather
     * than failing, and null members are left out of the output.
     */
    protected static final ObjectMapper MAPPER = JsonMapper.builder()
            .enable(MapperFeature.USE_STD_BEAN_NAMING) // setSS -> "SS", setNULL -> "NULL"
            .propertyNamingStrategy(PropertyNamingStrategies.UPPER_CAMEL_CASE)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .serializationInclusion(JsonInclude.Include.NON_NULL)
            .addMixIn(AmazonWebServiceResult.class, SdkMetadata.class)
            .addModule(new SimpleModule().addSerializer(Date.class, new StdSerializer<Date>(Date.class) {
                @Override
                public void serialize(Date date, JsonGenerator gen, SerializerProvider provider) throws IOException {
                    // Dates become epoch seconds with a millisecond fraction: 1500 ms becomes
                    // 1.500.
                    gen.writeNumber(BigDecimal.valueOf(date.getTime(), 3)); // epoch seconds
                }
            }))
            .build();

    /**
     * Keeps the SDK's response and HTTP metadata out of the output JSON.
     */
    @JsonIgnoreProperties({"SdkResponseMetadata", "SdkHttpMetadata"})
    private interface SdkMetadata {
    }

    private final String service;
    private final String api;
    private final Class<Q> type;
    private final Function<Q, ?> method;
    /**
     * Names are compared as-is with input keys at every level of nesting.
     */
    private final Set<String> objectFields;

    /** objectFields: string members that the input may give as JSON (sent as its text) */
    public SdkApi(String service, String api, Class<Q> type, Function<Q, ?> method, String... objectFields) {
        this.service = service;
        this.api = api;
        this.type = type;
        this.method = method;
        this.objectFields = Set.of(objectFields);
    }

    @Override
    public String serviceName() {
        return service;
    }

    @Override
    public String apiName() {
        return api;
    }

    @Override
    public void validateInput(JsonNode args) throws ServiceError {
        // This only converts the input; the service is not called.
        request(args);
    }

    @Override
    public Set<String> objectFieldToString() {
        return objectFields;
    }

    public JsonNode call(JsonNode input) throws ServiceError {
        return output(send(request(input)));
    }

    private Q request(JsonNode input) throws ServiceError {
        try {
            // deepCopy leaves the caller's node unchanged, because stringify rewrites it in place;
            // conversion errors such as a wrong member type become ServiceError.
            return MAPPER.convertValue(stringify(input.deepCopy()), type);
        } catch (IllegalArgumentException e) {
            throw new ServiceError("Invalid parameters for " + service + ":" + api + ": " + e.getMessage());
        }
    }

    private JsonNode stringify(JsonNode node) {
        if (node.isObject()) {
            // Example: with objectFields {"MessageBody"}, {"MessageBody":{"a":1}} is sent as the
            // string {"a":1}. A value that is already a string is kept, and other members are
            // walked recursively.
            node.fields().forEachRemaining(field -> field.setValue(objectFields.contains(field.getKey())
                    && !field.getValue().isTextual() ? TextNode.valueOf(field.getValue().toString())
                    : stringify(field.getValue())));
        } else {
            // Arrays are walked element by element; scalars have no children, so the recursion
            // ends there.
            node.forEach(this::stringify);
        }
        return node;
    }

    /** Calls the service; its error answers become InvocationClientError named "<Service>.<ErrorCode>". */
    protected JsonNode send(Q request) {
        try {
            // The result is turned into a tree with the same naming, so a getter getItem gives the
            // member Item.
            return MAPPER.valueToTree(execute(request));
        } catch (AmazonServiceException e) {
            // A leading Amazon or AWS and a trailing v2 are removed from the service name; for
            // example, AmazonSQS with code X gives SQS.X.
            String name = e.getServiceName().replaceAll("^(Amazon|AWS)|v2$", "");
            throw new InvocationClientError(name + "." + e.getErrorCode(), e.getErrorMessage());
        } catch (SdkClientException | IOException e) {
            throw new InvocationError(e.getMessage(), e);
        }
    }

    /**
     * A subclass can override this to call something other than the stored function; an
     * IOException it throws is reported as InvocationError.
     */
    protected Object execute(Q request) throws IOException {
        return method.apply(request);
    }

    /** The task's output made of the service's result. */
    protected JsonNode output(JsonNode result) {
        return result;
    }

    /**
     * Parses JSON text with the shared mapper; invalid text raises InvalidOutputServiceError.
     */
    protected static JsonNode parseOutput(String json) {
        try {
            return MAPPER.readTree(json);
        } catch (JsonProcessingException e) {
            throw new InvalidOutputServiceError(e.getMessage());
        }
    }
}
