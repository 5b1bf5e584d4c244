/*
 * Grants the farming skill's passive star bonuses through Forge events, checking the player's
 * progression capability each time. Trampling is cancelled at star 1, ripe supported crops get a
 * 50% extra drop at star 2, and at star 3 a seed is taken from the inventory and the crop is
 * queued for replanting. At star 4 a 20% roll queues a bone meal refund. Both queues are drained
 * in the END phase of the server tick, after the triggering action has finished changing the block
 * or the stack, and every entry is removed after one attempt whether it succeeds or not.
 */
package com.example.examplemod.event;

import com.example.examplemod.progression.FarmingHandler;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Пассивные бонусы навыка фермерства:
// 1* - игрок не вытаптывает пашню;
// 2* - шанс 50% получить дополнительный урожай со спелой культуры (пшеница, морковь, картофель, свёкла);
// 3* - спелая культура автоматически пересаживается за счёт одного семени из инвентаря;
// 4* - шанс 20% вернуть потраченную костную муку.
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FarmingProtectionHandler {
    /**
     * A roll succeeds when the random double in [0, 1) is below the value, so 0.5 succeeds half
     * the time and 0.2 one time in five.
     */
    private static final double RICH_HARVEST_CHANCE = 0.5D;
    private static final double EFFICIENT_FERTILIZER_CHANCE = 0.2D;
    // Отложенные действия, выполняемые в конце серверного тика.
    private static final List<PendingReplant> PENDING_REPLANTS = new ArrayList<>();
    /**
     * Entries hold only ids, positions and counts rather than live player or level objects, and
     * are resolved again when the tick ends.
     */
    private static final List<PendingBonemealRefund> PENDING_BONEMEAL_REFUNDS = new ArrayList<>();

    private FarmingProtectionHandler() {
    }

    @SubscribeEvent
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // С первой звездой запрещаем вытаптывание пашни.
        player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).ifPresent(progression -> {
            if (progression.hasStar(SkillType.FARMING, 1)) {
                // With no capability attached, the lambda never runs and trampling goes ahead.
                event.setCanceled(true);
            }
        });
    }

    @SubscribeEvent
    public static void onCropBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        BlockState state = event.getState();
        // Both checks are needed: the crop must be supported by FarmingHandler and also be a
        // CropBlock whose state passes m_52307_ (ripe), otherwise no bonus applies.
        if (!FarmingHandler.isSupportedCrop(state)) {
            return;
        }
        if (!(state.m_60734_() instanceof CropBlock crop) || !crop.m_52307_(state)) {
            return;
        }

        if (player.m_7500_()) {
            return;
        }

        player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).ifPresent(progression -> {

            // The extra item is dropped at the broken block's position in addition to the normal
            // drops; unmapped crops give an empty stack and drop nothing.
            if (progression.hasStar(SkillType.FARMING, 2) && level.f_46441_.m_188500_() < RICH_HARVEST_CHANCE) {
                ItemStack extraDrop = getCropProduct(state);
                if (!extraDrop.m_41619_()) {
                    Block.m_49840_(level, event.getPos(), extraDrop);
                }
            }

            // С третьей звездой списываем семя и ставим культуру на пересадку в конце тика.
            if (progression.hasStar(SkillType.FARMING, 3)) {
                Item seedItem = getSeedForCrop(state);
                // The seed is taken before the entry is queued, so every queued replant has
                // already been paid for and refundSeed returns that seed whenever planting fails.
                if (seedItem != null && consumeOneItem(player, seedItem)) {
                    // The break event fires before the block is removed, so planting now would
                    // find the old crop in place; the position is copied with m_7949_ because the
                    // event's position object is not kept.
                    PENDING_REPLANTS.add(new PendingReplant(
                            level.m_46472_().m_135782_().toString(),
                            event.getPos().m_7949_(),
                            state.m_60734_(),
                            player.m_20148_()
                    ));
                }
            }
        });
    }

    // С четвёртой звездой с шансом 20% запоминаем использование костной муки, чтобы вернуть её в конце тика.
    @SubscribeEvent
    public static void onBonemeal(BonemealEvent event) {
        Player player = event.getEntity();
        if (player == null || player.m_9236_().f_46443_ || player.m_7500_()) {
            return;
        }

        ItemStack stack = event.getStack();
        // Only the item compared against here is tracked; any other fertilizer used in this event
        // is ignored.
        if (!stack.m_150930_(Items.f_42499_)) {
            return;
        }

        player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).ifPresent(progression -> {
            if (!progression.hasStar(SkillType.FARMING, 4)) {
                return;
            }

            if (player.m_217043_().m_188500_() >= EFFICIENT_FERTILIZER_CHANCE) {
                return;
            }

            InteractionHand hand;
            // The hand is found by identity with the event's stack, so a stack held in neither
            // hand is not refunded.
            if (player.m_21205_() == stack) {
                hand = InteractionHand.MAIN_HAND;
            } else if (player.m_21206_() == stack) {
                hand = InteractionHand.OFF_HAND;
            } else {
                return;
            }

            // The count is recorded before the bone meal is used, letting the tick handler tell
            // whether an item was actually spent.
            PENDING_BONEMEAL_REFUNDS.add(new PendingBonemealRefund(
                    player.m_20148_(),
                    hand,
                    stack.m_41613_()
            ));
        });
    }

    // В конце серверного тика выполняем отложенные возвраты костной муки и пересадки.
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling only the END phase runs the queues after the tick's block breaks and bone meal
        // uses have been applied.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Возвращаем одну костную муку, если она была потрачена.
        if (!PENDING_BONEMEAL_REFUNDS.isEmpty()) {
            Iterator<PendingBonemealRefund> iterator = PENDING_BONEMEAL_REFUNDS.iterator();
            while (iterator.hasNext()) {
                PendingBonemealRefund pending = iterator.next();
                ServerPlayer player = event.getServer().m_6846_().m_11259_(pending.playerId);
                if (player != null) {
                    ItemStack currentStack = player.m_21120_(pending.hand);
                    if (currentStack.m_150930_(Items.f_42499_)) {
                        // Adds one back only when the count fell, e.g. 5 recorded and 4 now
                        // becomes 5; an unchanged count means nothing was spent.
                        if (currentStack.m_41613_() < pending.previousCount) {
                            currentStack.m_41769_(1);
                        }
                    } else if (pending.previousCount == 1 && currentStack.m_41619_()) {
                        player.m_21008_(pending.hand, new ItemStack(Items.f_42499_, 1));
                    } else if (pending.previousCount == 1) {
                        ItemStack refund = new ItemStack(Items.f_42499_, 1);
                        if (!player.m_150109_().m_36054_(refund)) {
                            player.m_36176_(refund, false);
                        }
                    }
                }
                // Entries for offline players are discarded too, so a refund is never carried over
                // to a later tick.
                iterator.remove();
            }
        }

        if (PENDING_REPLANTS.isEmpty()) {
            return;
        }

        Iterator<PendingReplant> iterator = PENDING_REPLANTS.iterator();

        while (iterator.hasNext()) {
            PendingReplant pending = iterator.next();
            ServerLevel targetLevel = null;
            for (ServerLevel level : event.getServer().m_129785_()) {
                // Dimensions are matched by the string form of their key, the same form used when
                // the entry was queued.
                if (level.m_46472_().m_135782_().toString().equals(pending.dimensionId)) {
                    targetLevel = level;
                    break;
                }
            }

            if (targetLevel == null) {
                refundSeed(event, pending);
                iterator.remove();
                continue;
            }

            BlockPos pos = pending.pos;
            // Planting is not attempted in an unloaded chunk.
            if (!targetLevel.m_46805_(pos)) {
                // Чанк не загружен - возвращаем семя.
                refundSeed(event, pending);
                iterator.remove();
                continue;
            }

            // Plants only when the spot is empty and the block below is farmland; the default
            // state of the stored block is placed with flag 3.
            if (targetLevel.m_8055_(pos).m_60795_()) {
                // Сажаем только на пашню, иначе возвращаем семя.
                if (targetLevel.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50093_)) {
                    targetLevel.m_7731_(pos, pending.cropBlock.m_49966_(), 3);
                } else {
                    refundSeed(event, pending);
                }
            } else {
                // Место уже занято - возвращаем семя.
                refundSeed(event, pending);
            }

            // Removal happens whether the crop was planted or the seed was refunded, so each entry
            // is handled exactly once.
            iterator.remove();
        }
    }

    // Дополнительный урожай для культуры.
    private static ItemStack getCropProduct(BlockState state) {
        if (state.m_60734_() == Blocks.f_50092_) {
            return new ItemStack(Items.f_42405_, 1);
        }
        if (state.m_60734_() == Blocks.f_50249_) {
            return new ItemStack(Items.f_42619_, 1);
        }
        if (state.m_60734_() == Blocks.f_50250_) {
            return new ItemStack(Items.f_42620_, 1);
        }
        if (state.m_60734_() == Blocks.f_50444_) {
            return new ItemStack(Items.f_42732_, 1);
        }

        // Blocks outside the four mapped crops give the empty stack, which the caller skips.
        return ItemStack.f_41583_;
    }

    // Предмет, которым сажается культура.
    private static Item getSeedForCrop(BlockState state) {
        if (state.m_60734_() == Blocks.f_50092_) {
            return Items.f_42404_;
        }
        if (state.m_60734_() == Blocks.f_50249_) {
            return Items.f_42619_;
        }
        if (state.m_60734_() == Blocks.f_50250_) {
            return Items.f_42620_;
        }
        if (state.m_60734_() == Blocks.f_50444_) {
            return Items.f_42733_;
        }
        // Null means no known seed; onCropBreak then queues nothing and refundSeed returns
        // nothing.
        return null;
    }

    // Забирает один предмет из инвентаря игрока.
    private static boolean consumeOneItem(Player player, Item item) {
        // Scans slots in index order and takes one item from the first matching stack, returning
        // false if no slot holds the item.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41619_() && stack.m_150930_(item)) {
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    // Возвращает семя игроку, если он в сети; при полном инвентаре выбрасывает его.
    private static void refundSeed(TickEvent.ServerTickEvent event, PendingReplant pending) {
        ServerPlayer player = event.getServer().m_6846_().m_11259_(pending.playerId);
        // An offline player gets no refund, so the seed taken earlier is lost.
        if (player == null) {
            return;
        }

        // The seed is looked up from the block's default state, which works because the mapping
        // depends only on the block.
        Item seedItem = getSeedForCrop(pending.cropBlock.m_49966_());
        if (seedItem == null) {
            return;
        }

        ItemStack refund = new ItemStack(seedItem, 1);
        if (!player.m_150109_().m_36054_(refund)) {
            player.m_36176_(refund, false);
        }
    }

    /**
     * A queued replant: the dimension as a key string, the fixed position, the crop block to place
     * and the player who paid the seed.
     */
    private static final class PendingReplant {
        private final String dimensionId;
        private final BlockPos pos;
        private final Block cropBlock;
        private final UUID playerId;

        private PendingReplant(String dimensionId, BlockPos pos, Block cropBlock, UUID playerId) {
            this.dimensionId = dimensionId;
            this.pos = pos;
            this.cropBlock = cropBlock;
            this.playerId = playerId;
        }
    }

    /**
     * A queued bone meal refund: the player, the hand that held the stack and its count before
     * use, which onServerTick compares with the current count.
     */
    private static final class PendingBonemealRefund {
        private final UUID playerId;
        private final InteractionHand hand;
        private final int previousCount;

        private PendingBonemealRefund(UUID playerId, InteractionHand hand, int previousCount) {
            this.playerId = playerId;
            this.hand = hand;
            this.previousCount = previousCount;
        }
    }
}
