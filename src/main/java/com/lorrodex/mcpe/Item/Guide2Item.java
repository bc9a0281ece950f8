package com.lorrodex.mcpe.Item;

/**
 * Element type of HelpItemAdapter's unused second list; it carries no data.
 */
public class Guide2Item {

    /**
     * With no fields, two instances differ only by identity.
     */
    public Guide2Item() {
    }
}
