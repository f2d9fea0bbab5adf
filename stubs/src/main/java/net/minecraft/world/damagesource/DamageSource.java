// Stand-in for Minecraft's DamageSource: only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class DamageSource {
    private final Holder<DamageType> type;

    public DamageSource(Holder<DamageType> type) {
        this.type = type;
    }

    /** type */
    public DamageType m_269150_() {
        return type.m_203334_();
    }

    /** is(ResourceKey): whether this source's type has that key. */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.m_203543_().map(key::equals).orElse(false);
    }

    /** getMsgId */
    public String m_19385_() {
        return m_269150_().msgId();
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
