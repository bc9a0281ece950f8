/*
 * Supplies a PropertyBag; EmptyPropertyProvider returns a new bag with a null first argument and
 * an empty map on every call.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.domain.model.PropertyBag;

import java.util.HashMap;

public interface PropertyProvider {
    PropertyBag getProperties();

    class EmptyPropertyProvider implements PropertyProvider {
        @Override
        public PropertyBag getProperties() {
            return new PropertyBag(null, new HashMap<>());
        }
    }
}
