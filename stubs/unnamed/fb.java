/*
 * Stand-in for the ad network SDK's settings entry (obfuscated name kept): it keeps each
 * placement's custom map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class fb {
    static final Map<String, Map<String, Object>> sPlacementCustomMaps = new HashMap<>();

    public static void initPlacementCustomMap(String code, Map<String, Object> customMap) {
        sPlacementCustomMaps.put(code, customMap);
    }
}
