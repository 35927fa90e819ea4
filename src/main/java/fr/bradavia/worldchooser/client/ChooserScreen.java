/*
 * Client screen that asks the player to pick one of two cards, confirm the pick, postpone it
 * through a dialog, or disconnect. computeLayout runs from init and fixes every rectangle and
 * wrapped text line for the current window size. Each frame, render reads that layout, rebuilds
 * the hover targets from the mouse and advances the animation progress fields through step. It
 * then draws the header, the two cards, the footer and, while it is visible, the dialog. Mouse and
 * key handlers only change the shared state fields (selected, focus, dialog, error, leaveAt,
 * pendingSend). Confirming or postponing starts a 220 ms exit, and whichever of tick or render
 * first sees it finished sends the pending choice through ClientHooks.sendChoice and closes the
 * screen.
 */
package fr.bradavia.worldchooser.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import fr.bradavia.worldchooser.WorldChooser;
import fr.bradavia.worldchooser.net.ChoicePayload;
import fr.bradavia.worldchooser.net.OpenScreenPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Écran de choix entre deux cartes (villes, nature), avec bouton de confirmation,
 * dialogue de report et lien de déconnexion.
 */
public final class ChooserScreen extends Screen {
    /**
     * Every key passed to tr gets this prefix, so all texts of the screen sit under one
     * translation namespace.
     */
    private static final String PREFIX = "ovcr_worldchooser.";
    private static final ResourceLocation FILL = WorldChooser.id("round_fill");
    private static final ResourceLocation OUTLINE = WorldChooser.id("round_outline");
    private static final ResourceLocation GLOW = WorldChooser.id("glow");
    private static final ResourceLocation BADGE = WorldChooser.id("badge");
    // Illustrations des deux cartes.
    private static final ResourceLocation[] ART = {
            WorldChooser.id("textures/gui/city.png"),
            WorldChooser.id("textures/gui/wild.png")
    };
    /**
     * Source image size in texels. It sets the cover-crop aspect ratio (512/320 = 1.6) and,
     * multiplied by 64, the texture size passed to blit in strip.
     */
    private static final int ART_W = 512;
    private static final int ART_H = 320;
    /** Point d'ancrage vertical de l'image en surplus, 0 = haut, 1 = bas. */
    private static final float[] ANCHOR = {0.42f, 0.45f};
    /**
     * Indexes 0 and 1 here line up with ART, ANCHOR and ACCENT, and with the card values of
     * selected, hovered and focus.
     */
    private static final String[] CARD_IDS = {"cities", "wild"};
    // Palette.
    private static final int TEXT = 0xF2F4F7;      // texte principal
    private static final int TEXT2 = 0xA9B3C1;     // texte secondaire
    private static final int TEXT3 = 0xD5DAE1;     // corps des cartes
    private static final int HINT = 0x8F99A8;      // liens discrets
    private static final int OFF = 0x7D8796;       // libellé du bouton sans choix
    private static final int OFF_FILL = 0x222935;
    private static final int BORDER = 0x2B3442;
    private static final int CARD = 0x131821;      // fond des cartes
    private static final int INK = 0x0B1014;       // texte du bouton choisi
    private static final int SHADE = 0x080A0E;     // ombre d'un choix non retenu
    private static final int VEIL = 0x0A0C12;      // voile du fond
    private static final int PANEL = 0x161C26;     // fond du dialogue
    private static final int PANEL_BORDER = 0x3A4454;
    /** Accent par carte. */
    private static final int[] ACCENT = {0x5FD47A, 0x4FD6E0};
    /**
     * Inner padding in GUI pixels: textBlockH counts it above and below the text, and renderCard
     * offsets the text by it.
     */
    private static final int P = 8; // padding de la carte

    /** Délais et courbes. */
    private static final long INPUT_DELAY = 250;   // pas d'input pendant l'ouverture
    /**
     * This is also how long idle() stays false after confirm or later, so input and hover are
     * ignored for the whole exit.
     */
    private static final float LEAVE_MS = 220f;    // durée de la sortie, puis l'envoi du choix

    // Focus clavier : les cartes (0,1), le bouton (2), déconnexion (3), boutons du dialogue (4,5). -1 = aucun.
    private static final int F_NONE = -1, F_BTN = 2, F_DISC = 3, F_BACK = 4, F_OK = 5;

    /**
     * Set once at construction; render passes now minus this as the elapsed time that drives every
     * entry fade and the INPUT_DELAY check.
     */
    private final long openedAt = Util.getMillis();

    /**
     * Time of the previous step call, so each frame advances the animations by the real elapsed
     * time.
     */
    private long lastFrame = openedAt;
    /**
     * Rebuilt by init, so it is null until the screen is first initialised and is replaced
     * whenever init runs again, such as on resize.
     */
    private Layout layout;

    // État interactif.
    private int selected;   // 0/1 · -1 = aucun
    /**
     * Recomputed at the start of every render from the mouse. It is -1 when no card is under the
     * cursor, during the exit, or while the dialog is open.
     */
    private int hovered = -1;
    private boolean btnHover, discHover;
    private int dlgHover = F_NONE;
    private int focus = F_NONE;
    /**
     * Set by a key action and cleared by a click. The white focus rings are only drawn while it is
     * true, so mouse users never see them.
     */
    private boolean keyboard;

    /**
     * While true, clicks and keys reach only the dialog's two buttons, and card hover is switched
     * off.
     */
    private boolean dialog;
    /**
     * Set by the constructor in NO_GROUND mode and cleared by select. errT eases toward it, which
     * swaps the subtitle for the error lines.
     */
    private boolean error;

    /** Progressions d'animation, de 0 à 1. */
    private final float[] hoverT = new float[2];
    private final float[] selT = new float[2];
    private float dlgT, errT;
    /** Début de la sortie (-1 = aucune) et choix à envoyer quand elle s'achève. */
    private long leaveAt = -1;
    /**
     * Holds a card index or ChoicePayload.LATER once an exit starts. It is reset to -1 just before
     * sending, so the two callers of finishLeaveIfDone cannot both send it.
     */
    private int pendingSend = -1;

    /**
     * In NO_GROUND mode card 1 starts selected, with its selection and error progress already at
     * 1, so the screen opens in that state instead of animating into it. Every other mode starts
     * with nothing selected.
     */
    public ChooserScreen(byte mode) {
        super(Component.translatable(PREFIX + "title"));
        this.error = mode == OpenScreenPayload.NO_GROUND;
        this.selected = error ? 1 : -1;
        if (error) {
            selT[1] = 1f; // après une erreur, la seconde carte est déjà choisie
            errT = 1f;
        }
    }

