package com.mitanix.dragonmerge.jsbridge;

import org.json.JSONObject;

/**
 * Takes an ad result to hand back to the game page.
 */
public interface BridgeResponseCallback {
    void apply(JSONObject object);
}
