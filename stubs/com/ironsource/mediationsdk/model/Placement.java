package com.ironsource.mediationsdk.model;

/**
 * Stand-in for IronSource's placement type; the app reads nothing from it.
 */
public class Placement {
}
