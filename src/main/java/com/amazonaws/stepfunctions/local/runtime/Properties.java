/*
 * Loads the bundled properties resource once, at construction, and answers its version and build
 * date; each falls back to "unknown" when absent.
 */
package com.amazonaws.stepfunctions.local.runtime;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Version information of the build, read from sfn-local.properties in the jar.
 */
public class Properties {
    private final java.util.Properties properties = new java.util.Properties();

    @Inject
    public Properties() {
        try (InputStream in = Properties.class.getResourceAsStream("/sfn-local.properties")) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            Log.error("Unable to read sfn-local.properties: %s", e.getMessage());
        }
    }

    public String getVersion() {
        return properties.getProperty("version", "unknown");
    }

    public String getBuildDate() {
        return properties.getProperty("build.date", "unknown");
    }
}
