/*
 * Handles shields held by players. When a player holding a shield in either hand takes damage from
 * another living entity, part of that damage goes back to the attacker. The share depends on
 * TierManager's value for the better of the held shields and on the VITALITY star 3. A legacy
 * armor modifier with a fixed UUID is removed on equipment change, login, respawn, dimension
 * change and clone.
 */
package com.example.examplemod.event;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.tier.TierManager;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Щиты:
 * - Если игрок держит щит и получает урон от живого атакующего → возвращаем ШИПЫ (thorns)
 * - Шипы: % от урона зависит от тира щита и звезды навыка VITALITY 3
 * - Старый модификатор брони от щита удаляется при смене экипировки, входе,
 *   возрождении, смене измерения и клонировании
 */
public class ShieldArmorHandler {
    
    /**
     * Fixed id of the legacy armor modifier; this class only removes it and never adds it.
     */
    private static final UUID OLD_SHIELD_ARMOR_UUID = UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567890");
    
    /**
     * Null players are ignored. The modifier is removed only when present, so repeated calls do
     * nothing.
     */
    private static void cleanOldShieldArmor(Player player) {
        if (player == null) return;
        AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
        if (armorAttr != null && armorAttr.m_22111_(OLD_SHIELD_ARMOR_UUID) != null) {
            armorAttr.m_22120_(OLD_SHIELD_ARMOR_UUID);
        }
    }
    
    private static boolean isHoldingShield(Player player) {
        return isShieldItem(player.m_21205_()) || isShieldItem(player.m_21206_());
    }
    
    /**
     * Counts both ShieldItem subclasses and any item that can perform the shield-block tool
     * action.
     */
    private static boolean isShieldItem(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() instanceof ShieldItem
            || stack.canPerformAction(ToolActions.SHIELD_BLOCK);
    }
    
    /**
     * A lone shield is returned as it is. With shields in both hands, the higher thorns percent
     * wins and a tie goes to the main hand: main 0.2, off 0.3 picks the offhand.
     */
    private static ItemStack getBestShieldForThorns(Player player, boolean hasRaiseShieldsStar) {
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        
        boolean mainIsShield = isShieldItem(main);
        boolean offIsShield = isShieldItem(off);
        
        if (!mainIsShield && !offIsShield) return ItemStack.f_41583_;
        if (mainIsShield && !offIsShield) return main;
        if (!mainIsShield) return off;
        
        double mainPercent = TierManager.getShieldThornsPercent(main, hasRaiseShieldsStar);
        double offPercent = TierManager.getShieldThornsPercent(off, hasRaiseShieldsStar);
        return (mainPercent >= offPercent) ? main : off;
    }
    
    // === ШИПЫ: ВОЗВРАЩАЕМ УРОН, ЕСЛИ В РУКЕ ЩИТ ===
    
    @SubscribeEvent
    public void onPlayerDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        // Zero or negative damage reflects nothing and is skipped early.
        if (event.getAmount() <= 0) return;
        if (event.getSource().m_276093_(DamageTypes.f_268440_)) return; // Избегаем рекурсии с шипами
        if (!isHoldingShield(player)) return;
        
        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof LivingEntity livingAttacker)) return;
        // Self-inflicted damage and attackers that are no longer alive get no reflection.
        if (livingAttacker == player || !livingAttacker.m_6084_()) return;

        // If the progression capability is missing, the star counts as absent instead of failing.
        PlayerProgressionData progression = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
        boolean hasRaiseShieldsStar = progression != null && progression.hasStar(SkillType.VITALITY, 3);
        ItemStack bestShield = getBestShieldForThorns(player, hasRaiseShieldsStar);
        
        // An empty stack here means neither hand held a shield.
        if (bestShield.m_41619_()) return;
        
        double thornsPercent = TierManager.getShieldThornsPercent(bestShield, hasRaiseShieldsStar);
        // Reflection is a straight product: 10 damage with a 0.25 percent sends 2.5 back. It uses
        // the damage after earlier handlers changed it.
        float reflectedDamage = (float)(event.getAmount() * thornsPercent);
        
        if (reflectedDamage > 0) {
            // Наносим урон атакующему (с источником от игрока)
            livingAttacker.m_6469_(player.m_269291_().m_269374_(player), reflectedDamage);
        }
    }
    
    // === ЧИСТКА ===
    
    @SubscribeEvent
    public void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Equipment changes fire for all living entities; only players have the modifier cleaned.
        if (event.getEntity() instanceof Player player) {
            cleanOldShieldArmor(player);
        }
    }
    
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Login, respawn, dimension change and clone all run the same cleanup, so a player who
        // still carries the legacy modifier loses it at the next of these events.
        cleanOldShieldArmor(event.getEntity());
    }
    
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        cleanOldShieldArmor(event.getEntity());
    }
    
    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        cleanOldShieldArmor(event.getEntity());
    }
    
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        cleanOldShieldArmor(event.getEntity());
    }
}
