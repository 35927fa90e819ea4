// Stand-in for the game's server world: its dimension and shared spawn position.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final BlockPos sharedSpawnPos;

    public ServerLevel(ResourceKey<Level> dimension, BlockPos sharedSpawnPos) {
        super(dimension);
        this.sharedSpawnPos = sharedSpawnPos;
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos;
    }
}
