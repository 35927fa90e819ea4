// Stand-in for FML's environment: the side the game runs on, set by the loader.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Starts as the dedicated server in this stub and can be reassigned; in FML the loader sets it
     * from the running side.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}
}
