package io.selvedex.sdk.domain.model;

import java.util.Map;

/**
 * The {@link UserPropertyModel} under the name PropertyProvider gives it.
 */
public class PropertyBag extends UserPropertyModel {
    public PropertyBag(String snapshotId, Map<String, Object> properties) {
        // Adds nothing; the superclass still turns a null map into an empty one.
        super(snapshotId, properties);
    }
}
