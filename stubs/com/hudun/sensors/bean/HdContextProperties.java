// Stand-in for a vendor analytics bean (com.hudun.sensors): holds the values it is given.
package com.hudun.sensors.bean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Extra properties, each attached to the listed events. */
public class HdContextProperties {
    private final Map<ContextProperty, Object[]> properties = new LinkedHashMap<>();

    public void setProperty(ContextProperty property, List<HdEvent> events, String value) {
        properties.put(property, new Object[]{events, value});
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<ContextProperty, Object[]> e : properties.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()[1]).append(e.getValue()[0]).append(' ');
        }
        return sb.append('}').toString();
    }
}
