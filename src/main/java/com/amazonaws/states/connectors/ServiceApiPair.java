/*
 * A value key that pairs a service name with an API name. equals and hashCode both use the two
 * fields and tolerate nulls through Objects, so two pairs built from equal strings find the same
 * registry entry.
 */
package com.amazonaws.states.connectors;

import java.util.Objects;

/**
 * Key of a {@link ServiceAPI} in the {@link ServiceAPIRegistry}.
 */
public class ServiceApiPair {
    private final String service;
    private final String api;

    public ServiceApiPair(String service, String api) {
        this.service = service;
        this.api = api;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceApiPair)) {
            return false;
        }
        ServiceApiPair p = (ServiceApiPair) o;
        return Objects.equals(service, p.service) && Objects.equals(api, p.api);
    }

    @Override
    public int hashCode() {
        return Objects.hash(service, api);
    }
}
