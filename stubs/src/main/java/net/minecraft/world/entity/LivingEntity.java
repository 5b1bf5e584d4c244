// Stand-in for Minecraft 1.20.1's LivingEntity (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Health, attributes, effects, equipment and the hit pipeline: attack event, invulnerability,
 * hurt event (amount may change), armour, damage event, health, then death event, drops event and
 * the drops spawned.
 */
public abstract class LivingEntity extends Entity {
    private static final Set<String> CLIMBABLE = Set.of("ladder", "vine", "scaffolding", "twisting_vines",
            "weeping_vines", "cave_vines");

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    protected boolean dead;
    private int deathTime;
    /** Ticks of the hit cooldown: within its first half only a harder hit gets through, for the difference. */
    public int invulnerableTime;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private ItemStack useItem = ItemStack.f_41583_;
    private boolean fallFlying;
    /** yBodyRot */
    public float f_20883_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        createAttributes();
        health = m_21233_();
    }

    /** The type's default attributes (the game's DefaultAttributes); subclasses add or change theirs. */
    protected void createAttributes() {
        attribute(Attributes.f_22276_, 20.0);
        attribute(Attributes.f_22278_, 0.0);
        attribute(Attributes.f_22279_, 0.7);
        attribute(Attributes.f_22284_, 0.0);
        attribute(Attributes.f_22285_, 0.0);
    }

    /** Gives the entity the attribute with that base value. */
    protected void attribute(Attribute attribute, double base) {
        attributes.computeIfAbsent(attribute, AttributeInstance::new).m_22100_(base);
    }

    /** getAttribute: null when this kind of entity lacks the attribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22135_();
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /** heal */
    public void m_5634_(float amount) {
        // No LivingHealEvent is posted here, unlike Forge, where that event can cancel the heal or
        // change the amount.
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    public Brain<?> m_6274_() {
        return brain;
    }

    /** isFallFlying: gliding with an elytra. */
    public boolean m_21255_() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    /** onClimbable: standing in a ladder, vines or scaffolding. */
    public boolean m_6147_() {
        // This stub checks a fixed list of block ids, unlike the game, which reads the climbable
        // block tag.
        ResourceLocation id = m_9236_().m_8055_(m_20183_()).m_60734_().registryId();
        return id != null && CLIMBABLE.contains(id.m_135815_());
    }

    /** hasLineOfSight: no block other than air between the eyes, within 128 blocks. */
    public boolean m_142582_(Entity other) {
        Vec3 from = new Vec3(m_20185_(), m_20186_() + m_20206_() * 0.85, m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20186_() + other.m_20206_() * 0.85, other.m_20189_());
        double distance = Math.sqrt(from.m_82557_(to));
        if (other.m_9236_() != m_9236_() || distance > 128.0) {
            return false;
        }
        BlockPos start = BlockPos.containing(from.f_82479_, from.f_82480_, from.f_82481_);
        BlockPos end = BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_);
        for (double d = 0.0; d < distance; d += 0.1) {
            double t = d / distance;
            BlockPos at = BlockPos.containing(from.f_82479_ + (to.f_82479_ - from.f_82479_) * t,
                    from.f_82480_ + (to.f_82480_ - from.f_82480_) * t, from.f_82481_ + (to.f_82481_ - from.f_82481_) * t);
            // Any block but air cuts the sight here. The game clips against collision shapes, so
            // blocks without one don't cut it.
            if (!at.equals(start) && !at.equals(end) && !m_9236_().m_8055_(at).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * randomTeleport: to the ground at or below (x, y, z), where a mob stops its navigation; fails
     * (staying put) when there is no ground in the level there or no room for the body.
     */
    public boolean m_20984_(double x, double y, double z, boolean broadcast) {
        Level level = m_9236_();
        BlockPos pos = BlockPos.containing(x, y, z);
        while (pos.m_123342_() > level.m_141937_() && level.m_8055_(pos.m_7495_()).m_60795_()) {
            pos = pos.m_7495_();
        }
        if (pos.m_123342_() <= level.m_141937_() || !level.m_8055_(pos).m_60795_()
                || !level.m_8055_(pos.m_7494_()).m_60795_()) {
            return false;
        }
        m_6021_(x, pos.m_123342_(), z);
        if (this instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
        return true;
    }

    // ---- effects ----

    /** addEffect: MobEffectEvent.Applicable may deny it; an effect already there is merged. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
        } else {
            old.update(instance);
        }
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** The active effects by effect (the stand-in's own name). */
    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    /** Forge: removes every effect the item cures (milk: those whose curative items hold milk). */
    public boolean curePotionEffects(ItemStack curativeItem) {
        return activeEffects.keySet().removeIf(effect -> effect.getCurativeItems().stream()
                .anyMatch(item -> ItemStack.m_41656_(item, curativeItem)));
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getMainArm: the right arm, the default */
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST),
                m_6844_(EquipmentSlot.HEAD));
    }

    /** startUsingItem: e.g. raising a shield. */
    public void m_6672_(InteractionHand hand) {
        useItem = m_21120_(hand);
    }

    /** stopUsingItem */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    /** isBlocking: using an item that can block (a shield). */
    public boolean m_21254_() {
        // This stub blocks as soon as use starts, unlike the game, which needs 5 ticks of use
        // first.
        return m_6117_() && useItem.canPerformAction(ToolActions.SHIELD_BLOCK);
    }

    // ---- the hit pipeline ----

    /** hurt: the whole pipeline; true when the hit landed. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!postAttack(source, amount) || isInvulnerableTo(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        boolean blocked = false;
        if (amount > 0.0F && isBlockedByShield(source)) {
            amount = 0.0F;
            blocked = true;
        }
        boolean fresh = invulnerableTime <= 10;
        if (!fresh) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            actuallyHurt(source, amount);
        }
        lastHurt = amount;
        // The attacker is not recorded through setLastHurtByMob here, unlike the game, which does
        // so for a living attacker.
        Entity attacker = source.m_7639_();
        if (fresh && attacker != null) {
            double dx = attacker.m_20185_() - m_20185_();
            double dz = attacker.m_20189_() - m_20189_();
            knockback(0.4, dx, dz);
        }
        if (m_21224_()) {
            die(source);
        }
        return !blocked;
    }

    /** setLastHurtByMob: who hurt this entity last (revenge goals read it). */
    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
    }

    /** Posts LivingAttackEvent; false when it was cancelled. */
    protected boolean postAttack(DamageSource source, float amount) {
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount));
    }

    protected boolean isInvulnerableTo(DamageSource source) {
        // Only a removed entity is immune in this stub. The game also honours the invulnerable
        // flag and fire immunity.
        return isRemoved();
    }

    /** A raised shield stops a hit whose source stands in front. */
    private boolean isBlockedByShield(DamageSource source) {
        Entity from = source.m_7640_() != null ? source.m_7640_() : source.m_7639_();
        if (!m_21254_() || from == null) {
            return false;
        }
        double yaw = Math.toRadians(m_146908_());
        double viewX = -Math.sin(yaw);
        double viewZ = Math.cos(yaw);
        double toX = m_20185_() - from.m_20185_();
        double toZ = m_20189_() - from.m_20189_();
        return toX * viewX + toZ * viewZ < 0.0;
    }

    /** Hurt event, armour, damage event, health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        amount = hurt.getAmount();
        // This stub applies only armour. The game then also applies the resistance effect,
        // protection enchantments and absorption hearts.
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            amount = CombatRules.m_19272_(amount, m_21230_(), (float) m_21133_(Attributes.f_22285_));
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() == 0.0F) {
            return;
        }
        m_21153_(health - damage.getAmount());
    }

    /** Death event (cancelling it skips dying), then the drops through LivingDropsEvent into the level. */
    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || isRemoved() || dead) {
            return;
        }
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        List<ItemStack> loot = deathDrops(source);
        loot.addAll(dropCustomDeathLoot(source));
        for (ItemStack stack : loot) {
            drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
        }
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) {
            drops.forEach(m_9236_()::m_7967_);
        }
    }

    /** What the entity drops when it dies (its loot table in the game). */
    protected List<ItemStack> deathDrops(DamageSource source) {
        return new ArrayList<>();
    }

    /** dropCustomDeathLoot: what else it drops beside its loot table (a mob: its equipment that must drop). */
    protected List<ItemStack> dropCustomDeathLoot(DamageSource source) {
        return List.of();
    }

    /** kill: an unblockable hit of any size. */
    public void m_6074_() {
        m_6469_(m_269291_().genericKill(), Float.MAX_VALUE);
    }

    /** Pushes the entity away from (x, z) after LivingKnockBackEvent; knockback resistance lessens it. */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        strength = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        double length = Math.sqrt(event.getRatioX() * event.getRatioX() + event.getRatioZ() * event.getRatioZ());
        // A near-zero direction leaves motion untouched here, while the game still halves the
        // horizontal motion.
        if (strength <= 0.0 || length < 1.0E-4) {
            return;
        }
        Vec3 motion = m_20184_();
        double pushX = event.getRatioX() / length * strength;
        double pushZ = event.getRatioZ() / length * strength;
        m_20256_(new Vec3(motion.f_82479_ / 2.0 - pushX,
                m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0 - pushZ));
        f_19812_ = true;
    }

    /** Landing after a fall: LivingFallEvent, then 1 damage per block beyond 3 (less with jump boost). */
    public boolean causeFallDamage(float distance, float multiplier) {
        f_19789_ = 0.0F;
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        float reduction = jump == null ? 0.0F : jump.m_19564_() + 1;
        int damage = (int) Math.ceil((event.getDistance() - 3.0F - reduction) * event.getDamageMultiplier());
        return damage > 0 && m_6469_(m_269291_().fall(), damage);
    }

    // ---- tick ----

    /**
     * LivingTickEvent (cancelling skips the tick), then effects count down, a changed equipment slot swaps
     * its items' attribute modifiers and posts LivingEquipmentChangeEvent, AI runs.
     */
    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.tick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        activeEffects.values().removeIf(effect -> !effect.tick());
        brain.tick();
        if (health > m_21233_()) {
            health = m_21233_();
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            // This compares stack objects, unlike the game, which compares the stacks' contents,
            // so an equal copy counts as a change here.
            if (now != before && !(now.m_41619_() && before.m_41619_())) {
                lastEquipment.put(slot, now);
                before.m_41638_(slot).forEach((attribute, modifier) -> {
                    if (attributes.containsKey(attribute)) {
                        attributes.get(attribute).m_22120_(modifier.getId());
                    }
                });
                now.m_41638_(slot).forEach((attribute, modifier) -> {
                    if (attributes.containsKey(attribute)) {
                        attributes.get(attribute).m_22120_(modifier.getId());
                        attributes.get(attribute).m_22118_(modifier);
                    }
                });
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot));
            }
        }
        if (m_21224_()) {
            tickDeath();
        } else {
            aiStep();
        }
    }

    /** A dead entity stays 20 ticks, then leaves the level. */
    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) {
            m_146870_();
        }
    }

    protected void aiStep() {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128425_("Health", 99)) {
            health = tag.m_128457_("Health");
        }
    }
}
