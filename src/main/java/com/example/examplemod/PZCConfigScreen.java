/*
 * Provides a client-side, scrollable settings screen that edits the static fields of PZCConfig
 * through private working copies. The constructor fills the working fields from PZCConfig, scaling
 * some chances by 100 so they show as percentages. m_7856_ formats those fields into EditBox and
 * Checkbox widgets, lays them out as ConfigEntry rows in a PZCConfigList, and wires the Save,
 * Reset and Cancel buttons to saveAndClose, resetDefaults and close. saveAndClose parses the boxes
 * back into the fields and clamps several of them. It writes to PZCConfig and calls
 * PZCConfig.save() only after all parsing succeeds; a parse failure instead reloads the fields
 * from PZCConfig and rebuilds the widgets, dropping the edits.
 */
package com.example.examplemod;

import com.example.examplemod.tier.ItemTier;
import com.google.common.collect.ImmutableList;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;

@OnlyIn(Dist.CLIENT)
public class PZCConfigScreen extends Screen {
    /**
     * Receives the parse-failure warning and the success message written by saveAndClose.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Screen handed to m_91152_ by close, so both Save and Cancel return to whatever screen opened
     * this one.
     */
    private final Screen parent;
    
    /**
     * Working copies of PZCConfig values in the units shown in the boxes. loadFromConfig fills
     * them, m_7856_ formats them into boxes, and saveAndClose parses the boxes back into them
     * before copying them to PZCConfig.
     */
    private double nightMult;
    private double cityMult;
    private double followRange;
    /**
     * These two chances are held as percentages: loadFromConfig multiplies the PZCConfig fraction
     * by 100 and saveAndClose divides by 100, so 0.05 in PZCConfig shows as 5.0 here.
     */
    private double zombieCreeperSpawnChance;
    private double enderZombieSpawnChance;
    private int raiderOutpostSquadMin;
    private int raiderOutpostSquadMax;
    private int raiderMansionSquadMin;
    private int raiderMansionSquadMax;
    private int raiderMansionSquadsPerFloor;
    private int raiderBossRetinueMin;
    private int raiderBossRetinueMax;
    /**
     * A plain fraction between 0 and 1, not a percentage: saveAndClose clamps it to [0.0, 1.0] and
     * copies it to PZCConfig unscaled.
     */
    private double raiderWarriorShare;
    private int raiderTriggerDistance;
    private int raiderLeashDistance;
    private int raiderCrossbowRange;
    /**
     * Spawn timing, distance and count settings, copied one to one with PZCConfig spawn fields and
     * never rescaled.
     */
    private int interval, minDist, maxDist, minMobs, maxMobs, limit;
    private int initialGraceSeconds;
    private int groupMinSize;
    private int groupMaxSize;
    private int groupRadius;
    /**
     * Read back from debugCheckbox, which sits below the scrolling list rather than inside it.
     */
    private boolean debug;
    
    private boolean groupingEnabled;

    private boolean disableVanilla;
    
    private double zombieHealthMult;
    private double zombieDamageMult;
    private double zombieSpeedMult;
    
    private double leaderHpPerMember;
    private double leaderScalePerMember;
    private double leaderDmgPerMember;
    
    private boolean rangedAggroEnabled;
    private boolean rangedAggroPreventOtherGroups;
    private double rangedAggroRangeBonus;
    
    private int vitalityShoutCooldownSec;
    private int vitalityShoutStunSec;
    private double vitalityShoutRadius;

    private int worldThreatDiff;
    private boolean showMutantNames;
    private boolean showMutantIcons;
    
    /**
     * Threat values; saveAndClose gives every HP value and every value ending in Max a floor of
     * 1.0, and the plain Dmg values (beam damage included) a floor of 0.0.
     */
    private double threatZombieHpMax;
    private double threatZombieDmgMax;
    private double threatRaiderHpMax;
    private double threatRaiderDmgMax;
    private double threatWardenHpMax;
    private double threatWardenDmgMax;
    private double threatWardenHp;
    private double threatWardenDmg;
    private double threatGuardianHpMax;
    private double threatGuardianDmgMax;
    private double threatGuardianHp;
    private double threatGuardianDmg;
    private double threatGuardianBeamDmg;
    private double threatLichHpMax;
    private double threatLichDmgMax;
    private double threatLichHp;
    private double threatLichDmg;
    private double threatDragonHpMax;
    private double threatDragonDmgMax;
    private double threatDragonHp;
    private double threatDragonDmg;

    private double sacredTorchRadius;
    private int sacredTorchMaxY;
    private int sacredTorchActivationDelaySec;

    /**
     * Copied to and from PZCConfig without scaling, unlike the two thorns values below, which are
     * stored here as percentages (PZCConfig value times 100).
     */
    private double armorReductionCap;
    private double shieldThorns;
    private double raiseShieldsThorns;

    /**
     * Per-tier values in Common, Uncommon, Rare, Epic, Legendary, Mythic order; m_7856_ pairs each
     * group with ItemTier.values() by position, so that enum's order must match this one.
     */
    private double dmgCommon, dmgUncommon, dmgRare, dmgEpic, dmgLegendary, dmgMythic;
    private double durCommon, durUncommon, durRare, durEpic, durLegendary, durMythic;
    private double aspCommon, aspUncommon, aspRare, aspEpic, aspLegendary, aspMythic;
    /**
     * Drop chances held as percentages and divided by 100 on save, e.g. 10.0 here becomes 0.1 in
     * PZCConfig.
     */
    private double chestTieredChance;
    private double leaderTieredChance;
    
    /**
     * Input boxes, one per working field. m_7856_ creates new instances on each run, so after a
     * reset or a failed save these references point at the rebuilt widgets.
     */
    private EditBox dmgCommonBox, dmgUncommonBox, dmgRareBox, dmgEpicBox, dmgLegendaryBox, dmgMythicBox;
    private EditBox durCommonBox, durUncommonBox, durRareBox, durEpicBox, durLegendaryBox, durMythicBox;
    private EditBox aspCommonBox, aspUncommonBox, aspRareBox, aspEpicBox, aspLegendaryBox, aspMythicBox;
    private EditBox chestTieredChanceBox, leaderTieredChanceBox;

    private EditBox intervalBox, minDistBox, maxDistBox, minMobsBox, maxMobsBox, limitBox;
    private EditBox nightBox, cityBox, followRangeBox, zombieCreeperSpawnChanceBox, enderZombieSpawnChanceBox;
    private EditBox initialGraceBox;
    private EditBox raiderOutpostMinBox;
    private EditBox raiderOutpostMaxBox;
    private EditBox raiderMansionMinBox;
    private EditBox raiderMansionMaxBox;
    private EditBox raiderMansionSquadsBox;
    private EditBox raiderRetinueMinBox;
    private EditBox raiderRetinueMaxBox;
    private EditBox raiderWarriorShareBox;
    private EditBox raiderTriggerBox;
    private EditBox raiderLeashBox;
    private EditBox raiderCrossbowRangeBox;
    private EditBox groupMinBox;
    private EditBox groupMaxBox;
    private EditBox groupRadiusBox;
    private EditBox zombieHealthMultBox, zombieDamageMultBox, zombieSpeedMultBox;
    private EditBox leaderHpPerMemberBox, leaderScalePerMemberBox, leaderDmgPerMemberBox;
    private EditBox rangedAggroRangeBonusBox;
    private EditBox vitalityShoutCooldownBox, vitalityShoutStunBox, vitalityShoutRadiusBox;

    private EditBox worldThreatDiffBox;
    
    private EditBox threatZombieHpBox, threatZombieDmgBox;
    private EditBox threatRaiderHpBox, threatRaiderDmgBox;
    private EditBox threatWardenHpMaxBox, threatWardenDmgMaxBox, threatWardenHpBox, threatWardenDmgBox;
    private EditBox threatGuardianHpMaxBox, threatGuardianDmgMaxBox, threatGuardianHpBox, threatGuardianDmgBox, threatGuardianBeamDmgBox;
    private EditBox threatLichHpMaxBox, threatLichDmgMaxBox, threatLichHpBox, threatLichDmgBox;
    private EditBox threatDragonHpMaxBox, threatDragonDmgMaxBox, threatDragonHpBox, threatDragonDmgBox;

    private EditBox sacredTorchRadiusBox;
    private EditBox sacredTorchMaxYBox;
    private EditBox sacredTorchActivationDelayBox;

    private EditBox armorReductionCapBox;
    private EditBox shieldThornsBox;
    private EditBox raiseShieldsThornsBox;

