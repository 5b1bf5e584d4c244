/*
 * Draws entities and block entities through the client's dispatchers into a recording
 * BufferSource, then checks the textures, render types, texts and poses it captured. Boss marks
 * and leader scales are also read from the static client-side sets that the sync packets fill. Two
 * tests check after their TestGame closes that these sets are empty again. The name-tag test
 * resets the two PZCConfig switches it turns off in a finally block, because those fields are
 * static and shared by every test.
 */
package com.example.examplemod.client;

import static com.example.examplemod.client.ClientKit.MC;
import static com.example.examplemod.client.ClientKit.spawn;
import static com.example.examplemod.client.ClientKit.tr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.client.render.PZCEnderZombieRenderer;
import com.example.examplemod.client.render.PZCLichRenderer;
import com.example.examplemod.client.render.PZCWitherSkeletonRenderer;
import com.example.examplemod.client.render.PZCZombieCreeperRenderer;
import com.example.examplemod.client.render.PZCZombieGuardianRenderer;
import com.example.examplemod.client.render.PZCZombiePhantomRenderer;
import com.example.examplemod.client.render.PZCZombieSkeletonRenderer;
import com.example.examplemod.client.render.PZCZombieWardenRenderer;
import com.example.examplemod.group.GroupManager;
import com.example.examplemod.guardian.GuardianManager;
import com.example.examplemod.lich.LichManager;
import com.example.examplemod.network.LichSyncPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.ScaleSyncPacket;
import com.example.examplemod.network.ZombiePhantomSyncPacket;
import com.example.examplemod.network.ZombieWardenSyncPacket;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.warden.ZombieWardenManager;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraftforge.network.PacketDistributor;

