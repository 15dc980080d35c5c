/*
 * Supplies one shared cached thread pool, which starts threads on demand and reuses idle ones.
 */
package com.amazonaws.stepfunctions.local.dagger;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

@Module
public class ExecutorModule {
    @Provides
    @Singleton
    public ExecutorService executorService() {
        return Executors.newCachedThreadPool();
    }
}
