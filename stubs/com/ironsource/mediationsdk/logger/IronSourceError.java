package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for IronSource's error type; the app reads nothing from it.
 */
public class IronSourceError {
}
