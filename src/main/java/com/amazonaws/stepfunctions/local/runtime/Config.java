/*
 * Collects settings from command-line options and environment variables into one map keyed by
 * environment variable name, and answers them through getters with defaults. Each SETTINGS row
 * pairs an option with the variable it sets. Both parseArgs and readEnv write into values, and a
 * later write replaces an earlier one, so readEnv must run before parseArgs for options to
 * override the environment. The mock config path can come only from the environment.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.stepfunctions.local.runtime.exceptions.InterruptiveArgsException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InvalidArgsException;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Settings, each from an option or an environment variable; options win.
 */
public class Config {
    /**
     * No option sets this variable, so parseArgs never fills it and readEnv is its only source.
     */
    private static final String MOCK_CONFIG = "SFN_MOCK_CONFIG";
    // option, environment variable
    private static final String[][] SETTINGS = {
        {"--aws-account", "AWS_ACCOUNT_ID"},
        {"--aws-region", "AWS_DEFAULT_REGION"},
        {"--wait-time-scale", "WAIT_TIME_SCALE"},
        {"--lambda-endpoint", "LAMBDA_ENDPOINT"},
        {"--batch-endpoint", "BATCH_ENDPOINT"},
        {"--dynamodb-endpoint", "DYNAMODB_ENDPOINT"},
        {"--ecs-endpoint", "ECS_ENDPOINT"},
        {"--glue-endpoint", "GLUE_ENDPOINT"},
        {"--sagemaker-endpoint", "SAGE_MAKER_ENDPOINT"},
        {"--sns-endpoint", "SNS_ENDPOINT"},
        {"--sqs-endpoint", "SQS_ENDPOINT"},
        {"--step-functions-endpoint", "STEP_FUNCTIONS_ENDPOINT"},
        {"--athena-endpoint", "ATHENA_ENDPOINT"},
        {"--eks-endpoint", "EKS_ENDPOINT"},
        {"--databrew-endpoint", "DATABREW_ENDPOINT"},
        {"--eventbridge-endpoint", "EVENTBRIDGE_ENDPOINT"},
        {"--emr-containers-endpoint", "EMR_CONTAINERS_ENDPOINT"},
    };

    private final Properties properties;
    /**
     * Keys are environment variable names whichever source supplied the value.
     */
    private final Map<String, String> values = new HashMap<>();

    @Inject
    public Config(Properties properties) {
        this.properties = properties;
    }

    public void parseArgs(String[] args) throws InvalidArgsException, InterruptiveArgsException {
        // Each recognized option consumes the next argument as its value, so i advances twice per
        // option.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-v") || arg.equals("--version")) {
                // A version or help flag anywhere stops parsing at once, and values parsed before
                // it stay set.
                throw new InterruptiveArgsException(arg); // Launcher printed the version already
            }
            if (arg.equals("-h") || arg.equals("--help")) {
                printUsage();
                throw new InterruptiveArgsException(arg);
            }
            String env = null;
            for (String[] setting : SETTINGS) {
                if (setting[0].equals(arg)) {
                    env = setting[1];
                }
            }
            // Anything not in SETTINGS is rejected, including a bare value; for example,
            // ["us-west-2"] fails as an unknown option.
            if (env == null) {
                throw new InvalidArgsException("Unknown option: " + arg);
            }
            // For example, args ["--aws-region"]: i becomes 1, which equals the length 1, so the
            // missing-value error is thrown.
            if (++i == args.length) {
                throw new InvalidArgsException("Missing value for option: " + arg);
            }
            // If an option is repeated, its last value wins.
            values.put(env, args[i]);
        }
    }

    public void readEnv() {
        readEnv(System.getenv());
    }

    /**
     * Copies only the variables named in SETTINGS plus the mock config variable; every other
     * variable is ignored.
     */
    void readEnv(Map<String, String> env) {
        for (String[] setting : SETTINGS) {
            copy(env, setting[1]);
        }
        copy(env, MOCK_CONFIG);
    }

    private void copy(Map<String, String> env, String name) {
        // Only absent variables are skipped; a variable that is set but empty still replaces an
        // earlier value.
        if (env.get(name) != null) {
            values.put(name, env.get(name));
        }
    }

    public void printVersion() {
        Log.info("Step Functions Local\nVersion: %s\nBuild: %s", properties.getVersion(), properties.getBuildDate());
    }

    private void printUsage() {
        StringBuilder usage = new StringBuilder("Usage: java -jar StepFunctionsLocal.jar [options]\n"
                + "  -v, --version\n  -h, --help\n");
        for (String[] setting : SETTINGS) {
            // %-27s pads each option name to 27 characters so the <value> column lines up, and %n
            // ends each line with the platform separator.
            usage.append(String.format("  %-27s <value>  (or environment variable %s)%n", setting[0], setting[1]));
        }
        Log.info(usage + "Environment variable " + MOCK_CONFIG + ": path of the mock config file");
    }

    private String get(String name) {
        // Shared lookup for the endpoint getters, which return an empty string when the setting
        // was never given.
        return values.getOrDefault(name, "");
    }

    public String getAccount() {
        // Defaults for account and region apply only when neither an option nor the variable gave
        // a value.
        return values.getOrDefault("AWS_ACCOUNT_ID", "123456789012");
    }

    public String getRegion() {
        return values.getOrDefault("AWS_DEFAULT_REGION", "us-east-1");
    }

    public int getPort() {
        // The port is fixed; no option or variable changes it.
        return 8083;
    }

    public double getWaitTimeScale() {
        // The value is parsed on every call, so a non-numeric setting throws NumberFormatException
        // here rather than during parseArgs; "0.5" gives 0.5.
        return Double.parseDouble(values.getOrDefault("WAIT_TIME_SCALE", "1.0"));
    }

    public String getMockConfigPath() {
        // Unlike the endpoint getters, this returns null when unset; MockDataRepo treats null or
        // empty as no file set.
        return values.get(MOCK_CONFIG);
    }

    public String getLambdaEndpoint() {
        return get("LAMBDA_ENDPOINT");
    }

    public String getBatchEndpoint() {
        return get("BATCH_ENDPOINT");
    }

    public String getDynamodbEndpoint() {
        return get("DYNAMODB_ENDPOINT");
    }

    public String getECSEndpoint() {
        return get("ECS_ENDPOINT");
    }

    public String getGlueEndpoint() {
        return get("GLUE_ENDPOINT");
    }

    public String getSageMakerEndpoint() {
        return get("SAGE_MAKER_ENDPOINT");
    }

    public String getSNSEndpoint() {
        return get("SNS_ENDPOINT");
    }

    public String getSQSEndpoint() {
        return get("SQS_ENDPOINT");
    }

    public String getStepFunctionsEndpoint() {
        return get("STEP_FUNCTIONS_ENDPOINT");
    }

    public String getAthenaEndpoint() {
        return get("ATHENA_ENDPOINT");
    }

    public String getEKSEndpoint() {
        return get("EKS_ENDPOINT");
    }

    public String getDataBrewEndpoint() {
        return get("DATABREW_ENDPOINT");
    }

    public String getEventBridgeEndpoint() {
        return get("EVENTBRIDGE_ENDPOINT");
    }

    public String getEMRContainersEndpoint() {
        return get("EMR_CONTAINERS_ENDPOINT");
    }
}
