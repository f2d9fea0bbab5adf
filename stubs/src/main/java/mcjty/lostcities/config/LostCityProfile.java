// Stand-in for Lost Cities' LostCityProfile: the settings of one profile that this mod reads.
package mcjty.lostcities.config;

public class LostCityProfile {
    private final String name;
    private String worldStyle = "standard";

    public LandscapeType LANDSCAPE_TYPE = LandscapeType.DEFAULT;
    public int GROUNDLEVEL = 71;
    public float CITY_THRESHOLD = 0.2f;
    public int CITY_MINHEIGHT = 50;
    public int CITY_MAXHEIGHT = 400;

    public LostCityProfile(String name) {
        this.name = name;
    }

    public String getWorldStyle() {
        return worldStyle;
    }

    public void setWorldStyle(String worldStyle) {
        this.worldStyle = worldStyle;
    }
}