    /**
     * Checkboxes read with m_93840_ in saveAndClose; all but debugCheckbox live inside list rows.
     */
    private Checkbox debugCheckbox;
    private Checkbox groupingCheckbox;
    private Checkbox vanillaCheckbox;
    private Checkbox rangedAggroCheckbox;
    private Checkbox preventOtherGroupsCheckbox;
    private Checkbox showMutantNamesCheckbox;
    private Checkbox showMutantIconsCheckbox;

    /**
     * Scrolling list of all label/box rows, rebuilt with the other widgets each time m_7856_ runs.
     */
    private PZCConfigList list;

    /**
     * The parent is stored for close, and the working fields are loaded here so they hold
     * PZCConfig values before m_7856_ first formats them.
     */
    public PZCConfigScreen(Screen parent) {
        super(Component.m_237115_("gui.pzc.config.title"));
        this.parent = parent;
        loadFromConfig();
    }

    /**
     * Copies every PZCConfig setting this screen edits into the working fields. It is called once
     * from the constructor and again when saveAndClose hits a NumberFormatException, which throws
     * away any fields the failed parse already overwrote.
     */
    private void loadFromConfig() {
        this.nightMult = PZCConfig.nightSpawnMultiplier;
        this.cityMult = PZCConfig.citySpawnMultiplier;
        this.followRange = PZCConfig.zombieFollowRange;
        // Converted to percent for display, e.g. 0.05 becomes 5.0; saveAndClose reverses this with
        // a division by 100.
        this.zombieCreeperSpawnChance = PZCConfig.zombieCreeperSpawnChance * 100.0;
        this.enderZombieSpawnChance = PZCConfig.enderZombieSpawnChance * 100.0;
        this.raiderOutpostSquadMin = PZCConfig.raiderOutpostSquadMin;
        this.raiderOutpostSquadMax = PZCConfig.raiderOutpostSquadMax;
        this.raiderMansionSquadMin = PZCConfig.raiderMansionSquadMin;
        this.raiderMansionSquadMax = PZCConfig.raiderMansionSquadMax;
        this.raiderMansionSquadsPerFloor = PZCConfig.raiderMansionSquadsPerFloor;
        this.raiderBossRetinueMin = PZCConfig.raiderBossRetinueMin;
        this.raiderBossRetinueMax = PZCConfig.raiderBossRetinueMax;
        this.raiderWarriorShare = PZCConfig.raiderWarriorShare;
        this.raiderTriggerDistance = PZCConfig.raiderTriggerDistance;
        this.raiderLeashDistance = PZCConfig.raiderLeashDistance;
        this.raiderCrossbowRange = PZCConfig.raiderCrossbowRange;
        this.groupMinSize = PZCConfig.zombieGroupMinSize;
        this.groupMaxSize = PZCConfig.zombieGroupMaxSize;
        this.groupRadius = PZCConfig.zombieGroupRadius;
        this.interval = PZCConfig.spawnIntervalTicks;
        this.minDist = PZCConfig.spawnMinDistance;
        this.maxDist = PZCConfig.spawnMaxDistance;
        this.minMobs = PZCConfig.minMobsPerSpawn;
        this.maxMobs = PZCConfig.maxMobsPerSpawn;
        this.limit = PZCConfig.maxZombiesPerPlayer;
        this.initialGraceSeconds = PZCConfig.initialGraceSeconds;
        this.debug = PZCConfig.enableDebugLogging;
        this.groupingEnabled = PZCConfig.zombieGroupingEnabled;
        this.disableVanilla = PZCConfig.disableVanillaHostileMobs;
        
        this.zombieHealthMult = PZCConfig.zombieHealthMultiplier;
        this.zombieDamageMult = PZCConfig.zombieDamageMultiplier;
        this.zombieSpeedMult = PZCConfig.zombieSpeedMultiplier;
        
        this.leaderHpPerMember = PZCConfig.leaderHealthPerMember;
        this.leaderScalePerMember = PZCConfig.leaderScalePerMember;
        this.leaderDmgPerMember = PZCConfig.leaderDamagePerMember;
        
        this.rangedAggroEnabled = PZCConfig.rangedAggroEnabled;
        this.rangedAggroRangeBonus = PZCConfig.rangedAggroFollowRangeBonus;
        this.rangedAggroPreventOtherGroups = PZCConfig.rangedAggroPreventOtherGroups;

        this.vitalityShoutCooldownSec = PZCConfig.vitalityShoutCooldownSeconds;
        this.vitalityShoutStunSec = PZCConfig.vitalityShoutStunSeconds;
        this.vitalityShoutRadius = PZCConfig.vitalityShoutRadius;

        this.worldThreatDiff = PZCConfig.worldThreatDifficulty;
        this.showMutantNames = PZCConfig.showMutantNames;
        this.showMutantIcons = PZCConfig.showMutantIcons;

        this.threatZombieHpMax = PZCConfig.threatZombieHpMax;
        this.threatZombieDmgMax = PZCConfig.threatZombieDmgMax;
        this.threatRaiderHpMax = PZCConfig.threatRaiderHpMax;
        this.threatRaiderDmgMax = PZCConfig.threatRaiderDmgMax;
        this.threatWardenHpMax = PZCConfig.threatWardenHpMax;
        this.threatWardenDmgMax = PZCConfig.threatWardenDmgMax;
        this.threatWardenHp = PZCConfig.threatWardenHp;
        this.threatWardenDmg = PZCConfig.threatWardenDmg;
        this.threatGuardianHpMax = PZCConfig.threatGuardianHpMax;
        this.threatGuardianDmgMax = PZCConfig.threatGuardianDmgMax;
        this.threatGuardianHp = PZCConfig.threatGuardianHp;
        this.threatGuardianDmg = PZCConfig.threatGuardianDmg;
        this.threatGuardianBeamDmg = PZCConfig.threatGuardianBeamDmg;
        this.threatLichHpMax = PZCConfig.threatLichHpMax;
        this.threatLichDmgMax = PZCConfig.threatLichDmgMax;
        this.threatLichHp = PZCConfig.threatLichHp;
        this.threatLichDmg = PZCConfig.threatLichDmg;
        this.threatDragonHpMax = PZCConfig.threatDragonHpMax;
        this.threatDragonDmgMax = PZCConfig.threatDragonDmgMax;
        this.threatDragonHp = PZCConfig.threatDragonHp;
        this.threatDragonDmg = PZCConfig.threatDragonDmg;

        this.sacredTorchRadius = PZCConfig.sacredTorchRadius;
        this.sacredTorchMaxY = PZCConfig.sacredTorchMaxY;
        this.sacredTorchActivationDelaySec = PZCConfig.sacredTorchActivationDelaySeconds;

        this.armorReductionCap = PZCConfig.armorDamageReductionCap;
        // Thorns values become percentages here, while armorReductionCap above is copied as is.
        this.shieldThorns = PZCConfig.shieldThornsPercent * 100.0;
        this.raiseShieldsThorns = PZCConfig.raiseShieldsThornsPercent * 100.0;
        
        this.dmgCommon = PZCConfig.tierDamageCommon;
        this.dmgUncommon = PZCConfig.tierDamageUncommon;
        this.dmgRare = PZCConfig.tierDamageRare;
        this.dmgEpic = PZCConfig.tierDamageEpic;
        this.dmgLegendary = PZCConfig.tierDamageLegendary;
        this.dmgMythic = PZCConfig.tierDamageMythic;

        this.durCommon = PZCConfig.tierDurabilityCommon;
        this.durUncommon = PZCConfig.tierDurabilityUncommon;
        this.durRare = PZCConfig.tierDurabilityRare;
        this.durEpic = PZCConfig.tierDurabilityEpic;
        this.durLegendary = PZCConfig.tierDurabilityLegendary;
        this.durMythic = PZCConfig.tierDurabilityMythic;

        this.aspCommon = PZCConfig.tierAttackSpeedCommon;
        this.aspUncommon = PZCConfig.tierAttackSpeedUncommon;
        this.aspRare = PZCConfig.tierAttackSpeedRare;
        this.aspEpic = PZCConfig.tierAttackSpeedEpic;
        this.aspLegendary = PZCConfig.tierAttackSpeedLegendary;
        this.aspMythic = PZCConfig.tierAttackSpeedMythic;

        // Drop chances get the same times-100 scaling, e.g. 0.15 becomes 15.0.
        this.chestTieredChance = PZCConfig.chestTieredDropChance * 100.0;
        this.leaderTieredChance = PZCConfig.leaderTieredDropChance * 100.0;
    }

