// Stand-in for Lost Cities' LandscapeType: the kind of terrain a profile generates.
package mcjty.lostcities.config;

public enum LandscapeType {
    DEFAULT,
    FLOATING,
    SPACE,
    CAVERN
}
