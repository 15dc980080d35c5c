/*
 * Supplies ParametersInterpolator instances to Dagger: create() returns one shared factory, whose
 * get() builds a new interpolator on every call.
 */
package com.amazonaws.stepfunctions.local.runtime;

import dagger.internal.Factory;

public final class ParametersInterpolator_Factory implements Factory<ParametersInterpolator> {
  private static final ParametersInterpolator_Factory INSTANCE = new ParametersInterpolator_Factory();

  @Override
  public ParametersInterpolator get() {
    return new ParametersInterpolator();
  }

  public static Factory<ParametersInterpolator> create() {
    return INSTANCE;
  }
}