    /**
     * Rebuilds every widget from the current working fields. Besides its normal use, saveAndClose
     * (on a parse error) and resetDefaults call m_169413_ and then this method, so it has to build
     * the whole screen from the fields alone and must not rely on earlier widget instances.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Rows place themselves from this column: labels at centerX - 100 and boxes 140 further
        // right, e.g. width 400 gives labels at x 100 and boxes at x 240.
        int centerX = this.f_96543_ / 2;
        int fieldWidth = 60;
        
        // String.format uses the default locale, so some locales produce "1,50" instead of "1.50";
        // createDoubleBox accepts commas and parseDouble turns them back into dots for this
        // reason.
        nightBox = createDoubleBox(String.format("%.2f", nightMult));
        cityBox = createDoubleBox(String.format("%.2f", cityMult));
        
        intervalBox = createIntBox(String.valueOf(interval));
        minDistBox = createIntBox(String.valueOf(minDist));
        maxDistBox = createIntBox(String.valueOf(maxDist));
        minMobsBox = createIntBox(String.valueOf(minMobs));
        maxMobsBox = createIntBox(String.valueOf(maxMobs));
        limitBox = createIntBox(String.valueOf(limit));
        initialGraceBox = createIntBox(String.valueOf(initialGraceSeconds));
        
        followRangeBox = createDoubleBox(String.format("%.2f", followRange));
        // Formatted with one decimal, while the ender chance below uses two so that its default of
        // 0.1 percent shows as "0.10". Digits past the format are rounded away, and saving writes
        // the rounded value back.
        zombieCreeperSpawnChanceBox = createDoubleBox(String.format("%.1f", zombieCreeperSpawnChance));
        enderZombieSpawnChanceBox = createDoubleBox(String.format("%.2f", enderZombieSpawnChance));
        raiderOutpostMinBox = createIntBox(String.valueOf(raiderOutpostSquadMin));
        raiderOutpostMaxBox = createIntBox(String.valueOf(raiderOutpostSquadMax));
        raiderMansionMinBox = createIntBox(String.valueOf(raiderMansionSquadMin));
        raiderMansionMaxBox = createIntBox(String.valueOf(raiderMansionSquadMax));
        raiderMansionSquadsBox = createIntBox(String.valueOf(raiderMansionSquadsPerFloor));
        raiderRetinueMinBox = createIntBox(String.valueOf(raiderBossRetinueMin));
        raiderRetinueMaxBox = createIntBox(String.valueOf(raiderBossRetinueMax));
        raiderWarriorShareBox = createDoubleBox(String.format("%.2f", raiderWarriorShare));
        raiderTriggerBox = createIntBox(String.valueOf(raiderTriggerDistance));
        raiderLeashBox = createIntBox(String.valueOf(raiderLeashDistance));
        raiderCrossbowRangeBox = createIntBox(String.valueOf(raiderCrossbowRange));
        groupMinBox = createIntBox(String.valueOf(groupMinSize));
        groupMaxBox = createIntBox(String.valueOf(groupMaxSize));
        groupRadiusBox = createIntBox(String.valueOf(groupRadius));
        
        zombieHealthMultBox = createDoubleBox(String.format("%.2f", zombieHealthMult));
        zombieDamageMultBox = createDoubleBox(String.format("%.2f", zombieDamageMult));
        zombieSpeedMultBox = createDoubleBox(String.format("%.2f", zombieSpeedMult));
        
        leaderHpPerMemberBox = createDoubleBox(String.format("%.2f", leaderHpPerMember));
        leaderScalePerMemberBox = createDoubleBox(String.format("%.2f", leaderScalePerMember));
        leaderDmgPerMemberBox = createDoubleBox(String.format("%.2f", leaderDmgPerMember));
        
        rangedAggroRangeBonusBox = createDoubleBox(String.format("%.2f", rangedAggroRangeBonus));

        vitalityShoutCooldownBox = createIntBox(String.valueOf(vitalityShoutCooldownSec));
        vitalityShoutStunBox = createIntBox(String.valueOf(vitalityShoutStunSec));
        vitalityShoutRadiusBox = createDoubleBox(String.format("%.2f", vitalityShoutRadius));

        worldThreatDiffBox = createIntBox(String.valueOf(worldThreatDiff));

        threatZombieHpBox = createDoubleBox(String.format("%.2f", threatZombieHpMax));
        threatZombieDmgBox = createDoubleBox(String.format("%.2f", threatZombieDmgMax));
        threatRaiderHpBox = createDoubleBox(String.format("%.2f", threatRaiderHpMax));
        threatRaiderDmgBox = createDoubleBox(String.format("%.2f", threatRaiderDmgMax));
        
        threatWardenHpMaxBox = createDoubleBox(String.format("%.2f", threatWardenHpMax));
        threatWardenDmgMaxBox = createDoubleBox(String.format("%.2f", threatWardenDmgMax));
        // Threat HP and damage values use one decimal and the multiplier maxima two, e.g. 50.0
        // shows as "50.0" and 1.6 as "1.60".
        threatWardenHpBox = createDoubleBox(String.format("%.1f", threatWardenHp));
        threatWardenDmgBox = createDoubleBox(String.format("%.1f", threatWardenDmg));
        
        threatGuardianHpMaxBox = createDoubleBox(String.format("%.2f", threatGuardianHpMax));
        threatGuardianDmgMaxBox = createDoubleBox(String.format("%.2f", threatGuardianDmgMax));
        threatGuardianHpBox = createDoubleBox(String.format("%.1f", threatGuardianHp));
        threatGuardianDmgBox = createDoubleBox(String.format("%.1f", threatGuardianDmg));
        threatGuardianBeamDmgBox = createDoubleBox(String.format("%.1f", threatGuardianBeamDmg));
        
        threatLichHpMaxBox = createDoubleBox(String.format("%.2f", threatLichHpMax));
        threatLichDmgMaxBox = createDoubleBox(String.format("%.2f", threatLichDmgMax));
        threatLichHpBox = createDoubleBox(String.format("%.1f", threatLichHp));
        threatLichDmgBox = createDoubleBox(String.format("%.1f", threatLichDmg));
        
        threatDragonHpMaxBox = createDoubleBox(String.format("%.2f", threatDragonHpMax));
        threatDragonDmgMaxBox = createDoubleBox(String.format("%.2f", threatDragonDmgMax));
        threatDragonHpBox = createDoubleBox(String.format("%.1f", threatDragonHp));
        // The dragon damage box uses two decimals, unlike the other threat damage boxes, which
        // fits its default of 1.0 sitting next to multiplier-sized values.
        threatDragonDmgBox = createDoubleBox(String.format("%.2f", threatDragonDmg));

        sacredTorchRadiusBox = createDoubleBox(String.format("%.1f", sacredTorchRadius));
        sacredTorchMaxYBox = createIntBox(String.valueOf(sacredTorchMaxY));
        sacredTorchActivationDelayBox = createIntBox(String.valueOf(sacredTorchActivationDelaySec));

        armorReductionCapBox = createDoubleBox(String.format("%.1f", armorReductionCap));
        shieldThornsBox = createDoubleBox(String.format("%.1f", shieldThorns));
        raiseShieldsThornsBox = createDoubleBox(String.format("%.1f", raiseShieldsThorns));

        dmgCommonBox = createDoubleBox(String.format("%.2f", dmgCommon));
        dmgUncommonBox = createDoubleBox(String.format("%.2f", dmgUncommon));
        dmgRareBox = createDoubleBox(String.format("%.2f", dmgRare));
        dmgEpicBox = createDoubleBox(String.format("%.2f", dmgEpic));
        dmgLegendaryBox = createDoubleBox(String.format("%.2f", dmgLegendary));
        dmgMythicBox = createDoubleBox(String.format("%.2f", dmgMythic));

        durCommonBox = createDoubleBox(String.format("%.2f", durCommon));
        durUncommonBox = createDoubleBox(String.format("%.2f", durUncommon));
        durRareBox = createDoubleBox(String.format("%.2f", durRare));
        durEpicBox = createDoubleBox(String.format("%.2f", durEpic));
        durLegendaryBox = createDoubleBox(String.format("%.2f", durLegendary));
        durMythicBox = createDoubleBox(String.format("%.2f", durMythic));

        aspCommonBox = createDoubleBox(String.format("%.2f", aspCommon));
        aspUncommonBox = createDoubleBox(String.format("%.2f", aspUncommon));
        aspRareBox = createDoubleBox(String.format("%.2f", aspRare));
        aspEpicBox = createDoubleBox(String.format("%.2f", aspEpic));
        aspLegendaryBox = createDoubleBox(String.format("%.2f", aspLegendary));
        aspMythicBox = createDoubleBox(String.format("%.2f", aspMythic));

        chestTieredChanceBox = createDoubleBox(String.format("%.1f", chestTieredChance));
        leaderTieredChanceBox = createDoubleBox(String.format("%.1f", leaderTieredChance));

        // Checkboxes are built at (0, 0) with an empty message because CheckboxConfigEntry draws
        // the label text itself and sets the checkbox position on every frame.
        groupingCheckbox = new Checkbox(0, 0, 120, 20, Component.m_237119_(), groupingEnabled);
        vanillaCheckbox = new Checkbox(0, 0, 120, 20, Component.m_237119_(), disableVanilla);
        rangedAggroCheckbox = new Checkbox(0, 0, 120, 20, Component.m_237119_(), rangedAggroEnabled);
        preventOtherGroupsCheckbox = new Checkbox(0, 0, 120, 20, Component.m_237119_(), rangedAggroPreventOtherGroups);
        showMutantNamesCheckbox = new Checkbox(0, 0, 120, 20, Component.m_237119_(), showMutantNames);
        showMutantIconsCheckbox = new Checkbox(0, 0, 120, 20, Component.m_237119_(), showMutantIcons);

        // The list gets the screen size, 32, f_96544_ - 55 and a row value of 24; f_96544_ - 55
        // keeps it above the debug checkbox that starts at f_96544_ - 45.
        this.list = new PZCConfigList(this.f_96541_, this.f_96543_, this.f_96544_, 32, this.f_96544_ - 55, 24);
        
        // A ConfigEntry with a null box is a heading row: its render branch draws only the label,
        // in 0xFFAA00 instead of white.
        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.spawn"), null));
        Component[] spawnLabels = {
            Component.m_237115_("gui.pzc.config.spawn.night_mult"),
            Component.m_237115_("gui.pzc.config.spawn.city_mult"),
            Component.m_237115_("gui.pzc.config.spawn.interval"),
            Component.m_237115_("gui.pzc.config.spawn.min_dist"),
            Component.m_237115_("gui.pzc.config.spawn.max_dist"),
            Component.m_237115_("gui.pzc.config.spawn.min_mobs"),
            Component.m_237115_("gui.pzc.config.spawn.max_mobs"),
            Component.m_237115_("gui.pzc.config.spawn.limit"),
            Component.m_237115_("gui.pzc.config.spawn.initial_grace"),
            Component.m_237115_("gui.pzc.config.spawn.zombie_creeper_chance"),
            Component.m_237115_("gui.pzc.config.spawn.ender_zombie_chance")
        };
        // Parallel to spawnLabels: the loop pairs label i with box i, so both arrays must keep the
        // same length and order.
        EditBox[] spawnBoxes = {nightBox, cityBox, intervalBox, minDistBox, maxDistBox, minMobsBox, maxMobsBox, limitBox, initialGraceBox, zombieCreeperSpawnChanceBox, enderZombieSpawnChanceBox};
        for (int i = 0; i < spawnLabels.length; i++) {
            list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, spawnLabels[i], spawnBoxes[i]));
        }

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.behavior"), null));
        // Boolean settings use CheckboxConfigEntry rows, which share the label column and the box
        // offset of the text rows.
        list.addConfigEntry(new CheckboxConfigEntry(centerX - 100, Component.m_237115_("gui.pzc.config.behavior.grouping"), groupingCheckbox));
        list.addConfigEntry(new CheckboxConfigEntry(centerX - 100, Component.m_237115_("gui.pzc.config.behavior.disable_vanilla"), vanillaCheckbox));
        
        Component[] behaviorLabels = {
            Component.m_237115_("gui.pzc.config.behavior.follow_range"),
            Component.m_237115_("gui.pzc.config.behavior.group_min"),
            Component.m_237115_("gui.pzc.config.behavior.group_max"),
            Component.m_237115_("gui.pzc.config.behavior.group_radius")
        };
        // Same parallel-array rule as the spawn section: four labels, four boxes, same order.
        EditBox[] behaviorBoxes = {followRangeBox, groupMinBox, groupMaxBox, groupRadiusBox};
        for (int i = 0; i < behaviorLabels.length; i++) {
            list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, behaviorLabels[i], behaviorBoxes[i]));
        }

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.raiders"), null));
        Component[] raiderLabels = {
            Component.m_237115_("gui.pzc.config.raiders.trigger"),
            Component.m_237115_("gui.pzc.config.raiders.outpost_min"),
            Component.m_237115_("gui.pzc.config.raiders.outpost_max"),
            Component.m_237115_("gui.pzc.config.raiders.mansion_min"),
            Component.m_237115_("gui.pzc.config.raiders.mansion_max"),
            Component.m_237115_("gui.pzc.config.raiders.mansion_squads"),
            Component.m_237115_("gui.pzc.config.raiders.retinue_min"),
            Component.m_237115_("gui.pzc.config.raiders.retinue_max"),
            Component.m_237115_("gui.pzc.config.raiders.warrior_share"),
            Component.m_237115_("gui.pzc.config.raiders.leash"),
            Component.m_237115_("gui.pzc.config.raiders.crossbow_range")
        };
        // Eleven raider boxes matched by index to raiderLabels; the trigger distance comes first
        // here, even though it is parsed later in saveAndClose.
        EditBox[] raiderBoxes = {raiderTriggerBox, raiderOutpostMinBox, raiderOutpostMaxBox, raiderMansionMinBox, raiderMansionMaxBox, raiderMansionSquadsBox, raiderRetinueMinBox, raiderRetinueMaxBox, raiderWarriorShareBox, raiderLeashBox, raiderCrossbowRangeBox};
        for (int i = 0; i < raiderLabels.length; i++) {
            list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, raiderLabels[i], raiderBoxes[i]));
        }

        // This heading is followed straight away by the zombie_strength heading, so two heading
        // rows appear stacked with no fields between them.
        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.difficulty"), null));
        
        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.zombie_strength"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.difficulty.health"), zombieHealthMultBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.difficulty.damage"), zombieDamageMultBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.difficulty.speed"), zombieSpeedMultBox));

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.leader_bonuses"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.difficulty.leader_hp"), leaderHpPerMemberBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.difficulty.leader_scale"), leaderScalePerMemberBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.difficulty.leader_dmg"), leaderDmgPerMemberBox));

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.group_aggro"), null));
        // The range-bonus box sits between the two aggro checkboxes, so the row order mixes
        // CheckboxConfigEntry and ConfigEntry.
        list.addConfigEntry(new CheckboxConfigEntry(centerX - 100, Component.m_237115_("gui.pzc.config.difficulty.ranged_aggro"), rangedAggroCheckbox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.difficulty.ranged_aggro_range"), rangedAggroRangeBonusBox));
        list.addConfigEntry(new CheckboxConfigEntry(centerX - 100, Component.m_237115_("gui.pzc.config.difficulty.prevent_other_groups"), preventOtherGroupsCheckbox));

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.world_threat"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.difficulty"), worldThreatDiffBox));
        list.addConfigEntry(new CheckboxConfigEntry(centerX - 100, Component.m_237115_("gui.pzc.config.threat.show_names"), showMutantNamesCheckbox));
        list.addConfigEntry(new CheckboxConfigEntry(centerX - 100, Component.m_237115_("gui.pzc.config.threat.show_icons"), showMutantIconsCheckbox));

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.threat.zombies"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.zombie_hp"), threatZombieHpBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.zombie_dmg"), threatZombieDmgBox));
        
        // Reuses the raiders category key from the spawn section as the heading for the raider
        // threat caps, so that heading text appears twice in the list.
        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.raiders"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.raider_hp"), threatRaiderHpBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.raider_dmg"), threatRaiderDmgBox));
        
        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.threat.warden"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.warden_hp_max"), threatWardenHpMaxBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.warden_dmg_max"), threatWardenDmgMaxBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.warden_hp"), threatWardenHpBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.warden_dmg"), threatWardenDmgBox));
        
        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.threat.guardian"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.guardian_hp_max"), threatGuardianHpMaxBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.guardian_dmg_max"), threatGuardianDmgMaxBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.guardian_hp"), threatGuardianHpBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.guardian_dmg"), threatGuardianDmgBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.guardian_beam_dmg"), threatGuardianBeamDmgBox));
        
        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.threat.lich"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.lich_hp_max"), threatLichHpMaxBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.lich_dmg_max"), threatLichDmgMaxBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.lich_hp"), threatLichHpBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.lich_dmg"), threatLichDmgBox));
        
        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.threat.dragon"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.dragon_hp_max"), threatDragonHpMaxBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.dragon_dmg_max"), threatDragonDmgMaxBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.dragon_hp"), threatDragonHpBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.threat.dragon_dmg"), threatDragonDmgBox));

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.vitality_shout"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.shout.cooldown"), vitalityShoutCooldownBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.shout.stun"), vitalityShoutStunBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.shout.radius"), vitalityShoutRadiusBox));

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.sacred_torch"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.torch.radius"), sacredTorchRadiusBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.torch.max_y"), sacredTorchMaxYBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.torch.delay"), sacredTorchActivationDelayBox));

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.armor"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.armor.reduction_cap"), armorReductionCapBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.armor.shield_thorns"), shieldThornsBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.armor.raise_shields_thorns"), raiseShieldsThornsBox));

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.tier_settings"), null));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.tier.chest_chance"), chestTieredChanceBox));
        list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, Component.m_237115_("gui.pzc.config.tier.leader_chance"), leaderTieredChanceBox));

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.tier_damage"), null));
        EditBox[] dmgBoxes = {dmgCommonBox, dmgUncommonBox, dmgRareBox, dmgEpicBox, dmgLegendaryBox, dmgMythicBox};
        // Tier rows are labelled from ItemTier rather than from fixed keys. Indexing dmgBoxes,
        // durBoxes and aspBoxes by ItemTier position requires the enum to have at most six
        // constants, in the same order as the box arrays.
        ItemTier[] tiers = ItemTier.values();
        for (int i = 0; i < tiers.length; i++) {
            // The label is the tier's translationKey text followed by the ":" string passed to
            // m_130946_.
            Component tierLabel = Component.m_237115_(tiers[i].translationKey).m_130946_(":");
            list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, tierLabel, dmgBoxes[i]));
        }

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.tier_durability"), null));
        EditBox[] durBoxes = {durCommonBox, durUncommonBox, durRareBox, durEpicBox, durLegendaryBox, durMythicBox};
        for (int i = 0; i < tiers.length; i++) {
            Component tierLabel = Component.m_237115_(tiers[i].translationKey).m_130946_(":");
            list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, tierLabel, durBoxes[i]));
        }

        list.addConfigEntry(new ConfigEntry(0, 0, Component.m_237115_("gui.pzc.config.category.tier_attack_speed"), null));
        EditBox[] aspBoxes = {aspCommonBox, aspUncommonBox, aspRareBox, aspEpicBox, aspLegendaryBox, aspMythicBox};
        for (int i = 0; i < tiers.length; i++) {
            Component tierLabel = Component.m_237115_(tiers[i].translationKey).m_130946_(":");
            list.addConfigEntry(new ConfigEntry(centerX - 100, fieldWidth, tierLabel, aspBoxes[i]));
        }

        // The list is registered through m_7787_, not m_142416_, and m_88315_ draws it explicitly
        // before calling super.
        this.m_7787_(list);

        // Bottom controls are placed from the screen bottom: checkbox row at f_96544_ - 45,
        // buttons 22 below at f_96544_ - 23.
        int bottomY = this.f_96544_ - 45;
        int checkboxWidth = 100;
        // Debug logging has its own checkbox outside the scrolling list, centred by subtracting
        // half of its 100-pixel width.
        debugCheckbox = new Checkbox(centerX - checkboxWidth / 2, bottomY, checkboxWidth, 20, Component.m_237115_("gui.pzc.config.debug"), this.debug);
        this.m_142416_(debugCheckbox);

        int buttonY = bottomY + 22;
        int buttonWidth = 80;
        int gapButtons = 10;
        // Three 80-pixel buttons plus two 10-pixel gaps make 260, so with centerX 200 the buttons
        // start at x 70, 160 and 250.
        int totalWidth = (buttonWidth * 3) + (gapButtons * 2);
        int firstButtonX = centerX - totalWidth / 2;

        // Save parses and validates first and only closes on success; a parse error keeps the
        // screen open with the widgets rebuilt.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.pzc.config.save"), b -> saveAndClose())
                .m_252987_(firstButtonX, buttonY, buttonWidth, 20)
                .m_253136_());

        // Reset changes only the working fields and widgets; PZCConfig stays untouched until Save
        // is pressed, so Cancel after Reset keeps the old settings.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.pzc.config.reset"), b -> resetDefaults())
                .m_252987_(firstButtonX + buttonWidth + gapButtons, buttonY, buttonWidth, 20)
                .m_253136_());

        // Cancel leaves without writing anything, discarding box edits and any reset.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.pzc.config.cancel"), b -> close())
                .m_252987_(firstButtonX + buttonWidth * 2 + gapButtons * 2, buttonY, buttonWidth, 20)
                .m_253136_());
    }

    /**
     * Creates a 60-pixel integer box with the given text. The predicate passed to m_94153_ matches
     * only ASCII digit runs, so no signs are accepted, and an empty string matches, which parseInt
     * reads as 0.
     */
    private EditBox createIntBox(String value) {
        EditBox box = new EditBox(this.f_96547_, 0, 0, 60, 20, Component.m_237113_(""));
        box.m_94144_(value);
        // Matching \d* rejects a minus sign, so integer settings can never be typed negative, but
        // a long digit run can still exceed int range and fail parsing.
        box.m_94153_(s -> s.matches("\\d*"));
        return box;
    }