    private static MutableComponent tr(String key, Object... args) {
        return Component.translatable(PREFIX + key, args);
    }

    private static MutableComponent bold(Component c) {
        return c.copy().withStyle(ChatFormatting.BOLD);
    }

    private static Component cardName(int i) {
        return tr("card." + CARD_IDS[i] + ".name");
    }

    /**
     * With nothing selected the button shows the "choose" text; otherwise the "confirm" text gets
     * the card's name as its argument. computeLayout measures all three variants to size the
     * button.
     */
    private static Component confirmLabel(int selected) {
        return selected < 0 ? tr("choose") : tr("confirm", cardName(selected));
    }

    /**
     * Half-open on the right and bottom edges: a point exactly at x + w or y + h is outside, so
     * two adjacent rectangles never both claim it.
     */
    private record Rect(int x, int y, int w, int h) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /** Carte précalculée : lignes découpées par la police et géométrie. */
    private static final class Card {
        /**
         * Absolute GUI coordinates once computeLayout has shifted y by the card block's offset.
         * Both cards receive the same height in either layout.
         */
        int x, y, w, h;
        /** Taille de l'image · imgH 3 = barre d'accent seule. */
        int imgW, imgH;
        boolean horiz, desc;
        List<FormattedCharSequence> name, descLines;
        List<List<FormattedCharSequence>> bullets;
    }

    /**
     * Every position and wrapped line that rendering and input need, computed once per window size
     * so that render only draws. m is the outer margin, back and ok are the dialog's buttons, and
     * hints is null when it does not fit beside the button.
     */
    private static final class Layout {
        int w, h, m, titleScale, titleY, subY, footY;
        boolean stacked;
        List<FormattedCharSequence> sub, err;
        Card[] cards;
        Rect btn, disc, hints, dlg, back, ok;
        int dlgPad;
        List<FormattedCharSequence> dlgBody;
    }

    /** Découpe les textes d'une carte à la largeur donnée. */
    private Card cardText(int i, int textW) {
        Card c = new Card();
        String k = "card." + CARD_IDS[i] + ".";
        c.name = font.split(bold(tr(k + "name")), textW - 14);
        c.descLines = font.split(tr(k + "desc"), textW);
        c.bullets = new ArrayList<>();
        for (int j = 1; j <= 3; j++) c.bullets.add(font.split(tr(k + "b" + j), textW - 9));
        return c;
    }

    /**
     * Height of the text column: padding; name lines at 10 px each, minus the last line's trailing
     * pixel; a 5 px gap; the optional description plus 5 px; the bullet lines; 2 px between
     * bullets; padding. Example: one name line, two description lines and three one-line bullets
     * give 8+9+5+25+30+4-1+8 = 88, or 63 without the description.
     */
    private static int textBlockH(Card c, boolean withDesc) {
        int h = P + c.name.size() * 10 - 1 + 5;
        if (withDesc) h += c.descLines.size() * 10 + 5;
        for (List<FormattedCharSequence> b : c.bullets) h += b.size() * 10;
        return h + (c.bullets.size() - 1) * 2 - 1 + P;
    }

