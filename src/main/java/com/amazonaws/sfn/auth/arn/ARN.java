/*
 * Models a colon-separated name of the form arn:partition:service:region:namespace:resource, where
 * the resource may carry a type split off by a per-service separator char. Instances come from the
 * nested Builder or from parseString, which walks the colons in order, checks each part and
 * reports bad input through ARNFaultFactory exceptions. Both paths end in the main constructor,
 * which renders the canonical string once. That string alone backs equals, hashCode and toString,
 * so two instances are equal exactly when they render the same. Region, namespace and resource
 * type may be absent; flags track this, and their getters throw IllegalStateException when read
 * while undefined.
 */
package com.amazonaws.sfn.auth.arn;

import com.amazonaws.sfn.base.types.extensions.enums.ResourceType;
import com.amazonaws.sfn.common.faults.ARNFaultFactory;

/**
 * ARN is represented via a partition, service additional information
 */
public class ARN {
    private static final String ARN_PREFIX = "arn:";
    private static final char ARN_SEPARATOR = ':';

    private final String partition;
    private final String service;
    private final String region;
    private final String resourceType;
    private final String resource;
    private final char resourceTypeSeparator;
    private final boolean resourceTypeDefined;
    private final boolean namespaceDefined;
    private final boolean regionDefined;

    private final String arnString;
    private final String namespace;

    /**
     * Null partition, service or resource throws NullPointerException. A null region, namespace or
     * resourceType marks that part undefined, and an undefined type forces the separator to '\0'.
     * A type that contains its own separator throws IllegalStateException, since parseString
     * splits at the first separator and would not read the rendered string back the same way.
     */
    protected ARN(String partition, String service, String region,
                  String namespace, String resourceType, char resourceTypeSeparator, String resource) {
        checkNotNull(partition);
        checkNotNull(service);
        checkNotNull(resource); //resource string can be empty

        this.partition = partition;
        this.service = service;
        if (region == null) {
            this.regionDefined = false;
            this.region = null;
        } else {
            this.regionDefined = true;
            this.region = region;
        }

        if (namespace == null) {
            this.namespace = null;
            this.namespaceDefined = false;
        } else {
            this.namespace = namespace;
            this.namespaceDefined = true;
        }

        if (resourceType == null) {
            this.resourceType = null;
            this.resourceTypeSeparator = '\0';
            this.resourceTypeDefined = false;
        } else {
            if (resourceType.indexOf(resourceTypeSeparator) != -1) {
                throw new IllegalStateException();
            }

            this.resourceType = resourceType;
            this.resourceTypeSeparator = resourceTypeSeparator;
            this.resourceTypeDefined = true;
        }
        this.resource = resource;

        //Generate arn string
        final StringBuilder arnString = new StringBuilder();

        // Undefined parts still get their colon, so the string always has five colons; partition
        // p, service s, no region, namespace n and resource r render as "arn:p:s::n:r".
        arnString.append(ARN_PREFIX).append(partition).append(ARN_SEPARATOR).append(service).append(ARN_SEPARATOR);
        if (regionDefined) {
            arnString.append(region);
        }
        arnString.append(ARN_SEPARATOR);
        if (namespaceDefined) {
            arnString.append(namespace);
        }
        arnString.append(ARN_SEPARATOR);
        if (resourceTypeDefined) {
            // For the type named domain the separator is also written before the type, so type
            // domain with separator '/' and resource d gives "…:/domain/d", while any other type
            // gives "…:type/d".
            if (ResourceType.domain.toString().equals(resourceType)) {
                arnString.append(resourceTypeSeparator);
            }

            arnString.append(resourceType).append(resourceTypeSeparator).append(resource);
        } else {
            arnString.append(resource);
        }
        this.arnString = arnString.toString();

    }

    /**
     * Shorthand for an ARN with no resource type; the '\0' separator is never stored because the
     * type is null.
     */
    protected ARN(String partition, String service, String region, String namespace, String resource) {
        this(partition, service, region, namespace, null, '\0', resource);
    }

