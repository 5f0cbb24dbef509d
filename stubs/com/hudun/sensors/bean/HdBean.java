// Stand-in for a vendor analytics bean (com.hudun.sensors): holds the values it is given.
package com.hudun.sensors.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** The event values by name, in the order they were set. */
public abstract class HdBean {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
