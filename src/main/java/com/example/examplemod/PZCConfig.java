/*
 * Holds the mod's tunable settings as public static fields and moves them between memory and the
 * TOML files pzc-common.toml and pzc-client.toml under a "config" folder, using NightConfig's
 * CommentedFileConfig. load() reads the common file if it exists and otherwise the client file. It
 * copies each dotted key into its field through getDouble, getInt and getBoolean, which fall back
 * to the matching DEFAULT_ constant when a value is missing or has the wrong type. If neither file
 * exists, load() writes the defaults into both. save() writes the current fields into both files,
 * keeps keys it does not manage, deletes a few named keys and rewrites the comments. load() must
 * run before save(), because only load() fills in the two file paths.
 */
package com.example.examplemod;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;

/**
 * Only static members are used, so the class acts as one process-wide settings holder. Other code
 * reads and may assign the mutable fields directly, and save() persists whatever they hold at that
 * moment.
 */
public class PZCConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Both names are resolved under a relative "config" directory in load(), so the files land
     * relative to the process working directory. The common file takes priority when both exist.
     */
    private static final String COMMON_CONFIG_FILE = "pzc-common.toml";
    private static final String CLIENT_CONFIG_FILE = "pzc-client.toml";
    /**
     * Both paths stay null until the first load() and are never reset afterwards. save() passes
     * them straight to the builder, so it depends on load() having run first.
     */
    private static Path commonConfigPath;
    private static Path clientConfigPath;

    // === ДЕФОЛТНЫЕ значения ===
    public static final double DEFAULT_NIGHT_SPAWN_MULTIPLIER = 1.5;
    /**
     * Each DEFAULT_ constant serves three roles: it is the initial value of its mutable twin
     * below, the fallback inside readConfig when a key is absent or mistyped, and the value
     * saveDefault writes into fresh files. Editing one constant changes all three at once.
     */
    public static final double DEFAULT_CITY_SPAWN_MULTIPLIER = 2.0;
    /**
     * Spawn interval in game ticks. At the standard 20 ticks per second, the default of 300 ticks
     * is 15 seconds between spawn rounds.
     */
    public static final int DEFAULT_SPAWN_INTERVAL_TICKS = 300;
    /**
     * Minimum and maximum spawn distance from the player, 32 to 48 by default. Neither readConfig
     * nor save checks that the minimum stays at or below the maximum.
     */
    public static final int DEFAULT_SPAWN_MIN_DISTANCE = 32;
    public static final int DEFAULT_SPAWN_MAX_DISTANCE = 48;
    /**
     * Lower and upper bound on mobs per spawn round, 2 to 10 by default. As with the distances,
     * their order is not validated anywhere here.
     */
    public static final int DEFAULT_MIN_MOBS_PER_SPAWN = 2;
    public static final int DEFAULT_MAX_MOBS_PER_SPAWN = 10;
    /**
     * Per-player cap on this mod's mobs. It is read from spawn.maxZombiesPerPlayer with no range
     * check, so zero or negative values pass through unchanged.
     */
    public static final int DEFAULT_MAX_ZOMBIES_PER_PLAYER = 64;
    /**
     * Unlike its neighbours, this constant has no mutable twin and no key in readConfig,
     * saveToFile or saveDefault, so the file cannot change it.
     */
    public static final int DEFAULT_INNER_SPAWN_RADIUS = 5;
    /**
     * Vertical spawn bounds on Y distance, 12 to 48 by default. spawnVerticalRange is a separate Y
     * tolerance used for ordinary position searches, per the comments saveToFile writes.
     */
    public static final int DEFAULT_VERTICAL_SPAWN_MIN = 12;
    public static final int DEFAULT_VERTICAL_SPAWN_MAX = 48;
    public static final int DEFAULT_SPAWN_VERTICAL_RANGE = 10;
    /**
     * Seconds without enemy spawns in a new world. The saved comment states that 0 turns this off.
     */
    public static final int DEFAULT_INITIAL_GRACE_SECONDS = 60;
    /**
     * Probabilities stored as fractions: 0.05 is 5 percent and 0.001 is 0.1 percent. readConfig
     * does not clamp them to the 0.0–1.0 range.
     */
    public static final double DEFAULT_ZOMBIE_CREEPER_SPAWN_CHANCE = 0.05;
    public static final double DEFAULT_ENDER_ZOMBIE_SPAWN_CHANCE = 0.001;
    /**
     * The debug logging flag lives in the spawn table of the file even though it is a general
     * switch.
     */
    public static final boolean DEFAULT_ENABLE_DEBUG_LOGGING = true;
    /**
     * Outpost and mansion squad size bounds, plus squads per mansion floor and boss retinue
     * bounds. They are all stored under the "raiders." prefix.
     */
    public static final int DEFAULT_RAIDER_OUTPOST_SQUAD_MIN = 5;
    public static final int DEFAULT_RAIDER_OUTPOST_SQUAD_MAX = 8;
    public static final int DEFAULT_RAIDER_MANSION_SQUAD_MIN = 8;
    public static final int DEFAULT_RAIDER_MANSION_SQUAD_MAX = 10;
    public static final int DEFAULT_RAIDER_MANSION_SQUADS_PER_FLOOR = 3;
    public static final int DEFAULT_RAIDER_BOSS_RETINUE_MIN = 5;
    public static final int DEFAULT_RAIDER_BOSS_RETINUE_MAX = 10;
    /**
     * Fraction of raiders that are warriors. At 0.5, a squad of 8 would be half warriors if the
     * fraction is applied directly. Nothing here constrains it to 0.0–1.0.
     */
    public static final double DEFAULT_RAIDER_WARRIOR_SHARE = 0.5;
    /**
     * Trigger, leash and crossbow distances are whole blocks, stored as ints. A fractional value
     * in the file is truncated by getInt, so 24.9 becomes 24.
     */
    public static final int DEFAULT_RAIDER_TRIGGER_DISTANCE = 24;
    public static final int DEFAULT_RAIDER_LEASH_DISTANCE = 8;
    public static final int DEFAULT_RAIDER_CROSSBOW_RANGE = 16;
    /**
     * Follow range is a double, while the other grouping distances are ints. The file may
     * therefore hold 8.5 here but not for zombieGroupRadius.
     */
    public static final double DEFAULT_ZOMBIE_FOLLOW_RANGE = 8.0;
    public static final int DEFAULT_ZOMBIE_GROUP_MIN_SIZE = 5;
    public static final int DEFAULT_ZOMBIE_GROUP_MAX_SIZE = 20;
    public static final int DEFAULT_ZOMBIE_GROUP_RADIUS = 16;
    public static final int DEFAULT_ZOMBIE_FOLLOW_DISTANCE = 3;
    public static final boolean DEFAULT_ZOMBIE_GROUPING_ENABLED = true;
    /**
     * When true, vanilla hostile spawning is meant to be disabled. This class only stores the flag
     * under spawn.disableVanillaHostileMobs.
     */
    public static final boolean DEFAULT_DISABLE_VANILLA_HOSTILE_MOBS = true;
    /**
     * Health, damage and speed multipliers for newly created mobs. A value of 1.0 leaves the base
     * stat unchanged.
     */
    public static final double DEFAULT_ZOMBIE_HEALTH_MULTIPLIER = 1.0;
    public static final double DEFAULT_ZOMBIE_DAMAGE_MULTIPLIER = 1.0;
    public static final double DEFAULT_ZOMBIE_SPEED_MULTIPLIER = 1.0;
    /**
     * Per-member rates for leader health, scale and damage. This class stores them as plain
     * doubles and does no multiplication by group size.
     */
    public static final double DEFAULT_LEADER_HEALTH_PER_MEMBER = 1.0;
    public static final double DEFAULT_LEADER_SCALE_PER_MEMBER = 0.05;
    public static final double DEFAULT_LEADER_DAMAGE_PER_MEMBER = 0.25;
    public static final boolean DEFAULT_RANGED_AGGRO_ENABLED = true;
    /**
     * Extra follow range applied during forced group aggro. The default of 128.0 is far larger
     * than the base zombieFollowRange of 8.0.
     */
    public static final double DEFAULT_RANGED_AGGRO_FOLLOW_RANGE_BONUS = 128.0;
    public static final boolean DEFAULT_RANGED_AGGRO_PREVENT_OTHER_GROUPS = true;
    /**
     * Stun shout cooldown and stun duration in whole seconds, with its radius in blocks as a
     * double.
     */
    public static final int DEFAULT_VITALITY_SHOUT_COOLDOWN_SECONDS = 60;
    public static final int DEFAULT_VITALITY_SHOUT_STUN_SECONDS = 3;
    public static final double DEFAULT_VITALITY_SHOUT_RADIUS = 3.0;
    /**
     * Sacred torch settings: detection radius in blocks, highest Y at which it may be placed, and
     * delay in seconds before it acts.
     */
    public static final double DEFAULT_SACRED_TORCH_RADIUS = 8.0;
    public static final int DEFAULT_SACRED_TORCH_MAX_Y = 60;
    public static final int DEFAULT_SACRED_TORCH_ACTIVATION_DELAY_SECONDS = 3;
    /**
     * Base chances for each tier above common, shrinking from 0.25 down to 0.0005. Nothing here
     * checks that they sum to at most 1 or that they are ordered.
     */
    public static final double DEFAULT_TIER_CHANCE_UNCOMMON = 0.25;
    public static final double DEFAULT_TIER_CHANCE_RARE = 0.10;
    public static final double DEFAULT_TIER_CHANCE_EPIC = 0.03;
    public static final double DEFAULT_TIER_CHANCE_LEGENDARY = 0.005;
    public static final double DEFAULT_TIER_CHANCE_MYTHIC = 0.0005;
    /**
     * Chances of a tiered item from a leader drop (0.15) or a chest (0.10). They are stored as
     * fractions, like the tier chances.
     */
    public static final double DEFAULT_LEADER_TIERED_DROP_CHANCE = 0.15;
    public static final double DEFAULT_CHEST_TIERED_DROP_CHANCE = 0.10;
    /**
     * Damage multipliers per tier, climbing from 1.0 for common to 3.0 for mythic. Common is 1.0,
     * so a common item keeps its base damage.
     */
    public static final double DEFAULT_TIER_DAMAGE_COMMON = 1.0;
    public static final double DEFAULT_TIER_DAMAGE_UNCOMMON = 1.1;
    public static final double DEFAULT_TIER_DAMAGE_RARE = 1.5;
    public static final double DEFAULT_TIER_DAMAGE_EPIC = 2.0;
    public static final double DEFAULT_TIER_DAMAGE_LEGENDARY = 2.5;
    public static final double DEFAULT_TIER_DAMAGE_MYTHIC = 3.0;
    /**
     * Durability multipliers per tier, using the same 1.0 to 3.0 ladder as damage.
     */
    public static final double DEFAULT_TIER_DURABILITY_COMMON = 1.0;
    public static final double DEFAULT_TIER_DURABILITY_UNCOMMON = 1.1;
    public static final double DEFAULT_TIER_DURABILITY_RARE = 1.5;
    public static final double DEFAULT_TIER_DURABILITY_EPIC = 2.0;
    public static final double DEFAULT_TIER_DURABILITY_LEGENDARY = 2.5;
    public static final double DEFAULT_TIER_DURABILITY_MYTHIC = 3.0;
    /**
     * Attack speed per tier rises in 0.1 steps from 0.0 to 0.5. Unlike the damage and durability
     * values, common here is zero, which reads as an additive bonus rather than a multiplier.
     */
    public static final double DEFAULT_TIER_ATTACK_SPEED_COMMON = 0.0;
    public static final double DEFAULT_TIER_ATTACK_SPEED_UNCOMMON = 0.1;
    public static final double DEFAULT_TIER_ATTACK_SPEED_RARE = 0.2;
    public static final double DEFAULT_TIER_ATTACK_SPEED_EPIC = 0.3;
    public static final double DEFAULT_TIER_ATTACK_SPEED_LEGENDARY = 0.4;
    public static final double DEFAULT_TIER_ATTACK_SPEED_MYTHIC = 0.5;
    /**
     * The armor cap is written as a percentage (85.0 means 85 percent). The two thorns values
     * below are fractions (0.10 means 10 percent), so the units differ within the armor table.
     */
    public static final double DEFAULT_ARMOR_DAMAGE_REDUCTION_CAP = 85.0;
    public static final double DEFAULT_SHIELD_THORNS_PERCENT = 0.10;
    public static final double DEFAULT_RAISE_SHIELDS_THORNS_PERCENT = 0.15;

    // === ДЕФОЛТНЫЕ значения для угрозы мира ===
    public static final int DEFAULT_WORLD_THREAT_DIFFICULTY = 100;
    public static final boolean DEFAULT_SHOW_MUTANT_NAMES = true;
    public static final boolean DEFAULT_SHOW_MUTANT_ICONS = true;

    // Обычные зомби и разбойники
    public static final double DEFAULT_THREAT_ZOMBIE_HP_MAX = 2.5;
    /**
     * Zombie damage ceiling 4.0 is set higher than the health ceiling 2.5, while raiders use 2.5
     * for both. The saved comments describe these as ceilings reached at a threat of 100.
     */
    public static final double DEFAULT_THREAT_ZOMBIE_DMG_MAX = 4.0;
    public static final double DEFAULT_THREAT_RAIDER_HP_MAX = 2.5;
    public static final double DEFAULT_THREAT_RAIDER_DMG_MAX = 2.5;
    // Зомби-Надзиратель
    public static final double DEFAULT_THREAT_WARDEN_HP_MAX = 1.6;
    public static final double DEFAULT_THREAT_WARDEN_DMG_MAX = 1.6;
    /**
     * Besides the ceilings, the warden has absolute base values: 50 health, 6 melee damage and 4
     * sonic damage.
     */
    public static final double DEFAULT_THREAT_WARDEN_HP = 50.0;
    public static final double DEFAULT_THREAT_WARDEN_DMG = 6.0;
    public static final double DEFAULT_THREAT_WARDEN_SONIC_DMG = 4.0;

    // Зомби-Страж
    public static final double DEFAULT_THREAT_GUARDIAN_HP_MAX = 1.6;
    public static final double DEFAULT_THREAT_GUARDIAN_DMG_MAX = 1.6;
    /**
     * The guardian mirrors the warden layout, with a beam damage of 2.0 in place of sonic damage.
     */
    public static final double DEFAULT_THREAT_GUARDIAN_HP = 50.0;
    public static final double DEFAULT_THREAT_GUARDIAN_DMG = 4.0;
    public static final double DEFAULT_THREAT_GUARDIAN_BEAM_DMG = 2.0;
    // Пробуждения
    public static final int DEFAULT_WARDEN_CADAVER_GOAL    = 100;
    public static final int DEFAULT_WARDEN_NOTIFY_STEP     = 25;
    /**
     * Minimum personal threat stages are 2 for the warden, 1 for the guardian, 3 for the lich and
     * 4 for the dragon. The stage names appear only in the comments saveToFile writes.
     */
    public static final int DEFAULT_WARDEN_MIN_STAGE       = 2;
    public static final int DEFAULT_GUARDIAN_DROWNED_GOAL  = 100;
    public static final int DEFAULT_GUARDIAN_NOTIFY_STEP   = 25;
    public static final int DEFAULT_GUARDIAN_MIN_STAGE     = 1;
    /**
     * The lich uses 100 base health, twice the warden's or guardian's, with the same 1.6 ceilings.
     */
    public static final double DEFAULT_THREAT_LICH_HP_MAX  = 1.6;
    public static final double DEFAULT_THREAT_LICH_DMG_MAX = 1.6;
    public static final double DEFAULT_THREAT_LICH_HP      = 100.0;
    public static final double DEFAULT_THREAT_LICH_DMG     = 4.0;
    public static final int DEFAULT_LICH_WITHER_GOAL       = 100;
    public static final int DEFAULT_LICH_NOTIFY_STEP       = 25;
    public static final int DEFAULT_LICH_MIN_STAGE         = 3;
    public static final double DEFAULT_THREAT_DRAGON_HP_MAX  = 1.6;
    public static final double DEFAULT_THREAT_DRAGON_DMG_MAX = 1.6;
    public static final double DEFAULT_THREAT_DRAGON_HP      = 200.0;
    /**
     * Dragon damage is a multiplier where 1.0 keeps vanilla damage. The warden, guardian and lich
     * damage values are absolute base figures instead.
     */
    public static final double DEFAULT_THREAT_DRAGON_DMG     = 1.0;
    public static final int DEFAULT_DRAGON_LEADER_GOAL     = 100;
    public static final int DEFAULT_DRAGON_NOTIFY_STEP     = 25;
    public static final int DEFAULT_DRAGON_MIN_STAGE       = 4;

    // === ТЕКУЩИЕ значения (изменяемые) ===
    public static double nightSpawnMultiplier = DEFAULT_NIGHT_SPAWN_MULTIPLIER;
    /**
     * Live values that the rest of the mod reads. They start equal to their DEFAULT_ constants, so
     * code that reads them before load() still sees defaults. readConfig overwrites them, and
     * saveToFile writes them back.
     */
    public static double citySpawnMultiplier = DEFAULT_CITY_SPAWN_MULTIPLIER;
    public static int spawnIntervalTicks = DEFAULT_SPAWN_INTERVAL_TICKS;
    public static int spawnMinDistance = DEFAULT_SPAWN_MIN_DISTANCE;
    public static int spawnMaxDistance = DEFAULT_SPAWN_MAX_DISTANCE;
    public static int minMobsPerSpawn = DEFAULT_MIN_MOBS_PER_SPAWN;
    public static int maxMobsPerSpawn = DEFAULT_MAX_MOBS_PER_SPAWN;
    /**
     * Live per-player mob cap. The file stores it under the spawn table, not in a separate limits
     * table.
     */
    public static int maxZombiesPerPlayer = DEFAULT_MAX_ZOMBIES_PER_PLAYER;
    public static int verticalSpawnMin = DEFAULT_VERTICAL_SPAWN_MIN;
    public static int verticalSpawnMax = DEFAULT_VERTICAL_SPAWN_MAX;
    public static int spawnVerticalRange = DEFAULT_SPAWN_VERTICAL_RANGE;
    public static int initialGraceSeconds = DEFAULT_INITIAL_GRACE_SECONDS;
    public static double zombieCreeperSpawnChance = DEFAULT_ZOMBIE_CREEPER_SPAWN_CHANCE;
    public static double enderZombieSpawnChance = DEFAULT_ENDER_ZOMBIE_SPAWN_CHANCE;
    /**
     * Read and saved under spawn.enableDebugLogging like the other spawn keys.
     */
    public static boolean enableDebugLogging = DEFAULT_ENABLE_DEBUG_LOGGING;
    public static int raiderOutpostSquadMin = DEFAULT_RAIDER_OUTPOST_SQUAD_MIN;
    public static int raiderOutpostSquadMax = DEFAULT_RAIDER_OUTPOST_SQUAD_MAX;
    public static int raiderMansionSquadMin = DEFAULT_RAIDER_MANSION_SQUAD_MIN;
    public static int raiderMansionSquadMax = DEFAULT_RAIDER_MANSION_SQUAD_MAX;
    public static int raiderMansionSquadsPerFloor = DEFAULT_RAIDER_MANSION_SQUADS_PER_FLOOR;
    public static int raiderBossRetinueMin = DEFAULT_RAIDER_BOSS_RETINUE_MIN;
    public static int raiderBossRetinueMax = DEFAULT_RAIDER_BOSS_RETINUE_MAX;
    public static double raiderWarriorShare = DEFAULT_RAIDER_WARRIOR_SHARE;
    public static int raiderTriggerDistance = DEFAULT_RAIDER_TRIGGER_DISTANCE;
    /**
     * Raider leash and crossbow distances are ints, so they are truncated on read.
     */
    public static int raiderLeashDistance   = DEFAULT_RAIDER_LEASH_DISTANCE;
    public static int raiderCrossbowRange   = DEFAULT_RAIDER_CROSSBOW_RANGE;
    public static double zombieFollowRange = DEFAULT_ZOMBIE_FOLLOW_RANGE;
    public static int zombieGroupMinSize = DEFAULT_ZOMBIE_GROUP_MIN_SIZE;
    public static int zombieGroupMaxSize = DEFAULT_ZOMBIE_GROUP_MAX_SIZE;
    public static int zombieGroupRadius = DEFAULT_ZOMBIE_GROUP_RADIUS;
    public static int zombieFollowDistance = DEFAULT_ZOMBIE_FOLLOW_DISTANCE;
    public static boolean zombieGroupingEnabled = DEFAULT_ZOMBIE_GROUPING_ENABLED;
    /**
     * Live flag for disabling vanilla hostile spawning, read from and saved to
     * spawn.disableVanillaHostileMobs.
     */
    public static boolean disableVanillaHostileMobs = DEFAULT_DISABLE_VANILLA_HOSTILE_MOBS;
    public static double zombieHealthMultiplier = DEFAULT_ZOMBIE_HEALTH_MULTIPLIER;
    public static double zombieDamageMultiplier = DEFAULT_ZOMBIE_DAMAGE_MULTIPLIER;
    public static double zombieSpeedMultiplier = DEFAULT_ZOMBIE_SPEED_MULTIPLIER;
    public static double leaderHealthPerMember = DEFAULT_LEADER_HEALTH_PER_MEMBER;
    public static double leaderScalePerMember = DEFAULT_LEADER_SCALE_PER_MEMBER;
    public static double leaderDamagePerMember = DEFAULT_LEADER_DAMAGE_PER_MEMBER;
    public static boolean rangedAggroEnabled = DEFAULT_RANGED_AGGRO_ENABLED;
    public static double rangedAggroFollowRangeBonus = DEFAULT_RANGED_AGGRO_FOLLOW_RANGE_BONUS;
    public static boolean rangedAggroPreventOtherGroups = DEFAULT_RANGED_AGGRO_PREVENT_OTHER_GROUPS;
    public static int vitalityShoutCooldownSeconds = DEFAULT_VITALITY_SHOUT_COOLDOWN_SECONDS;
    public static int vitalityShoutStunSeconds = DEFAULT_VITALITY_SHOUT_STUN_SECONDS;
    public static double vitalityShoutRadius = DEFAULT_VITALITY_SHOUT_RADIUS;
    /**
     * Live tier chances. As with the defaults, no validation keeps them in 0.0–1.0 or in
     * descending order.
     */
    public static double tierChanceUncommon = DEFAULT_TIER_CHANCE_UNCOMMON;
    public static double tierChanceRare = DEFAULT_TIER_CHANCE_RARE;
    public static double tierChanceEpic = DEFAULT_TIER_CHANCE_EPIC;
    public static double tierChanceLegendary = DEFAULT_TIER_CHANCE_LEGENDARY;
    public static double tierChanceMythic = DEFAULT_TIER_CHANCE_MYTHIC;
    public static double sacredTorchRadius = DEFAULT_SACRED_TORCH_RADIUS;
    public static int sacredTorchMaxY = DEFAULT_SACRED_TORCH_MAX_Y;
    public static int sacredTorchActivationDelaySeconds = DEFAULT_SACRED_TORCH_ACTIVATION_DELAY_SECONDS;
    /**
     * Live leader and chest drop chances for tiered items, stored under the tiers table.
     */
    public static double leaderTieredDropChance = DEFAULT_LEADER_TIERED_DROP_CHANCE;
    public static double chestTieredDropChance = DEFAULT_CHEST_TIERED_DROP_CHANCE;
    public static double tierDamageCommon = DEFAULT_TIER_DAMAGE_COMMON;
    public static double tierDamageUncommon = DEFAULT_TIER_DAMAGE_UNCOMMON;
    public static double tierDamageRare = DEFAULT_TIER_DAMAGE_RARE;
    public static double tierDamageEpic = DEFAULT_TIER_DAMAGE_EPIC;
    public static double tierDamageLegendary = DEFAULT_TIER_DAMAGE_LEGENDARY;
    public static double tierDamageMythic = DEFAULT_TIER_DAMAGE_MYTHIC;
    public static double tierDurabilityCommon = DEFAULT_TIER_DURABILITY_COMMON;
    public static double tierDurabilityUncommon = DEFAULT_TIER_DURABILITY_UNCOMMON;
    public static double tierDurabilityRare = DEFAULT_TIER_DURABILITY_RARE;
    public static double tierDurabilityEpic = DEFAULT_TIER_DURABILITY_EPIC;
    public static double tierDurabilityLegendary = DEFAULT_TIER_DURABILITY_LEGENDARY;
    public static double tierDurabilityMythic = DEFAULT_TIER_DURABILITY_MYTHIC;
    public static double tierAttackSpeedCommon = DEFAULT_TIER_ATTACK_SPEED_COMMON;
    public static double tierAttackSpeedUncommon = DEFAULT_TIER_ATTACK_SPEED_UNCOMMON;
    public static double tierAttackSpeedRare = DEFAULT_TIER_ATTACK_SPEED_RARE;
    public static double tierAttackSpeedEpic = DEFAULT_TIER_ATTACK_SPEED_EPIC;
    public static double tierAttackSpeedLegendary = DEFAULT_TIER_ATTACK_SPEED_LEGENDARY;
    public static double tierAttackSpeedMythic = DEFAULT_TIER_ATTACK_SPEED_MYTHIC;
    /**
     * Live armor cap as a percentage. A file value of 0.85 would be taken literally as 0.85
     * percent, not 85 percent.
     */
    public static double armorDamageReductionCap = DEFAULT_ARMOR_DAMAGE_REDUCTION_CAP;
    public static double shieldThornsPercent = DEFAULT_SHIELD_THORNS_PERCENT;
    public static double raiseShieldsThornsPercent = DEFAULT_RAISE_SHIELDS_THORNS_PERCENT;

    // === ТЕКУЩИЕ значения для угрозы мира (переменные) ===
    public static int worldThreatDifficulty = DEFAULT_WORLD_THREAT_DIFFICULTY;
    public static boolean showMutantNames = DEFAULT_SHOW_MUTANT_NAMES;
    public static boolean showMutantIcons = DEFAULT_SHOW_MUTANT_ICONS;

    /**
     * Live health and damage ceilings for ordinary zombies and raiders, read from and saved to the
     * threat table.
     */
    public static double threatZombieHpMax = DEFAULT_THREAT_ZOMBIE_HP_MAX;
    public static double threatZombieDmgMax = DEFAULT_THREAT_ZOMBIE_DMG_MAX;
    public static double threatRaiderHpMax = DEFAULT_THREAT_RAIDER_HP_MAX;
    public static double threatRaiderDmgMax = DEFAULT_THREAT_RAIDER_DMG_MAX;
    // Зомби-Надзиратель
    public static double threatWardenHpMax = DEFAULT_THREAT_WARDEN_HP_MAX;
    public static double threatWardenDmgMax = DEFAULT_THREAT_WARDEN_DMG_MAX;
    /**
     * Live warden base stats, which sit next to the ceilings in the threat table of the file.
     */
    public static double threatWardenHp = DEFAULT_THREAT_WARDEN_HP;
    public static double threatWardenDmg = DEFAULT_THREAT_WARDEN_DMG;
    public static double threatWardenSonicDmg = DEFAULT_THREAT_WARDEN_SONIC_DMG;

    // Зомби-Страж
    public static double threatGuardianHpMax = DEFAULT_THREAT_GUARDIAN_HP_MAX;
    public static double threatGuardianDmgMax = DEFAULT_THREAT_GUARDIAN_DMG_MAX;
    public static double threatGuardianHp = DEFAULT_THREAT_GUARDIAN_HP;
    public static double threatGuardianDmg = DEFAULT_THREAT_GUARDIAN_DMG;
    public static double threatGuardianBeamDmg = DEFAULT_THREAT_GUARDIAN_BEAM_DMG;
    // Пробуждения
    public static int wardenCadaverGoal    = DEFAULT_WARDEN_CADAVER_GOAL;
    /**
     * This is the only notify step that readConfig can change after reading, as shown at the
     * warden.notifyStep lookup.
     */
    public static int wardenNotifyStep     = DEFAULT_WARDEN_NOTIFY_STEP;
    public static int wardenMinStage       = DEFAULT_WARDEN_MIN_STAGE;
    /**
     * Guardian goal, step and stage are read without any value substitution, so a stored step of
     * 20 is kept here.
     */
    public static int guardianDrownedGoal  = DEFAULT_GUARDIAN_DROWNED_GOAL;
    public static int guardianNotifyStep   = DEFAULT_GUARDIAN_NOTIFY_STEP;
    public static int guardianMinStage     = DEFAULT_GUARDIAN_MIN_STAGE;
    public static double threatLichHpMax  = DEFAULT_THREAT_LICH_HP_MAX;
    public static double threatLichDmgMax = DEFAULT_THREAT_LICH_DMG_MAX;
    public static double threatLichHp     = DEFAULT_THREAT_LICH_HP;
    public static double threatLichDmg    = DEFAULT_THREAT_LICH_DMG;
    public static int lichWitherGoal       = DEFAULT_LICH_WITHER_GOAL;
    public static int lichNotifyStep       = DEFAULT_LICH_NOTIFY_STEP;
    public static int lichMinStage         = DEFAULT_LICH_MIN_STAGE;
    /**
     * Live dragon ceilings and base values. threatDragonDmg is a multiplier, not an absolute
     * damage.
     */
    public static double threatDragonHpMax  = DEFAULT_THREAT_DRAGON_HP_MAX;
    public static double threatDragonDmgMax = DEFAULT_THREAT_DRAGON_DMG_MAX;
    public static double threatDragonHp     = DEFAULT_THREAT_DRAGON_HP;
    public static double threatDragonDmg    = DEFAULT_THREAT_DRAGON_DMG;
    /**
     * Live dragon awakening goal, notify step and minimum stage. Their keys sit in the dragon
     * table, while the stats stay in the threat table.
     */
    public static int dragonLeaderGoal     = DEFAULT_DRAGON_LEADER_GOAL;
    public static int dragonNotifyStep     = DEFAULT_DRAGON_NOTIFY_STEP;
    public static int dragonMinStage       = DEFAULT_DRAGON_MIN_STAGE;

    /**
     * Reads settings from at most one file. With neither file present, it creates both from
     * defaults and leaves the fields as they are. Calling it again re-reads the winning file, so
     * it can also serve as a reload.
     */
    public static void load() {
        // Relative paths, set only on the first call, so every later load() and save() uses the
        // same two locations.
        if (commonConfigPath == null) commonConfigPath = Paths.get("config", COMMON_CONFIG_FILE);
        if (clientConfigPath == null) clientConfigPath = Paths.get("config", CLIENT_CONFIG_FILE);
        
        CommentedFileConfig config = null;
        // Tracks whether either branch read a file, so that the default-writing step runs only
        // when both files are absent.
        boolean loaded = false;
        
        // Priority: pzc-common.toml first, then pzc-client.toml
        if (commonConfigPath.toFile().exists()) {
            // sync() asks NightConfig for synchronous writes, and autosave() lets it write back on
            // changes. preserveInsertionOrder keeps keys in the order they were added rather than
            // sorted.
            config = CommentedFileConfig.builder(commonConfigPath).sync().autosave().preserveInsertionOrder().build();
            // The file must be loaded before readConfig. Without this call config.get finds
            // nothing, and every field would silently take its default.
            config.load();
            loaded = true;
            readConfig(config);
            LOGGER.info("Загружен конфиг из " + COMMON_CONFIG_FILE);
            // readConfig has already copied every value into the static fields, so the config
            // object is not needed after this and is closed at once.
            config.close();
        } else if (clientConfigPath.toFile().exists()) {
            // Reached only when the common file is missing. The client file is then read with the
            // same builder options and the same readConfig pass.
            config = CommentedFileConfig.builder(clientConfigPath).sync().autosave().preserveInsertionOrder().build();
            config.load();
            loaded = true;
            readConfig(config);
            LOGGER.info("Загружен конфиг из " + CLIENT_CONFIG_FILE);
            config.close();
        }
        
        // On first run both files are written from constants, and readConfig is skipped. The
        // fields keep their current values, which are the defaults if nothing has assigned them
        // yet.
        if (!loaded) {
            LOGGER.info("Файлы конфига не найдены, создаю оба с настройками по умолчанию.");
            saveDefault(commonConfigPath);
            saveDefault(clientConfigPath);
        }
    }

    /**
     * Assigns every mutable field from its dotted key. A key that is missing or has the wrong type
     * resets that field to its default, not to its previous value. For example, reloading after
     * deleting spawn.maxMobsPerSpawn from the file sets maxMobsPerSpawn back to 10.
     */
    private static void readConfig(CommentedFileConfig config) {
        // Dotted paths address nested TOML tables, so "spawn.nightSpawnMultiplier" is the key
        // nightSpawnMultiplier inside the [spawn] table.
        nightSpawnMultiplier = getDouble(config, "spawn.nightSpawnMultiplier", DEFAULT_NIGHT_SPAWN_MULTIPLIER);
        citySpawnMultiplier = getDouble(config, "spawn.citySpawnMultiplier", DEFAULT_CITY_SPAWN_MULTIPLIER);
        spawnIntervalTicks = getInt(config, "spawn.spawnIntervalTicks", DEFAULT_SPAWN_INTERVAL_TICKS);
        spawnMinDistance = getInt(config, "spawn.spawnMinDistance", DEFAULT_SPAWN_MIN_DISTANCE);
        spawnMaxDistance = getInt(config, "spawn.spawnMaxDistance", DEFAULT_SPAWN_MAX_DISTANCE);
        minMobsPerSpawn = getInt(config, "spawn.minMobsPerSpawn", DEFAULT_MIN_MOBS_PER_SPAWN);
        maxMobsPerSpawn = getInt(config, "spawn.maxMobsPerSpawn", DEFAULT_MAX_MOBS_PER_SPAWN);
        spawnVerticalRange = getInt(config, "spawn.spawnVerticalRange", DEFAULT_SPAWN_VERTICAL_RANGE);
        initialGraceSeconds = getInt(config, "spawn.initialGraceSeconds", DEFAULT_INITIAL_GRACE_SECONDS);
        zombieCreeperSpawnChance = getDouble(config, "spawn.zombieCreeperSpawnChance", DEFAULT_ZOMBIE_CREEPER_SPAWN_CHANCE);
        enderZombieSpawnChance = getDouble(config, "spawn.enderZombieSpawnChance", DEFAULT_ENDER_ZOMBIE_SPAWN_CHANCE);

        // Raider settings come from a separate [raiders] table. Each assignment is independent, so
        // the order of these blocks does not matter.
        raiderOutpostSquadMin = getInt(config, "raiders.outpostSquadMin", DEFAULT_RAIDER_OUTPOST_SQUAD_MIN);
        raiderOutpostSquadMax = getInt(config, "raiders.outpostSquadMax", DEFAULT_RAIDER_OUTPOST_SQUAD_MAX);
        raiderMansionSquadMin = getInt(config, "raiders.mansionSquadMin", DEFAULT_RAIDER_MANSION_SQUAD_MIN);
        raiderMansionSquadMax = getInt(config, "raiders.mansionSquadMax", DEFAULT_RAIDER_MANSION_SQUAD_MAX);
        raiderMansionSquadsPerFloor = getInt(config, "raiders.mansionSquadsPerFloor", DEFAULT_RAIDER_MANSION_SQUADS_PER_FLOOR);
        raiderBossRetinueMin = getInt(config, "raiders.bossRetinueMin", DEFAULT_RAIDER_BOSS_RETINUE_MIN);
        raiderBossRetinueMax = getInt(config, "raiders.bossRetinueMax", DEFAULT_RAIDER_BOSS_RETINUE_MAX);
        raiderWarriorShare = getDouble(config, "raiders.warriorShare", DEFAULT_RAIDER_WARRIOR_SHARE);
        raiderTriggerDistance = getInt(config, "raiders.triggerDistance", DEFAULT_RAIDER_TRIGGER_DISTANCE);
        raiderLeashDistance   = getInt(config, "raiders.leashDistance",   DEFAULT_RAIDER_LEASH_DISTANCE);
        raiderCrossbowRange   = getInt(config, "raiders.crossbowRange",   DEFAULT_RAIDER_CROSSBOW_RANGE);

        // These spawn keys are read after the raider block. Their position in the file does not
        // affect lookup, because each get uses its own full path.
        maxZombiesPerPlayer = getInt(config, "spawn.maxZombiesPerPlayer", DEFAULT_MAX_ZOMBIES_PER_PLAYER);
        verticalSpawnMin = getInt(config, "spawn.verticalSpawnMin", DEFAULT_VERTICAL_SPAWN_MIN);
        verticalSpawnMax = getInt(config, "spawn.verticalSpawnMax", DEFAULT_VERTICAL_SPAWN_MAX);
        enableDebugLogging = getBoolean(config, "spawn.enableDebugLogging", DEFAULT_ENABLE_DEBUG_LOGGING);
        
        zombieFollowRange = getDouble(config, "spawn.zombieFollowRange", DEFAULT_ZOMBIE_FOLLOW_RANGE);
        zombieGroupMinSize = getInt(config, "spawn.zombieGroupMinSize", DEFAULT_ZOMBIE_GROUP_MIN_SIZE);
        zombieGroupMaxSize = getInt(config, "spawn.zombieGroupMaxSize", DEFAULT_ZOMBIE_GROUP_MAX_SIZE);
        zombieGroupRadius = getInt(config, "spawn.zombieGroupRadius", DEFAULT_ZOMBIE_GROUP_RADIUS);
        zombieFollowDistance = getInt(config, "spawn.zombieFollowDistance", DEFAULT_ZOMBIE_FOLLOW_DISTANCE);
        zombieGroupingEnabled = getBoolean(config, "spawn.zombieGroupingEnabled", DEFAULT_ZOMBIE_GROUPING_ENABLED);
        disableVanillaHostileMobs = getBoolean(config, "spawn.disableVanillaHostileMobs", DEFAULT_DISABLE_VANILLA_HOSTILE_MOBS);

        // Tier chances go through getDouble, so an integer in the file such as 0 is read as 0.0
        // rather than falling back to the default.
        tierChanceUncommon = getDouble(config, "tiers.uncommonChance", DEFAULT_TIER_CHANCE_UNCOMMON);
        tierChanceRare = getDouble(config, "tiers.rareChance", DEFAULT_TIER_CHANCE_RARE);
        tierChanceEpic = getDouble(config, "tiers.epicChance", DEFAULT_TIER_CHANCE_EPIC);
        tierChanceLegendary = getDouble(config, "tiers.legendaryChance", DEFAULT_TIER_CHANCE_LEGENDARY);
        tierChanceMythic = getDouble(config, "tiers.mythicChance", DEFAULT_TIER_CHANCE_MYTHIC);

        // The shout settings live in the difficulty table alongside the multipliers read further
        // down.
        vitalityShoutCooldownSeconds = getInt(config, "difficulty.vitalityShoutCooldownSeconds", DEFAULT_VITALITY_SHOUT_COOLDOWN_SECONDS);
        vitalityShoutStunSeconds = getInt(config, "difficulty.vitalityShoutStunSeconds", DEFAULT_VITALITY_SHOUT_STUN_SECONDS);
        vitalityShoutRadius = getDouble(config, "difficulty.vitalityShoutRadius", DEFAULT_VITALITY_SHOUT_RADIUS);

        // Sacred torch keys use the table name sacred_torch with an underscore. A key spelled
        // differently in the file would fall back to its default.
        sacredTorchRadius = getDouble(config, "sacred_torch.radius", DEFAULT_SACRED_TORCH_RADIUS);
        sacredTorchMaxY = getInt(config, "sacred_torch.maxY", DEFAULT_SACRED_TORCH_MAX_Y);
        sacredTorchActivationDelaySeconds = getInt(config, "sacred_torch.activationDelaySeconds", DEFAULT_SACRED_TORCH_ACTIVATION_DELAY_SECONDS);

        leaderTieredDropChance = getDouble(config, "tiers.leaderTieredDropChance", DEFAULT_LEADER_TIERED_DROP_CHANCE);
        chestTieredDropChance = getDouble(config, "tiers.chestTieredDropChance", DEFAULT_CHEST_TIERED_DROP_CHANCE);

        // Three levels deep: [tiers.damage] is a subtable of [tiers], addressed with two dots.
        tierDamageCommon = getDouble(config, "tiers.damage.common", DEFAULT_TIER_DAMAGE_COMMON);
        tierDamageUncommon = getDouble(config, "tiers.damage.uncommon", DEFAULT_TIER_DAMAGE_UNCOMMON);
        tierDamageRare = getDouble(config, "tiers.damage.rare", DEFAULT_TIER_DAMAGE_RARE);
        tierDamageEpic = getDouble(config, "tiers.damage.epic", DEFAULT_TIER_DAMAGE_EPIC);
        tierDamageLegendary = getDouble(config, "tiers.damage.legendary", DEFAULT_TIER_DAMAGE_LEGENDARY);
        tierDamageMythic = getDouble(config, "tiers.damage.mythic", DEFAULT_TIER_DAMAGE_MYTHIC);

        tierDurabilityCommon = getDouble(config, "tiers.durability.common", DEFAULT_TIER_DURABILITY_COMMON);
        tierDurabilityUncommon = getDouble(config, "tiers.durability.uncommon", DEFAULT_TIER_DURABILITY_UNCOMMON);
        tierDurabilityRare = getDouble(config, "tiers.durability.rare", DEFAULT_TIER_DURABILITY_RARE);
        tierDurabilityEpic = getDouble(config, "tiers.durability.epic", DEFAULT_TIER_DURABILITY_EPIC);
        tierDurabilityLegendary = getDouble(config, "tiers.durability.legendary", DEFAULT_TIER_DURABILITY_LEGENDARY);
        tierDurabilityMythic = getDouble(config, "tiers.durability.mythic", DEFAULT_TIER_DURABILITY_MYTHIC);

        tierAttackSpeedCommon = getDouble(config, "tiers.attackSpeed.common", DEFAULT_TIER_ATTACK_SPEED_COMMON);
        tierAttackSpeedUncommon = getDouble(config, "tiers.attackSpeed.uncommon", DEFAULT_TIER_ATTACK_SPEED_UNCOMMON);
        tierAttackSpeedRare = getDouble(config, "tiers.attackSpeed.rare", DEFAULT_TIER_ATTACK_SPEED_RARE);
        tierAttackSpeedEpic = getDouble(config, "tiers.attackSpeed.epic", DEFAULT_TIER_ATTACK_SPEED_EPIC);
        tierAttackSpeedLegendary = getDouble(config, "tiers.attackSpeed.legendary", DEFAULT_TIER_ATTACK_SPEED_LEGENDARY);
        tierAttackSpeedMythic = getDouble(config, "tiers.attackSpeed.mythic", DEFAULT_TIER_ATTACK_SPEED_MYTHIC);

        // The armor cap, and thorns values are read as-is, with no conversion between percent and
        // fraction.
        armorDamageReductionCap = getDouble(config, "armor.damageReductionCap", DEFAULT_ARMOR_DAMAGE_REDUCTION_CAP);
        shieldThornsPercent = getDouble(config, "armor.shieldThornsPercent", DEFAULT_SHIELD_THORNS_PERCENT);
        raiseShieldsThornsPercent = getDouble(config, "armor.raiseShieldsThornsPercent", DEFAULT_RAISE_SHIELDS_THORNS_PERCENT);
        
        zombieHealthMultiplier = getDouble(config, "difficulty.zombieHealthMultiplier", DEFAULT_ZOMBIE_HEALTH_MULTIPLIER);
        zombieDamageMultiplier = getDouble(config, "difficulty.zombieDamageMultiplier", DEFAULT_ZOMBIE_DAMAGE_MULTIPLIER);
        zombieSpeedMultiplier = getDouble(config, "difficulty.zombieSpeedMultiplier", DEFAULT_ZOMBIE_SPEED_MULTIPLIER);
        leaderHealthPerMember = getDouble(config, "difficulty.leaderHealthPerMember", DEFAULT_LEADER_HEALTH_PER_MEMBER);
        leaderScalePerMember = getDouble(config, "difficulty.leaderScalePerMember", DEFAULT_LEADER_SCALE_PER_MEMBER);
        leaderDamagePerMember = getDouble(config, "difficulty.leaderDamagePerMember", DEFAULT_LEADER_DAMAGE_PER_MEMBER);
        rangedAggroEnabled = getBoolean(config, "difficulty.rangedAggroEnabled", DEFAULT_RANGED_AGGRO_ENABLED);
        rangedAggroFollowRangeBonus = getDouble(config, "difficulty.rangedAggroFollowRangeBonus", DEFAULT_RANGED_AGGRO_FOLLOW_RANGE_BONUS);
        rangedAggroPreventOtherGroups = getBoolean(config, "difficulty.rangedAggroPreventOtherGroups", DEFAULT_RANGED_AGGRO_PREVENT_OTHER_GROUPS);

        // World threat difficulty goes through getInt, so a fractional value such as 150.7 is
        // stored as 150.
        worldThreatDifficulty = getInt(config, "threat.worldThreatDifficulty", DEFAULT_WORLD_THREAT_DIFFICULTY);
        showMutantNames = getBoolean(config, "threat.showMutantNames", DEFAULT_SHOW_MUTANT_NAMES);
        showMutantIcons = getBoolean(config, "threat.showMutantIcons", DEFAULT_SHOW_MUTANT_ICONS);

        threatZombieHpMax = getDouble(config, "threat.zombieHpMax", DEFAULT_THREAT_ZOMBIE_HP_MAX);
        threatZombieDmgMax = getDouble(config, "threat.zombieDmgMax", DEFAULT_THREAT_ZOMBIE_DMG_MAX);
        threatRaiderHpMax = getDouble(config, "threat.raiderHpMax", DEFAULT_THREAT_RAIDER_HP_MAX);
        threatRaiderDmgMax = getDouble(config, "threat.raiderDmgMax", DEFAULT_THREAT_RAIDER_DMG_MAX);

        threatWardenHpMax = getDouble(config, "threat.wardenHpMax", DEFAULT_THREAT_WARDEN_HP_MAX);
        threatWardenDmgMax = getDouble(config, "threat.wardenDmgMax", DEFAULT_THREAT_WARDEN_DMG_MAX);
        threatWardenHp = getDouble(config, "threat.wardenHp", DEFAULT_THREAT_WARDEN_HP);
        threatWardenDmg = getDouble(config, "threat.wardenDmg", DEFAULT_THREAT_WARDEN_DMG);
        threatWardenSonicDmg = getDouble(config, "threat.wardenSonicDmg", DEFAULT_THREAT_WARDEN_SONIC_DMG);

        threatGuardianHpMax = getDouble(config, "threat.guardianHpMax", DEFAULT_THREAT_GUARDIAN_HP_MAX);
        threatGuardianDmgMax = getDouble(config, "threat.guardianDmgMax", DEFAULT_THREAT_GUARDIAN_DMG_MAX);
        threatGuardianHp = getDouble(config, "threat.guardianHp", DEFAULT_THREAT_GUARDIAN_HP);
        threatGuardianDmg = getDouble(config, "threat.guardianDmg", DEFAULT_THREAT_GUARDIAN_DMG);
        threatGuardianBeamDmg = getDouble(config, "threat.guardianBeamDmg", DEFAULT_THREAT_GUARDIAN_BEAM_DMG);

        // Awakening goals and steps are ints. A goal of zero or below passes through unchanged.
        wardenCadaverGoal    = getInt(config, "warden.cadaverGoal",    DEFAULT_WARDEN_CADAVER_GOAL);
        // getInt truncates first, so a stored 20.9 becomes 20 and is then replaced by 25 on the
        // next line. Because save() writes this field back, the file holds 25 after the next save.
        wardenNotifyStep     = getInt(config, "warden.notifyStep",     DEFAULT_WARDEN_NOTIFY_STEP);
        // A stored step of 20 is replaced with the default
        if (wardenNotifyStep == 20) wardenNotifyStep = DEFAULT_WARDEN_NOTIFY_STEP;
        wardenMinStage       = getInt(config, "warden.minStage",       DEFAULT_WARDEN_MIN_STAGE);
        // The guardian, lich and dragon notify steps get no substitution, so a 20 stored for them
        // stays 20.
        guardianDrownedGoal  = getInt(config, "guardian.drownedGoal",  DEFAULT_GUARDIAN_DROWNED_GOAL);
        guardianNotifyStep   = getInt(config, "guardian.notifyStep",   DEFAULT_GUARDIAN_NOTIFY_STEP);
        guardianMinStage     = getInt(config, "guardian.minStage",     DEFAULT_GUARDIAN_MIN_STAGE);
        // Lich ceilings and base stats are read from the threat table, while its goal, step and
        // stage come from [lich].
        threatLichHpMax  = getDouble(config, "threat.lichHpMax",  DEFAULT_THREAT_LICH_HP_MAX);
        threatLichDmgMax = getDouble(config, "threat.lichDmgMax", DEFAULT_THREAT_LICH_DMG_MAX);
        threatLichHp     = getDouble(config, "threat.lichHp",     DEFAULT_THREAT_LICH_HP);
        threatLichDmg    = getDouble(config, "threat.lichDmg",    DEFAULT_THREAT_LICH_DMG);
        lichWitherGoal   = getInt(config, "lich.witherGoal",  DEFAULT_LICH_WITHER_GOAL);
        lichNotifyStep   = getInt(config, "lich.notifyStep",  DEFAULT_LICH_NOTIFY_STEP);
        lichMinStage     = getInt(config, "lich.minStage",    DEFAULT_LICH_MIN_STAGE);
        // Dragon ceilings and base values are read from the threat table, and its goal, step and
        // stage from [dragon].
        threatDragonHpMax  = getDouble(config, "threat.dragonHpMax",  DEFAULT_THREAT_DRAGON_HP_MAX);
        threatDragonDmgMax = getDouble(config, "threat.dragonDmgMax", DEFAULT_THREAT_DRAGON_DMG_MAX);
        threatDragonHp     = getDouble(config, "threat.dragonHp",     DEFAULT_THREAT_DRAGON_HP);
        threatDragonDmg    = getDouble(config, "threat.dragonDmg",    DEFAULT_THREAT_DRAGON_DMG);
        dragonLeaderGoal   = getInt(config, "dragon.leaderGoal",  DEFAULT_DRAGON_LEADER_GOAL);
        dragonNotifyStep   = getInt(config, "dragon.notifyStep",  DEFAULT_DRAGON_NOTIFY_STEP);
        dragonMinStage     = getInt(config, "dragon.minStage",    DEFAULT_DRAGON_MIN_STAGE);

    }

    /**
     * Any Number is accepted, so a TOML integer such as 2 is widened to 2.0. A string such as
     * "1.5", a boolean or an absent key yields def instead.
     */
    private static double getDouble(CommentedFileConfig config, String path, double def) {
        Object val = config.get(path);
        return val instanceof Number ? ((Number)val).doubleValue() : def;
    }
    /**
     * intValue truncates toward zero (2.9 → 2, -1.5 → -1). A Long outside the int range keeps only
     * its low 32 bits, so 4294967297 becomes 1. Non-numbers yield def.
     */
    private static int getInt(CommentedFileConfig config, String path, int def) {
        Object val = config.get(path);
        return val instanceof Number ? ((Number)val).intValue() : def;
    }
    /**
     * Only a real TOML boolean counts. The string "true" or the number 1 yields def.
     */
    private static boolean getBoolean(CommentedFileConfig config, String path, boolean def) {
        Object val = config.get(path);
        return val instanceof Boolean ? (Boolean)val : def;
    }

    /**
     * Writes the same current values into both files, so afterwards they agree on every managed
     * key. Whichever file load() reads next returns the values saved here. Both paths must already
     * be set by load().
     */
    public static void save() {
        saveToFile(commonConfigPath);
        saveToFile(clientConfigPath);
        LOGGER.info("Конфиг сохранён в оба файла.");
    }

    /**
     * Loads the existing file before modifying it, so keys this method neither sets nor removes
     * survive the rewrite. Each call opens, rewrites and closes its own config object.
     */
    private static void saveToFile(Path path) {
        CommentedFileConfig config = CommentedFileConfig.builder(path)
            .sync().autosave().preserveInsertionOrder().build();
        config.load();
        
        // Every managed key is set from its live field, so hand edits to these keys are
        // overwritten with the values currently in memory.
        config.set("spawn.nightSpawnMultiplier", nightSpawnMultiplier);
        config.set("spawn.citySpawnMultiplier", citySpawnMultiplier);
        config.set("spawn.spawnIntervalTicks", spawnIntervalTicks);
        config.set("spawn.spawnMinDistance", spawnMinDistance);
        config.set("spawn.spawnMaxDistance", spawnMaxDistance);
        config.set("spawn.minMobsPerSpawn", minMobsPerSpawn);
        config.set("spawn.maxMobsPerSpawn", maxMobsPerSpawn);
        config.set("spawn.maxZombiesPerPlayer", maxZombiesPerPlayer);
        config.set("spawn.verticalSpawnMin", verticalSpawnMin);
        config.set("spawn.verticalSpawnMax", verticalSpawnMax);
        config.set("spawn.spawnVerticalRange", spawnVerticalRange);
        config.set("spawn.initialGraceSeconds", initialGraceSeconds);
        config.set("spawn.zombieCreeperSpawnChance", zombieCreeperSpawnChance);
        config.set("spawn.enderZombieSpawnChance", enderZombieSpawnChance);
        config.set("spawn.enableDebugLogging", enableDebugLogging);

        // Raider keys are written between the two runs of spawn keys. Each value is addressed by
        // its full path, so it lands in its own table regardless.
        config.set("raiders.outpostSquadMin", raiderOutpostSquadMin);
        config.set("raiders.outpostSquadMax", raiderOutpostSquadMax);
        config.set("raiders.mansionSquadMin", raiderMansionSquadMin);
        config.set("raiders.mansionSquadMax", raiderMansionSquadMax);
        config.set("raiders.mansionSquadsPerFloor", raiderMansionSquadsPerFloor);
        config.set("raiders.bossRetinueMin", raiderBossRetinueMin);
        config.set("raiders.bossRetinueMax", raiderBossRetinueMax);
        config.set("raiders.warriorShare", raiderWarriorShare);
        config.set("raiders.triggerDistance", raiderTriggerDistance);
        config.set("raiders.leashDistance",   raiderLeashDistance);
        config.set("raiders.crossbowRange",   raiderCrossbowRange);
        config.set("spawn.zombieFollowRange", zombieFollowRange);
        config.set("spawn.zombieGroupMinSize", zombieGroupMinSize);
        config.set("spawn.zombieGroupMaxSize", zombieGroupMaxSize);
        config.set("spawn.zombieGroupRadius", zombieGroupRadius);
        config.set("spawn.zombieFollowDistance", zombieFollowDistance);
        config.set("spawn.zombieGroupingEnabled", zombieGroupingEnabled);
        config.set("spawn.disableVanillaHostileMobs", disableVanillaHostileMobs);
        // Difficulty multipliers, leader per-member rates, the ranged aggro settings and the shout
        // settings all go into the difficulty table.
        config.set("difficulty.zombieHealthMultiplier", zombieHealthMultiplier);
        config.set("difficulty.zombieDamageMultiplier", zombieDamageMultiplier);
        config.set("difficulty.zombieSpeedMultiplier", zombieSpeedMultiplier);
        config.set("difficulty.leaderHealthPerMember", leaderHealthPerMember);
        config.set("difficulty.leaderScalePerMember", leaderScalePerMember);
        config.set("difficulty.leaderDamagePerMember", leaderDamagePerMember);
        config.set("difficulty.rangedAggroEnabled", rangedAggroEnabled);
        config.set("difficulty.rangedAggroFollowRangeBonus", rangedAggroFollowRangeBonus);
        config.set("difficulty.rangedAggroPreventOtherGroups", rangedAggroPreventOtherGroups);
        config.set("difficulty.vitalityShoutCooldownSeconds", vitalityShoutCooldownSeconds);
        config.set("difficulty.vitalityShoutStunSeconds", vitalityShoutStunSeconds);
        config.set("difficulty.vitalityShoutRadius", vitalityShoutRadius);
        // These two keys are deleted from the file on every save. readConfig never reads them, so
        // removing them changes no field.
        config.remove("sacred_torch.lifetime");
        config.remove("sacred_torch.damage");
        config.set("sacred_torch.radius", sacredTorchRadius);
        config.set("sacred_torch.maxY", sacredTorchMaxY);
        config.set("sacred_torch.activationDelaySeconds", sacredTorchActivationDelaySeconds);

        // Tier chances and the two drop chances share the [tiers] table with the damage,
        // durability and attack speed subtables written below.
        config.set("tiers.uncommonChance", tierChanceUncommon);
        config.set("tiers.rareChance", tierChanceRare);
        config.set("tiers.epicChance", tierChanceEpic);
        config.set("tiers.legendaryChance", tierChanceLegendary);
        config.set("tiers.mythicChance", tierChanceMythic);
        config.set("tiers.leaderTieredDropChance", leaderTieredDropChance);
        config.set("tiers.chestTieredDropChance", chestTieredDropChance);

        // Writing "tiers.damage.common" creates the [tiers.damage] subtable if it is absent,
        // matching the path readConfig uses.
        config.set("tiers.damage.common", tierDamageCommon);
        config.set("tiers.damage.uncommon", tierDamageUncommon);
        config.set("tiers.damage.rare", tierDamageRare);
        config.set("tiers.damage.epic", tierDamageEpic);
        config.set("tiers.damage.legendary", tierDamageLegendary);
        config.set("tiers.damage.mythic", tierDamageMythic);

        config.set("tiers.durability.common", tierDurabilityCommon);
        config.set("tiers.durability.uncommon", tierDurabilityUncommon);
        config.set("tiers.durability.rare", tierDurabilityRare);
        config.set("tiers.durability.epic", tierDurabilityEpic);
        config.set("tiers.durability.legendary", tierDurabilityLegendary);
        config.set("tiers.durability.mythic", tierDurabilityMythic);

        config.set("tiers.attackSpeed.common", tierAttackSpeedCommon);
        config.set("tiers.attackSpeed.uncommon", tierAttackSpeedUncommon);
        config.set("tiers.attackSpeed.rare", tierAttackSpeedRare);
        config.set("tiers.attackSpeed.epic", tierAttackSpeedEpic);
        config.set("tiers.attackSpeed.legendary", tierAttackSpeedLegendary);
        config.set("tiers.attackSpeed.mythic", tierAttackSpeedMythic);

        // The armor table is rewritten with the cap as a percentage and the thorns values as
        // fractions, exactly as they sit in memory.
        config.set("armor.damageReductionCap", armorDamageReductionCap);
        config.set("armor.shieldThornsPercent", shieldThornsPercent);
        config.set("armor.raiseShieldsThornsPercent", raiseShieldsThornsPercent);

        // Threat difficulty and the two display flags are written before the per-mob ceilings in
        // the same threat table.
        config.set("threat.worldThreatDifficulty", worldThreatDifficulty);
        config.set("threat.showMutantNames", showMutantNames);
        config.set("threat.showMutantIcons", showMutantIcons);

        config.set("threat.zombieHpMax", threatZombieHpMax);
        config.set("threat.zombieDmgMax", threatZombieDmgMax);
        config.set("threat.raiderHpMax", threatRaiderHpMax);
        config.set("threat.raiderDmgMax", threatRaiderDmgMax);

        config.set("threat.wardenHpMax", threatWardenHpMax);
        config.set("threat.wardenDmgMax", threatWardenDmgMax);
        config.set("threat.wardenHp", threatWardenHp);
        config.set("threat.wardenDmg", threatWardenDmg);
        config.set("threat.wardenSonicDmg", threatWardenSonicDmg);

        config.set("threat.guardianHpMax", threatGuardianHpMax);
        config.set("threat.guardianDmgMax", threatGuardianDmgMax);
        config.set("threat.guardianHp", threatGuardianHp);
        config.set("threat.guardianDmg", threatGuardianDmg);
        config.set("threat.guardianBeamDmg", threatGuardianBeamDmg);
        // These threat keys are deleted on every save. No field reads them back.
        config.remove("threat.wardenDmgN");
        config.remove("threat.wardenDmgH");

        // These warden keys are deleted, leaving cadaverGoal as the only goal key in the warden
        // table.
        config.remove("warden.chestGoal");
        config.remove("warden.leaderGoal");
        config.set("warden.cadaverGoal", wardenCadaverGoal);
        // This writes the possibly substituted notify step, so a 20 read from the file is stored
        // back as 25.
        config.set("warden.notifyStep",  wardenNotifyStep);
        config.set("warden.minStage",    wardenMinStage);

        config.set("guardian.drownedGoal",  guardianDrownedGoal);
        config.set("guardian.notifyStep",   guardianNotifyStep);
        config.set("guardian.minStage",     guardianMinStage);

        // Lich ceilings and base values go into the threat table, and its goal, step and stage
        // into [lich], mirroring readConfig.
        config.set("threat.lichHpMax",  threatLichHpMax);
        config.set("threat.lichDmgMax", threatLichDmgMax);
        config.set("threat.lichHp",     threatLichHp);
        config.set("threat.lichDmg",    threatLichDmg);
        config.set("lich.witherGoal",  lichWitherGoal);
        config.set("lich.notifyStep",  lichNotifyStep);
        config.set("lich.minStage",    lichMinStage);

        // Dragon values follow the same split as the lich: stats in the threat table, awakening
        // settings in [dragon].
        config.set("threat.dragonHpMax",  threatDragonHpMax);
        config.set("threat.dragonDmgMax", threatDragonDmgMax);
        config.set("threat.dragonHp",     threatDragonHp);
        config.set("threat.dragonDmg",    threatDragonDmg);
        config.set("dragon.leaderGoal",  dragonLeaderGoal);
        config.set("dragon.notifyStep",  dragonNotifyStep);
        config.set("dragon.minStage",    dragonMinStage);

        // Comments are reapplied on every save, so edits made to them by hand in the file are
        // replaced with these texts.
        config.setComment("spawn", "Настройки спавна для PZC мода");
        config.setComment("spawn.nightSpawnMultiplier", "Базовый множитель спавна");
        config.setComment("spawn.citySpawnMultiplier", "Множитель в городах Lost Cities");
        config.setComment("spawn.spawnIntervalTicks", "Интервал между тактами спавна (тики)");
        config.setComment("spawn.spawnMinDistance", "Мин. дистанция от игрока");
        config.setComment("spawn.spawnMaxDistance", "Макс. дистанция от игрока");
        config.setComment("spawn.minMobsPerSpawn", "Мин. мобов за такт");
        config.setComment("spawn.maxMobsPerSpawn", "Макс. мобов за такт");
        config.setComment("spawn.maxZombiesPerPlayer", "Лимит PZC-мобов вокруг игрока");
        config.setComment("spawn.verticalSpawnMin", "Минимальное расстояние по Y для вертикального спавна");
        config.setComment("spawn.verticalSpawnMax", "Максимальное расстояние по Y для вертикального спавна");
        config.setComment("spawn.spawnVerticalRange", "Максимальное отклонение по Y при поиске обычной позиции спавна");
        // The text tells users that 0 turns the grace period off. No special case for 0 exists in
        // this class.
        config.setComment("spawn.initialGraceSeconds", "Стартовый гандикап нового мира: секунды без спавна противников (0 = выключено)");
        // The example percentages in these two comment texts match the defaults: 0.05 and 0.001.
        config.setComment("spawn.zombieCreeperSpawnChance", "Шанс появления Zombie Creeper (0.0-1.0, по умолчанию 0.05 = 5%)");
        config.setComment("spawn.enderZombieSpawnChance", "Шанс появления Эндер-зомби (0.0-1.0, по умолчанию 0.001 = 0.1%)");
        config.setComment("raiders", "Настройки разбойников (аванпосты и поместья)");
        config.setComment("raiders.outpostSquadMin", "Аванпост: минимальный размер отряда");
        config.setComment("raiders.outpostSquadMax", "Аванпост: максимальный размер отряда");
        config.setComment("raiders.mansionSquadMin", "Поместье: минимальный размер отряда");
        config.setComment("raiders.mansionSquadMax", "Поместье: максимальный размер отряда");
        config.setComment("raiders.mansionSquadsPerFloor", "Поместье: сколько отрядов на каждом этаже");
        config.setComment("raiders.bossRetinueMin", "Поместье: минимальная свита босса");
        config.setComment("raiders.bossRetinueMax", "Поместье: максимальная свита босса");
        config.setComment("raiders.warriorShare", "Доля воинов (Vindicator) среди разбойников, 0.0-1.0");
        config.setComment("raiders.triggerDistance", "Дистанция, с которой игрок активирует появление отряда (блоки)");
        config.setComment("raiders.leashDistance", "Поводок: на сколько блоков можно отойти от постройки (блоки)");
        config.setComment("raiders.crossbowRange", "Зона долёта стрелы арбалетчиков (блоки)");
        config.setComment("spawn.enableDebugLogging", "Отладка в лог");
        config.setComment("spawn.zombieFollowRange", "Дальность обнаружения игрока (блоки)");
        config.setComment("spawn.zombieGroupMinSize", "Минимальный размер группы");
        config.setComment("spawn.zombieGroupMaxSize", "Максимальный размер группы");
        config.setComment("spawn.zombieGroupRadius", "Радиус поиска группы");
        config.setComment("spawn.zombieFollowDistance", "Расстояние следования за лидером");
        config.setComment("spawn.zombieGroupingEnabled", "Включить группировку PZC-мобов");
        config.setComment("spawn.disableVanillaHostileMobs", "Отключить обычный ванильный спавн враждебных мобов");
        config.setComment("difficulty", "Настройки сложности");
        config.setComment("difficulty.zombieHealthMultiplier", "Множитель здоровья новых PZC-мобов");
        config.setComment("difficulty.zombieDamageMultiplier", "Множитель урона новых PZC-мобов");
        config.setComment("difficulty.zombieSpeedMultiplier", "Множитель скорости новых PZC-мобов");
        config.setComment("difficulty.leaderHealthPerMember", "HP лидера за одного участника группы (peak)");
        config.setComment("difficulty.leaderScalePerMember", "Увеличение размера лидера за одного участника (peak)");
        config.setComment("difficulty.leaderDamagePerMember", "Дополнительный урон лидера за одного участника (peak)");
        config.setComment("difficulty.rangedAggroEnabled", "Если включено: урон игрока вызывает принудительный групповой агро");
        config.setComment("difficulty.rangedAggroFollowRangeBonus", "Дополнительный FOLLOW_RANGE при принудительном агро");
        config.setComment("difficulty.rangedAggroPreventOtherGroups", "Не передавать принудительный агро соседним группам");
        config.setComment("difficulty.vitalityShoutCooldownSeconds", "Оглушающий крик: кулдаун в секундах");
        config.setComment("difficulty.vitalityShoutStunSeconds", "Оглушающий крик: длительность оглушения в секундах");
        config.setComment("difficulty.vitalityShoutRadius", "Оглушающий крик: радиус в блоках");
        config.setComment("sacred_torch", "Настройки Священного факела");
        config.setComment("sacred_torch.radius", "Радиус обнаружения и уничтожения монстров, в блоках");
        config.setComment("sacred_torch.maxY", "Максимальная высота Y, на которой можно установить факел");
        config.setComment("sacred_torch.activationDelaySeconds", "Задержка срабатывания после обнаружения монстра, в секундах");
        config.setComment("tiers", "Настройки тиров предметов");
        config.setComment("tiers.uncommonChance", "Базовый шанс Необычного тира");
        config.setComment("tiers.rareChance", "Базовый шанс Редкого тира");
        config.setComment("tiers.epicChance", "Базовый шанс Уникального тира");
        config.setComment("tiers.legendaryChance", "Базовый шанс Легендарного тира");
        config.setComment("tiers.mythicChance", "Базовый шанс Мифического тира");
        config.setComment("tiers.leaderTieredDropChance", "Базовый шанс тированной экипировки с лидера (0.0-1.0)");
        config.setComment("tiers.chestTieredDropChance", "Базовый шанс тированного предмета в сундуке (0.0-1.0)");
        config.setComment("armor", "Настройки новой механики брони и щитов");
        // The text calls this value a percentage cap, consistent with the default of 85.0 rather
        // than 0.85.
        config.setComment("armor.damageReductionCap", "Максимальный процент снижения урона броней и зачарованиями (кап)");
        config.setComment("armor.shieldThornsPercent", "Процент отражения урона щитом в руке (шипы)");
        config.setComment("armor.raiseShieldsThornsPercent", "Процент отражения урона с перком 'Поднять щиты' (3★ Живучести)");
        
        // === Секция: Угроза мира (World Threat) ===
        config.setComment("threat", "Настройки глобальной угрозы мира (World Threat)");
        // The stated range of 0 to 200 is documentation only. readConfig stores whatever integer
        // the file holds.
        config.setComment("threat.worldThreatDifficulty", "Сложность угрозы мира в % (0% - отключено, 100% - стандарт, до 200%)");
        config.setComment("threat.showMutantNames", "Отображать цветные имена и аффиксы над головами мутантов");
        config.setComment("threat.showMutantIcons", "Отображать иконки аффиксов над головами мутантов");

// Обычные зомби и рейдеры
        config.setComment("threat.zombieHpMax", "Зомби и лидеры: потолок HP от угрозы (× при 100)");
        config.setComment("threat.zombieDmgMax", "Зомби и лидеры: потолок урона от угрозы (× при 100)");
        config.setComment("threat.raiderHpMax", "Разбойники: потолок HP от угрозы (× при 100)");
        config.setComment("threat.raiderDmgMax", "Разбойники: потолок урона от угрозы (× при 100)");

// Зомби-Надзиратель
        config.setComment("threat.wardenHpMax", "Зомби-Надзиратель: потолок HP от угрозы (× при 100)");
        config.setComment("threat.wardenDmgMax", "Зомби-Надзиратель: потолок урона от угрозы (× при 100)");
        config.setComment("threat.wardenHp", "Зомби-Надзиратель: базовое здоровье");
        config.setComment("threat.wardenDmg", "Зомби-Надзиратель: базовый урон ближнего боя");
        config.setComment("threat.wardenSonicDmg", "Зомби-Надзиратель: базовый урон звукового удара");

// Зомби-Страж
        config.setComment("threat.guardianHpMax", "Зомби-Страж: потолок HP от угрозы (× при 100)");
        config.setComment("threat.guardianDmgMax", "Зомби-Страж: потолок урона от угрозы (× при 100)");
        config.setComment("threat.guardianHp", "Зомби-Страж: базовое здоровье");
        config.setComment("threat.guardianDmg", "Зомби-Страж: базовый урон ближнего боя");
        config.setComment("threat.guardianBeamDmg", "Зомби-Страж: базовый урон луча (магия)");

// Пробуждения: цели и оповещения
        config.setComment("warden", "Настройки пробуждения Зомби-Надзирателя");
        config.setComment("warden.cadaverGoal", "Цель счётчика кадавров (убийства игроком в городе)");
        config.setComment("warden.notifyStep", "Шаг оповещений в чат (очков)");
        // The texts name the stage numbers that match the minStage defaults: 2 for the warden
        // here, and 1, 3 and 4 for the guardian, lich and dragon below.
        config.setComment("warden.minStage", "Минимальный уровень личной угрозы (2 = Заражение)");

        config.setComment("guardian", "Настройки пробуждения Зомби-Стража");
        config.setComment("guardian.drownedGoal", "Цель счётчика утопцев (убийства игроком в городе)");
        config.setComment("guardian.notifyStep", "Шаг оповещений в чат (очков)");
        config.setComment("guardian.minStage", "Минимальный уровень личной угрозы (1 = Нарастающая угроза)");

        config.setComment("threat.lichHpMax",  "Лич-иссушитель: потолок HP от угрозы (× при 100)");
        config.setComment("threat.lichDmgMax", "Лич-иссушитель: потолок урона от угрозы (× при 100)");
        config.setComment("threat.lichHp",     "Лич-иссушитель: базовое здоровье");
        config.setComment("threat.lichDmg",    "Лич-иссушитель: базовый урон");

        config.setComment("lich", "Настройки пробуждения Лича-иссушителя");
        config.setComment("lich.witherGoal", "Цель счётчика иссушителей (убийства игроком в городе)");
        config.setComment("lich.notifyStep", "Шаг оповещений в чат (очков)");
        config.setComment("lich.minStage", "Минимальный уровень личной угрозы (3 = Нашествие)");

        config.setComment("threat.dragonHpMax",  "Восставший Дракон Края: потолок HP от угрозы (× при 100)");
        config.setComment("threat.dragonDmgMax", "Восставший Дракон Края: потолок урона от угрозы (× при 100)");
        config.setComment("threat.dragonHp",     "Восставший Дракон Края: базовое здоровье");
        // This text is the only place that says dragonDmg is a multiplier, where 0.5 halves
        // vanilla damage.
        config.setComment("threat.dragonDmg",    "Восставший Дракон Края: базовый множитель урона (1.0 = ванила, 0.5 = вдвое слабее)");

        config.setComment("dragon", "Настройки пробуждения Восставшего Дракона Края");
        config.setComment("dragon.leaderGoal", "Цель счётчика опасных лидеров (убийства игроком в городе)");
        config.setComment("dragon.notifyStep", "Шаг оповещений в чат (очков)");
        // The text describes stage 4 as reached at exactly 100. This class does not compute
        // stages.
        config.setComment("dragon.minStage", "Минимальный уровень личной угрозы (4 = Апокалипсис, ровно 100)");

        // The explicit save writes the final values together with all comments before close
        // releases the file.
        config.save();
        config.close();
    }

    /**
     * Builds a file from constants without loading anything first, so the config starts empty and
     * ends holding exactly the keys set here. load() calls it only when neither file exists.
     */
    private static void saveDefault(Path path) {
        CommentedFileConfig config = CommentedFileConfig.builder(path)
            .sync().autosave().preserveInsertionOrder().build();
        // Mirrors the key set of saveToFile, so a freshly created file is read back by readConfig
        // without falling back on any managed key.
        config.set("spawn.nightSpawnMultiplier", DEFAULT_NIGHT_SPAWN_MULTIPLIER);
        config.set("spawn.citySpawnMultiplier", DEFAULT_CITY_SPAWN_MULTIPLIER);
        config.set("spawn.spawnIntervalTicks", DEFAULT_SPAWN_INTERVAL_TICKS);
        config.set("spawn.spawnMinDistance", DEFAULT_SPAWN_MIN_DISTANCE);
        config.set("spawn.spawnMaxDistance", DEFAULT_SPAWN_MAX_DISTANCE);
        config.set("spawn.minMobsPerSpawn", DEFAULT_MIN_MOBS_PER_SPAWN);
        config.set("spawn.maxMobsPerSpawn", DEFAULT_MAX_MOBS_PER_SPAWN);
        config.set("spawn.maxZombiesPerPlayer", DEFAULT_MAX_ZOMBIES_PER_PLAYER);
        config.set("spawn.verticalSpawnMin", DEFAULT_VERTICAL_SPAWN_MIN);
        config.set("spawn.verticalSpawnMax", DEFAULT_VERTICAL_SPAWN_MAX);
        config.set("spawn.spawnVerticalRange", DEFAULT_SPAWN_VERTICAL_RANGE);
        config.set("spawn.initialGraceSeconds", DEFAULT_INITIAL_GRACE_SECONDS);
        config.set("spawn.zombieCreeperSpawnChance", DEFAULT_ZOMBIE_CREEPER_SPAWN_CHANCE);
        config.set("spawn.enderZombieSpawnChance", DEFAULT_ENDER_ZOMBIE_SPAWN_CHANCE);
        config.set("spawn.enableDebugLogging", DEFAULT_ENABLE_DEBUG_LOGGING);
        // Raider defaults go between the spawn keys, in the same order saveToFile uses.
        config.set("raiders.outpostSquadMin", DEFAULT_RAIDER_OUTPOST_SQUAD_MIN);
        config.set("raiders.outpostSquadMax", DEFAULT_RAIDER_OUTPOST_SQUAD_MAX);
        config.set("raiders.mansionSquadMin", DEFAULT_RAIDER_MANSION_SQUAD_MIN);
        config.set("raiders.mansionSquadMax", DEFAULT_RAIDER_MANSION_SQUAD_MAX);
        config.set("raiders.mansionSquadsPerFloor", DEFAULT_RAIDER_MANSION_SQUADS_PER_FLOOR);
        config.set("raiders.bossRetinueMin", DEFAULT_RAIDER_BOSS_RETINUE_MIN);
        config.set("raiders.bossRetinueMax", DEFAULT_RAIDER_BOSS_RETINUE_MAX);
        config.set("raiders.warriorShare", DEFAULT_RAIDER_WARRIOR_SHARE);
        config.set("raiders.triggerDistance", DEFAULT_RAIDER_TRIGGER_DISTANCE);
        config.set("raiders.leashDistance",   DEFAULT_RAIDER_LEASH_DISTANCE);
        config.set("raiders.crossbowRange",   DEFAULT_RAIDER_CROSSBOW_RANGE);
        config.set("spawn.zombieFollowRange", DEFAULT_ZOMBIE_FOLLOW_RANGE);
        config.set("spawn.zombieGroupMinSize", DEFAULT_ZOMBIE_GROUP_MIN_SIZE);
        config.set("spawn.zombieGroupMaxSize", DEFAULT_ZOMBIE_GROUP_MAX_SIZE);
        config.set("spawn.zombieGroupRadius", DEFAULT_ZOMBIE_GROUP_RADIUS);
        config.set("spawn.zombieFollowDistance", DEFAULT_ZOMBIE_FOLLOW_DISTANCE);
        config.set("spawn.zombieGroupingEnabled", DEFAULT_ZOMBIE_GROUPING_ENABLED);
        config.set("spawn.disableVanillaHostileMobs", DEFAULT_DISABLE_VANILLA_HOSTILE_MOBS);
        config.set("difficulty.zombieHealthMultiplier", DEFAULT_ZOMBIE_HEALTH_MULTIPLIER);
        config.set("difficulty.zombieDamageMultiplier", DEFAULT_ZOMBIE_DAMAGE_MULTIPLIER);
        config.set("difficulty.zombieSpeedMultiplier", DEFAULT_ZOMBIE_SPEED_MULTIPLIER);
        config.set("difficulty.leaderHealthPerMember", DEFAULT_LEADER_HEALTH_PER_MEMBER);
        config.set("difficulty.leaderScalePerMember", DEFAULT_LEADER_SCALE_PER_MEMBER);
        config.set("difficulty.leaderDamagePerMember", DEFAULT_LEADER_DAMAGE_PER_MEMBER);
        config.set("difficulty.rangedAggroEnabled", DEFAULT_RANGED_AGGRO_ENABLED);
        config.set("difficulty.rangedAggroFollowRangeBonus", DEFAULT_RANGED_AGGRO_FOLLOW_RANGE_BONUS);
        config.set("difficulty.rangedAggroPreventOtherGroups", DEFAULT_RANGED_AGGRO_PREVENT_OTHER_GROUPS);
        config.set("difficulty.vitalityShoutCooldownSeconds", DEFAULT_VITALITY_SHOUT_COOLDOWN_SECONDS);
        config.set("difficulty.vitalityShoutStunSeconds", DEFAULT_VITALITY_SHOUT_STUN_SECONDS);
        config.set("difficulty.vitalityShoutRadius", DEFAULT_VITALITY_SHOUT_RADIUS);
        // No remove calls are needed here, because the config began empty and holds no deleted
        // keys.
        config.set("sacred_torch.radius", DEFAULT_SACRED_TORCH_RADIUS);
        config.set("sacred_torch.maxY", DEFAULT_SACRED_TORCH_MAX_Y);
        config.set("sacred_torch.activationDelaySeconds", DEFAULT_SACRED_TORCH_ACTIVATION_DELAY_SECONDS);
        config.set("tiers.uncommonChance", DEFAULT_TIER_CHANCE_UNCOMMON);
        config.set("tiers.rareChance", DEFAULT_TIER_CHANCE_RARE);
        config.set("tiers.epicChance", DEFAULT_TIER_CHANCE_EPIC);
        config.set("tiers.legendaryChance", DEFAULT_TIER_CHANCE_LEGENDARY);
        config.set("tiers.mythicChance", DEFAULT_TIER_CHANCE_MYTHIC);
        config.set("tiers.leaderTieredDropChance", DEFAULT_LEADER_TIERED_DROP_CHANCE);
        config.set("tiers.chestTieredDropChance", DEFAULT_CHEST_TIERED_DROP_CHANCE);
        config.set("tiers.damage.common", DEFAULT_TIER_DAMAGE_COMMON);
        config.set("tiers.damage.uncommon", DEFAULT_TIER_DAMAGE_UNCOMMON);
        config.set("tiers.damage.rare", DEFAULT_TIER_DAMAGE_RARE);
        config.set("tiers.damage.epic", DEFAULT_TIER_DAMAGE_EPIC);
        config.set("tiers.damage.legendary", DEFAULT_TIER_DAMAGE_LEGENDARY);
        config.set("tiers.damage.mythic", DEFAULT_TIER_DAMAGE_MYTHIC);
        config.set("tiers.durability.common", DEFAULT_TIER_DURABILITY_COMMON);
        config.set("tiers.durability.uncommon", DEFAULT_TIER_DURABILITY_UNCOMMON);
        config.set("tiers.durability.rare", DEFAULT_TIER_DURABILITY_RARE);
        config.set("tiers.durability.epic", DEFAULT_TIER_DURABILITY_EPIC);
        config.set("tiers.durability.legendary", DEFAULT_TIER_DURABILITY_LEGENDARY);
        config.set("tiers.durability.mythic", DEFAULT_TIER_DURABILITY_MYTHIC);
        config.set("tiers.attackSpeed.common", DEFAULT_TIER_ATTACK_SPEED_COMMON);
        config.set("tiers.attackSpeed.uncommon", DEFAULT_TIER_ATTACK_SPEED_UNCOMMON);
        config.set("tiers.attackSpeed.rare", DEFAULT_TIER_ATTACK_SPEED_RARE);
        config.set("tiers.attackSpeed.epic", DEFAULT_TIER_ATTACK_SPEED_EPIC);
        config.set("tiers.attackSpeed.legendary", DEFAULT_TIER_ATTACK_SPEED_LEGENDARY);
        config.set("tiers.attackSpeed.mythic", DEFAULT_TIER_ATTACK_SPEED_MYTHIC);
        config.set("armor.damageReductionCap", DEFAULT_ARMOR_DAMAGE_REDUCTION_CAP);
        config.set("armor.shieldThornsPercent", DEFAULT_SHIELD_THORNS_PERCENT);
        config.set("armor.raiseShieldsThornsPercent", DEFAULT_RAISE_SHIELDS_THORNS_PERCENT);

        // Threat defaults, awakening goals and boss stats follow, completing the same layout
        // saveToFile writes.
        config.set("threat.worldThreatDifficulty", DEFAULT_WORLD_THREAT_DIFFICULTY);
        config.set("threat.showMutantNames", DEFAULT_SHOW_MUTANT_NAMES);
        config.set("threat.showMutantIcons", DEFAULT_SHOW_MUTANT_ICONS);

        config.set("threat.zombieHpMax", DEFAULT_THREAT_ZOMBIE_HP_MAX);
        config.set("threat.zombieDmgMax", DEFAULT_THREAT_ZOMBIE_DMG_MAX);
        config.set("threat.raiderHpMax", DEFAULT_THREAT_RAIDER_HP_MAX);
        config.set("threat.raiderDmgMax", DEFAULT_THREAT_RAIDER_DMG_MAX);

        config.set("threat.wardenHpMax", DEFAULT_THREAT_WARDEN_HP_MAX);
        config.set("threat.wardenDmgMax", DEFAULT_THREAT_WARDEN_DMG_MAX);
        config.set("threat.wardenHp", DEFAULT_THREAT_WARDEN_HP);
        config.set("threat.wardenDmg", DEFAULT_THREAT_WARDEN_DMG);
        config.set("threat.wardenSonicDmg", DEFAULT_THREAT_WARDEN_SONIC_DMG);

        config.set("threat.guardianHpMax", DEFAULT_THREAT_GUARDIAN_HP_MAX);
        config.set("threat.guardianDmgMax", DEFAULT_THREAT_GUARDIAN_DMG_MAX);
        config.set("threat.guardianHp", DEFAULT_THREAT_GUARDIAN_HP);
        config.set("threat.guardianDmg", DEFAULT_THREAT_GUARDIAN_DMG);
        config.set("threat.guardianBeamDmg", DEFAULT_THREAT_GUARDIAN_BEAM_DMG);

        // The warden notify step default is 25, which is also what readConfig substitutes for 20.
        config.set("warden.cadaverGoal",  DEFAULT_WARDEN_CADAVER_GOAL);
        config.set("warden.notifyStep",   DEFAULT_WARDEN_NOTIFY_STEP);
        config.set("warden.minStage",     DEFAULT_WARDEN_MIN_STAGE);

        config.set("guardian.drownedGoal",  DEFAULT_GUARDIAN_DROWNED_GOAL);
        config.set("guardian.notifyStep",   DEFAULT_GUARDIAN_NOTIFY_STEP);
        config.set("guardian.minStage",     DEFAULT_GUARDIAN_MIN_STAGE);

        config.set("threat.lichHpMax",  DEFAULT_THREAT_LICH_HP_MAX);
        config.set("threat.lichDmgMax", DEFAULT_THREAT_LICH_DMG_MAX);
        config.set("threat.lichHp",     DEFAULT_THREAT_LICH_HP);
        config.set("threat.lichDmg",    DEFAULT_THREAT_LICH_DMG);
        config.set("lich.witherGoal",  DEFAULT_LICH_WITHER_GOAL);
        config.set("lich.notifyStep",  DEFAULT_LICH_NOTIFY_STEP);
        config.set("lich.minStage",    DEFAULT_LICH_MIN_STAGE);

        config.set("threat.dragonHpMax",  DEFAULT_THREAT_DRAGON_HP_MAX);
        config.set("threat.dragonDmgMax", DEFAULT_THREAT_DRAGON_DMG_MAX);
        config.set("threat.dragonHp",     DEFAULT_THREAT_DRAGON_HP);
        config.set("threat.dragonDmg",    DEFAULT_THREAT_DRAGON_DMG);
        config.set("dragon.leaderGoal",  DEFAULT_DRAGON_LEADER_GOAL);
        config.set("dragon.notifyStep",  DEFAULT_DRAGON_NOTIFY_STEP);
        config.set("dragon.minStage",    DEFAULT_DRAGON_MIN_STAGE);

        // Only the threat table and its first three keys get comments here. The display flag texts
        // are shorter than the ones saveToFile writes, and the first save() replaces them along
        // with adding every other comment.
        config.setComment("threat", "Настройки глобальной угрозы мира (World Threat)");
        config.setComment("threat.worldThreatDifficulty", "Сложность угрозы мира в % (0% - отключено, 100% - стандарт, до 200%)");
        config.setComment("threat.showMutantNames", "Отображение имен над мутантами");
        config.setComment("threat.showMutantIcons", "Отображение иконок над мутантами");
        // Writes the new file to disk and closes it. load() does not read it back afterwards, so
        // the fields keep their in-memory values.
        config.save();
        config.close();
    }
}
