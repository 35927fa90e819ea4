// Stand-in for the game's player: a named living entity whose UUID comes from its name, as in offline mode.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;

    public Player(String name, Level level, double x, double z) {
        super(createPlayerUUID(name), level, x, z);
        this.name = name;
    }

    public static UUID createPlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getScoreboardName() {
        return name;
    }
}
