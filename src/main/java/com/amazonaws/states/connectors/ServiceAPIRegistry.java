/*
 * Keeps ServiceAPI implementations in a map keyed by a ServiceApiPair built from service and API
 * names, so callers register each API and later test for or fetch it by that pair.
 */
package com.amazonaws.states.connectors;

import java.util.HashMap;

/**
 * Recognizing all supported integrated native APIs in terms of {@link ServiceAPI}.
 *
 */
public class ServiceAPIRegistry {
    protected final HashMap<ServiceApiPair, ServiceAPI> apis = new HashMap<>();

    public boolean isRegistered(String service, String api) {
        ServiceApiPair p = new ServiceApiPair(service, api);
        return apis.containsKey(p);
    }

    public void register(ServiceAPI api) {
        // Registering a second API with the same name pair replaces the first in the map.
        apis.put(new ServiceApiPair(api.serviceName(), api.apiName()), api);
    }

    public ServiceAPI getAPI(String service, String api) {
        return apis.get(new ServiceApiPair(service, api));
    }
}
