/*
 * Changes animal breeding caused by a server player who has Animal Husbandry progress. The player
 * may get the breeding food back, the offspring may grow faster, there may be a bonus child, and
 * the parents may get a shorter cooldown. The handlers do not act at once: they record work in
 * three static lists. onServerTick finishes that work at the end of the next server tick. The own
 * comments give the reason for the food and the cooldown: the game applies its own changes after
 * these events fire.
 */
package com.example.examplemod.progression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AnimalHusbandryBreedingHandler {

    /**
     * Each normal node cuts this base by REDUCTION_PER_NODE of it, and at most 20 nodes count, so
     * 10 nodes give round(6000 * 0.8) = 4800 and 20 nodes give 3600.
     */
    private static final int BASE_BREEDING_COOLDOWN = 6000;
    private static final double REDUCTION_PER_NODE = 0.02D;
    /**
     * Compared against a random draw, and the refund happens only when the draw is below this
     * value.
     */
    private static final double FOOD_SAVING_CHANCE = 0.5D;
    private static final double EXTRA_OFFSPRING_CHANCE = 0.3D;

    /**
     * Persistent-data key that holds a parent's new cooldown from onBabySpawn until the next tick;
     * onServerTick removes it once applied.
     */
    private static final String PENDING_COOLDOWN_TAG = "pzc_animal_husbandry_pending_breeding_cooldown";

    /**
     * Parents waiting for their stored cooldown; the list holds them until the next END-phase tick
     * clears it.
     */
    private static final List<Animal> PENDING_PARENTS = new ArrayList<>();
    /**
     * Feedings that may earn a refund; each entry is checked once and then dropped, whether or not
     * a refund happened.
     */
    private static final List<PendingFoodRefund> PENDING_FOOD_REFUNDS = new ArrayList<>();
    /**
     * Children whose growth timer is halved once on the next tick, whether they came from the
     * event or from the bonus spawn.
     */
    private static final List<AgeableMob> PENDING_FAST_GROWTH_CHILDREN = new ArrayList<>();

    private AnimalHusbandryBreedingHandler() {
    }

    /**
     * Each guard returns before the capability lookup and the random draw, so both run only when
     * the player holds a non-empty stack that the animal's m_6898_ accepts.
     */
    @SubscribeEvent
    public static void onAnimalInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Animal animal)) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (player.m_7500_()) {
            return;
        }

        if (animal.m_27593_()) {
            return;
        }

        if (animal.m_6162_()) {
            return;
        }

        // Any non-zero m_146764_ value, positive or negative, skips the animal.
        if (animal.m_146764_() != 0) {
            return;
        }

        InteractionHand hand = event.getHand();
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            return;
        }

        if (!animal.m_6898_(stack)) {
            return;
        }

        PlayerProgressionData data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
        if (data == null || !data.hasStar(SkillType.ANIMAL_HUSBANDRY, 2)) {
            return;
        }

        // A draw of 0.3 goes on to queue a refund, while a draw of 0.7 returns here.
        if (player.m_217043_().m_188500_() >= FOOD_SAVING_CHANCE) {
            return;
        }

        // The food is consumed after this event, so the refund is checked on the next server tick
        PENDING_FOOD_REFUNDS.add(new PendingFoodRefund(player.m_20148_(), animal, hand, stack.m_41720_(), stack.m_41613_()));
    }

    /**
     * Runs only when both parents are Animals in a ServerLevel and a ServerPlayer caused the
     * birth. The star 3 and star 4 perks do not depend on the node count, so they come before the
     * early return for zero nodes.
     */
    @SubscribeEvent
    public static void onBabySpawn(BabyEntitySpawnEvent event) {
        if (!(event.getParentA() instanceof Animal parentA) || !(event.getParentB() instanceof Animal parentB)) {
            return;
        }

        if (!(parentA.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (!(event.getCausedByPlayer() instanceof ServerPlayer player)) {
            return;
        }

        PlayerProgressionData data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
        if (data == null) {
            return;
        }

        AgeableMob originalChild = event.getChild();
        boolean hasFastGrowth = data.hasStar(SkillType.ANIMAL_HUSBANDRY, 3);
        if (hasFastGrowth && originalChild != null) {
            PENDING_FAST_GROWTH_CHILDREN.add(originalChild);
        }

        // The bonus child comes from parentA's m_142606_ with parentB, is placed at parentA's
        // position and yaw with zero pitch, and is added straight to the level.
        if (data.hasStar(SkillType.ANIMAL_HUSBANDRY, 4) && player.m_217043_().m_188500_() < EXTRA_OFFSPRING_CHANCE) {
            AgeableMob bonusChild = parentA.m_142606_(level, parentB);
            if (bonusChild != null) {
                bonusChild.m_6863_(true);
                bonusChild.m_7678_(parentA.m_20185_(), parentA.m_20186_(), parentA.m_20189_(), parentA.m_146908_(), 0.0F);
                boolean spawned = level.m_7967_(bonusChild);
                // Only a child that the level accepted is queued for fast growth.
                if (spawned && hasFastGrowth) {
                    PENDING_FAST_GROWTH_CHILDREN.add(bonusChild);
                }
            }
        }

        int normalNodes = data.getNormalNodeCount(SkillType.ANIMAL_HUSBANDRY);
        // Caps the count at 20, so the reduction tops out at 0.4; with no normal nodes the parents
        // keep the cooldown the game set.
        normalNodes = Math.min(normalNodes, 20);
        if (normalNodes <= 0) {
            return;
        }

        double reduction = normalNodes * REDUCTION_PER_NODE;
        // With 7 nodes the reduction is 0.14, so the new cooldown is round(6000 * 0.86) = 5160.
        int newCooldown = (int) Math.round(BASE_BREEDING_COOLDOWN * (1.0D - reduction));

        // Stored and applied next tick, after vanilla has set its own breeding cooldown
        parentA.getPersistentData().m_128405_(PENDING_COOLDOWN_TAG, newCooldown);
        parentB.getPersistentData().m_128405_(PENDING_COOLDOWN_TAG, newCooldown);

        // Both parents are queued, and the tick handler acts only on those still carrying the tag.
        PENDING_PARENTS.add(parentA);
        PENDING_PARENTS.add(parentB);
    }

    /**
     * Drains the queues in the END phase: refunds first, then child growth, then parent cooldowns.
     * Each entry is handled once and removed even if it no longer applies, so nothing is retried
     * on a later tick.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!PENDING_FOOD_REFUNDS.isEmpty()) {
            Iterator<PendingFoodRefund> refundIterator = PENDING_FOOD_REFUNDS.iterator();
            while (refundIterator.hasNext()) {
                PendingFoodRefund pending = refundIterator.next();
                ServerPlayer player = event.getServer().m_6846_().m_11259_(pending.playerId);
                Animal animal = pending.animal;
                // Refunds only when the player is still online, the animal passes m_6084_, and
                // m_27593_ is now true; the interact handler needed that check to be false, so the
                // change shows the feeding took effect.
                if (player != null && animal.m_6084_() && animal.m_27593_()) {
                    ItemStack currentStack = player.m_21120_(pending.hand);
                    if (currentStack.m_150930_(pending.foodItem)) {
                        // Adds one back only if the stack shrank: 5 recorded and 4 now held gives
                        // 5 again, and an unchanged count means nothing was taken.
                        if (currentStack.m_41613_() < pending.previousCount) {
                            currentStack.m_41769_(1);
                        }
                    } else if (pending.previousCount == 1 && currentStack.m_41619_()) {
                        player.m_21008_(pending.hand, new ItemStack(pending.foodItem, 1));
                    }
                }
                refundIterator.remove();
            }
        }

        if (!PENDING_FAST_GROWTH_CHILDREN.isEmpty()) {
            Iterator<AgeableMob> childIterator = PENDING_FAST_GROWTH_CHILDREN.iterator();
            while (childIterator.hasNext()) {
                AgeableMob child = childIterator.next();
                if (child.m_6084_() && child.m_6162_()) {
                    int currentAge = child.m_146764_();
                    // Halve the remaining time until adulthood
                    if (currentAge < 0) {
                        // Integer division truncates toward zero, so -24000 becomes -12000 and -1
                        // becomes 0; values of 0 or more are left unchanged.
                        child.m_146762_(currentAge / 2);
                    }
                }
                childIterator.remove();
            }
        }

        if (!PENDING_PARENTS.isEmpty()) {
            for (Animal animal : PENDING_PARENTS) {
                if (!animal.m_6084_()) {
                    continue;
                }
                CompoundTag persistentData = animal.getPersistentData();
                if (!persistentData.m_128441_(PENDING_COOLDOWN_TAG)) {
                    continue;
                }
                int cooldown = persistentData.m_128451_(PENDING_COOLDOWN_TAG);
                // Math.max keeps the applied value at 0 or more, and removing the tag afterwards
                // means each stored value is used once.
                animal.m_146762_(Math.max(0, cooldown));
                persistentData.m_128473_(PENDING_COOLDOWN_TAG);
            }
            // Cleared after the loop, because the for-each loop cannot remove entries while
            // iterating.
            PENDING_PARENTS.clear();
        }
    }

    /**
     * The lists are static and hold entity references, so they are emptied when the server stops
     * rather than carried into a later run.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PENDING_PARENTS.clear();
        PENDING_FOOD_REFUNDS.clear();
        PENDING_FAST_GROWTH_CHILDREN.clear();
    }

    /**
     * A snapshot taken during the interaction: who fed, which animal and hand, and the item and
     * count held then. The tick handler uses the count to tell whether the stack shrank.
     */
    private static final class PendingFoodRefund {
        private final UUID playerId;
        private final Animal animal;
        private final InteractionHand hand;
        private final Item foodItem;
        private final int previousCount;

        private PendingFoodRefund(UUID playerId, Animal animal, InteractionHand hand, Item foodItem, int previousCount) {
            this.playerId = playerId;
            this.animal = animal;
            this.hand = hand;
            this.foodItem = foodItem;
            this.previousCount = previousCount;
        }
    }
}
