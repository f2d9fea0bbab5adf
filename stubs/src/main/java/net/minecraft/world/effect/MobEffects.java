// Stand-in for Minecraft's MobEffects: only the members this mod calls.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue");
    public static final MobEffect f_19611_ = new MobEffect("night_vision");
    public static final MobEffect f_19619_ = new MobEffect("glowing");

    private MobEffects() {
    }
}
