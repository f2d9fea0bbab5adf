// Stand-in for Lost Cities' ProfileSetup: the registered profiles by name (a run fills the map).
package mcjty.lostcities.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileSetup {
    public static final Map<String, LostCityProfile> STANDARD_PROFILES = new LinkedHashMap<>();
}
