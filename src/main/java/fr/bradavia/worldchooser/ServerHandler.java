package fr.bradavia.worldchooser;

import dev.latvian.mods.kubejs.core.WithPersistentData;

import fr.bradavia.worldchooser.net.ChoicePayload;
import fr.bradavia.worldchooser.net.OpenScreenPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Cote serveur : commandes /ovcrchooser (admin) et reception du choix.
 * L'etat des ecrans ouverts et des choix en attente est garde en memoire.
 */
public final class ServerHandler {
    /** Les deux choix acceptes ; l'index sert de valeur reseau (0 = villes, 1 = sauvages). */
    static final String[] CHOICES = {"villes", "sauvages"};
    /** Cles des donnees persistantes KubeJS : ecran envoye / choix fait. */
    static final String SENT_KEY = "ovcrChooserSent";
    static final String CHOSEN_KEY = "ovcrWorldChosen";

    /** Delai minimal entre deux choix d'un meme joueur. */
    private static final long SPAM_MS = 1000;

    /**
     * Delai (ticks) entre l'execution d'un choix et la verification de son resultat.
     */
    private static final int CHECK_DELAY = 10;

    /** Joueurs a qui le serveur a envoye l'ecran. */
    private static final Set<UUID> screenOpen = new HashSet<>();
    /**
     * Wall-clock time in ms of the last choice packet per player, including ignored ones.
     */
    private static final Map<UUID, Long> lastChoice = new HashMap<>();

    /** Choix executes, en attente de verification. */
    private record Pending(int choice, int dueTick) {}
    private static final Map<UUID, Pending> pending = new HashMap<>();

    private ServerHandler() {}

    static void register(IEventBus bus) {
        bus.addListener(RegisterCommandsEvent.class, ServerHandler::registerCommands);
        bus.addListener(ServerTickEvent.Post.class, ServerHandler::onServerTick);
        // After a reconnect, choices are refused until an admin command sends the screen again.
        bus.addListener(PlayerEvent.PlayerLoggedOutEvent.class, e -> forget(e.getEntity().getUUID()));
        // The maps are static, so they are cleared here; otherwise they would survive into the
        // next server started in the same process.
        bus.addListener(ServerStoppedEvent.class, e -> {
            screenOpen.clear();
            lastChoice.clear();
            pending.clear();
            Protection.clear();
        });
        Protection.register(bus);
    }

    /** Nettoie l'etat d'un deconnecte. */
    private static void forget(UUID id) {
        screenOpen.remove(id);
        lastChoice.remove(id);
        pending.remove(id);
        Protection.forget(id);
    }

