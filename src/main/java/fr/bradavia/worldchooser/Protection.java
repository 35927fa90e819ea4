package fr.bradavia.worldchooser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Protection temporaire du nouveau joueur pres du spawn de l'overworld.
 *
 * Sous la protection :
 * - les degats sont annules (sauf ceux qui ignorent l'invulnerabilite) ;
 * - le joueur n'est plus cible par les mobs.
 *
 * La garde tombe au premier geste : attaque, bloc casse, clic, objet utilise,
 * deplacement, changement de dimension ; ou apres une duree maximale de 3 minutes.
 */
public final class Protection {
    private record Shield(int untilTick, double x, double z, ResourceKey<Level> dim) {}

    /** Duree maximale de la protection, en ticks. */
    static final int DURATION_TICKS = 3 * 20 * 60;
    /** Rayon autour du spawn dans lequel la protection s'applique. */
    private static final double SPAWN_RADIUS = 48.0;
    /** Carre de la distance depuis la position d'octroi au-dela de laquelle la garde tombe. */
    private static final double MOVE_LIMIT_SQ = 4.0;

    /** Gardes en cours, avec la position et la dimension au moment de l'octroi. */
    private static final Map<UUID, Shield> shields = new HashMap<>();
    /** Joueurs deja traites cette session (la protection n'est accordee qu'une fois). */
    private static final Set<UUID> grantedThisSession = new HashSet<>();

    private Protection() {}

    static void register(IEventBus bus) {
        // Aucun degat n'atteint le joueur protege.
        bus.addListener((LivingIncomingDamageEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp && isShielded(sp)
                    && !e.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                e.setCanceled(true);
            }
        });
        // Et le joueur n'est meme pas cible par les mobs (archer a distance, etc.).
        bus.addListener((LivingChangeTargetEvent e) -> {
            if (e.getNewAboutToBeSetTarget() instanceof ServerPlayer sp && isShielded(sp)) {
                e.setCanceled(true);
            }
        });

        // Geste = fin de la garde.
        bus.addListener((AttackEntityEvent e) -> endIfShielded(e.getEntity(), "attaque"));
        bus.addListener((BlockEvent.BreakEvent e) -> endIfShielded(e.getPlayer(), "bloc casse"));
        bus.addListener((PlayerInteractEvent.RightClickBlock e) -> endIfShielded(e.getEntity(), "clic sur un bloc"));
        bus.addListener((PlayerInteractEvent.LeftClickBlock e) -> endIfShielded(e.getEntity(), "clic sur un bloc"));
        bus.addListener((PlayerInteractEvent.RightClickItem e) -> endIfShielded(e.getEntity(), "objet utilise"));
        bus.addListener((PlayerInteractEvent.EntityInteract e) -> endIfShielded(e.getEntity(), "clic sur une entite"));

        bus.addListener((ServerTickEvent.Post e) -> onServerTick(e));
    }

    /** Pose la garde a la position actuelle du joueur, une seule fois par session. */
    static void grant(ServerPlayer player) {
        UUID id = player.getUUID();
        MinecraftServer server = player.getServer();
        if (server == null || !grantedThisSession.add(id)) {
            return; // deja traite pour cette session
        }
        // Protection seulement a proximite du spawn de l'overworld.
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        boolean atSpawn = player.level().dimension() == Level.OVERWORLD
                && Math.abs(player.getX() - spawn.getX()) <= SPAWN_RADIUS
                && Math.abs(player.getZ() - spawn.getZ()) <= SPAWN_RADIUS;
        if (!atSpawn) {
            WorldChooser.LOGGER.info("[OVCR monde] {} : pas de protection (loin du spawn)", player.getScoreboardName());
            return;
        }
        shields.put(id, new Shield(server.getTickCount() + DURATION_TICKS, player.getX(), player.getZ(), player.level().dimension()));
    }

    /** Vrai si le joueur est actuellement sous la protection. */
    static boolean isShielded(ServerPlayer player) {
        return shields.containsKey(player.getUUID());
    }

    /** Leve la garde. */
    static void end(ServerPlayer player) {
        shields.remove(player.getUUID());
    }

    private static void endIfShielded(Player player, String cause) {
        if (player instanceof ServerPlayer sp && shields.remove(sp.getUUID()) != null) {
            WorldChooser.LOGGER.info("[OVCR monde] {} : protection levee ({})", sp.getScoreboardName(), cause);
        }
    }

    /** Nettoie l'etat d'un joueur deconnecte. */
    static void forget(UUID id) {
        shields.remove(id);
        grantedThisSession.remove(id);
    }

    /** Vide tout l'etat (arret du serveur). */
    static void clear() {
        shields.clear();
        grantedThisSession.clear();
    }

    private static void onServerTick(ServerTickEvent.Post e) {
        if (shields.isEmpty()) {
            return;
        }
        MinecraftServer server = e.getServer();
        int now = server.getTickCount();
        shields.entrySet().removeIf(entry -> {
            Shield s = entry.getValue();
            ServerPlayer sp = server.getPlayerList().getPlayer(entry.getKey());
            if (sp == null) {
                return true; // joueur absent : garde retiree
            }
            String cause = null;
            if (now >= s.untilTick()) {
                cause = "duree ecoulee";
            } else if (sp.level().dimension() != s.dim()) {
                cause = "changement de dimension";
            } else {
                double dx = sp.getX() - s.x();
                double dz = sp.getZ() - s.z();
                // Trop eloigne de la position d'octroi : la garde tombe.
                if (dx * dx + dz * dz > MOVE_LIMIT_SQ) {
                    cause = "deplacement";
                }
            }
            if (cause != null) {
                WorldChooser.LOGGER.info("[OVCR monde] {} : protection levee ({})", sp.getScoreboardName(), cause);
                return true;
            }
            return false;
        });
    }
}
