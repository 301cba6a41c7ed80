package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API token (no Play services exist here).
 */
public class Api {
}
