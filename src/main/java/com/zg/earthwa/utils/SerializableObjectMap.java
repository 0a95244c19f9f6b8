package com.zg.earthwa.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a Map<String,Object> in a Bundle; its values must be Serializable.
 */
public class SerializableObjectMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
