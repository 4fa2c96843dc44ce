/*
 * Contract for items identified by an int id; INVALID_ID provides -1 as a shared marker value.
 */
package com.lanlanex.carbontv.models;

public interface IdentificableItem {

    int INVALID_ID = -1;

    int getId();
}
