/*
 * Checks that Config takes its settings from built-in defaults, then from an environment map, then
 * from command-line arguments, with a value given as an argument winning over the same value from
 * the environment. It also checks that an unknown option, or an option with no value, raises
 * InvalidArgsException, and that -v raises InterruptiveArgsException.
 */
package com.amazonaws.stepfunctions.local.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazonaws.stepfunctions.local.runtime.exceptions.InterruptiveArgsException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InvalidArgsException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ConfigTest {
  /**
   * JUnit 4 makes a new test-class instance for each test method, so every test starts from a
   * Config that holds only its defaults.
   */
  private final Config config = new Config(new Properties());

  @Test
  public void readsDefaultsEnvironmentAndArgumentsArgumentsWinning() throws Exception {
    // Before readEnv or parseArgs runs, the getters return the defaults. The SNS endpoint defaults
    // to an empty string and the mock config path to null.
    assertEquals("123456789012", config.getAccount());
    assertEquals("us-east-1", config.getRegion());
    assertEquals(1.0, config.getWaitTimeScale(), 0);
    assertEquals("", config.getSNSEndpoint());
    assertNull(config.getMockConfigPath());

    Map<String, String> env = new HashMap<>();
    env.put("AWS_ACCOUNT_ID", "111");
    env.put("AWS_DEFAULT_REGION", "eu-west-1");
    env.put("SQS_ENDPOINT", "http://sqs");
    env.put("EMR_CONTAINERS_ENDPOINT", "http://emr");
    env.put("SFN_MOCK_CONFIG", "mock.json");
    config.readEnv(env);
    // The account is set twice, as 111 in the environment and 222 as an argument, so the expected
    // 222 below shows that arguments win over the environment.
    config.parseArgs(new String[] {"--aws-account", "222", "--wait-time-scale", "0.5", "--sagemaker-endpoint", "http://sm"});

    assertEquals("222", config.getAccount());
    // Region is set only in the environment, so parseArgs must leave it untouched.
    assertEquals("eu-west-1", config.getRegion());
    assertEquals(0.5, config.getWaitTimeScale(), 0);
    assertEquals("http://sqs", config.getSQSEndpoint());
    assertEquals("http://emr", config.getEMRContainersEndpoint());
    assertEquals("http://sm", config.getSageMakerEndpoint());
    assertEquals("mock.json", config.getMockConfigPath());
  }

  @Test
  public void refusesBadOptions() throws Exception {
    // There are two failure shapes here: an option the parser does not know, and a known option
    // that ends the array with no value.
    for (String[] args : new String[][] {{"--bogus", "x"}, {"--sns-endpoint"}}) {
      try {
        config.parseArgs(args);
        // This line is reached only if parseArgs accepted the arguments. An AssertionError is not
        // caught by the InvalidArgsException handler, so the test fails and names the option.
        throw new AssertionError(args[0]);
      } catch (InvalidArgsException e) {
        // expected
      }
    }
  }

  @Test(expected = InterruptiveArgsException.class)
  public void versionInterrupts() throws Exception {
    config.parseArgs(new String[] {"-v"});
  }
}
