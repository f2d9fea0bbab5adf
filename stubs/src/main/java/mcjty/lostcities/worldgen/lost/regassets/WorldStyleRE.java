// Stand-in for Lost Cities' WorldStyleRE: the data of a world style as read from its JSON.
package mcjty.lostcities.worldgen.lost.regassets;

import java.util.List;
import java.util.Optional;

public record WorldStyleRE(String outsideStyle,
                           Optional<String> multiSettings,
                           Optional<String> scatteredSettings,
                           Optional<String> partSelector,
                           Optional<String> cityStyleSelector,
                           Optional<String> citySphereSettings,
                           List<CityBiomeMultiplier> cityBiomeMultipliers,
                           Optional<Float> cityChanceMultiplier) {
}
