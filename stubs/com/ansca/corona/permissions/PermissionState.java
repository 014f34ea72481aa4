/*
 * Stand-in for the engine's PermissionState (the engine is not rebuilt).
 */
package com.ansca.corona.permissions;

public enum PermissionState {
    /** The app's manifest does not request the permission. */
    MISSING,
    DENIED,
    GRANTED
}
