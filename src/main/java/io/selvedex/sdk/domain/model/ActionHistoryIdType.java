package io.selvedex.sdk.domain.model;

/**
 * Which user identifier an action history request is made for.
 */
public enum ActionHistoryIdType {
    /**
     * DfnInAppMessageFetchMode lists the same two identifiers in the opposite order.
     */
    USER_ID,
    ADID
}
