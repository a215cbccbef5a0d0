package com.zaltatro.common.fees.entity;

/** What a purchase bought, as the "type" of the purchase-success broadcast names it. */
public class BuyTypes {

    public enum Kind {
        /** Resources such as albums, listed in the broadcast's resource list. */
        RESOURCE
    }
}
