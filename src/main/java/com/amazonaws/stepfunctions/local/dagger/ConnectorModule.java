/*
 * Provides one shared WorkflowValidator whose registry is filled with every API the injected
 * Service reports before the validator is built, so Task resources are checked against those APIs.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.states.connectors.ServiceAPIRegistry;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ConnectorModule {
    @Provides
    @Singleton
    public WorkflowValidator workflowValidator(Service service) {
        ServiceAPIRegistry registry = new ServiceAPIRegistry();
        service.getAPIs().forEach(registry::register);
        return new WorkflowValidator(registry);
    }
}
