// Stand-in for the game's living entity: its identity, world and position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity {
    private final UUID uuid;
    private Level level;
    private double x, z;

    public LivingEntity(UUID uuid, Level level, double x, double z) {
        this.uuid = uuid;
        moveTo(level, x, z);
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    /** Puts the entity at a position, maybe in another world. */
    public void moveTo(Level level, double x, double z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }
}
