package com.example.examplemod.warden;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.progression.LuckHelper;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Бой на арене: волна кадавров при 50% HP и на смерти босса, контроль победы/поражения,
 * дроп за победу, список участников арены.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardenBattleHandler {

    // Пул дроп-предметов на победу.
    private static final Item[] DIAMOND_SET_POOL = {
            Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_,    // алмазные доспехи (4 слота)
            Items.f_42388_, Items.f_42390_, Items.f_42391_, Items.f_42389_, Items.f_42392_  // алмазное оружие и инструменты
    };

    private WardenBattleHandler() {}

    /**
     * На пересечении 50% HP → волна кадавров. Один раз на фазе: помечаем
     * `arena.wavePhase=1` и пока он не сброшен — повторно не спавним.
     */
    @SubscribeEvent
    public static void onWardenDamage(LivingDamageEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Warden warden)) return;
        if (!ModUtils.isZombieWarden(warden)) return;
        WardenData data = WardenData.get(level);
        WardenArenaRecord arena = data.findArenaByBoss(warden.m_20148_());
        if (arena == null || arena.won) return;
        // The wave fires once per fight: wavePhase stays at 1 after the first crossing, so further
        // hits below half health do nothing.
        if (arena.wavePhase >= 1) return;

        float maxHp = warden.m_21233_();
        // The damage about to be applied is subtracted, so the crossing is detected on the hit
        // that takes health to half or below. With 500 max HP, 260 current and 20 damage: 240/500
        // = 48%, and the wave triggers.
        float curHp = warden.m_21223_() - event.getAmount();
        float percent = (curHp / maxHp) * 100f;
        // The flag is set and saved before spawning, so nothing the wave spawn causes can fire the
        // wave a second time.
        if (percent <= 50f) {
            arena.wavePhase = 1;
            data.markDirty();
            triggerPhaseWave(level, arena, warden);
        }
    }

    /**
     * Иммунитет волны кадавров к Зомби-Надзирателю (и наоборот).
     */
    @SubscribeEvent
    public static void onWardenWaveImmunity(LivingHurtEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel)) return;
        boolean victimWave = event.getEntity().getPersistentData().m_128471_("pzc_arena_wave");
        boolean victimBoss = event.getEntity() instanceof Warden w && ModUtils.isZombieWarden(w);
        Entity attacker = event.getSource().m_7639_();
        boolean attackerWave = attacker != null && attacker.getPersistentData().m_128471_("pzc_arena_wave");
        boolean attackerBoss = attacker instanceof Warden aw && ModUtils.isZombieWarden(aw);
        // Босс бьёт волну (или наоборот) — отменяем урон.
        if ((attackerBoss && victimWave) || (attackerWave && victimBoss)) {
            event.setCanceled(true);
        }
    }

    /**
     * Волна кадавров на 50%-переходе: темнота и сообщение игрокам в арене, рёв босса,
     * затем спавн волны.
     */
    private static void triggerPhaseWave(ServerLevel level, WardenArenaRecord arena, Warden warden) {
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(arena.min, arena.max);
        java.util.List<ServerPlayer> players = level.m_45976_(ServerPlayer.class, box);
        // The stored end tick matches the 60-tick darkness effect given below, so other code can
        // tell wave darkness from other darkness.
        long until = level.m_46467_() + 60L;
        for (ServerPlayer sp : players) {
            // окно темноты от волны — 60 тиков
            sp.getPersistentData().m_128356_("pzc_wave_darkness_until", until);
            // The effect is applied with no particles, but its icon is shown.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, true));
            sp.m_213846_(Component.m_237115_("message.pzc.warden.cadaver_wave")
                    .m_130944_(net.minecraft.ChatFormatting.DARK_RED, net.minecraft.ChatFormatting.ITALIC));
        }
        level.m_5594_(null, warden.m_20183_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 3f, 0.85f);
        spawnCadaverWave(level, arena, players);
    }

    /**
     * Лидер-кадавр + 4-5 миньонов в радиусе 3 блоков от лидера. Все в одной
     * группе с общим таргетом.
     *
     * @param targets игроки в арене — из них выбирается общий таргет
     */
    private static void spawnCadaverWave(ServerLevel level, WardenArenaRecord arena, java.util.List<ServerPlayer> targets) {
        RandomSource rand = level.f_46441_;
        int cy = arena.center.m_123342_();

        // Лидер стаи спавнится со случайным смещением по кругу радиусом 7-11 блоков
        // от центра арены.
        double angle1 = rand.m_188500_() * Math.PI * 2;
        // The radius is 7 to under 11 blocks. The int cast truncates toward zero, so the actual
        // offset on each axis can be one block shorter.
        double r1 = 7.0 + rand.m_188500_() * 4.0;
        int lx = arena.center.m_123341_() + (int)(Math.cos(angle1) * r1);
        int lz = arena.center.m_123343_() + (int)(Math.sin(angle1) * r1);
        // The leader spawns one block above the arena centre's Y, whatever the ground height at
        // its own X/Z.
        BlockPos leaderPos = new BlockPos(lx, cy + 1, lz);
        Husk leader = EntityType.f_20458_.m_20615_(level);
        if (leader == null) return;
        leader.m_7678_(leaderPos.m_123341_() + 0.5, leaderPos.m_123342_(), leaderPos.m_123343_() + 0.5,
                rand.m_188501_() * 360f, 0f);
        leader.m_6518_(level, level.m_6436_(leaderPos), MobSpawnType.EVENT, null, null);
        leader.getPersistentData().m_128379_("pzc_arena_wave", true);
        // Wave husks are made persistent so they do not despawn during the fight; the defeat check
        // removes them by their tag.
        leader.m_21530_();
        level.m_7967_(leader);

        // Миньоны — группой +1 к лимиту.
        int minions = 4 + rand.m_188503_(2); // 4-5 штук
        // The group is created for one more than the minion count so the leader also fits; 16 is
        // passed to the ZombieGroup constructor as given.
        com.example.examplemod.group.ZombieGroup g = new com.example.examplemod.group.ZombieGroup(leader, minions + 1, 16);
        com.example.examplemod.group.GroupManager.groups.add(g);
        for (int i = 0; i < minions; i++) {
            // nextInt(-3, 4) gives offsets from -3 to 3, so minions land within a 7×7 square
            // around the leader.
            int mx = leaderPos.m_123341_() + rand.m_216339_(-3, 4);
            int mz = leaderPos.m_123343_() + rand.m_216339_(-3, 4);
            BlockPos p = new BlockPos(mx, cy + 1, mz);
            Husk mn = EntityType.f_20458_.m_20615_(level);
            // If a minion fails to create it is skipped, so the wave can be smaller than planned.
            if (mn == null) continue;
            mn.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, rand.m_188501_() * 360f, 0f);
            mn.m_6518_(level, level.m_6436_(p), MobSpawnType.EVENT, null, null);
            mn.getPersistentData().m_128379_("pzc_arena_wave", true);
            mn.m_21530_();
            level.m_7967_(mn);
            g.addMember(mn);
        }

        // Общий таргет группы — случайный игрок из арены.
        if (!targets.isEmpty()) {
            ServerPlayer commonTarget = targets.get(rand.m_188503_(targets.size()));
            g.setCommonTarget(commonTarget);
        }
    }

    /**
     * На смерть Зомби-Надзирателя: победа, +1 победа всем участникам арены,
     * саммонеру — полный счётчик кадавров, финальная волна и дроп.
     */
    @SubscribeEvent
    public static void onWardenDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Warden warden)) return;
        if (!ModUtils.isZombieWarden(warden)) return;
        WardenData data = WardenData.get(level);
        // Босс мог быть вне своей арены;
        // ищем запись либо по боссу, либо по положению.
        WardenArenaRecord arena = data.findArenaByBoss(warden.m_20148_());
        // If the boss is not registered to an arena, it falls back to whichever arena contains its
        // death position; if there is none, loot and messages still go to players within 32
        // blocks.
        if (arena == null) arena = data.arenaAt(warden.m_20183_());
        if (arena != null) {
            arena.won = true;
            data.markDirty();
            // после этого пробуждение больше не срабатывает
            data.markEverWon();
        }
        // участники на момент смерти — все игроки в зоне арены (или рядом с боссом)
        net.minecraft.world.phys.AABB searchBox = arena != null
                ? new net.minecraft.world.phys.AABB(arena.min, arena.max)
                : warden.m_20191_().m_82400_(32.0);
        java.util.List<ServerPlayer> participants = level.m_45976_(ServerPlayer.class, searchBox);
        if (arena != null) {
            // зачёт победы: саммонеру — полный счётчик кадавров,
            // всем участникам арены и игрокам в ней — +1 победа.
            int goal = Math.max(1, PZCConfig.wardenCadaverGoal);
            if (arena.summoner != null) {
                // The summoner's counter is set to the full goal after a win.
                data.setCadavers(arena.summoner, goal);
            }
            // A LinkedHashSet joins recorded participants with players present now, so anyone in
            // both lists gets exactly one win.
            java.util.Set<java.util.UUID> all = new java.util.LinkedHashSet<>(arena.participants);
            for (ServerPlayer sp : participants) all.add(sp.m_20148_());
            for (java.util.UUID u : all) {
                data.addWin(u);
            }
            data.markDirty();
        }

        for (ServerPlayer p : participants) {
            p.m_213846_(Component.m_237115_("message.pzc.warden.victory")
                    .m_130944_(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD));
        }
        // Финальная волна кадавров после смерти босса.
        if (arena != null) {
            for (ServerPlayer p : participants) {
                p.m_213846_(Component.m_237115_("message.pzc.warden.cadaver_last_stand")
                        .m_130944_(net.minecraft.ChatFormatting.DARK_RED, net.minecraft.ChatFormatting.ITALIC));
            }
            level.m_5594_(null, warden.m_20183_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 3f, 0.85f);
            // The final wave spawns only when an arena record was found, because its position
            // comes from the arena centre.
            spawnCadaverWave(level, arena, participants);
        }
        spawnVictoryLoot(level, warden, participants);
    }

    /** Дроп победы: 2 алмазных предмета (EPIC/LEGENDARY), книги навыков, алмазы. */
    private static void spawnVictoryLoot(ServerLevel level, Warden warden, java.util.List<ServerPlayer> participants) {
        RandomSource rand = level.f_46441_;
        // Only the first player in the list affects loot upgrades; with no players, items keep
        // their rolled tier and durability.
        ServerPlayer luckyParticipant = participants.isEmpty() ? null : participants.get(0);

        // Два предмета из пула алмазного сета
        java.util.List<ItemStack> drops = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Item base = DIAMOND_SET_POOL[rand.m_188503_(DIAMOND_SET_POOL.length)];
            ItemStack stack = new ItemStack(base);
            // A 75% chance of EPIC and 25% of LEGENDARY, before any luck upgrade.
            ItemTier tier = rand.m_188501_() < 0.75f ? ItemTier.EPIC : ItemTier.LEGENDARY;
            TierManager.setTier(stack, tier);
            // удача первого участника может улучшить предмет и его прочность
            if (luckyParticipant != null) {
                LuckHelper.tryUpgradeFoundItem(luckyParticipant, stack, rand);
                LuckHelper.applyFoundItemDurability(luckyParticipant, stack, rand);
            }
            drops.add(stack);
        }

        // Скилл-книги
        int bookCount = 3 + rand.m_188503_(3); // 3-5 книг
        for (int i = 0; i < bookCount; i++) {
            drops.add(com.example.examplemod.event.DropHandler.getRandomSkillBook(rand));
        }
        // алмазы
        int diamonds = 5 + rand.m_188503_(4);
        drops.add(new ItemStack(Items.f_42415_, diamonds));

        for (ItemStack st : drops) {
            ItemEntity item = new ItemEntity(level,
                    warden.m_20185_(), warden.m_20186_() + 0.5, warden.m_20189_(), st);
            // Items get the default pickup delay.
            item.m_32060_();
            level.m_7967_(item);
        }
    }

    /**
     * Поражение: все участники получают defeat, арена распадается, босс уходит под землю.
     * Проверяем каждые 2 секунды.
     */
    @SubscribeEvent
    public static void onWardenTickDefeatCheck(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Warden warden)) return;
        if (warden.m_9236_().m_5776_()) return;
        // Runs only on ticks where tickCount is a multiple of 40, which is once every 2 seconds.
        if ((warden.f_19797_ % 40) != 0) return; // 2 сек
        if (!ModUtils.isZombieWarden(warden)) return;
        ServerLevel level = (ServerLevel) warden.m_9236_();
        WardenData data = WardenData.get(level);
        WardenArenaRecord arena = data.findArenaByBoss(warden.m_20148_());
        // Setting won is also what ends defeat checks after a loss, so later ticks skip this
        // arena.
        if (arena == null || arena.won) return;

        AABB box = new AABB(arena.min, arena.max);
        java.util.List<ServerPlayer> alive = level.m_6443_(ServerPlayer.class, box,
                p -> p.m_6084_() && !p.m_5833_());
        if (!alive.isEmpty()) {
            // Игроки, вошедшие в арену после старта боя, добавляются в участники.
            boolean changed = false;
            for (ServerPlayer sp : alive) {
                // Set.add reports whether the player is new, so the record is only saved when
                // someone actually joins.
                changed |= arena.participants.add(sp.m_20148_());
            }
            if (changed) data.markDirty();
            return;
        }

        // Ни одного живого участника → defeat для всех, кто записан в arena.participants.
        arena.won = true;
        data.markDirty();
        for (java.util.UUID u : arena.participants) {
            data.addDefeat(u);
        }
        // The summoner's counter resets only if they have never won; a summoner with past wins
        // keeps it.
        if (arena.summoner != null && data.getWins(arena.summoner) <= 0) {
            data.setCadavers(arena.summoner, 0); // саммонер без побед — счётчик кадавров сбрасывается
        }
        data.markDirty();

        // Decay is queued before the record is removed, while the arena bounds are still available
        // to it.
        WardenArenaBuilder.enqueueDecay(level, arena);
        data.removeArena(arena);
        // Босс уходит под землю: поза DIGGING и звук.
        warden.m_20124_(net.minecraft.world.entity.Pose.DIGGING);
        level.m_5594_(null, warden.m_20183_(), SoundEvents.f_215780_, SoundSource.HOSTILE, 3f, 1f);
        // The boss is removed right away; the digging pose and sound are the only signs it is
        // leaving.
        warden.m_146870_();

        // Чистим «волновых» миньонов, чтобы не пережили арену.
        level.m_6443_(net.minecraft.world.entity.Mob.class,
                box,
                e -> e.getPersistentData().m_128471_("pzc_arena_wave"))
                .forEach(net.minecraft.world.entity.Entity::m_146870_);
    }
}
