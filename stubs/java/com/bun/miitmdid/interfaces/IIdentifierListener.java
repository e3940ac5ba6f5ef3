/*
 * Stand-in for the device identifier SDK's callback, which no registry serves. Called members only.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
