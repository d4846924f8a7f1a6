/*
 * Holds a GMU's "config" object, which is null when the key is missing or is not an object.
 */
package com.wellebex.gmubase.manager;

import org.json.JSONObject;

/**
 * 一个GMU的配置。
 */
public class GmuConfig {

    private final JSONObject mConfig;

    public GmuConfig(JSONObject gmu) {
        mConfig = gmu.optJSONObject("config");
    }

    public JSONObject getConfig() {
        return mConfig;
    }
}
