// Stand-in for Minecraft's SoundType: only the members this mod calls.
package net.minecraft.world.level.block;

/** The sound set of a block, kept as data (volume and pitch); nothing is played here. */
public class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType f_56743_ = new SoundType("metal", 1.0F, 1.5F);
    public static final SoundType f_56744_ = new SoundType("glass", 1.0F, 1.0F);
    public static final SoundType f_56745_ = new SoundType("wool", 1.0F, 1.0F);
    public static final SoundType f_154663_ = new SoundType("copper", 1.0F, 1.0F);

    private final String name;
    public final float f_56731_;
    public final float f_56732_;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.f_56731_ = volume;
        this.f_56732_ = pitch;
    }

    public float m_56773_() { return f_56731_; }

    public float m_56774_() { return f_56732_; }

    @Override
    public String toString() { return "SoundType{" + name + "}"; }
}