    /**
     * Text widths come from the screen's font, so the layout can only be computed from init, not
     * from the constructor.
     */
    private Layout computeLayout(int w, int h) {
        Layout L = new Layout();
        // Margins and gaps shrink on small windows: at least 480x300 gets 16 px margins, and
        // anything smaller in either dimension gets 8 px.
        int m = w >= 480 && h >= 300 ? 16 : 8;
        int cardGap = w >= 480 ? 16 : 8;
        int avail = w - 2 * m;
        L.w = w;
        L.h = h;
        L.m = m;
        // The title is drawn at double size only if the doubled width fits between the margins.
        L.titleScale = font.width(bold(title)) * 2 <= avail ? 2 : 1;
        L.sub = font.split(tr("subtitle"), avail);
        L.err = font.split(tr("error.no_ground"), avail);
        // Reserves room for the taller of the subtitle and the error message. The header
        // cross-fades between them in the same spot, so the cards do not move when it does.
        int linesH = Math.max(L.sub.size(), L.err.size()) * 10 - 1;
        int titleH = 9 * L.titleScale + 5 + linesH;
        int gap = w >= 480 && h >= 300 ? 12 : 8;
        // La largeur du bouton suit son plus long libellé, bornée au conteneur.
        int btnW = Math.min(avail, Math.max(120, Math.max(
                Math.max(font.width(bold(confirmLabel(-1))), font.width(bold(confirmLabel(0)))), font.width(bold(confirmLabel(1))))
                + 24));
        int btnH = 20;
        // Height left for the cards after the margins, header, button and two gaps. Example: a
        // 480x300 window with a one-line subtitle and a doubled title gives titleH 18+5+9 = 32 and
        // areaH 300-32-32-20-24 = 192.
        int areaH = h - 2 * m - titleH - btnH - 2 * gap;
        // Cards are at most 240 px wide, and below 140 px the two are stacked as rows. At 300 px
        // wide, for instance, avail is 284 and cardW is 138, so the stacked layout is used.
        int cardW = Math.min(240, (avail - cardGap) / 2);
        L.stacked = cardW < 140;
        Card[] raw = new Card[2];
        int stackH;
        if (!L.stacked) {
            // Deux cartes côte à côte : l'image garde son 16:10 tant qu'un palier le permet.
            int textW = cardW - 2 * P;
            int fullH = 0, compactH = 0;
            for (int i = 0; i < 2; i++) {
                raw[i] = cardText(i, textW);
                fullH = Math.max(fullH, textBlockH(raw[i], true));
                compactH = Math.max(compactH, textBlockH(raw[i], false));
            }
            // The first tier that fits areaH wins. At cardW 216, imgAt16 is 135, and with fullH 88
            // the 16:10 tier needs 223 > 192. Tier 2 then holds, since 192-88 = 104 is at least
            // round(216*0.36) = 78, so the image takes 104 px and the cards fill all 192 px.
            int imgAt16 = Math.round(cardW * 10 / 16f);
            int imgH, mode; // mode : 1=16:10+desc · 2=remplie+desc · 3=compacte sans desc · 4=barre seule
            if (imgAt16 + fullH <= areaH) {
                mode = 1; imgH = imgAt16; stackH = imgAt16 + fullH;
            } else if (areaH - fullH >= Math.round(cardW * 0.36f)) {
                mode = 2; imgH = areaH - fullH; stackH = areaH;
            } else if (areaH - compactH >= Math.round(cardW * 0.30f)) {
                mode = 3; imgH = Math.min(imgAt16, areaH - compactH); stackH = imgH + compactH;
            } else {
                // Tier 4 keeps only a 3 px accent bar. stackH is capped at areaH, so any text that
                // still overflows is cut by the scissor in renderCard.
                mode = 4; imgH = 3; stackH = Math.min(areaH, 3 + compactH);
            }
            int totalW = 2 * cardW + cardGap;
            int x0 = (w - totalW) / 2;
            for (int i = 0; i < 2; i++) {
                Card c = raw[i];
                c.x = x0 + i * (cardW + cardGap);
                c.w = cardW;
                c.h = stackH;
                c.imgW = cardW;
                c.imgH = imgH;
                // Only tiers 1 and 2 were measured with fullH; tiers 3 and 4 used compactH, which
                // leaves the description out.
                c.desc = mode <= 2;
            }
        } else {
            // Deux rangées : l'image remplit la rangée, le texte s'y adapte en largeur.
            int stackW = Math.min(avail, 360);
            // Each row is at most 110 px high. The image width follows 16:10 of that height but
            // never exceeds 40% of the row width, and the text gets the rest.
            int stackAreaH = Math.min(110, (areaH - cardGap) / 2);
            int imgW = Math.min(Math.round(stackAreaH * 16 / 10f), Math.round(stackW * 0.40f));
            int textW = stackW - imgW - 2 * P;
            int fullH = 0, compactH = 0;
            for (int i = 0; i < 2; i++) {
                raw[i] = cardText(i, textW);
                fullH = Math.max(fullH, textBlockH(raw[i], true));
                compactH = Math.max(compactH, textBlockH(raw[i], false));
            }
            // The description stays only if the full text fits the row height. Rows are at least
            // 48 px high, but never taller than stackAreaH.
            boolean desc = fullH <= stackAreaH;
            int rowH = Math.min(stackAreaH, Math.max(desc ? fullH : compactH, 48));
            stackH = 2 * rowH + cardGap;
            for (int i = 0; i < 2; i++) {
                Card c = raw[i];
                c.x = (w - stackW) / 2;
                // y is relative to the card block here; cardsY is added below, as it is for
                // side-by-side cards whose y starts at 0.
                c.y = i * (rowH + cardGap);
                c.w = stackW;
                c.h = rowH;
                c.imgW = imgW;
                c.imgH = rowH;
                c.horiz = true;
                c.desc = desc;
            }
        }
        // Bloc centré un peu au-dessus du milieu.
        int blocksH = titleH + gap + stackH + gap + btnH;
        // Spare height is split 45% above and 55% below, which puts the block slightly above
        // center. When the content is taller than the window, the block starts at the margin and
        // runs off the bottom.
        int y0 = m + Math.max(0, (int) Math.floor((h - 2 * m - blocksH) * 0.45));
        L.titleY = y0;
        L.subY = y0 + 9 * L.titleScale + 5;
        int cardsY = y0 + titleH + gap;
        for (Card c : raw) c.y += cardsY;
        L.cards = raw;
        L.footY = cardsY + stackH + gap;
        // Déconnexion à gauche (ou en haut à droite si la place manque), aides à droite si elles tiennent.
        int discW = font.width(tr("disconnect"));
        int btnX = (w - btnW) / 2;
        // The button stays centred unless the disconnect link, plus 8 px, would reach it from the
        // left margin; then it moves against the right margin.
        if (m + discW + 8 > btnX) btnX = w - m - btnW; // collision : se pose à droite
        L.btn = new Rect(btnX, L.footY, btnW, btnH);
        // Re-checked against the possibly moved button. If the link still does not fit on its
        // left, it goes to the top-right corner at the margin. The +6 roughly centres the 9 px
        // text line on the 20 px button.
        L.disc = m + discW + 8 <= btnX
                ? new Rect(m, L.footY + 6, discW, 9)
                : new Rect(w - m - discW, m, discW, 9);
        int hintsW = font.width(tr("hints"));
        // The hints line is placed only when it fits right of the button with a 12 px gap;
        // otherwise it stays null and renderFooter skips it.
        L.hints = btnX + btnW + 12 <= w - m - hintsW
                ? new Rect(w - m - hintsW, L.footY + 6, hintsW, 9) : null;
        // Le dialogue au centre, ses deux boutons côte à côte ou empilés selon sa largeur.
        int dlgW = Math.min(300, avail);
        int pad = w >= 480 ? 12 : 8;
        L.dlgPad = pad;
        L.dlgBody = font.split(tr("later.body"), dlgW - 2 * pad);
        int innerW = dlgW - 2 * pad;
        // The buttons sit side by side only when each bold label plus 16 px fits in half the inner
        // width minus an 8 px gap. Otherwise they stack at full inner width, 6 px apart, which
        // gives 46 = 20+6+20.
        boolean sideBySide = Math.max(font.width(bold(tr("later.back"))), font.width(bold(tr("later.ok"))))
                + 16 <= (innerW - 8) / 2;
        // Padding, 9 px title, 6 px gap, body lines, 10 px gap, button row, padding. Example: 12
        // px padding, two body lines and side-by-side buttons give 12+9+6+19+10+20+12 = 88.
        int dlgH = pad + 9 + 6 + L.dlgBody.size() * 10 - 1 + 10 + (sideBySide ? 20 : 46) + pad;
        int dx = (w - dlgW) / 2;
        int dy = (h - dlgH) / 2;
        // Measured up from the bottom padding, so the button row stays consistent with dlgH in
        // both arrangements.
        int btnRow = dy + dlgH - pad - (sideBySide ? 20 : 46);
        L.dlg = new Rect(dx, dy, dlgW, dlgH);
        L.back = sideBySide ? new Rect(dx + pad, btnRow, (innerW - 8) / 2, 20) : new Rect(dx + pad, btnRow, innerW, 20);
        L.ok = sideBySide ? new Rect(dx + pad + (innerW - 8) / 2 + 8, btnRow, (innerW - 8) / 2, 20)
                : new Rect(dx + pad, btnRow + 26, innerW, 20);
        return L;
    }

