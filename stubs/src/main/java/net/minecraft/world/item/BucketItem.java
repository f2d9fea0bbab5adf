// Stand-in for Minecraft's BucketItem: only the members this mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.level.material.Fluid;

/** A bucket holding a fluid (the empty bucket holds Fluids.EMPTY). */
public class BucketItem extends Item {
    private final Supplier<? extends Fluid> fluidSupplier;

    public BucketItem(Supplier<? extends Fluid> fluid, Item.Properties properties) {
        super(properties);
        this.fluidSupplier = fluid;
    }

    /** Forge: the held fluid. */
    public Fluid getFluid() { return fluidSupplier.get(); }
}