    /**
     * Same as createIntBox, except the predicate also accepts commas and dots so that
     * locale-formatted values such as "1,50" fit. It does not enforce a single separator, so
     * "1.2.3" passes here and only fails in parseDouble.
     */
    private EditBox createDoubleBox(String value) {
        EditBox box = new EditBox(this.f_96547_, 0, 0, 60, 20, Component.m_237113_(""));
        box.m_94144_(value);
        box.m_94153_(s -> s.matches("[\\d,.]*"));
        return box;
    }

    /**
     * Works in two phases: the try block parses and clamps every box into the working fields, and
     * only then does the code after the catch copy them into PZCConfig and persist them. Keeping
     * the writes outside the try is what stops a half-parsed form from reaching PZCConfig.
     */
    private void saveAndClose() {
        try {
            nightMult = parseDouble(nightBox);
            cityMult = parseDouble(cityBox);
            followRange = parseDouble(followRangeBox);
            zombieCreeperSpawnChance = parseDouble(zombieCreeperSpawnChanceBox);
            enderZombieSpawnChance = parseDouble(enderZombieSpawnChanceBox);
            raiderOutpostSquadMin = parseInt(raiderOutpostMinBox);
            raiderOutpostSquadMax = parseInt(raiderOutpostMaxBox);
            raiderMansionSquadMin = parseInt(raiderMansionMinBox);
            raiderMansionSquadMax = parseInt(raiderMansionMaxBox);
            raiderMansionSquadsPerFloor = parseInt(raiderMansionSquadsBox);
            raiderBossRetinueMin = parseInt(raiderRetinueMinBox);
            raiderBossRetinueMax = parseInt(raiderRetinueMaxBox);
            raiderWarriorShare = parseDouble(raiderWarriorShareBox);
            raiderTriggerDistance = parseInt(raiderTriggerBox);
            raiderLeashDistance = parseInt(raiderLeashBox);
            raiderCrossbowRange = parseInt(raiderCrossbowRangeBox);
            interval = parseInt(intervalBox);
            minDist = parseInt(minDistBox);
            maxDist = parseInt(maxDistBox);
            minMobs = parseInt(minMobsBox);
            maxMobs = parseInt(maxMobsBox);
            limit = parseInt(limitBox);
            // Grace seconds are floored at 0 right after parsing; for example, an empty box
            // becomes 0.
            initialGraceSeconds = Math.max(0, parseInt(initialGraceBox));
            groupMinSize = parseInt(groupMinBox);
            groupMaxSize = parseInt(groupMaxBox);
            groupRadius = parseInt(groupRadiusBox);
            // Checkbox states are read in the same pass, so they go through the same
            // all-or-nothing commit as the text fields.
            debug = debugCheckbox.m_93840_();
            groupingEnabled = groupingCheckbox.m_93840_();
            disableVanilla = vanillaCheckbox.m_93840_();
            
            zombieHealthMult = parseDouble(zombieHealthMultBox);
            zombieDamageMult = parseDouble(zombieDamageMultBox);
            zombieSpeedMult = parseDouble(zombieSpeedMultBox);
            
            leaderHpPerMember = parseDouble(leaderHpPerMemberBox);
            leaderScalePerMember = parseDouble(leaderScalePerMemberBox);
            leaderDmgPerMember = parseDouble(leaderDmgPerMemberBox);
            
            rangedAggroEnabled = rangedAggroCheckbox.m_93840_();
            rangedAggroRangeBonus = parseDouble(rangedAggroRangeBonusBox);
            rangedAggroPreventOtherGroups = preventOtherGroupsCheckbox.m_93840_();

            vitalityShoutCooldownSec = parseInt(vitalityShoutCooldownBox);
            vitalityShoutStunSec = parseInt(vitalityShoutStunBox);
            vitalityShoutRadius = parseDouble(vitalityShoutRadiusBox);

            // World threat difficulty is clamped to 0..200, e.g. 250 becomes 200 and an empty box
            // becomes 0.
            worldThreatDiff = Math.max(0, Math.min(200, parseInt(worldThreatDiffBox)));
            showMutantNames = showMutantNamesCheckbox.m_93840_();
            showMutantIcons = showMutantIconsCheckbox.m_93840_();

            // Threat HP caps and damage caps are floored at 1.0, so an empty box (parsed as 0.0)
            // becomes 1.0.
            threatZombieHpMax = Math.max(1.0, parseDouble(threatZombieHpBox));
            threatZombieDmgMax = Math.max(1.0, parseDouble(threatZombieDmgBox));
            threatRaiderHpMax = Math.max(1.0, parseDouble(threatRaiderHpBox));
            threatRaiderDmgMax = Math.max(1.0, parseDouble(threatRaiderDmgBox));
            
            threatWardenHpMax = Math.max(1.0, parseDouble(threatWardenHpMaxBox));
            threatWardenDmgMax = Math.max(1.0, parseDouble(threatWardenDmgMaxBox));
            threatWardenHp = Math.max(1.0, parseDouble(threatWardenHpBox));
            // Base threat damage may be 0.0 but not lower, unlike the HP values above, which keep
            // a floor of 1.0.
            threatWardenDmg = Math.max(0.0, parseDouble(threatWardenDmgBox));
            
            threatGuardianHpMax = Math.max(1.0, parseDouble(threatGuardianHpMaxBox));
            threatGuardianDmgMax = Math.max(1.0, parseDouble(threatGuardianDmgMaxBox));
            threatGuardianHp = Math.max(1.0, parseDouble(threatGuardianHpBox));
            threatGuardianDmg = Math.max(0.0, parseDouble(threatGuardianDmgBox));
            threatGuardianBeamDmg = Math.max(0.0, parseDouble(threatGuardianBeamDmgBox));
            
            threatLichHpMax = Math.max(1.0, parseDouble(threatLichHpMaxBox));
            threatLichDmgMax = Math.max(1.0, parseDouble(threatLichDmgMaxBox));
            threatLichHp = Math.max(1.0, parseDouble(threatLichHpBox));
            threatLichDmg = Math.max(0.0, parseDouble(threatLichDmgBox));
            
            threatDragonHpMax = Math.max(1.0, parseDouble(threatDragonHpMaxBox));
            threatDragonDmgMax = Math.max(1.0, parseDouble(threatDragonDmgMaxBox));
            threatDragonHp = Math.max(1.0, parseDouble(threatDragonHpBox));
            threatDragonDmg = Math.max(0.0, parseDouble(threatDragonDmgBox));

            // Torch radius is floored at 1.0 and the activation delay at 1 second, while
            // sacredTorchMaxY is stored as typed (the box accepts only non-negative digits).
            sacredTorchRadius = Math.max(1.0, parseDouble(sacredTorchRadiusBox));
            sacredTorchMaxY = parseInt(sacredTorchMaxYBox);
            sacredTorchActivationDelaySec = Math.max(1, parseInt(sacredTorchActivationDelayBox));

            // Percent-style fields are clamped to 0..100 before saving, e.g. 120 becomes 100.0;
            // only the two thorns values are divided by 100 afterward.
            armorReductionCap = Math.max(0.0, Math.min(100.0, parseDouble(armorReductionCapBox)));
            shieldThorns = Math.max(0.0, Math.min(100.0, parseDouble(shieldThornsBox)));
            raiseShieldsThorns = Math.max(0.0, Math.min(100.0, parseDouble(raiseShieldsThornsBox)));
            
            dmgCommon = parseDouble(dmgCommonBox);
            dmgUncommon = parseDouble(dmgUncommonBox);
            dmgRare = parseDouble(dmgRareBox);
            dmgEpic = parseDouble(dmgEpicBox);
            dmgLegendary = parseDouble(dmgLegendaryBox);
            dmgMythic = parseDouble(dmgMythicBox);

            durCommon = parseDouble(durCommonBox);
            durUncommon = parseDouble(durUncommonBox);
            durRare = parseDouble(durRareBox);
            durEpic = parseDouble(durEpicBox);
            durLegendary = parseDouble(durLegendaryBox);
            durMythic = parseDouble(durMythicBox);

            aspCommon = parseDouble(aspCommonBox);
            aspUncommon = parseDouble(aspUncommonBox);
            aspRare = parseDouble(aspRareBox);
            aspEpic = parseDouble(aspEpicBox);
            aspLegendary = parseDouble(aspLegendaryBox);
            aspMythic = parseDouble(aspMythicBox);

            // Drop chances are clamped to 0..100 here in percent units and become fractions
            // (0.0..1.0) when written to PZCConfig.
            chestTieredChance = Math.max(0, Math.min(100, parseDouble(chestTieredChanceBox)));
            leaderTieredChance = Math.max(0, Math.min(100, parseDouble(leaderTieredChanceBox)));

            // Spawn chances are clamped in percent units after all parsing is done, e.g. 150
            // becomes 100.0 and is stored as 1.0.
            zombieCreeperSpawnChance = Math.max(0.0, Math.min(100.0, zombieCreeperSpawnChance));
            enderZombieSpawnChance = Math.max(0.0, Math.min(100.0, enderZombieSpawnChance));
            // Each min is raised to at least 1 before its max is compared with it, so the max ends
            // up at least the clamped min; e.g. min 0 and max 0 give 1 and 1, min 7 and max 3 give
            // 7 and 7.
            raiderOutpostSquadMin = Math.max(1, raiderOutpostSquadMin);
            raiderOutpostSquadMax = Math.max(raiderOutpostSquadMin, raiderOutpostSquadMax);
            raiderMansionSquadMin = Math.max(1, raiderMansionSquadMin);
            raiderMansionSquadMax = Math.max(raiderMansionSquadMin, raiderMansionSquadMax);
            raiderMansionSquadsPerFloor = Math.max(1, raiderMansionSquadsPerFloor);
            raiderBossRetinueMin = Math.max(1, raiderBossRetinueMin);
            raiderBossRetinueMax = Math.max(raiderBossRetinueMin, raiderBossRetinueMax);
            // Clamped as a fraction (0..1), not a percentage; 0.5 is kept as 0.5.
            raiderWarriorShare = Math.max(0.0, Math.min(1.0, raiderWarriorShare));
            raiderTriggerDistance = Math.max(1, raiderTriggerDistance);
            raiderLeashDistance = Math.max(1, raiderLeashDistance);
            raiderCrossbowRange = Math.max(1, raiderCrossbowRange);

        } catch (NumberFormatException e) {
            // Any unparseable box ends up here, e.g. "1.2.3", a lone "." or an integer over the
            // int range.
            LOGGER.warn("Number format parse error, keeping current values");
            // Reloading replaces every working field, including those already parsed from other
            // boxes, so all pending edits are discarded, not just the bad one.
            loadFromConfig();
            // Rebuilds the widgets from the reloaded fields so the boxes show the PZCConfig values
            // again; the return keeps the write-back below from running.
            this.m_169413_();
            this.m_7856_();
            return;
        }

        // Reached only after all parsing succeeded; from here the working fields are copied into
        // PZCConfig with no further checks.
        PZCConfig.nightSpawnMultiplier = nightMult;
        PZCConfig.citySpawnMultiplier = cityMult;
        PZCConfig.zombieFollowRange = followRange;
        // Percent fields go back to fractions, e.g. 5.0 becomes 0.05.
        PZCConfig.zombieCreeperSpawnChance = zombieCreeperSpawnChance / 100.0;
        PZCConfig.enderZombieSpawnChance = enderZombieSpawnChance / 100.0;
        PZCConfig.raiderOutpostSquadMin = raiderOutpostSquadMin;
        PZCConfig.raiderOutpostSquadMax = raiderOutpostSquadMax;
        PZCConfig.raiderMansionSquadMin = raiderMansionSquadMin;
        PZCConfig.raiderMansionSquadMax = raiderMansionSquadMax;
        PZCConfig.raiderMansionSquadsPerFloor = raiderMansionSquadsPerFloor;
        PZCConfig.raiderBossRetinueMin = raiderBossRetinueMin;
        PZCConfig.raiderBossRetinueMax = raiderBossRetinueMax;
        PZCConfig.raiderWarriorShare = raiderWarriorShare;
        PZCConfig.raiderTriggerDistance = raiderTriggerDistance;
        PZCConfig.raiderLeashDistance = raiderLeashDistance;
        PZCConfig.raiderCrossbowRange = raiderCrossbowRange;
        PZCConfig.zombieGroupMinSize = groupMinSize;
        PZCConfig.zombieGroupMaxSize = groupMaxSize;
        PZCConfig.zombieGroupRadius = groupRadius;
        PZCConfig.zombieGroupingEnabled = groupingEnabled;
        PZCConfig.disableVanillaHostileMobs = disableVanilla;
        PZCConfig.spawnIntervalTicks = interval;
        PZCConfig.spawnMinDistance = minDist;
        PZCConfig.spawnMaxDistance = maxDist;
        PZCConfig.minMobsPerSpawn = minMobs;
        PZCConfig.maxMobsPerSpawn = maxMobs;
        PZCConfig.maxZombiesPerPlayer = limit;
        PZCConfig.initialGraceSeconds = initialGraceSeconds;
        PZCConfig.enableDebugLogging = debug;
        
        PZCConfig.zombieHealthMultiplier = zombieHealthMult;
        PZCConfig.zombieDamageMultiplier = zombieDamageMult;
        PZCConfig.zombieSpeedMultiplier = zombieSpeedMult;
        
        PZCConfig.leaderHealthPerMember = leaderHpPerMember;
        PZCConfig.leaderScalePerMember = leaderScalePerMember;
        PZCConfig.leaderDamagePerMember = leaderDmgPerMember;
        
        PZCConfig.rangedAggroEnabled = rangedAggroEnabled;
        PZCConfig.rangedAggroFollowRangeBonus = rangedAggroRangeBonus;
        PZCConfig.rangedAggroPreventOtherGroups = rangedAggroPreventOtherGroups;
        PZCConfig.vitalityShoutCooldownSeconds = vitalityShoutCooldownSec;
        PZCConfig.vitalityShoutStunSeconds = vitalityShoutStunSec;
        PZCConfig.vitalityShoutRadius = vitalityShoutRadius;

        PZCConfig.worldThreatDifficulty = worldThreatDiff;
        PZCConfig.showMutantNames = showMutantNames;
        PZCConfig.showMutantIcons = showMutantIcons;

        PZCConfig.threatZombieHpMax = threatZombieHpMax;
        PZCConfig.threatZombieDmgMax = threatZombieDmgMax;
        PZCConfig.threatRaiderHpMax = threatRaiderHpMax;
        PZCConfig.threatRaiderDmgMax = threatRaiderDmgMax;
        PZCConfig.threatWardenHpMax = threatWardenHpMax;
        PZCConfig.threatWardenDmgMax = threatWardenDmgMax;
        PZCConfig.threatWardenHp = threatWardenHp;
        PZCConfig.threatWardenDmg = threatWardenDmg;
        PZCConfig.threatGuardianHpMax = threatGuardianHpMax;
        PZCConfig.threatGuardianDmgMax = threatGuardianDmgMax;
        PZCConfig.threatGuardianHp = threatGuardianHp;
        PZCConfig.threatGuardianDmg = threatGuardianDmg;
        PZCConfig.threatGuardianBeamDmg = threatGuardianBeamDmg;
        PZCConfig.threatLichHpMax = threatLichHpMax;
        PZCConfig.threatLichDmgMax = threatLichDmgMax;
        PZCConfig.threatLichHp = threatLichHp;
        PZCConfig.threatLichDmg = threatLichDmg;
        PZCConfig.threatDragonHpMax = threatDragonHpMax;
        PZCConfig.threatDragonDmgMax = threatDragonDmgMax;
        PZCConfig.threatDragonHp = threatDragonHp;
        PZCConfig.threatDragonDmg = threatDragonDmg;

        PZCConfig.sacredTorchRadius = sacredTorchRadius;
        PZCConfig.sacredTorchMaxY = sacredTorchMaxY;
        PZCConfig.sacredTorchActivationDelaySeconds = sacredTorchActivationDelaySec;

        PZCConfig.armorDamageReductionCap = armorReductionCap;
        // Thorns percentages become fractions, while armorReductionCap above goes through
        // unscaled.
        PZCConfig.shieldThornsPercent = shieldThorns / 100.0;
        PZCConfig.raiseShieldsThornsPercent = raiseShieldsThorns / 100.0;
        
        PZCConfig.tierDamageCommon = dmgCommon;
        PZCConfig.tierDamageUncommon = dmgUncommon;
        PZCConfig.tierDamageRare = dmgRare;
        PZCConfig.tierDamageEpic = dmgEpic;
        PZCConfig.tierDamageLegendary = dmgLegendary;
        PZCConfig.tierDamageMythic = dmgMythic;

        PZCConfig.tierDurabilityCommon = durCommon;
        PZCConfig.tierDurabilityUncommon = durUncommon;
        PZCConfig.tierDurabilityRare = durRare;
        PZCConfig.tierDurabilityEpic = durEpic;
        PZCConfig.tierDurabilityLegendary = durLegendary;
        PZCConfig.tierDurabilityMythic = durMythic;

        PZCConfig.tierAttackSpeedCommon = aspCommon;
        PZCConfig.tierAttackSpeedUncommon = aspUncommon;
        PZCConfig.tierAttackSpeedRare = aspRare;
        PZCConfig.tierAttackSpeedEpic = aspEpic;
        PZCConfig.tierAttackSpeedLegendary = aspLegendary;
        PZCConfig.tierAttackSpeedMythic = aspMythic;

        // Drop chances are converted back to fractions, e.g. 15.0 becomes 0.15.
        PZCConfig.chestTieredDropChance = chestTieredChance / 100.0;
        PZCConfig.leaderTieredDropChance = leaderTieredChance / 100.0;

        // PZCConfig fields are already updated before save() persists them, and close runs only
        // after save() returns.
        PZCConfig.save();
        LOGGER.info("Project Zombocraft config saved successfully");
        close();
    }

