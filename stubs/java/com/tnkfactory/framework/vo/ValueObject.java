// Stand-in for TNK Factory SDK framework.vo.ValueObject: its source is not in the project.
package com.tnkfactory.framework.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values sent with a request.
 */
public class ValueObject {

    private final Map<String, Object> values = new HashMap<>();

    public ValueObject() {
    }

    public void add(Map<String, Object> map) {
        if (map != null) {
            values.putAll(map);
        }
    }
}
