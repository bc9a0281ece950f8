package io.selvedex.sdk.domain.model;

/**
 * The identifier event sampling is keyed on.
 */
public enum IdentifierType {
    ADID,
    NONE;

    /**
     * Unknown or missing names give NONE.
     */
    public static IdentifierType fromName(String name) {
        for (IdentifierType type : values()) {
            // Case is ignored, so "adid" gives ADID; equalsIgnoreCase(null) is false, so null
            // gives NONE.
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return NONE;
    }
}
