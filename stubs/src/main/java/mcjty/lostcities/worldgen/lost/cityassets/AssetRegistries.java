// Stand-in for Lost Cities' AssetRegistries: only the world style registry.
package mcjty.lostcities.worldgen.lost.cityassets;

import mcjty.lostcities.worldgen.lost.regassets.WorldStyleRE;

public class AssetRegistries {
    public static final RegistryAssetRegistry<WorldStyle, WorldStyleRE> WORLDSTYLES = new RegistryAssetRegistry<>(WorldStyle::new);
}
