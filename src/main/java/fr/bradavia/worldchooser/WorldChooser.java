package fr.bradavia.worldchooser;

import com.mojang.logging.LogUtils;

import fr.bradavia.worldchooser.client.ClientHooks;
import fr.bradavia.worldchooser.net.ChoicePayload;
import fr.bradavia.worldchooser.net.OpenScreenPayload;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Choix du monde de depart. Serveur : commandes admin, envoi de l'ecran et
 * application du choix via /ovcrmonde. Client : affiche l'ecran et repond.
 */
@Mod(WorldChooser.MOD_ID)
public final class WorldChooser {
    public static final String MOD_ID = "ovcr_worldchooser";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WorldChooser(IEventBus modBus) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, WorldChooser::registerPayloads);
        ServerHandler.register(NeoForge.EVENT_BUS);

        if (FMLEnvironment.dist.isClient()) {
            ClientHooks.init(NeoForge.EVENT_BUS);
        }
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /** Enregistre les deux paquets du mod. */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // optional() : la connexion reste possible si l'autre cote n'a pas le mod.
        PayloadRegistrar registrar = event.registrar("1").optional();
        // Sur un serveur dedie, le paquet d'ouverture est ignore.
        IPayloadHandler<OpenScreenPayload> clientHandler = FMLEnvironment.dist.isClient()
                ? ClientHooks::openScreen
                : (payload, context) -> {};
        registrar.playToClient(OpenScreenPayload.TYPE, OpenScreenPayload.CODEC, clientHandler);
        registrar.playToServer(ChoicePayload.TYPE, ChoicePayload.CODEC, ServerHandler::onChoice);
    }
}