    /**
     * Returns 0.0 for an empty box and otherwise parses after turning commas into dots, e.g. "1,5"
     * becomes 1.5. A leftover "," becomes "." and throws NumberFormatException, which saveAndClose
     * catches.
     */
    private double parseDouble(EditBox box) throws NumberFormatException {
        String val = box.m_94155_().replace(',', '.');
        if (val.isEmpty()) return 0.0;
        return Double.parseDouble(val);
    }

    /**
     * Returns 0 for an empty box. Since the box allows only digits, the one failure left is
     * overflow, e.g. "3000000000" throws NumberFormatException.
     */
    private int parseInt(EditBox box) throws NumberFormatException {
        String val = box.m_94155_();
        if (val.isEmpty()) return 0;
        return Integer.parseInt(val);
    }

    /**
     * Sets every working field to a hard-coded default and rebuilds the widgets to show them.
     * PZCConfig is not written, so the defaults take effect only if Save is pressed afterward.
     */
    private void resetDefaults() {
        nightMult = 1.5;
        cityMult = 2.0;
        followRange = 8.0;
        // Defaults are in box units: 5.0 and 0.1 here are percentages and become 0.05 and 0.001 on
        // save.
        zombieCreeperSpawnChance = 5.0;
        enderZombieSpawnChance = 0.1;
        raiderOutpostSquadMin = 5;
        raiderOutpostSquadMax = 8;
        raiderMansionSquadMin = 8;
        raiderMansionSquadMax = 10;
        raiderMansionSquadsPerFloor = 3;
        raiderBossRetinueMin = 5;
        raiderBossRetinueMax = 10;
        raiderWarriorShare = 0.5;
        raiderTriggerDistance = 24;
        raiderLeashDistance = 8;
        raiderCrossbowRange = 16;
        groupMinSize = 5;
        groupMaxSize = 20;
        groupRadius = 16;
        groupingEnabled = true;
        disableVanilla = true;
        
        interval = 300;
        minDist = 32;
        maxDist = 48;
        minMobs = 2;
        maxMobs = 10;
        limit = 64;
        initialGraceSeconds = 60;
        // Resetting also turns debug logging on, because m_7856_ builds debugCheckbox from this
        // field.
        debug = true;
        
        zombieHealthMult = 1.0;
        zombieDamageMult = 1.0;
        zombieSpeedMult = 1.0;
        
        leaderHpPerMember = 1.0;
        leaderScalePerMember = 0.05;
        leaderDmgPerMember = 0.25;

        rangedAggroEnabled = true;
        rangedAggroRangeBonus = 128.0;
        rangedAggroPreventOtherGroups = true;

        vitalityShoutCooldownSec = 60;
        vitalityShoutStunSec = 3;
        vitalityShoutRadius = 3.0;

        worldThreatDiff = 100;
        showMutantNames = true;
        showMutantIcons = true;

        threatZombieHpMax = 2.5;
        threatZombieDmgMax = 4.0;
        threatRaiderHpMax = 2.5;
        threatRaiderDmgMax = 2.5;
        threatWardenHpMax = 1.6;
        threatWardenDmgMax = 1.6;
        threatWardenHp = 50.0;
        threatWardenDmg = 6.0;
        threatGuardianHpMax = 1.6;
        threatGuardianDmgMax = 1.6;
        threatGuardianHp = 50.0;
        threatGuardianDmg = 4.0;
        threatGuardianBeamDmg = 2.0;
        threatLichHpMax = 1.6;
        threatLichDmgMax = 1.6;
        threatLichHp = 100.0;
        threatLichDmg = 4.0;
        threatDragonHpMax = 1.6;
        threatDragonDmgMax = 1.6;
        threatDragonHp = 200.0;
        threatDragonDmg = 1.0;

        sacredTorchRadius = 8.0;
        sacredTorchMaxY = 60;
        sacredTorchActivationDelaySec = 3;

        // 85.0 is kept unscaled on save, while the thorns defaults of 10.0 and 15.0 are divided to
        // 0.1 and 0.15.
        armorReductionCap = 85.0;
        shieldThorns = 10.0;
        raiseShieldsThorns = 15.0;

        dmgCommon = 1.0;
        dmgUncommon = 1.1;
        dmgRare = 1.5;
        dmgEpic = 2.0;
        dmgLegendary = 2.5;
        dmgMythic = 3.0;
        
        durCommon = 1.0;
        durUncommon = 1.1;
        durRare = 1.5;
        durEpic = 2.0;
        durLegendary = 2.5;
        durMythic = 3.0;

        // Attack-speed defaults start at 0.0 for Common and grow by 0.1 per tier, unlike the
        // damage and durability defaults above, which start at 1.0.
        aspCommon = 0.0;
        aspUncommon = 0.1;
        aspRare = 0.2;
        aspEpic = 0.3;
        aspLegendary = 0.4;
        aspMythic = 0.5;

        // Percent units: saved as 0.1 and 0.15.
        chestTieredChance = 10.0;
        leaderTieredChance = 15.0;

        // Same rebuild sequence as in the catch block of saveAndClose; m_7856_ reformats all
        // fields, so the boxes show the defaults.
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Passes the stored parent screen to m_91152_ of f_96541_; called after a successful save and
     * by the Cancel button.
     */
    private void close() {
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mX, int mY, float pT) {
        // Draw order: m_280273_ first, then the scrolling list, then super.m_88315_, and finally
        // the title f_96539_ at y 12 in column f_96543_ / 2, so the title is painted last.
        this.m_280273_(g);
        this.list.m_88315_(g, mX, mY, pT);
        super.m_88315_(g, mX, mY, pT);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
    }

    public boolean m_7043_() { return true; }

    /**
     * Scrolling container of ConfigEntry rows; it adds an addConfigEntry entry point and replaces
     * two width-related values.
     */
    @OnlyIn(Dist.CLIENT)
    private static class PZCConfigList extends ContainerObjectSelectionList<ConfigEntry> {
        public PZCConfigList(Minecraft mc, int w, int h, int t, int b, int i) {
            super(mc, w, h, t, b, i);
        }

        /**
         * Passes each row to m_7085_ so m_7856_ can add rows while building the screen.
         */
        public void addConfigEntry(ConfigEntry entry) {
            super.m_7085_(entry);
        }

        /**
         * Returns the fixed 320 whatever the screen width; rows position themselves from centerX
         * and ignore the left argument passed to their render method.
         */
        @Override
        public int m_5759_() { return 320; }

        /**
         * Returns 150 to the right of f_93388_ / 2.
         */
        @Override
        protected int m_5756_() { return this.f_93388_ / 2 + 150; }
    }

    /**
     * One list row: a heading when box is null, otherwise a white label with an EditBox to its
     * right. The widget is created once in m_7856_, and the row moves it to its current scroll
     * position on every frame.
     */
    @OnlyIn(Dist.CLIENT)
    private static class ConfigEntry extends ContainerObjectSelectionList.Entry<ConfigEntry> {
        protected final Component label;
        protected final EditBox box;
        protected final int labelX;

        /**
         * boxWidth is accepted but not stored; each box keeps the 60-pixel width set by
         * createIntBox or createDoubleBox.
         */
        public ConfigEntry(int labelX, int boxWidth, Component label, EditBox box) {
            this.labelX = labelX;
            this.label = label;
            this.box = box;
        }

        @Override
        public void m_6311_(GuiGraphics g, int i, int top, int left, int w, int h, int mX, int mY, boolean hov, float pT) {
            // The font comes from Minecraft.m_91087_() on each call rather than from a field.
            Minecraft mc = Minecraft.m_91087_();
            // Row content starts 2 pixels below the row top, and label text a further 5 pixels
            // down to line up with the 20-pixel box.
            int currentY = top + 2;
            
            // Heading rows are built with labelX 0, so their label is drawn at x 100 with
            // m_280653_ in 0xFFAA00.
            if (box == null) {
                g.m_280653_(mc.f_91062_, label, labelX + 100, currentY + 5, 0xFFAA00);
            } else {
                g.m_280430_(mc.f_91062_, label, labelX, currentY + 5, 0xFFFFFF);
                // The box goes 140 to the right of the label start. Its x and y are reset on each
                // render because scrolling changes top, and widgets created at (0, 0) would
                // otherwise stay there.
                int boxX = labelX + 140;
                box.m_252865_(boxX);
                box.m_253211_(currentY);
                box.m_88315_(g, mX, mY, pT);
            }
        }

        /**
         * Returns the box as the row's only child, or an empty list for a heading row, so heading
         * rows have no GuiEventListener children.
         */
        @Override
        public List<? extends GuiEventListener> m_6702_() { return box != null ? ImmutableList.of(box) : ImmutableList.of(); }
        /**
         * The narration list follows the same rule as the child list above.
         */
        @Override
        public List<? extends NarratableEntry> m_142437_() { return box != null ? ImmutableList.of(box) : ImmutableList.of(); }
    }

    /**
     * Row that shows a Checkbox in the box column. It passes a null box to ConfigEntry, so without
     * these overrides it would draw as a heading and expose no children.
     */
    @OnlyIn(Dist.CLIENT)
    private static class CheckboxConfigEntry extends ConfigEntry {
        private final Checkbox checkbox;

        public CheckboxConfigEntry(int labelX, Component label, Checkbox checkbox) {
            // The null box means the parent m_6311_ and child lists would treat this row as a
            // heading, which is why all three are overridden below.
            super(labelX, 0, label, null);
            this.checkbox = checkbox;
        }

        /**
         * Uses the same geometry as a ConfigEntry field row, with the label at labelX and the
         * checkbox at labelX + 140 and top + 2, repositioned each frame for scrolling.
         */
        @Override
        public void m_6311_(GuiGraphics g, int i, int top, int left, int w, int h, int mX, int mY, boolean hov, float pT) {
            Minecraft mc = Minecraft.m_91087_();
            int currentY = top + 2;
            
            g.m_280430_(mc.f_91062_, label, labelX, currentY + 5, 0xFFFFFF);
            
            int boxX = labelX + 140;
            checkbox.m_252865_(boxX);
            checkbox.m_253211_(currentY);
            checkbox.m_88315_(g, mX, mY, pT);
        }

        /**
         * Exposes the checkbox in place of the null box inherited from ConfigEntry, so this row
         * reports a child instead of the empty list a heading would return.
         */
        @Override
        public List<? extends GuiEventListener> m_6702_() { return ImmutableList.of(checkbox); }
        /**
         * Reports the checkbox for narration on the same basis.
         */
        @Override
        public List<? extends NarratableEntry> m_142437_() { return ImmutableList.of(checkbox); }
    }
}
