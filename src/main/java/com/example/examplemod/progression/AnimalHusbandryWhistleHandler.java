/*
 * Gives players with the first Animal Husbandry star a whistle that calls nearby animals.
 * tryWhistle, a public entry point, plays a sound and finds living animals that accept the food in
 * either hand. It tags each one to follow the player for a limited time, then starts a cooldown.
 * Each animal keeps its follow state in persistent data as a player UUID and an end time.
 * onServerTick sends the animal toward that player again every PATH_UPDATE_INTERVAL ticks until
 * the time passes or the player is gone, and plays a second, delayed ping queued in
 * PENDING_SOUNDS.
 */
package com.example.examplemod.progression;

import com.example.examplemod.registry.ModMobEffects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AnimalHusbandryWhistleHandler {

    /**
     * Amount by which the player's bounding box is grown to form the search box in tryWhistle.
     */
    private static final double RADIUS = 30.0;
    private static final int COOLDOWN_TICKS = 100; // 5s
    private static final int FOLLOW_DURATION_TICKS = 120; // 6s

    // Delay the local whistle ping by 4 ticks (0.2s)
    private static final int LOCAL_PING_DELAY_TICKS = 4;

    /**
     * Follow refreshes run only on ticks where overworld game time is a multiple of 10.
     */
    private static final int PATH_UPDATE_INTERVAL = 10;
    private static final double MOVE_SPEED = 1.1;

    /**
     * Player persistent-data key holding the game time at which the next whistle is allowed.
     */
    private static final String CD_UNTIL_TAG = "pzc_animal_husbandry_whistle_cd_until";
    /**
     * Animal persistent-data keys for the followed player's UUID and the follow end time;
     * clearFollow removes both together.
     */
    private static final String FOLLOW_PLAYER_TAG = "pzc_whistle_follow_player";
    private static final String FOLLOW_UNTIL_TAG = "pzc_whistle_follow_until";

    /**
     * A queued ping: the dimension and position to play it at, and the game time at or after which
     * it plays. The tick handler compares that time against overworld time.
     */
    private record DelayedWhistleSound(ResourceKey<Level> dimension, double x, double y, double z,
                                       long triggerGameTime) {
    }

    private static final List<DelayedWhistleSound> PENDING_SOUNDS = new ArrayList<>();

    private AnimalHusbandryWhistleHandler() {
    }

    /**
     * Does nothing for a null or dead player or one without the star. While the cooldown runs, it
     * only refreshes the cooldown effect. Otherwise it whistles, tags every matching animal, and
     * stores the new cooldown end time and effect.
     */
    public static void tryWhistle(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }

        PlayerProgressionData data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
        if (data == null || !data.hasStar(SkillType.ANIMAL_HUSBANDRY, 1)) {
            return;
        }

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        long cdUntil = player.getPersistentData().m_128454_(CD_UNTIL_TAG);
        if (now < cdUntil) {
            // The long difference is clamped before narrowing to int.
            int remaining = (int) Math.min(Integer.MAX_VALUE, cdUntil - now);
            ensureCooldownEffect(player, remaining);
            return;
        }

        // Play the whistle now and queue a second, higher ping for later
        level.m_6263_(
                null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12212_.m_203334_(),
                SoundSource.PLAYERS,
                1.4f, 1.4f
        );
        // With now at 1000 the ping is due at 1004, so it plays on the first tick whose time
        // reaches that.
        PENDING_SOUNDS.add(new DelayedWhistleSound(
                level.m_46472_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                now + LOCAL_PING_DELAY_TICKS
        ));

        // Both hands are read once and captured by the filter, so an animal qualifies if it
        // accepts either stack.
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();

        AABB box = player.m_20191_().m_82400_(RADIUS);
        List<Animal> animals = level.m_6443_(Animal.class, box, candidate ->
                candidate.m_6084_() && isHoldingFoodFor(candidate, mainHand, offHand)
        );

        // Every matched animal gets the same end time, 120 ticks ahead, and is sent toward the
        // player at once instead of waiting for the next refresh.
        long followUntil = now + FOLLOW_DURATION_TICKS;
        for (Animal animal : animals) {
            animal.getPersistentData().m_128362_(FOLLOW_PLAYER_TAG, player.m_20148_());
            animal.getPersistentData().m_128356_(FOLLOW_UNTIL_TAG, followUntil);
            animal.m_21573_().m_5624_(player, MOVE_SPEED);
        }

        // Storing the end time means a second call within 100 ticks takes the cooldown branch
        // above.
        player.getPersistentData().m_128356_(CD_UNTIL_TAG, now + COOLDOWN_TICKS);
        player.m_7292_(new MobEffectInstance(
                ModMobEffects.ANIMAL_HUSBANDRY_WHISTLE_COOLDOWN.get(),
                COOLDOWN_TICKS,
                0,
                false,
                true,
                true
        ));
    }

    /**
     * Plays due pings on every END tick; then, on refresh ticks only, walks every entity in every
     * level and refreshes or ends each tagged animal's follow.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        ServerLevel overworld = event.getServer().m_129783_();
        long serverTime = overworld.m_46467_();

        if (!PENDING_SOUNDS.isEmpty()) {
            Iterator<DelayedWhistleSound> soundIter = PENDING_SOUNDS.iterator();
            while (soundIter.hasNext()) {
                DelayedWhistleSound ping = soundIter.next();
                // Entries that are not yet due stay in the list and are checked again next tick.
                if (serverTime >= ping.triggerGameTime()) {
                    ServerLevel level = event.getServer().m_129880_(ping.dimension());
                    if (level != null) {
                        level.m_6263_(
                                null,
                                ping.x(), ping.y(), ping.z(),
                                SoundEvents.f_12212_.m_203334_(),
                                SoundSource.PLAYERS,
                                1.5f, 1.95f
                        );
                    }
                    soundIter.remove();
                }
            }
        }

        if (serverTime % PATH_UPDATE_INTERVAL != 0L) {
            return;
        }

        for (ServerLevel level : event.getServer().m_129785_()) {
            long now = level.m_46467_();
            for (Entity entity : level.m_142646_().m_142273_()) {
                if (!(entity instanceof Animal animal) || !animal.m_6084_()) {
                    continue;
                }

                if (!animal.getPersistentData().m_128403_(FOLLOW_PLAYER_TAG)) {
                    continue;
                }

                long until = animal.getPersistentData().m_128454_(FOLLOW_UNTIL_TAG);
                // An expired follow has its tags cleared, so the animal is not checked again.
                if (now >= until) {
                    clearFollow(animal);
                    continue;
                }

                ServerPlayer p = level.m_7654_().m_6846_()
                        .m_11259_(animal.getPersistentData().m_128342_(FOLLOW_PLAYER_TAG));
                // Following stops when the player is offline, fails m_6084_, or is in another
                // level than the animal.
                if (p == null || !p.m_6084_() || p.m_284548_() != level) {
                    clearFollow(animal);
                    continue;
                }

                animal.m_21573_().m_5624_(p, MOVE_SPEED);
            }
        }
    }

    /**
     * Replaces the cooldown effect when it is missing or shows more than 10 ticks less than the
     * true remainder. With 60 ticks left, an effect at 55 is kept and one at 45 is replaced.
     */
    private static void ensureCooldownEffect(ServerPlayer player, int remainingTicks) {
        if (remainingTicks <= 0) {
            return;
        }

        MobEffectInstance instance = player.m_21124_(ModMobEffects.ANIMAL_HUSBANDRY_WHISTLE_COOLDOWN.get());
        if (instance == null || instance.m_19557_() < remainingTicks - 10) {
            player.m_7292_(new MobEffectInstance(
                    ModMobEffects.ANIMAL_HUSBANDRY_WHISTLE_COOLDOWN.get(),
                    remainingTicks,
                    0,
                    false,
                    true,
                    true
            ));
        }
    }

    private static void clearFollow(Animal animal) {
        animal.getPersistentData().m_128473_(FOLLOW_PLAYER_TAG);
        animal.getPersistentData().m_128473_(FOLLOW_UNTIL_TAG);
    }

    /**
     * Empty stacks are ruled out before m_6898_ is asked, so an empty hand never matches.
     */
    private static boolean isHoldingFoodFor(Animal animal, ItemStack mainHand, ItemStack offHand) {
        return (!mainHand.m_41619_() && animal.m_6898_(mainHand))
                || (!offHand.m_41619_() && animal.m_6898_(offHand));
    }
}
