package io.selvedex.sdk.core;

import io.selvedex.sdk.domain.model.UserPropertyModel;

/**
 * Gives the current user properties.
 */
public interface IUserPropertySource {
    /**
     * The model pairs the properties with the snapshot id they belong to.
     */
    UserPropertyModel getUserPropertyModel();
}
