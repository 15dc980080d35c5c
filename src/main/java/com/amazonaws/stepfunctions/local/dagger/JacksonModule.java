/*
 * Builds the ObjectMapper used for API bodies: unknown request fields are ignored, null fields are
 * left out of responses, and Date values are written as epoch seconds with a fractional
 * millisecond part.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import javax.inject.Singleton;

@Module
public class JacksonModule {
    /** Reads and writes the SDK's request/result classes as AWS JSON 1.0 does: dates are epoch seconds. */
    @Provides
    @Singleton
    public ObjectMapper mapper() {
        SimpleModule dates = new SimpleModule().addSerializer(Date.class, new StdSerializer<Date>(Date.class) {
            @Override
            public void serialize(Date date, JsonGenerator gen, SerializerProvider provider) throws IOException {
                // valueOf with scale 3 moves the decimal point three places, so 1234567
                // milliseconds is written as 1234.567.
                gen.writeNumber(BigDecimal.valueOf(date.getTime(), 3));
            }
        });
        // Because unknown properties are ignored, a body that carries fields the model classes
        // lack can still be read.
        return new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .registerModule(dates);
    }
}
