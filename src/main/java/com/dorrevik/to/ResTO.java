/*
 * items holds the nested replies parsed from the JSON items array, each one a UserTO or a ResTO.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

/**
 * A server reply. A code of 0 or less with no msg is a success.
 */
public class ResTO {
    public int code;
    public String msg;
    public String orderId;
    List items = new ArrayList();

    public List getItems() {
        return items;
    }
}