    @Override
    protected void init() {
        // Screen runs init again on resize, so the layout always matches the current width and
        // height.
        layout = computeLayout(width, height);
    }

    // ---- Animations : un pas par frame ---------------------------------------------------

    private static float ease(float t) {
        // Cubic ease-out clamped to 0..1, fast at first and slow at the end; for example, 0.5 maps
        // to 0.875.
        t = Math.max(0f, Math.min(1f, t));
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    /**
     * Moves toward the target by at most step without overshooting. From 0.9 with step 0.2 toward
     * 1, it stops at 1.
     */
    private static float approach(float current, float target, float step) {
        return current < target ? Math.min(target, current + step) : Math.max(target, current - step);
    }

    /**
     * Turns false once confirm or later sets leaveAt. Nothing sets it back, because the screen
     * closes at the end of the exit.
     */
    private boolean idle() {
        return leaveAt < 0;
    }

    /** Fait glisser hover/sélection/dialog/erreur vers leur cible, en frame-rate indépendant. */
    private void step(long now) {
        // dt is capped at 50 ms so a stall cannot make the animations jump. Each progress value
        // moves by dt divided by its duration: at 16 ms per frame, hover moves 16/150 ≈ 0.107 and
        // reaches 1 after about 150 ms at any frame rate.
        float dt = Math.min(50, now - lastFrame);
        lastFrame = now;
        for (int i = 0; i < 2; i++) {
            hoverT[i] = approach(hoverT[i], (hovered == i && idle() && !dialog) ? 1f : 0f, dt / 150f);
            selT[i] = approach(selT[i], selected == i ? 1f : 0f, dt / 180f);
        }
        dlgT = approach(dlgT, dialog ? 1f : 0f, dt / 160f);
        errT = approach(errT, error ? 1f : 0f, dt / 200f);
    }

    /** La sortie s'achève : le choix part au serveur, l'écran rend la main. */
    private boolean finishLeaveIfDone(long now) {
        // Does nothing until an exit has run for LEAVE_MS. The pendingSend test makes any call
        // after the send return false.
        if (leaveAt < 0 || pendingSend < 0 || now - leaveAt < LEAVE_MS) return false;
        int send = pendingSend;
        // Cleared before the send, so a later tick or render finds no pending choice.
        pendingSend = -1;
        ClientHooks.sendChoice(send);
        // A null screen hands control back to the game; render returns at once, so nothing more is
        // drawn.
        minecraft.setScreen(null);
        return true;
    }

    @Override
    public void tick() {
        // Checked here as well as in render, so the send does not depend on a frame being drawn.
        finishLeaveIfDone(Util.getMillis());
    }

    // ---- Rendu ----------------------------------------------------------------------------

    /** Couleur RGB avec alpha ; entièrement transparente sous 5/255. */
    private static int argb(int rgb, float a) {
        // Below 5/255 the whole value becomes 0, which text() treats as "draw nothing"; otherwise
        // the alpha goes in the top byte. Example: alpha 0.01 rounds to 3 and gives 0.
        int al = Math.round(Math.max(0f, Math.min(1f, a)) * 255f);
        return al < 5 ? 0 : (al << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Linear blend per RGB channel with the alpha dropped; mix(0x000000, 0xFFFFFF, 0.5f) gives
     * 0x808080, since 127.5 rounds up.
     */
    private static int mix(int a, int b, float t) {
        int r = Math.round((((a >> 16) & 0xFF) * (1 - t)) + (((b >> 16) & 0xFF) * t));
        int g = Math.round((((a >> 8) & 0xFF) * (1 - t)) + (((b >> 8) & 0xFF) * t));
        int c = Math.round(((a & 0xFF) * (1 - t)) + ((b & 0xFF) * t));
        return (r << 16) | (g << 8) | c;
    }

    private void text(GuiGraphics g, FormattedCharSequence seq, float x, float y, int rgb, float alpha, boolean shadow) {
        int argb = argb(rgb, alpha);
        if (argb != 0) g.drawString(font, seq, x, y, argb, shadow);
    }

    /** Un sprite teinté et fondu. */
    private static void sprite(GuiGraphics g, ResourceLocation id, int x, int y, int w, int h, int rgb, float alpha) {
        // The tint comes from the shader colour, which is reset to white afterwards so that later
        // draws are not tinted.
        if (alpha <= 0.004f || w <= 0 || h <= 0) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.setColor(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, Math.min(1f, alpha));
        g.blitSprite(id, x, y, w, h);
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /**
     * L'image de carte avec un arrondi sur les coins choisis, dessinée par bandes dans
     * l'espace en pixels réels de la fenêtre.
     */
    private void blitRounded(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h,
                             float u, float v, float uw, float vh, float r,
                             boolean tl, boolean tr, boolean bl, boolean br, float alpha) {
        if (alpha <= 0.004f || w <= 0 || h <= 0) return;
        // Works in physical pixels so the rounded edge is cut per screen pixel, not per GUI pixel.
        // The pose is scaled down by the GUI scale and every size is scaled up by it.
        double gs = minecraft.getWindow().getGuiScale();
        int pw = (int) Math.round(w * gs), ph = (int) Math.round(h * gs), pr = (int) Math.round(r * gs);
        int px = (int) Math.round(x * gs), py = (int) Math.round(y * gs);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.setColor(1f, 1f, 1f, Math.min(1f, alpha));
        g.pose().pushPose();
        g.pose().scale((float) (1 / gs), (float) (1 / gs), 1f);
        // If either corner of a side is rounded, all rows of that side's band are cut one by one,
        // and a square corner in that band gets a cut of 0.
        int topR = tl || tr ? pr : 0, bottomR = bl || br ? pr : 0; // le non-arrondi se traite en un rectangle
        // Les lignes qui ne rognent pas sont dessinées d'un bloc.
        for (int row = 0; row < ph; ) {
            // Rows outside both rounded bands are drawn as one strip, and the loop then jumps to
            // the first row of the bottom band.
            boolean top = row < topR, bot = row >= ph - bottomR;
            if (!top && !bot) {
                int next = ph - bottomR;
                strip(g, tex, px, py, pw, ph, u, v, uw, vh, row, next, 0, pw);
                row = next;
                continue;
            }
            // yy is the vertical distance from the row's centre to the circle's centre, and cut is
            // how far the circle's edge lies inside the image edge. With pr 8, row 0 gives yy 7.5
            // and cut round(8 - sqrt(7.75)) = 5, while row 7 gives yy 0.5 and cut 0.
            double yy = top ? (pr - row - 0.5) : (row - (ph - pr) + 0.5);
            int cut = (int) Math.round(pr - Math.sqrt(Math.max(0, (double) pr * pr - yy * yy)));
            int fromX = (top ? tl : bl) ? cut : 0;
            int toX = pw - ((top ? tr : br) ? cut : 0);
            strip(g, tex, px, py, pw, ph, u, v, uw, vh, row, row + 1, fromX, toX);
            row++;
        }
        g.pose().popPose();
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** Un morceau d'image mis à l'échelle dans l'espace de la fenêtre ; UV en 1/64 de texel pour la précision. */
    private static void strip(GuiGraphics g, ResourceLocation tex, int px, int py, int pw, int ph,
                              float u, float v, float uw, float vh, int ly, int ly2, int lx1, int lx2) {
        if (lx2 <= lx1 || ly2 <= ly) return;
        int w = lx2 - lx1, h = ly2 - ly;
        // The texture is declared 64 times its real size and the UVs are scaled by 64, so integer
        // region sizes can hold fractions of a texel. Example: 512 texels over 432 pixels gives a
        // 10 pixel strip round(758.5) = 759, about 11.86 texels.
        g.blit(tex, px + lx1, py + ly, w, h,
                (u + uw * lx1 / pw) * 64f, (v + vh * ly / ph) * 64f,
                Math.max(1, Math.round(uw * w / pw * 64f)), Math.max(1, Math.round(vh * h / ph * 64f)),
                ART_W * 64, ART_H * 64);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        long now = Util.getMillis();
        // Closing first avoids drawing a frame for a screen that has just been replaced.
        if (finishLeaveIfDone(now)) return;
        Layout L = this.layout;
        // Cibles d'interaction : rien ne s'active pendant la sortie.
        hovered = -1;
        btnHover = false;
        discHover = false;
        dlgHover = F_NONE;
        if (idle()) {
            if (dialog) {
                dlgHover = L.back.contains(mx, my) ? F_BACK : L.ok.contains(mx, my) ? F_OK : F_NONE;
            } else {
                for (int i = 0; i < 2; i++) if (cardRect(i).contains(mx, my)) hovered = i;
                // The button counts as hovered only once a card is selected, matching confirm(),
                // which ignores clicks with no selection.
                btnHover = selected >= 0 && L.btn.contains(mx, my);
                discHover = discHit().contains(mx, my);
            }
        }
        // Runs after hover is known, so the animations target this frame's state.
        step(now);
        float enter = (float) (now - openedAt);
        // Falls from 1 to 0 over LEAVE_MS and multiplies every alpha, fading the whole screen out;
        // before an exit it stays at 1.
        float leave = leaveAt < 0 ? 1f : 1f - ease((now - leaveAt) / LEAVE_MS);
        renderBlurredBackground(pt);
        // Voile en dégradé vertical sur le fond flou.
        float backdrop = ease(enter / 200f) * leave;
        // Two gradients meet at 45% of the height: darker at the top and bottom, lightest at the
        // split.
        int split = (int) (height * 0.45f);
        g.fillGradient(0, 0, width, split,
                argb(VEIL, 0.80f * backdrop), argb(VEIL, 0.62f * backdrop));
        g.fillGradient(0, split, width, height,
                argb(VEIL, 0.62f * backdrop), argb(VEIL, 0.85f * backdrop));
        // Elements enter at staggered delays, each over 300 ms: the header at 0 ms, the cards at
        // 80 and 140 ms, the footer at 160 ms.
        renderHeader(g, enter, leave);
        for (int i = 0; i < 2; i++) renderCard(g, i, enter, leave);
        renderFooter(g, enter, leave);
        // Drawn last so its veil covers everything, and kept while dlgT fades out after the dialog
        // closes.
        if (dlgT > 0f) renderDialog(g, leave);
    }

    /** Progression d'entrée d'un élément, sur 300 ms après son délai. */
    private float enter(float enter, float delay) {
        // Negative before the delay, which ease clamps to 0.
        return ease((enter - delay) / 300f);
    }

    private void renderHeader(GuiGraphics g, float enter, float leave) {
        Layout L = this.layout;
        float f = enter(enter, 0f);
        float a = f * leave;
        // The header starts 6 px lower and slides up into place as the entry completes.
        float rise = (1f - f) * 6f;
        FormattedCharSequence t = bold(title).getVisualOrderText();
        // The title is drawn at titleScale, so it is centred using the scaled width.
        int tw = font.width(t) * L.titleScale;
        g.pose().pushPose();
        g.pose().translate((width - tw) / 2, L.titleY + rise, 0);
        g.pose().scale(L.titleScale, L.titleScale, 1f);
        text(g, t, 0, 0, TEXT, a, true);
        g.pose().popPose();
        // Le sous-titre cède la place au message d'erreur.
        float subA = 1f - ease(errT);
        // The subtitle fades out as errT rises, and the error lines fade in on the same subY rows.
        for (int i = 0; i < L.sub.size(); i++) {
            FormattedCharSequence s = L.sub.get(i);
            text(g, s, (width - font.width(s)) / 2, L.subY + i * 10 + rise, TEXT2, a * subA, true);
        }
        if (errT > 0f) {
            float ea = a * ease(errT);
            for (int i = 0; i < L.err.size(); i++) {
                FormattedCharSequence e = L.err.get(i);
                int ew = font.width(e);
                int ex = (width - ew) / 2;
                g.pose().pushPose();
                g.pose().translate(0, rise, 0);
                // A dark rounded plate sits behind each error line, 6 px left and 5 px right of
                // the text and 3 px above it. It is moved through the pose because sprite takes
                // integer coordinates while rise is fractional.
                sprite(g, FILL, ex - 6, L.subY + i * 10 - 3, ew + 11, 14, SHADE, 0.85f * ea);
                g.pose().popPose();
                text(g, e, ex, L.subY + i * 10 + rise, TEXT, ea, false);
            }
        }
    }

    /**
     * The hit box uses the plain layout, ignoring rise and grow, so clicks do not depend on the
     * animation state.
     */
    private Rect cardRect(int i) {
        Card c = layout.cards[i];
        return new Rect(c.x, c.y, c.w, c.h);
    }

    private void renderCard(GuiGraphics g, int i, float enter, float leave) {
        Card c = layout.cards[i];
        // Card 0 starts 80 ms after opening, and card 1 starts 60 ms later.
        float delay = 80f + 60f * i;
        float f = enter(enter, delay);
        float a = f * leave;
        if (a <= 0.004f) return;
        float hv = ease(hoverT[i]), sv = ease(selT[i]);
        // The unselected card darkens as the selected card's own selection progress advances, so
        // the two move in step.
        float recede = selected >= 0 && selected != i ? ease(selT[selected]) : 0f;
        // The card starts 12 px low while entering, and lifts up to 2 px with hover or selection,
        // whichever is further along.
        float rise = (1f - f) * 12f + (-2f * Math.max(hv, sv)); // entrée + montée au survol/choix
        // Math.round gives 1 px from sv 0.25 and 2 px from 0.75, so the card grows in steps. The
        // bounds expand by grow on every side.
        int grow = Math.round(2f * sv); // +2 px à la sélection
        int x = c.x - grow, y = c.y - grow, w = c.w + 2 * grow, h = c.h + 2 * grow;
        int accent = ACCENT[i];

        g.pose().pushPose();
        g.pose().translate(0, rise, 0);

        // Halo à la sélection, puis fond de carte.
        if (sv > 0f) sprite(g, GLOW, x - 8, y - 8, w + 16, h + 16, accent, 0.55f * sv * a);
        sprite(g, FILL, x, y, w, h, CARD, 0.94f * a);

        if (c.imgH > 3) {
            // Side-by-side cards use the full grown width and extend the image by grow, so it
            // still reaches the raised top edge. Stacked cards use the fixed image width and the
            // full row height.
            int iw = c.horiz ? c.imgW : w;
            int ih = c.horiz ? h : c.imgH + grow;
            float ar = (float) iw / ih;
            // Cadrage « couvrir » : l'image remplit la zone, son surplus est rogné.
            float uo = 0, vo = 0, uw = ART_W, vh = ART_H;
            // Cover crop: when the area is wider than 1.6, the source height shrinks and is
            // shifted by ANCHOR; otherwise the source width shrinks and is centred. Example: a
            // 216x104 area has a ratio of about 2.08, so vh ≈ 246.5 texels and card 0's crop
            // starts at (320-246.5)*0.42 ≈ 31.
            if (ar > ART_W / (float) ART_H) {
                vh = ART_W / ar;
                vo = (ART_H - vh) * ANCHOR[i];
            } else {
                uw = ART_H * ar;
                uo = (ART_W - uw) / 2f;
            }
            // Seuls les coins extérieurs de l'image sont arrondis.
            blitRounded(g, ART[i], x, y, iw, ih, uo, vo, uw, vh, 4f,
                    true, !c.horiz, c.horiz, false, a);
            // The accent line between image and text goes from 55% to full strength with hover or
            // selection.
            float bar = (0.55f + 0.45f * Math.max(hv, sv)) * a;
            if (c.horiz) g.fill(x + iw, y, x + iw + 1, y + h, argb(accent, bar));
            else {
                // Fondu des 14 px bas de l'image vers le fond de carte.
                g.fillGradient(x, y + ih - 14, x + iw, y + ih, CARD, argb(CARD, 0.90f * a));
                g.fill(x, y + ih, x + iw, y + ih + 1, argb(accent, bar));
            }
        } else {
            // Sans image : une simple barre d'accent.
            g.fill(x + 2, y, x + w - 2, y + 3, argb(accent, a));
        }

        // Le texte, rogné aux bords de la carte.
        int clipY = Math.round(y + rise);
        // Clipping keeps text that overflows a squeezed card, as in tier 4 or in stacked rows
        // capped at stackAreaH, inside the card.
        g.enableScissor(x, clipY, x + w, clipY + h);
        // Text starts below the image, below the 3 px bar in the image-less tier, or right of the
        // image in stacked rows; the P offsets match those counted in textBlockH.
        float ty = c.horiz ? y + P + grow : y + (c.imgH > 3 ? c.imgH + grow : 3) + P;
        float tx = c.horiz ? x + c.imgW + P : x + P + grow;
        for (FormattedCharSequence s : c.name) {
            text(g, s, tx, ty, TEXT, a, false);
            ty += 10f;
        }
        // 4 px after the name's 10 px line pitch gives the 5 px gap after the last 9 px line that
        // textBlockH counts.
        ty += 4f;
        if (c.desc) {
            for (FormattedCharSequence s : c.descLines) {
                text(g, s, tx, ty, TEXT2, a, false);
                ty += 10f;
            }
            ty += 5f;
        }
        // The dot appears only on the first line of each bullet. Continuation lines share the 9 px
        // indent that cardText took off the wrap width.
        FormattedCharSequence dot = Component.literal("•").getVisualOrderText();
        for (List<FormattedCharSequence> b : c.bullets) {
            for (int j = 0; j < b.size(); j++) {
                if (j == 0) text(g, dot, tx + 1, ty, accent, a, false);
                text(g, b.get(j), tx + 9, ty, TEXT3, a, false);
                ty += 10f;
            }
            ty += 2f;
        }
        g.disableScissor();

        // Badge de sélection dans le coin.
        if (sv > 0f) {
            // The 12 px badge sits 5 px in from the grown card's top-right corner, and the check
            // mark is offset to sit inside it.
            int bs = 12, inset = 5;
            int bx = x + w - bs - inset;
            int by = y + inset;
            sprite(g, BADGE, bx, by, bs, bs, accent, a * sv);
            text(g, Component.literal("✔").getVisualOrderText(), bx + 3, by + 2, INK, a * sv, false);
        }

        // Le contour : teinté par le survol, puis par la sélection.
        int edge = mix(BORDER, accent, 0.60f * hv);
        // Hover moves the border 60% of the way to the accent, and selection then blends it fully
        // to the accent.
        if (sv > 0f) edge = mix(edge, accent, sv);
        sprite(g, OUTLINE, x, y, w, h, edge, a);

        // L'autre carte s'assombrit quand un choix est fait.
        if (recede > 0f) sprite(g, FILL, x, y, w, h, SHADE, 0.38f * recede * a);
        // A focus ring 3 px outside the card, drawn only during keyboard use.
        if (focus == i && keyboard) sprite(g, OUTLINE, x - 3, y - 3, w + 6, h + 6, 0xFFFFFF, a);
        g.pose().popPose();
    }

    /** Zone cliquable du lien, un peu plus haute que le texte. */
    private Rect discHit() {
        // The link text is 9 px high; the clickable area adds 3 px above and below it, for 15 px.
        Rect d = layout.disc;
        return new Rect(d.x(), d.y() - 3, d.w(), 15);
    }

    private void renderFooter(GuiGraphics g, float enter, float leave) {
        Layout L = this.layout;
        // The footer enters last, 160 ms after opening.
        float a = enter(enter, 160f) * leave;
        Rect r = L.btn;
        // Once a choice exists, the button is filled with that card's accent, 18% lighter toward
        // white on hover; before that, it is dark and outlined with a dim label.
        if (selected >= 0) {
            int accent = ACCENT[selected];
            sprite(g, FILL, r.x(), r.y(), r.w(), r.h(), btnHover ? mix(accent, 0xFFFFFF, 0.18f) : accent, a);
        } else {
            sprite(g, FILL, r.x(), r.y(), r.w(), r.h(), OFF_FILL, a);
            sprite(g, OUTLINE, r.x(), r.y(), r.w(), r.h(), BORDER, a);
        }
        // The label is bold only once a card is selected; r.y() + 6 roughly centres the 9 px text
        // in the 20 px button.
        FormattedCharSequence bl = (selected >= 0 ? bold(confirmLabel(selected)) : confirmLabel(-1)).getVisualOrderText();
        text(g, bl, r.x() + (r.w() - font.width(bl)) / 2, r.y() + 6,
                selected >= 0 ? INK : OFF, a, false);
        if (focus == F_BTN && keyboard) sprite(g, OUTLINE, r.x() - 3, r.y() - 3, r.w() + 6, r.h() + 6, 0xFFFFFF, a);
        // Lien de déconnexion : éclairé et souligné au survol ou au focus.
        Rect d = L.disc;
        // Lit by mouse hover or by keyboard focus, and then underlined with a 1 px line below the
        // text.
        boolean discLit = discHover || (focus == F_DISC && keyboard);
        text(g, tr("disconnect").getVisualOrderText(), d.x(), d.y(), discLit ? TEXT : HINT, a, false);
        if (discLit) g.fill(d.x(), d.y() + 9, d.x() + d.w() - 1, d.y() + 10, argb(TEXT, a));
        if (L.hints != null) text(g, tr("hints").getVisualOrderText(), L.hints.x(), L.hints.y(), HINT, a, false);
    }

    private void renderDialog(GuiGraphics g, float leave) {
        Layout L = this.layout;
        // Uses only the dialog's own progress and the exit fade; the entry delays do not apply to
        // it.
        float a = ease(dlgT) * leave;
        int dialogVeil = 0x05070A; // voile sous le dialogue
        // Darkens the whole screen behind the dialog, up to 60% opacity.
        g.fill(0, 0, width, height, argb(dialogVeil, 0.60f * a));
        float slide = (1f - ease(dlgT)) * 6f; // glissée de 6 px
        g.pose().pushPose();
        g.pose().translate(0, slide, 0);
        Rect d = L.dlg;
        sprite(g, FILL, d.x(), d.y(), d.w(), d.h(), PANEL, a);
        sprite(g, OUTLINE, d.x(), d.y(), d.w(), d.h(), PANEL_BORDER, a);
        int pad = L.dlgPad;
        text(g, bold(tr("later.title")).getVisualOrderText(), d.x() + pad, d.y() + pad, TEXT, a, false);
        for (int i = 0; i < L.dlgBody.size(); i++) {
            // The body starts 15 px below the padding: the 9 px title plus the 6 px gap that
            // computeLayout reserved.
            text(g, L.dlgBody.get(i), d.x() + pad, d.y() + pad + 15 + i * 10, TEXT2, a, false);
        }
        dialogButton(g, L.back, bold(tr("later.back")), F_BACK, true, a);
        dialogButton(g, L.ok, tr("later.ok"), F_OK, false, a);
        g.pose().popPose();
    }

    /** Bouton du dialogue : primaire = plein clair, secondaire = sombre avec contour. */
    private void dialogButton(GuiGraphics g, Rect r, Component label, int id, boolean primary, float a) {
        // Hover comes from render's dlgHover, so it is cleared during the exit like all other
        // hover state.
        boolean hot = dlgHover == id;
        if (primary) {
            sprite(g, FILL, r.x(), r.y(), r.w(), r.h(), hot ? TEXT : 0xDFE4EA, a);
        } else {
            sprite(g, FILL, r.x(), r.y(), r.w(), r.h(), hot ? 0x2A3240 : 0x1D2430, a);
            sprite(g, OUTLINE, r.x(), r.y(), r.w(), r.h(), PANEL_BORDER, a);
        }
        FormattedCharSequence l = label.getVisualOrderText();
        text(g, l, r.x() + (r.w() - font.width(l)) / 2, r.y() + 6, primary ? INK : TEXT3, a, false);
        if (focus == id && keyboard) {
            sprite(g, OUTLINE, r.x() - 3, r.y() - 3, r.w() + 6, r.h() + 6, 0xFFFFFF, a);
        }
    }

    // ---- Actions ---------------------------------------------------------------------------

    private void select(int i) {
        // Picking the already selected card changes nothing and triggers no narration. In
        // NO_GROUND mode, choosing card 1 again therefore leaves the error shown, while choosing
        // card 0 clears it.
        if (selected != i) {
            selected = i;
            // Un nouveau choix efface l'erreur.
            error = false;
            triggerImmediateNarration(false);
        }
    }

    private void confirm() {
        // Ignored with no selection or once an exit is running, so a second press cannot restart
        // leaveAt.
        if (selected < 0 || !idle()) return;
        pendingSend = selected;
        leaveAt = Util.getMillis();
        // Le choix part à la fin de la sortie.
    }

    /**
     * Postponing needs no selection. It closes the dialog and starts the same exit as confirm,
     * which ends by sending ChoicePayload.LATER.
     */
    private void later() {
        dialog = false;
        pendingSend = ChoicePayload.LATER;
        leaveAt = Util.getMillis();
    }

    private void openDialog() {
        dialog = true;
        focus = F_BACK; // focus sur « retour »
        triggerImmediateNarration(false);
    }

    private void closeDialog() {
        dialog = false;
        // Focus returns to the selected card, or to nothing, and Tab continues from there.
        focus = selected >= 0 ? selected : F_NONE;
        triggerImmediateNarration(false);
    }

    private void disconnect() {
        // Read before disconnecting. A local server goes back to the title screen through a saving
        // message; a remote one goes to the multiplayer list.
        boolean local = minecraft.isLocalServer();
        if (minecraft.level != null) minecraft.level.disconnect();
        if (local) {
            minecraft.disconnect(new GenericMessageScreen(Component.translatable("menu.savingLevel")));
        } else {
            minecraft.disconnect();
        }
        TitleScreen back = new TitleScreen();
        minecraft.setScreen(local ? back : new JoinMultiplayerScreen(back));
    }

    private boolean inputReady() {
        // Blocks input for the first 250 ms after opening and for the whole exit.
        return idle() && Util.getMillis() - openedAt >= INPUT_DELAY;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Clicks with buttons other than left, and early or late clicks, are swallowed rather than
        // passed on.
        if (button != 0 || !inputReady()) return true;
        // A click hides the keyboard focus rings; clicking a card still moves focus to it, so Tab
        // continues from there.
        keyboard = false;
        Layout L = this.layout;
        if (dialog) {
            if (L.back.contains(mx, my)) closeDialog();
            else if (L.ok.contains(mx, my)) later();
            return true;
        }
        for (int i = 0; i < 2; i++) if (cardRect(i).contains(mx, my)) { focus = i; select(i); return true; }
        if (L.btn.contains(mx, my)) confirm();
        else if (discHit().contains(mx, my)) disconnect();
        return true; // tout clic est absorbé
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        return true; // la carte ne défile pas
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Both Enter keys count as confirm; Space only activates, as the card case below shows.
        boolean confirmKey = key == InputConstants.KEY_RETURN || key == InputConstants.KEY_NUMPADENTER;
        boolean space = key == InputConstants.KEY_SPACE;
        if (!inputReady()) return true; // ouverture ou sortie en cours : rien ne réagit
        if (dialog) {
            keyboard = true;
            if (key == InputConstants.KEY_ESCAPE) closeDialog();
            else if (key == InputConstants.KEY_TAB || key == InputConstants.KEY_LEFT
                    || key == InputConstants.KEY_RIGHT || key == InputConstants.KEY_UP
                    || key == InputConstants.KEY_DOWN) {
                // With only two buttons, any navigation key just toggles focus between them.
                focus = focus == F_BACK ? F_OK : F_BACK;
                triggerImmediateNarration(false);
            } else if (confirmKey || space) {
                // Enter or Space on OK postpones; on Back, or with no dialog button focused, it
                // closes the dialog.
                if (focus == F_OK) later(); else closeDialog();
            }
            return true;
        }
        // Échap ouvre le dialogue.
        if (key == InputConstants.KEY_ESCAPE) {
            keyboard = true;
            openDialog();
            return true;
        }
        // Left and Right pick cards directly, and in the stacked layout Up and Down do too,
        // matching the vertical order.
        boolean left = key == InputConstants.KEY_LEFT || (layout.stacked && key == InputConstants.KEY_UP);
        boolean right = key == InputConstants.KEY_RIGHT || (layout.stacked && key == InputConstants.KEY_DOWN);
        if (left || right) {
            keyboard = true;
            // Arrow keys select as well as focus, so the confirm button works at once.
            int target = left ? 0 : 1;
            focus = target;
            select(target);
            return true;
        }
        if (key == InputConstants.KEY_TAB) {
            keyboard = true;
            // The Tab order outside the dialog. With no focus, Tab goes to card 0 and Shift+Tab to
            // the link; from the link, Tab wraps back to card 0.
            int[] order = {0, 1, F_BTN, F_DISC};
            int current = 0;
            for (int j = 0; j < order.length; j++) if (order[j] == focus) current = j;
            int next = hasShiftDown()
                    ? (focus == F_NONE ? F_DISC : order[(current + order.length - 1) % order.length])
                    : (focus == F_NONE ? 0 : order[(current + 1) % order.length]);
            focus = next;
            triggerImmediateNarration(false);
            return true;
        }
        if (confirmKey || space) {
            keyboard = true;
            if (focus == 0 || focus == 1) {
                // On a focused card, Space only selects, while Enter confirms if that card is
                // already selected, so a first Enter selects and a second confirms. With no
                // focused element, Enter still confirms an existing selection.
                if (selected == focus && confirmKey) confirm(); else select(focus);
            } else if (focus == F_BTN) confirm();
            else if (focus == F_DISC) disconnect();
            else if (selected >= 0 && confirmKey) confirm();
            return true;
        }
        // Other keys fall through to Screen; Escape never gets there, because it is handled above.
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false; // Échap ouvre le dialogue à la place
    }

    @Override
    public void onClose() {
        // Close requests open the dialog instead of closing the screen; they are ignored during
        // the exit or while the dialog is already open.
        if (idle() && !dialog) openDialog();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind this screen.
        return false;
    }

    @Override
    protected void updateNarrationState(NarrationElementOutput output) {
        // The title is always read together with either the subtitle or the error, matching what
        // the header shows.
        output.add(NarratedElementType.TITLE, CommonComponents.joinForNarration(title,
                error ? tr("error.no_ground") : tr("subtitle")));
        if (dialog) {
            output.add(NarratedElementType.POSITION, CommonComponents.joinForNarration(
                    tr("later.title"), tr("later.body")));
            // Only the focused dialog button is announced, and it follows the focus toggle in
            // keyPressed.
            output.add(NarratedElementType.HINT, focus == F_OK ? tr("later.ok") : tr("later.back"));
            return;
        }
        if (focus == 0 || focus == 1) {
            String k = "card." + CARD_IDS[focus] + ".";
            // A card is read with its name and its 1-based position, then its description and all
            // three bullets, even when the layout hides the description.
            List<Component> parts = new ArrayList<>(List.of(
                    tr("narration.card", cardName(focus), focus + 1),
                    tr(k + "desc"), tr(k + "b1"), tr(k + "b2"), tr(k + "b3")));
            // The selected marker is added only when the focused card is the selected one.
            if (selected == focus) parts.add(tr("selected"));
            output.add(NarratedElementType.POSITION,
                    CommonComponents.joinForNarration(parts.toArray(new Component[0])));
        } else if (focus == F_BTN) {
            output.add(NarratedElementType.POSITION, selected >= 0
                    ? confirmLabel(selected) : tr("narration.button_disabled"));
        } else if (focus == F_DISC) {
            output.add(NarratedElementType.POSITION, tr("disconnect"));
        }
        // The usage hints are added in every case outside the dialog, even with no focus.
        output.add(NarratedElementType.USAGE, tr("hints"));
    }
}
