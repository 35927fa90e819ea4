// Stand-in for KubeJS's persistent data interface, which KubeJS adds to entities.
package dev.latvian.mods.kubejs.core;

import net.minecraft.nbt.CompoundTag;

public interface WithPersistentData {
    CompoundTag kjs$getPersistentData();
}
