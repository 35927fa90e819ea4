// Stand-in for the game's registry key; the game compares its keys by identity, as the mod does.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {}
