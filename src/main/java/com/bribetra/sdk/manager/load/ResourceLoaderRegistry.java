package com.bribetra.sdk.manager.load;

import com.bribetra.sdk.model.format.AdFormat;

import java.util.EnumMap;
import java.util.Map;

/**
 * Resource loaders of one format, one registry per format. Native images go through the
 * ImageResourceCache instead.
 */
public final class ResourceLoaderRegistry {

    private static final Map<AdFormat, ResourceLoaderRegistry> instances = new EnumMap<>(AdFormat.class);

    public static synchronized ResourceLoaderRegistry getInstance(AdFormat format) {
        ResourceLoaderRegistry registry = instances.get(format);
        if (registry == null) {
            registry = new ResourceLoaderRegistry();
            instances.put(format, registry);
        }
        return registry;
    }
}