    private static void registerCommands(RegisterCommandsEvent e) {
        e.getDispatcher().register(Commands.literal("ovcrchooser")
                .requires(s -> s.hasPermission(2))
                .then(Commands.literal("login")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> open(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), OpenScreenPayload.NORMAL, true))))
                .then(Commands.literal("open")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> open(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), OpenScreenPayload.NORMAL, false))
                                .then(Commands.literal("erreur")
                                        .executes(ctx -> open(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), OpenScreenPayload.NO_GROUND, false)))))
                .then(Commands.literal("info")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> info(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))
        );
    }

    /** Vrai si le joueur a le mod : le client a enregistre notre channel payload. */
    static boolean hasMod(ServerPlayer player) {
        // Depends on the client having registered the payload channel.
        return player.connection.hasChannel(OpenScreenPayload.TYPE);
    }

    /** Donnees de persistance de l'entite (API KubeJS). */
    static CompoundTag kubeData(ServerPlayer player) {
        return ((WithPersistentData) player).kjs$getPersistentData();
    }

    static boolean hasChosen(ServerPlayer player) {
        return kubeData(player).getBoolean(CHOSEN_KEY);
    }

    /**
     * Marking screenOpen is what makes onChoice accept the next reply from this player.
     */
    private static void sendScreen(ServerPlayer player, byte mode) {
        PacketDistributor.sendToPlayer(player, new OpenScreenPayload(mode));
        screenOpen.add(player.getUUID());
    }

    /** Envoie l'ecran ; avec login, accorde aussi la protection au spawn. */
    private static int open(CommandSourceStack source, ServerPlayer target, byte mode, boolean protect) {
        // Checked before the mod check, so a player who has chosen is reported as such even
        // without the mod.
        if (hasChosen(target)) {
            source.sendFailure(Component.literal(target.getScoreboardName() + " a déjà choisi / has already chosen"));
            return 0;
        }
        if (!hasMod(target)) {
            source.sendFailure(Component.literal(target.getScoreboardName()
                    + " n'a pas le mod OVCR World Chooser / does not have the mod"));
            return 0;
        }
        sendScreen(target, mode);
        // Written only once both checks pass and the screen has been sent.
        kubeData(target).putBoolean(SENT_KEY, true);
        if (protect) {
            Protection.grant(target); // no-op si le joueur a deja ete traite
        }
        source.sendSuccess(() -> Component.literal("Écran de choix envoyé à / Chooser screen sent to " + target.getScoreboardName()), false);
        return 1;
    }

    private static int info(CommandSourceStack source, ServerPlayer target) {
        CompoundTag data = kubeData(target);
        String line = target.getScoreboardName()
                + " : mod=" + hasMod(target)
                + ", " + CHOSEN_KEY + "=" + data.getBoolean(CHOSEN_KEY)
                + ", ovcrHome='" + data.getString("ovcrHome") + "'"
                + ", écran ouvert=" + screenOpen.contains(target.getUUID())
                + ", protégé=" + Protection.isShielded(target);
        source.sendSuccess(() -> Component.literal(line), false);
        return 1;
    }

    /**
     * Reception du choix : ignore s'il ne vient pas d'un joueur a qui le serveur
     * a envoye l'ecran.
     */
    static void onChoice(ChoicePayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player) || player.hasDisconnected()) {
            return;
        }
        String name = player.getScoreboardName();
        byte value = payload.choice();
        // Values above LATER are rejected here, and LATER returns below before CHOICES is indexed,
        // so only the other values reach CHOICES[value].
        if (value < 0 || value > ChoicePayload.LATER) {
            WorldChooser.LOGGER.warn("[OVCR monde] {} : valeur invalide ({}) ignoree", name, value);
            return;
        }
        UUID id = player.getUUID();
        if (!screenOpen.contains(id)) {
            WorldChooser.LOGGER.warn("[OVCR monde] {} : choix recu sans ecran ouvert par le serveur, ignore", name);
            return;
        }
        long now = System.currentTimeMillis();
        // The time is stored even when the packet is then rejected, so a client sending packets
        // less than SPAM_MS apart keeps restarting the window and none of them gets through.
        Long previous = lastChoice.put(id, now);
        if (previous != null && now - previous < SPAM_MS) {
            return; // anti-spam
        }
        // Handled before the hasChosen check, so "later" always closes the screen and ends the
        // protection.
        if (value == ChoicePayload.LATER) {
            // Plus tard : l'ecran est ferme et la protection tombe.
            screenOpen.remove(id);
            Protection.end(player);
            player.sendSystemMessage(Component.translatable("ovcr_worldchooser.chat.later"));
            WorldChooser.LOGGER.info("[OVCR monde] {} choisit plus tard", name);
            return;
        }
        if (hasChosen(player)) {
            // Double clic / paquet rejoue : ne pas executer deux fois.
            screenOpen.remove(id);
            Protection.end(player);
            player.sendSystemMessage(Component.translatable("ovcr_worldchooser.chat.already"));
            WorldChooser.LOGGER.info("[OVCR monde] {} : choix deja fait, ecran ignore", name);
            return;
        }
        MinecraftServer server = player.getServer();
        // Returning here stores no pending entry, so no check or reopening follows.
        if (server == null) {
            return;
        }
        // Le choix passe par la commande /ovcrmonde, executee au nom du joueur.
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "ovcrmonde " + CHOICES[value]);
        // Verification differee : c'est elle qui leve l'ecran et la protection en cas de reussite.
        pending.put(id, new Pending(value, server.getTickCount() + CHECK_DELAY));
    }

    private static void onServerTick(ServerTickEvent.Post e) {
        if (pending.isEmpty()) {
            return;
        }
        MinecraftServer server = e.getServer();
        // The explicit iterator lets due entries be removed during the loop; sendScreen only
        // touches screenOpen, not this map.
        var it = pending.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Pending p = entry.getValue();
            // Entries not yet due stay in the map for a later tick.
            if (server.getTickCount() < p.dueTick()) {
                continue;
            }
            // Removed before the player lookup, so the entry of a player who is offline is
            // dropped, not retried.
            it.remove();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) {
                continue;
            }
            String name = player.getScoreboardName();
            // Success is judged only by CHOSEN_KEY being true once the delay has passed; the
            // screen and the protection stay until then.
            if (hasChosen(player)) {
                screenOpen.remove(player.getUUID());
                Protection.end(player);
                WorldChooser.LOGGER.info("[OVCR monde] {} : choix '{}' fait depuis l'ecran", name, CHOICES[p.choice()]);
            } else if (hasMod(player)) {
                // Echec : l'ecran est rouvert en mode erreur.
                sendScreen(player, OpenScreenPayload.NO_GROUND);
                WorldChooser.LOGGER.info("[OVCR monde] {} : '{}' a echoue, ecran rouvert", name, CHOICES[p.choice()]);
            }
        }
    }
}
