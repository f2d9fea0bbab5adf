/*
 * A fluid type for the molten fluids that takes its physics numbers from a MoltenGrade. Flow push,
 * drag, sinking and item drift all come from the grade's Wade record. move handles a living
 * entity's motion itself: it applies drag by depth, adds a gravity share and can hop the entity
 * onto a ledge. On the client it registers sprites and the shared liquid overlay renderer.
 */
package org.bridatro.radstructures.fluid;

/**
 * Fluid type of the molten fluids: grade-dependent wading physics, plus still/flow sprites
 * and a submerged-camera overlay on the client.
 */
public final class MoltenFluidType extends net.minecraftforge.fluids.FluidType {
    private final MoltenGrade grade;
    private final net.minecraft.resources.ResourceLocation still;
    private final net.minecraft.resources.ResourceLocation flowing;

    /**
     * The texture name expands to two sprite paths, so "x" gives block/liquids/x_still and
     * block/liquids/x_flow.
     */
    public MoltenFluidType(net.minecraftforge.fluids.FluidType.Properties properties, String texture, MoltenGrade grade) {
        super(properties);
        this.grade = grade;
        this.still = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("radstructures", "block/liquids/" + texture + "_still");
        this.flowing = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("radstructures", "block/liquids/" + texture + "_flow");
    }

    /**
     * Input acceleration passed along with the movement vector before the entity moves.
     */
    private static final float WADE_SPEED = 0.02f;
    private static final double ITEM_BOB = 0.0005D;
    /**
     * LEDGE_REACH is how far above the tick's starting height the space must be free. LEDGE_CLIMB
     * is the upward speed given for the hop.
     */
    private static final double LEDGE_REACH = 0.6D;
    private static final double LEDGE_CLIMB = 0.3D;
    /**
     * Items stop receiving ITEM_BOB once their vertical speed reaches this value.
     */
    private static final double ITEM_BOB_CEILING = 0.06D;

    /** Flow push strength depends on the grade. */
    @Override
    public double motionScale(net.minecraft.world.entity.Entity entity) {
        return grade.wade().flowPush();
    }

    @Override
    public boolean move(net.minecraft.world.level.material.FluidState state,
                        net.minecraft.world.entity.LivingEntity entity,
                        net.minecraft.world.phys.Vec3 movementVector, double gravity) {
        // Captured before the entity moves, because the falling adjustment below needs the earlier
        // vertical speed.
        boolean falling = entity.m_20184_().f_82480_ <= 0.0;
        // Starting height, used by the ledge check after the move.
        double wasY = entity.m_20186_();
        double drag = grade.wade().drag();
        entity.m_19920_(WADE_SPEED, movementVector);
        entity.m_6478_(net.minecraft.world.entity.MoverType.SELF, entity.m_20184_());
        // A fluid height at or below the entity's threshold counts as shallow. Shallow fluid damps
        // vertical speed by a fixed 0.8, while deep fluid uses the grade's drag on all axes.
        if (entity.getFluidTypeHeight(this) <= entity.m_20204_()) {
            // Shallow fluid: separate vertical drag plus the falling adjustment.
            entity.m_20256_(entity.m_20184_().m_82542_(drag, 0.8D, drag));
            entity.m_20256_(entity.m_20994_(gravity, falling,
                    entity.m_20184_()));
        } else {
            // Deeper fluid: uniform drag.
            entity.m_20256_(entity.m_20184_().m_82490_(drag));
        }
        // If this check fails, a share of gravity is subtracted each tick. MOLTEN_SLAG uses 0.32
        // of it, CRUSTED_LAVA 0.18.
        if (!entity.m_20068_()) {
            entity.m_20256_(entity.m_20184_().m_82520_(0.0, -gravity * grade.wade()
                    .sinkShare(), 0.0));
        }
        // Pushing against a wall with free space LEDGE_REACH higher: hop up onto the ledge.
        net.minecraft.world.phys.Vec3 travel = entity.m_20184_();
        if (entity.f_19862_
                && entity.m_20229_(travel.f_82479_,
                        travel.f_82480_ + LEDGE_REACH - entity.m_20186_() + wasY, travel.f_82481_)) {
            // Horizontal speed is kept and vertical speed is replaced by LEDGE_CLIMB.
            entity.m_20334_(travel.f_82479_, LEDGE_CLIMB, travel.f_82481_);
        }
        // Returning true reports that this method handled the movement.
        return true;
    }

    /**
     * Items are slowed horizontally and drift slowly upward until they reach a small
     * rising speed.
     */
    @Override
    public void setItemMovement(net.minecraft.world.entity.item.ItemEntity item) {
        net.minecraft.world.phys.Vec3 velocity = item.m_20184_();
        double drift = grade.wade().itemDrag();
        // Horizontal speed is multiplied by itemDrag, for example 0.9 for CRUSTED_LAVA.
        item.m_20334_(velocity.f_82479_ * drift,
                velocity.f_82480_ + (velocity.f_82480_ < ITEM_BOB_CEILING ? ITEM_BOB : 0.0D),
                velocity.f_82481_ * drift);
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions() {
            @Override public net.minecraft.resources.ResourceLocation getStillTexture() { return still; }
            @Override public net.minecraft.resources.ResourceLocation getFlowingTexture() { return flowing; }

            @Override
            public void renderOverlay(net.minecraft.client.Minecraft client, com.mojang.blaze3d.vertex.PoseStack poseStack) {
                // Uses the same overlay renderer as ShaderFluidType.
                org.bridatro.radstructures.client.LiquidOverlayRenderer.render(client, poseStack);
            }
        });
    }
}
