package com.ironsource.mediationsdk.model;

/**
 * Stand-in for IronSource's placement: the name a rewarded video was shown under.
 */
public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return placementName;
    }
}
