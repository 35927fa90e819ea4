// Stand-in for the game's shared components: narration parts joined as the narrator reads them.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class CommonComponents {
    private CommonComponents() {}

    public static MutableComponent joinForNarration(Component... parts) {
        return Component.literal(Arrays.stream(parts).map(Component::getString).collect(Collectors.joining(". ")));
    }
}