    /**
     * Returns the value so it can be used inline; the Builder setters reuse it to reject null as
     * soon as a value is set.
     */
    private static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }

        return value;
    }

    /**
     * Treats null and "" alike, so parseString counts an empty segment between two colons as
     * missing.
     */
    private static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Hash and equality both use only the rendered string, so they stay consistent; a parsed ARN
     * whose empty region was filled from context equals one built with that region directly.
     */
    @Override
    public int hashCode() {
        return this.arnString.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        final boolean isEquals;
        if (other instanceof ARN) {
            isEquals = this.arnString.equals(((ARN) other).arnString);
        } else {
            isEquals = false;
        }

        return isEquals;
    }

    @Override
    public String toString() {
        return arnString;
    }

    public String getPartition() {
        return partition;
    }

    public String getService() {
        return service;
    }

    /**
     * Throws rather than returning null when no region was set; callers should check
     * isRegionDefined first.
     */
    public String getRegion() {
        if (!regionDefined) {
            throw new IllegalStateException();
        }

        return region;
    }

    public boolean isRegionDefined() {
        return regionDefined;
    }

    public String getNamespace() {
        if (!namespaceDefined) {
            throw new IllegalStateException();
        }

        return namespace;
    }

    public boolean isResourceTypeDefined() {
        return resourceTypeDefined;
    }

    public boolean isNamespaceDefined() {
        return namespaceDefined;
    }

    public String getResourceType() {
        if (!resourceTypeDefined) {
            throw new IllegalStateException();
        }

        return resourceType;
    }

    /**
     * Returns '\0' when no resource type is defined.
     */
    public char getResourceTypeSeparator() {
        return resourceTypeSeparator;
    }

    /**
     * May be empty for an ARN built directly, although parseString never yields an empty resource.
     */
    public String getResource() {
        return resource;
    }

    /**
     * Tells parseString whether a service's resources carry a type and which char divides type
     * from resource; parseString calls getResourceTypeSeparator only after includesResourceType
     * returns true.
     */
    public interface ARNServiceInformation {
        boolean includesResourceType();

        char getResourceTypeSeparator();
    }

    /**
     * Setters reject null, so an unset region, namespace or type stays null and becomes undefined.
     * A missing partition, service or resource makes build throw NullPointerException. The
     * separator defaults to '\0' if it is never set.
     */
    public static class Builder {
        private String partition;
        private String service;
        private String region;
        private String namespace;
        private String resourceType;
        private String resource;
        private char resourceTypeSeparator;

        public ARN build() {
            final ARN arn;
            // The constructor is chosen by resourceType alone, so a separator set without a type
            // is dropped.
            if (this.resourceType == null) {
                arn = new ARN(partition, this.service, this.region, this.namespace, this.resource);
            } else {
                arn = new ARN(partition, this.service, this.region, this.namespace, this.resourceType, this.resourceTypeSeparator, this.resource);
            }

            return arn;
        }

        public Builder withResourceTypeSeparator(char resourceTypeSeparator) {
            this.resourceTypeSeparator = resourceTypeSeparator;
            return this;
        }

        public Builder withPartition(String partition) {
            checkNotNull(partition);
            this.partition = partition;
            return this;
        }

        public Builder withService(String service) {
            checkNotNull(service);
            this.service = service;
            return this;
        }

        public Builder withRegion(String region) {
            checkNotNull(region);
            this.region = region;
            return this;
        }

        public Builder withNamespace(String namespace) {
            checkNotNull(namespace);
            this.namespace = namespace;
            return this;
        }

        public Builder withResourceType(String resourceType) {
            checkNotNull(resourceType);
            this.resourceType = resourceType;
            return this;
        }

        public Builder withResource(String resource) {
            checkNotNull(resource);
            this.resource = resource;
            return this;
        }
    }

    /**
     * Its separator getter throws, but parseString never reaches it because includesResourceType
     * returns false.
     */
    public static final ARNServiceInformation SERVICE_INFORMATION_WITHOUT_RESOURCE_TYPE = new ARNServiceInformation() {
        @Override
        public boolean includesResourceType() {
            return false;
        }

        @Override
        public char getResourceTypeSeparator() {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * With '/', "arn:p:s:r:n:stateMachine/x" parses to type stateMachine and resource x.
     */
    public static final ARNServiceInformation SERVICE_INFORMATION_WITH_RESOURCE_TYPE = new ARNServiceInformation() {
        @Override
        public boolean includesResourceType() {
            return true;
        }

        @Override
        public char getResourceTypeSeparator() {
            return '/';
        }
    };

    /**
     * With ':', "arn:p:s:r:n:activity:x" parses to type activity and resource x.
     */
    public static final ARNServiceInformation GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE = new ARNServiceInformation() {
        @Override
        public boolean includesResourceType() {
            return true;
        }

        @Override
        public char getResourceTypeSeparator() {
            return ':';
        }
    };

    /**
     * No context is passed, so an empty region or namespace segment leaves that part undefined.
     */
    public static ARN parseStringWithoutResourceType(String arnString) {
        return parseString(arnString, null, null, SERVICE_INFORMATION_WITHOUT_RESOURCE_TYPE);
    }

    public static ARN parseStringWithResourceType(String arnString) {
        return parseString(arnString, null, null, SERVICE_INFORMATION_WITH_RESOURCE_TYPE);
    }

    /**
     * Each indexOf starts just past the previous colon, so the segment order is fixed and any
     * missing colon gives an invalid-format fault. An empty region or namespace falls back to the
     * context value, which may be null; an empty partition, service, type or resource fails. Every
     * fault is a ValidationException from ARNFaultFactory carrying the whole input.
     */
    public static ARN parseString(String arnString, String contextNamespace, String contextRegion, ARNServiceInformation arnServiceInformation) {
        checkNotNull(arnString);

        //Validate prefix
        if (!arnString.startsWith(ARN_PREFIX)) {
            throw ARNFaultFactory.createInvalidPrefix(arnString);
        }

        int partitionIndex = arnString.indexOf(ARN_SEPARATOR);
        if (partitionIndex == -1) {
            throw ARNFaultFactory.createInvalidFormat(arnString);
        }

        int serviceIndex = arnString.indexOf(ARN_SEPARATOR, partitionIndex + 1);
        if (serviceIndex == -1) {
            throw ARNFaultFactory.createInvalidFormat(arnString);
        }

        // The partition sits between the colon that ends "arn" and the next colon.
        final String partition = arnString.substring(partitionIndex + 1, serviceIndex);
        if (isEmpty(partition)) {
            throw ARNFaultFactory.createInvalidEmptyPartition(arnString);
        }


        int regionIndex = arnString.indexOf(ARN_SEPARATOR, serviceIndex + 1);
        if (regionIndex == -1) {
            throw ARNFaultFactory.createInvalidFormat(arnString);
        }

        final String service = arnString.substring(serviceIndex + 1, regionIndex);
        if (isEmpty(service)) {
            throw ARNFaultFactory.createInvalidEmptyService(arnString);
        }

        final int namespaceIndex = arnString.indexOf(ARN_SEPARATOR, regionIndex + 1);
        if (namespaceIndex == -1) {
            throw ARNFaultFactory.createInvalidFormat(arnString);
        }

        // An empty region is not an error: "arn:p:s::n:r" with contextRegion "r1" renders as
        // "arn:p:s:r1:n:r".
        final String regionParsed = arnString.substring(regionIndex + 1, namespaceIndex);
        final String region;
        if (isEmpty(regionParsed)) {
            region = contextRegion;
        } else {
            region = regionParsed;
        }

        final int resourceBeginIndex = arnString.indexOf(ARN_SEPARATOR, namespaceIndex + 1);
        if (resourceBeginIndex == -1) {
            throw ARNFaultFactory.createInvalidFormat(arnString);
        }

        final String namespaceParsed = arnString.substring(namespaceIndex + 1, resourceBeginIndex);
        final String namespace;
        if (isEmpty(namespaceParsed)) {
            namespace = contextNamespace;
        } else {
            namespace = namespaceParsed;
        }

        final ARN arn;
        if (arnServiceInformation.includesResourceType()) {
            //Fall back to the ARN separator when the service's resource type separator is absent
            char resourceTypeSeparator = arnServiceInformation.getResourceTypeSeparator();
            // The search starts only after the colon that opens the resource. With '/',
            // "arn:p:s:r:n:a:b" has no '/', so ':' is used, giving type a and resource b. With
            // '/', "arn:p:s:r:n:a:b/c" finds the '/' and gives type "a:b" and resource c.
            int resourceTypeIndex = arnString.indexOf(resourceTypeSeparator, resourceBeginIndex + 1);
            if (resourceTypeIndex == -1) {
                resourceTypeSeparator = ARN_SEPARATOR;
                resourceTypeIndex = arnString.indexOf(ARN_SEPARATOR, resourceBeginIndex + 1);
            }

            // Reached only when neither separator follows, as in "arn:p:s:r:n:plain".
            if (resourceTypeIndex == -1) {
                throw ARNFaultFactory.createMissingResource(arnString);
            }

            final String resourceType = arnString.substring(resourceBeginIndex + 1, resourceTypeIndex);
            if (isEmpty(resourceType)) {
                throw ARNFaultFactory.createInvalidEmptyResourceType(arnString);
            }

            // The resource is everything after the first separator, so it may itself contain
            // separators or colons.
            final String resource = arnString.substring(resourceTypeIndex + 1);
            if (isEmpty(resource)) {
                throw ARNFaultFactory.createInvalidEmptyResource(arnString);
            }

            arn = new ARN(partition, service, region, namespace, resourceType, resourceTypeSeparator, resource);
        } else {
            // Without a type the whole tail is the resource, colons and slashes included.
            final String resource = arnString.substring(resourceBeginIndex + 1);
            if (isEmpty(resource)) {
                throw ARNFaultFactory.createInvalidEmptyResource(arnString);
            }

            arn = new ARN(partition, service, region, namespace, resource);
        }

        return arn;
    }

}
