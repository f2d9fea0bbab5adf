package org.bridatro.radstructures.fluid;

/**
 * Severity grades of the molten fluids: burn durations, contact damage, fire-spread attempts,
 * quench budget and wading physics per grade. {@link #of} maps a fluid state back to its grade.
 */
public enum MoltenGrade {
    /**
     * The arguments are the scorch radius, scorch seconds, contact damage, contact seconds,
     * fire-spread attempts, quench budget, and wading physics.
     */
    CRUSTED_LAVA(1.5D, 3, 2.0F, 6, 2, 8, new Wade(0.0012D, 0.4D, 0.18D, 0.9D)),
    BLOOD_LAVA(1.75D, 4, 3.0F, 10, 2, 14, new Wade(0.0016D, 0.44D, 0.21D, 0.92D)),
    MOLTEN_LAVA(2.0D, 6, 4.0F, 15, 3, 24, new Wade(0.0023333333333333335D, 0.5D, 0.25D, 0.95D)),
    MOLTEN_SLAG(3.0D, 10, 7.0F, 20, 5, 64, new Wade(0.004D, 0.6D, 0.32D, 0.96D));

    /** Largest scorch radius of any grade. */
    public static final double MAX_SCORCH_RADIUS = 3.0D;

    /**
     * Wading physics: flow push strength, per-tick drag, share of gravity added as sinking,
     * and horizontal drag on items.
     */
    public record Wade(double flowPush, double drag, double sinkShare, double itemDrag) {}
    private final double scorchRadius;
    /** Seconds of fire set by {@link #scorch}. */
    private final int scorchSeconds;
    /** Damage dealt by {@link #burnOnContact}. */
    private final float contactDamage;
    /** Seconds of fire set by {@link #burnOnContact}. */
    private final int contactSeconds;
    private final int fireSpreadAttempts;
    private final int quenchBudget;

    private final Wade wade;

    MoltenGrade(double scorchRadius, int scorchSeconds, float contactDamage, int contactSeconds,
                int fireSpreadAttempts, int quenchBudget, Wade wade) {
        this.scorchRadius = scorchRadius;
        this.scorchSeconds = scorchSeconds;
        this.contactDamage = contactDamage;
        this.contactSeconds = contactSeconds;
        this.fireSpreadAttempts = fireSpreadAttempts;
        this.quenchBudget = quenchBudget;
        this.wade = wade;
    }

    public Wade wade() { return wade; }
    public double scorchRadius() { return scorchRadius; }
    public int fireSpreadAttempts() { return fireSpreadAttempts; }
    public int quenchBudget() { return quenchBudget; }

    /** Direct contact: sets a non-fire-immune entity on fire, halves its fall distance and
     *  deals lava damage. */
    public void burnOnContact(net.minecraft.world.entity.Entity entity) {
        // Fire-immune entities are skipped entirely, so they take no fire, no change to fall
        // distance and no damage.
        if (entity.m_5825_()) return;
        entity.m_20254_(contactSeconds);
        entity.f_19789_ *= 0.5F;
        // The sizzle plays only when the damage is applied. Its pitch falls between 2.0 and 2.4.
        if (entity.m_6469_(entity.m_269291_().m_269233_(), contactDamage)) {
            entity.m_5496_(net.minecraft.sounds.SoundEvents.f_11909_, 0.4F,
                    2.0F + entity.m_9236_().m_213780_().m_188501_() * 0.4F);
        }
    }

    /** Sets the entity on fire for the scorch duration, without direct damage. */
    public void scorch(net.minecraft.world.entity.Entity entity) {
        entity.m_20254_(scorchSeconds);
    }

    /**
     * The grade of a molten fluid state, or null for empty and non-molten fluids.
     */
    public static @org.jetbrains.annotations.Nullable MoltenGrade of(net.minecraft.world.level.material.FluidState fluidTypeState) {
        // An empty state returns null before any registry lookup.
        if (fluidTypeState.m_76178_()) return null;
        if (org.bridatro.radstructures.registry.FluidRegistry.MOLTEN_LAVA_SOURCE.get().m_6212_(fluidTypeState.m_76152_())) return MOLTEN_LAVA;
        if (org.bridatro.radstructures.registry.FluidRegistry.CRUSTED_LAVA_SOURCE.get().m_6212_(fluidTypeState.m_76152_())) return CRUSTED_LAVA;
        if (org.bridatro.radstructures.registry.FluidRegistry.MOLTEN_SLAG_SOURCE.get().m_6212_(fluidTypeState.m_76152_())) return MOLTEN_SLAG;
        if (org.bridatro.radstructures.registry.FluidRegistry.BLOOD_LAVA_SOURCE.get().m_6212_(fluidTypeState.m_76152_())) return BLOOD_LAVA;
        return null;
    }
}
