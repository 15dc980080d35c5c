package com.amazonaws.stepfunctions.local.operation;

/** One API operation: Q and R are the SDK's request and result classes. */
public interface Handler<Q, R> {
    R handle(Q request);
}
