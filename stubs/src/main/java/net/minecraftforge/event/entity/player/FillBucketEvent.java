// Stand-in for Forge's FillBucketEvent: a bucket is used on the world; cancelling stops it.
package net.minecraftforge.event.entity.player;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Unlike Forge, there is no filled bucket or result, so a listener can only cancel.
 */
@Cancelable
public class FillBucketEvent extends PlayerEvent {
    private final ItemStack current;
    private final Level level;
    @Nullable
    private final HitResult target;

    public FillBucketEvent(Player player, ItemStack current, Level level, @Nullable HitResult target) {
        super(player);
        this.current = current;
        this.level = level;
        this.target = target;
    }

    public ItemStack getEmptyBucket() {
        return current;
    }

    public Level getLevel() {
        return level;
    }

    @Nullable
    public HitResult getTarget() {
        return target;
    }
}