/** Renderers, affix name tags, scaled leaders, the sync packets' client sets. */
class ClientRenderTest {
    /**
     * Renders one entity with a new pose stack into a new BufferSource; callers read its recorded
     * models, render types and texts.
     */
    private static MultiBufferSource.BufferSource draw(Entity entity) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        MC.m_91290_().render(entity, new PoseStack(), buffers);
        return buffers;
    }

    /**
     * Takes the texture of the first model drawn as the entity's skin.
     */
    private static ResourceLocation skin(Entity entity) {
        return draw(entity).models.get(0).type().texture();
    }

    /**
     * Builds a texture location under the mod's entity textures folder.
     */
    private static ResourceLocation pzc(String path) {
        return new ResourceLocation("pzc", "textures/entity/" + path + ".png");
    }

    @Test
    void renderersDrawZombieSkinsAndMarkedMobsInTheirOwn() {
        try (TestGame game = new TestGame()) {
            Map.of(EntityType.f_20524_, PZCZombieSkeletonRenderer.class, EntityType.f_20558_, PZCZombieCreeperRenderer.class,
                    EntityType.f_20497_, PZCWitherSkeletonRenderer.class, EntityType.f_20501_, PZCEnderZombieRenderer.class,
                    EntityType.f_217015_, PZCZombieWardenRenderer.class, EntityType.f_20563_, PZCZombieGuardianRenderer.class,
                    EntityType.f_20496_, PZCLichRenderer.class, EntityType.f_20509_, PZCZombiePhantomRenderer.class)
                    .forEach((type, renderer) -> assertInstanceOf(renderer, MC.m_91290_().renderers().get(type)));
            // Unmarked skeleton, creeper and wither skeleton are still drawn with the mod's zombie
            // textures.
            assertEquals(pzc("zombie/zombie_skeleton"), skin(spawn(game, EntityType.f_20524_, 3, 0)));
            assertEquals(pzc("zombie/zombie_creeper"), skin(spawn(game, EntityType.f_20558_, 3, 1)));
            assertEquals(pzc("zombie/wither_zombie"), skin(spawn(game, EntityType.f_20497_, 3, 2)));

            // A zombie without the flag keeps the vanilla zombie skin.
            assertEquals(new ResourceLocation("textures/entity/zombie/zombie.png"),
                    skin(spawn(game, EntityType.f_20501_, 3, 5)));
            // An ender zombie's flag reaches the client when the player starts tracking it.
            Zombie zombie = EntityType.f_20501_.m_20615_(game.player.m_284548_());
            // The flag is set before the zombie is added to the level and no packet is sent for
            // it, unlike the phantom below.
            zombie.getPersistentData().m_128379_("pzc_ender_zombie", true);
            zombie.m_7678_(3.5, 64, 3.5, 0, 0);
            game.player.m_284548_().m_7967_(zombie);
            Entity phantom = spawn(game, EntityType.f_20509_, 3, 4);
            // The phantom's mark reaches the client by sending its sync packet straight to the
            // player.
            PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.player),
                    new ZombiePhantomSyncPacket(phantom.m_20148_(), true));
            assertEquals(pzc("zombie/enderzombie"), skin(zombie));
            // The marked phantom draws both a body layer and an eyes layer with the mod's
            // textures.
            assertTrue(draw(phantom).types.containsAll(List.of(RenderType.m_110458_(pzc("zombie_phantom/zombie_phantom")),
                    RenderType.m_110488_(pzc("zombie_phantom/zombie_phantom_eyes")))));

            BlockPos pos = new BlockPos(5, 64, 5);
            game.player.m_284548_().m_7731_(pos, ModBlocks.SCARECROW_BLOCK.get().m_49966_(), 3);
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            PoseStack pose = new PoseStack();
            // A single render type, the scarecrow texture, is recorded. The pose stack is empty
            // again afterwards, so the renderer's pushes and pops pair up.
            MC.blockEntityRenderDispatcher().render(game.player.m_284548_().m_7702_(pos), pose, buffers);
            assertEquals(List.of(RenderType.m_110458_(new ResourceLocation("pzc", "textures/block/scarecrow.png"))),
                    buffers.types);
            assertTrue(pose.clear());
            assertEquals(RenderType.m_110463_(), ItemBlockRenderTypes.getRenderLayer(ModBlocks.SACRED_TORCH_BLOCK.get()));
        }
    }

    @Test
    void bossMarksReachTheClientSetsAndPickTheirSkins() {
        try (TestGame game = new TestGame()) {
            Warden warden = spawn(game, EntityType.f_217015_, 6, 0);
            // Marking on the server puts the UUID into the client set with no tick in between.
            ZombieWardenManager.markZombieWarden(warden);
            assertTrue(ZombieWardenSyncPacket.CLIENT_ZOMBIE_WARDENS.contains(warden.m_20148_()));
            MultiBufferSource.BufferSource drawn = draw(warden);
            assertEquals(pzc("zombie_warden/zombie_warden"), drawn.models.get(0).type().texture());
            assertTrue(drawn.types.contains(RenderType.m_234338_(pzc("zombie_warden/zombie_warden_heart"))));
            // Unmarking brings back the vanilla warden texture.
            ZombieWardenManager.unmarkZombieWarden(warden);
            assertEquals(new ResourceLocation("textures/entity/warden/warden.png"), skin(warden));

            ElderGuardian guardian = spawn(game, EntityType.f_20563_, 6, 4);
            GuardianManager.markZombieGuardian(guardian);
            assertEquals(pzc("zombie_guardian/zombie_guardian_elder"), skin(guardian));

            // The lich's armour swirl shows from half health down.
            WitherBoss lich = spawn(game, EntityType.f_20496_, 6, 8);
            LichManager.markLichBoss(game.player.m_284548_(), lich);
            assertTrue(LichSyncPacket.CLIENT_LICHES.contains(lich.m_20148_()));
            assertEquals(pzc("zombie_wither/zombie_wither"), skin(lich));
            // Half of max health is enough for the energy swirl layer to use the armour texture.
            lich.m_21153_(lich.m_21233_() / 2);
            assertEquals(pzc("zombie_wither/zombie_wither_armor"),
                    draw(lich).types.stream().filter(t -> t.name().equals("energy_swirl")).findFirst().orElseThrow().texture());
        }
        // Checked after the game has closed: the set is empty then, so no marked UUID carries into
        // other tests.
        assertTrue(ZombieWardenSyncPacket.CLIENT_ZOMBIE_WARDENS.isEmpty());
    }

    @Test
    void affixedMobShowsItsAffixRowsInsteadOfTheVanillaTag() {
        try (TestGame game = new TestGame()) {
            Zombie zombie = spawn(game, EntityType.f_20501_, 3, 0);
            ThreatAffix.setAffix(zombie, ThreatAffix.BRUTAL);
            // The custom name is the affix's display name built around the zombie's own name.
            zombie.m_6593_(ThreatAffix.BRUTAL.createDisplayName(zombie.m_7755_()));
            MultiBufferSource.BufferSource drawn = draw(zombie);
            // Two text rows are drawn, the affix name and then the vanilla zombie name, and the
            // affix icon adds its own render type.
            assertEquals(List.of(tr("affix.pzc.brutal"), EntityType.f_20501_.m_20676_().getString()),
                    drawn.texts.stream().map(MultiBufferSource.BufferSource.Text::text).toList());
            assertTrue(drawn.types.contains(RenderType.m_110497_(new ResourceLocation("pzc", "textures/affix/brutal.png"))));

            // With names and icons both off, the affixed mob shows no tag at all.
            PZCConfig.showMutantNames = false;
            PZCConfig.showMutantIcons = false;
            // With both switches off, rendering records no text at all.
            assertTrue(draw(zombie).texts.isEmpty());
        } finally {
            // Put back even if an assertion failed, so later tests see names and icons on.
            PZCConfig.showMutantNames = true;
            PZCConfig.showMutantIcons = true;
        }
    }

    @Test
    void groupLeaderIsDrawnBiggerByTheScaleItsGroupSent() {
        try (TestGame game = new TestGame()) {
            List<Zombie> zombies = new java.util.ArrayList<>();
            // Five zombies stand side by side 40 blocks out. 40 ticks let them form a group with a
            // leader and send its scale.
            for (int i = 0; i < 5; i++) {
                zombies.add(spawn(game, EntityType.f_20501_, 40 + i, 40));
            }
            game.tick(40);
            Mob leader = GroupManager.getGroup(zombies.get(0)).leader;
            float scale = ScaleSyncPacket.CLIENT_SCALE_MAP.get(leader.m_20148_());
            assertTrue(scale > 1.0F);
            // The first model's pose scales x by exactly the synced factor. A member has no map
            // entry and is drawn at 1.
            assertEquals(scale, draw(leader).models.get(0).pose().m00(), 1e-6);
            Zombie member = zombies.stream().filter(z -> z != leader).findFirst().orElseThrow();
            assertFalse(ScaleSyncPacket.CLIENT_SCALE_MAP.containsKey(member.m_20148_()));
            assertEquals(1.0F, draw(member).models.get(0).pose().m00(), 1e-6);
        }
        // Like the warden set, the scale map is empty once the game has closed.
        assertTrue(ScaleSyncPacket.CLIENT_SCALE_MAP.isEmpty());
    }
}
