/*
 * Runs the API on the configured port with the JDK's built-in HTTP server and sends every path to
 * HttpRequestHandlers. start must run before stop, and join blocks its caller until stop releases
 * it.
 */
package com.amazonaws.stepfunctions.local.http;

import com.amazonaws.stepfunctions.local.runtime.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/** The API server on the configured port. */
public class HttpServer {
    private final Config config;
    private final HttpRequestHandlers handlers;
    private final CountDownLatch stopped = new CountDownLatch(1);
    private com.sun.net.httpserver.HttpServer server;
    private ExecutorService executor;

    @Inject
    public HttpServer(Config config, HttpRequestHandlers handlers) {
        this.config = config;
        this.handlers = handlers;
    }

    public void start() {
        try {
            // A backlog of 0 leaves the queue length to the system default; a bind failure
            // surfaces as an unchecked exception.
            server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(config.getPort()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", handlers);
        executor = Executors.newCachedThreadPool(); // GetActivityTask holds its request up to a minute
        server.setExecutor(executor);
        server.start();
    }

    /** Waits until stop(). */
    public void join() {
        try {
            stopped.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns even though stop has not been called.
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        // Stops at once without waiting for open exchanges, interrupts the worker threads, then
        // releases every thread waiting in join.
        server.stop(0);
        executor.shutdownNow();
        stopped.countDown();
    }
}
