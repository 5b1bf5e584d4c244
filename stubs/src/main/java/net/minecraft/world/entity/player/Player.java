// Stand-in for Minecraft 1.20.1's Player (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** A player: equipment lives in the inventory; abilities, food exhaustion and item cooldowns. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** The menu the player has open (containerMenu), or null. */
    public AbstractContainerMenu containerMenu;
    private int attackStrengthTicker;
    private boolean creative;
    private boolean spectator;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    @Override
    protected void createAttributes() {
        super.createAttributes();
        attribute(Attributes.f_22281_, 1.0);
        attribute(Attributes.f_22279_, 0.1);
        attribute(Attributes.f_22283_, 4.0);
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    public boolean m_7500_() {
        return creative;
    }

    public boolean m_5833_() {
        return spectator;
    }

    /** Survival (false) or creative (true), as /gamemode sets it, with the abilities that go with it. */
    public void setCreative(boolean creative) {
        this.creative = creative;
        abilities.invulnerable = creative;
        abilities.mayfly = creative;
        abilities.instabuild = creative;
        if (!creative) {
            abilities.f_35935_ = false;
        }
    }

    /**
     * Changes no abilities; the game's spectator mode turns on mayfly, flying and invulnerable.
     */
    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /** causeFoodExhaustion (not while invulnerable) */
    public void m_36399_(float exhaustion) {
        if (!abilities.invulnerable) {
            foodData.addExhaustion(exhaustion);
        }
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** getAttackStrengthScale: how far the swing has charged (1 after 20 / attack speed ticks). */
    public float m_36403_(float partialTick) {
        float delay = (float) (20.0 / m_21133_(Attributes.f_22283_));
        return Math.max(0.0F, Math.min((attackStrengthTicker + partialTick) / delay, 1.0F));
    }

    /**
     * A melee attack: AttackEntityEvent (cancelling stops it), then a player_attack hit of the attack
     * damage scaled by the swing's charge; a charged hit while sprinting knocks back harder. The swing restarts.
     */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        // No critical, sweep or enchantment damage here, unlike the game.
        float charge = m_36403_(0.5F);
        float damage = (float) m_21133_(Attributes.f_22281_) * (0.2F + charge * charge * 0.8F);
        boolean sprintHit = m_20142_() && charge > 0.9F;
        attackStrengthTicker = 0;
        if (target.m_6469_(m_269291_().playerAttack(this), damage) && sprintHit && target instanceof LivingEntity living) {
            double yaw = Math.toRadians(m_146908_());
            living.knockback(0.5, Math.sin(yaw), -Math.cos(yaw));
            m_6858_(false);
        }
    }

    /**
     * Forge's getDigSpeed: how fast the player breaks the block. The stand-in keeps no tool speeds, so
     * it starts from a bare hand's 1.0; PlayerEvent.BreakSpeed may change it (-1 when cancelled).
     */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, 1.0F);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    /** Right-clicking an entity: PlayerInteractEvent.EntityInteract (cancelling stops it), then an animal may eat. */
    public boolean interactOn(Entity target, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target))) {
            return false;
        }
        // Only an animal's mobInteract; the game also tries the entity's interact and the held
        // item.
        return target instanceof Animal animal && animal.mobInteract(this, hand);
    }

    /** drop: throws the stack from the player's eyes into the level (picked up after 40 ticks). */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        // Spawned without the throw's motion and ignoring includeThrowerName, unlike the game.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20206_() * 0.85 - 0.3, m_20189_(), stack);
        item.setPickUpDelay(40);
        m_9236_().m_7967_(item);
        return item;
    }

    /** displayClientMessage: shown by the server player; nothing here. */
    public void m_5661_(Component message, boolean onActionBar) {
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        // Ignores the drowning, fall, fire and freeze damage gamerules the game honours here.
        return super.isInvulnerableTo(source)
                || abilities.invulnerable && !source.m_269533_(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /**
     * PlayerTickEvent START and END around the living tick. During it the previous position
     * (f_19854_...) is where the player stood last tick, so moves made between ticks count; sprinting
     * costs 0.1 exhaustion per block.
     */
    @Override
    public void tick() {
        double xo = f_19854_;
        double yo = f_19855_;
        double zo = f_19856_;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        attackStrengthTicker++;
        f_19854_ = xo;
        f_19855_ = yo;
        f_19856_ = zo;
        cooldowns.tick();
        if (m_20142_()) {
            double dx = m_20185_() - xo;
            double dz = m_20189_() - zo;
            m_36399_(0.1F * (float) Math.sqrt(dx * dx + dz * dz));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
    }

    /** A dead player stays until the server respawns them. */
    @Override
    protected void tickDeath() {
    }
}
