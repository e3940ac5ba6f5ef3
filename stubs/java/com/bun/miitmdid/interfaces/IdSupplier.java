/*
 * Stand-in for the device identifier SDK's id holder, which no registry serves. Called members only.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
