/*
 * A server-to-client reply holding two double threat values and, for each of four groups (warden,
 * guardian, lich and dragon), a count, a goal, wins and defeats, which the client shows in a
 * WorldThreatScreen. encode always writes all eighteen fields in a fixed order: two doubles, then
 * sixteen ints. decode reads them back in that order but stops wherever the buffer runs out, so
 * shorter payloads still decode, with defaults filling the rest. On the client, handle opens the
 * screen through a nested holder class reached only through DistExecutor on Dist.CLIENT.
 */
package com.example.examplemod.network;

import com.example.examplemod.gui.WorldThreatScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class ThreatSyncPacket {
    private final double personalThreat;
    private final double localThreat;
    private final int wardenCadavers;
    private final int wardenCadaverGoal;
    private final int wardenWins;
    private final int wardenDefeats;
    private final int guardianDrowned;
    private final int guardianDrownedGoal;
    private final int guardianWins;
    private final int guardianDefeats;
    private final int lichWither;
    private final int lichWitherGoal;
    private final int lichWins;
    private final int lichDefeats;
    private final int dragonLeaders;
    private final int dragonLeaderGoal;
    private final int dragonWins;
    private final int dragonDefeats;

    /** Legacy constructor with Warden cadaver fields only. */
    public ThreatSyncPacket(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal) {
        // Delegates with zero wins and defeats; the next constructor then fills guardian, lich and
        // dragon with count 0, goal 100, wins 0 and defeats 0.
        this(personalThreat, localThreat, wardenCadavers, wardenCadaverGoal, 0, 0);
    }

    /** Legacy constructor without Guardian fields. */
    public ThreatSyncPacket(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal,
                            int wardenWins, int wardenDefeats) {
        // Each absent group gets the values 0, 100, 0, 0 in count, goal, wins, defeats order,
        // repeated for guardian, lich and dragon.
        this(personalThreat, localThreat, wardenCadavers, wardenCadaverGoal, wardenWins, wardenDefeats,
             0, 100, 0, 0, 0, 100, 0, 0, 0, 100, 0, 0);
    }

    /** Legacy constructor without Lich fields. */
    public ThreatSyncPacket(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal,
                            int wardenWins, int wardenDefeats, int guardianDrowned, int guardianDrownedGoal,
                            int guardianWins, int guardianDefeats) {
        // Only lich and dragon take the 0, 100, 0, 0 defaults here.
        this(personalThreat, localThreat, wardenCadavers, wardenCadaverGoal, wardenWins, wardenDefeats,
             guardianDrowned, guardianDrownedGoal, guardianWins, guardianDefeats,
             0, 100, 0, 0, 0, 100, 0, 0);
    }

    /** Legacy constructor without Dragon fields. */
    public ThreatSyncPacket(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal,
                            int wardenWins, int wardenDefeats, int guardianDrowned, int guardianDrownedGoal,
                            int guardianWins, int guardianDefeats, int lichWither, int lichWitherGoal,
                            int lichWins, int lichDefeats) {
        // Only the dragon group takes defaults here.
        this(personalThreat, localThreat, wardenCadavers, wardenCadaverGoal, wardenWins, wardenDefeats,
             guardianDrowned, guardianDrownedGoal, guardianWins, guardianDefeats,
             lichWither, lichWitherGoal, lichWins, lichDefeats, 0, 100, 0, 0);
    }

    /**
     * Every construction path ends in this constructor. It clamps every goal to at least 1 and
     * wins, defeats, lichWither and dragonLeaders to at least 0, e.g. a goal of 0 becomes 1 and
     * wins of -3 become 0. Both threat values pass through unchanged.
     */
    public ThreatSyncPacket(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal,
                            int wardenWins, int wardenDefeats, int guardianDrowned, int guardianDrownedGoal,
                            int guardianWins, int guardianDefeats, int lichWither, int lichWitherGoal,
                            int lichWins, int lichDefeats, int dragonLeaders, int dragonLeaderGoal,
                            int dragonWins, int dragonDefeats) {
        this.personalThreat = personalThreat;
        this.localThreat = localThreat;
        // wardenCadavers and guardianDrowned have no lower bound applied here, unlike the lich and
        // dragon counts.
        this.wardenCadavers = wardenCadavers;
        this.wardenCadaverGoal = Math.max(1, wardenCadaverGoal);
        this.wardenWins = Math.max(0, wardenWins);
        this.wardenDefeats = Math.max(0, wardenDefeats);
        this.guardianDrowned = guardianDrowned;
        this.guardianDrownedGoal = Math.max(1, guardianDrownedGoal);
        this.guardianWins = Math.max(0, guardianWins);
        this.guardianDefeats = Math.max(0, guardianDefeats);
        this.lichWither = Math.max(0, lichWither);
        this.lichWitherGoal = Math.max(1, lichWitherGoal);
        this.lichWins = Math.max(0, lichWins);
        this.lichDefeats = Math.max(0, lichDefeats);
        this.dragonLeaders = Math.max(0, dragonLeaders);
        this.dragonLeaderGoal = Math.max(1, dragonLeaderGoal);
        this.dragonWins = Math.max(0, dragonWins);
        this.dragonDefeats = Math.max(0, dragonDefeats);
    }

    /**
     * The write order defines the wire format: decode reads the same fields in the same sequence,
     * so a new field has to be added at the same position in both methods.
     */
    public static void encode(ThreatSyncPacket msg, FriendlyByteBuf buf) {
        // Two 8-byte doubles followed by sixteen 4-byte ints, 80 bytes in all.
        buf.writeDouble(msg.personalThreat);
        buf.writeDouble(msg.localThreat);
        buf.writeInt(msg.wardenCadavers);
        buf.writeInt(msg.wardenCadaverGoal);
        buf.writeInt(msg.wardenWins);
        buf.writeInt(msg.wardenDefeats);
        buf.writeInt(msg.guardianDrowned);
        buf.writeInt(msg.guardianDrownedGoal);
        buf.writeInt(msg.guardianWins);
        buf.writeInt(msg.guardianDefeats);
        buf.writeInt(msg.lichWither);
        buf.writeInt(msg.lichWitherGoal);
        buf.writeInt(msg.lichWins);
        buf.writeInt(msg.lichDefeats);
        buf.writeInt(msg.dragonLeaders);
        buf.writeInt(msg.dragonLeaderGoal);
        buf.writeInt(msg.dragonWins);
        buf.writeInt(msg.dragonDefeats);
    }

    /**
     * The two doubles are read unconditionally, then isReadable is checked before each int, so a
     * payload that ends after any whole field still yields a packet with defaults for the rest.
     * For example, a 20-byte payload gives both doubles and the cadaver count, then returns at the
     * next check with goal 100 and every other field 0.
     */
    public static ThreatSyncPacket decode(FriendlyByteBuf buf) {
        // These two reads sit outside the try, so a buffer too short for them throws out of decode
        // instead of reaching the fallback.
        double personal = buf.readDouble();
        double local = buf.readDouble();
        // These defaults match the legacy constructors: counts 0 and goals 100.
        int cadavers = 0;
        int cadaverGoal = 100;
        int wins = 0;
        int defeats = 0;
        int drowned = 0;
        int drownedGoal = 100;
        int gWins = 0;
        int gDefeats = 0;

        // Any exception in this block discards every field read so far, including the guardian and
        // later groups, and decode returns only the two doubles with warden values 0, 100, 0, 0
        // and defaults everywhere else.
        try {
            // isReadable only reports whether at least one byte remains, so a trailing fragment
            // shorter than 4 bytes passes the check, readInt throws, and decode falls through to
            // the catch.
            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats);
            }
            cadavers = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats);
            }
            // Warden goal, wins and defeats are clamped as they are read; the constructor applies
            // the same bounds again.
            cadaverGoal = Math.max(1, buf.readInt());

            // Warden win/defeat fields (optional)
            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats);
            }
            wins = Math.max(0, buf.readInt());

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats);
            }
            defeats = Math.max(0, buf.readInt());

            // Guardian fields (optional)
            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats);
            }
            // From the guardian fields on, values are clamped at each constructor call instead of
            // on read, so every later early return repeats the Math.max wrappers for the fields it
            // has.
            drowned = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats, Math.max(0, drowned), drownedGoal, gWins, gDefeats);
            }
            drownedGoal = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats, Math.max(0, drowned), Math.max(1, drownedGoal), gWins, gDefeats);
            }
            gWins = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                        Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), gDefeats);
            }
            gDefeats = buf.readInt();

            // Lich fields (optional)
            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                        Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), Math.max(0, gDefeats));
            }
            // Lich and dragon values are declared where they are read because only the paths that
            // reach them use them; each early return passes 100 for an unread goal and 0 for any
            // other unread field.
            int lichWither = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                        Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), Math.max(0, gDefeats),
                        Math.max(0, lichWither), 100, 0, 0);
            }
            int lichWitherGoal = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                        Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), Math.max(0, gDefeats),
                        Math.max(0, lichWither), Math.max(1, lichWitherGoal), 0, 0);
            }
            int lichWins = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                        Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), Math.max(0, gDefeats),
                        Math.max(0, lichWither), Math.max(1, lichWitherGoal), Math.max(0, lichWins), 0);
            }
            int lichDefeats = buf.readInt();

            // Dragon fields (optional)
            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                        Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), Math.max(0, gDefeats),
                        Math.max(0, lichWither), Math.max(1, lichWitherGoal), Math.max(0, lichWins), Math.max(0, lichDefeats),
                        0, 100, 0, 0);
            }
            int dragonLeaders = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                        Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), Math.max(0, gDefeats),
                        Math.max(0, lichWither), Math.max(1, lichWitherGoal), Math.max(0, lichWins), Math.max(0, lichDefeats),
                        Math.max(0, dragonLeaders), 100, 0, 0);
            }
            int dragonLeadersGoal = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                        Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), Math.max(0, gDefeats),
                        Math.max(0, lichWither), Math.max(1, lichWitherGoal), Math.max(0, lichWins), Math.max(0, lichDefeats),
                        Math.max(0, dragonLeaders), Math.max(1, dragonLeadersGoal), 0, 0);
            }
            int dragonWins = buf.readInt();

            if (!buf.isReadable()) {
                return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                        Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), Math.max(0, gDefeats),
                        Math.max(0, lichWither), Math.max(1, lichWitherGoal), Math.max(0, lichWins), Math.max(0, lichDefeats),
                        Math.max(0, dragonLeaders), Math.max(1, dragonLeadersGoal), Math.max(0, dragonWins), 0);
            }
            // All eighteen fields are now present; any bytes after dragonDefeats are left unread.
            int dragonDefeats = buf.readInt();

            return new ThreatSyncPacket(personal, local, cadavers, cadaverGoal, wins, defeats,
                    Math.max(0, drowned), Math.max(1, drownedGoal), Math.max(0, gWins), Math.max(0, gDefeats),
                    Math.max(0, lichWither), Math.max(1, lichWitherGoal), Math.max(0, lichWins), Math.max(0, lichDefeats),
                    Math.max(0, dragonLeaders), Math.max(1, dragonLeadersGoal), Math.max(0, dragonWins), Math.max(0, dragonDefeats));
        } catch (Exception ignored) {
        }

        // Malformed data falls back to default Warden values
        return new ThreatSyncPacket(personal, local, 0, 100, 0, 0);
    }

    /**
     * The work is queued onto the client main thread, and server-bound delivery is ignored.
     * DistExecutor.unsafeRunWhenOn invokes the nested supplier only on Dist.CLIENT, so
     * ClientHandler is not touched on a dedicated server.
     */
    public static void handle(ThreatSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if(ctx.get().getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientHandler.openThreatScreen(msg.personalThreat, msg.localThreat,
                        msg.wardenCadavers, msg.wardenCadaverGoal,
                        msg.wardenWins, msg.wardenDefeats,
                        msg.guardianDrowned, msg.guardianDrownedGoal,
                        msg.guardianWins, msg.guardianDefeats,
                        msg.lichWither, msg.lichWitherGoal,
                        msg.lichWins, msg.lichDefeats,
                        msg.dragonLeaders, msg.dragonLeaderGoal,
                        msg.dragonWins, msg.dragonDefeats));
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * A separate class, so its references to Minecraft and WorldThreatScreen are resolved only
     * when the client-only branch calls it.
     */
    private static class ClientHandler {
        private static void openThreatScreen(double personal, double local, int cadavers, int cadaverGoal,
                                              int wins, int defeats, int drowned, int drownedGoal,
                                              int gWins, int gDefeats, int wither, int witherGoal,
                                              int lWins, int lDefeats, int leaders, int leadersGoal,
                                              int dWins, int dDefeats) {
            // Argument order must match the WorldThreatScreen constructor, which takes the same
            // eighteen values in field order.
            Minecraft.m_91087_().m_91152_(new WorldThreatScreen(personal, local, cadavers, cadaverGoal, wins, defeats,
                    drowned, drownedGoal, gWins, gDefeats, wither, witherGoal, lWins, lDefeats,
                    leaders, leadersGoal, dWins, dDefeats));
        }
    }
}
