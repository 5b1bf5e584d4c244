// Stand-in for Minecraft 1.20.1's Mob (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/** A mob: goal and target selectors run each living tick (unless it has no AI), a target, a navigation. */
public abstract class Mob extends LivingEntity {
    /** goalSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;
    private boolean noAi;
    private final Set<EquipmentSlot> guaranteedDrops = EnumSet.noneOf(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22277_, 16.0);
    }

    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget: LivingChangeTargetEvent may cancel it. */
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            this.target = event.getNewTarget();
        }
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    /** setAggressive */
    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** isAggressive */
    public boolean m_5912_() {
        return aggressive;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    /** finalizeSpawn: the mob's spawn setup (its usual equipment). */
    public SpawnGroupData m_6518_(LevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            SpawnGroupData spawnData, CompoundTag tag) {
        // This stub fills the equipment for every mob. The game's Mob.finalizeSpawn instead gives
        // a random follow-range bonus and left-handedness, and subclasses fill their slots.
        populateDefaultEquipmentSlots(m_217043_(), difficulty);
        return spawnData;
    }

    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
    }

    /** setGuaranteedDrop: the item in that slot drops when the mob dies (as an item it picked up does). */
    public void setGuaranteedDrop(EquipmentSlot slot) {
        guaranteedDrops.add(slot);
    }

    @Override
    protected List<ItemStack> dropCustomDeathLoot(DamageSource source) {
        List<ItemStack> drops = new ArrayList<>();
        // Only guaranteed slots drop here. The game also drops other equipment by its drop chance.
        for (EquipmentSlot slot : guaranteedDrops) {
            if (!m_6844_(slot).m_41619_()) {
                drops.add(m_6844_(slot));
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
        return drops;
    }

    /** A melee hit on the target with the mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        return target.m_6469_(m_269291_().mobAttack(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    protected void aiStep() {
        if (!noAi) {
            f_21346_.tick();
            f_21345_.tick();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
