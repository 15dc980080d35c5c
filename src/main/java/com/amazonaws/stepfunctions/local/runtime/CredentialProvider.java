/*
 * Supplies AWS credentials from the SDK's default provider chain, and falls back to a fixed dummy
 * pair when the chain throws SdkClientException. defaultProvider wraps this fallback as an
 * AWSCredentialsProvider for SDK clients, while dummyProvider always gives the dummy pair.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.SdkClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;

/**
 * AWS credentials: the default chain, or dummy ones (endpoint settings, or none found on this machine).
 */
public class CredentialProvider {
    private static final AWSCredentialsProvider DUMMY =
            new AWSStaticCredentialsProvider(new BasicAWSCredentials("dummy", "dummy"));

    private final AWSCredentialsProvider chain = DefaultAWSCredentialsProviderChain.getInstance();

    public AWSCredentials getCredentials() {
        try {
            // The chain is asked on every call, so credentials that appear later are picked up,
            // and each fallback logs again.
            return chain.getCredentials();
        } catch (SdkClientException e) {
            Log.info("No AWS credentials found, using dummy credentials");
            return DUMMY.getCredentials();
        }
    }

    public AWSCredentialsProvider defaultProvider() {
        return new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                return CredentialProvider.this.getCredentials();
            }

            @Override
            public void refresh() {
                // Refresh goes to the chain only; the static dummy pair has nothing to refresh.
                chain.refresh();
            }
        };
    }

    public AWSCredentialsProvider dummyProvider() {
        return DUMMY;
    }
}
