// Stand-in for Minecraft 1.20.1's EnchantmentHelper (the game can't be had here): only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Enchantments live in a stack's tag as "Enchantments": [{id: "minecraft:looting", lvl: 3}, ...]. */
public class EnchantmentHelper {
    /** getMobLooting: the looting level of the main-hand item. */
    public static int m_44930_(LivingEntity entity) {
        return getItemEnchantmentLevel("minecraft:looting", entity.m_21205_());
    }

    /**
     * getDamageProtection: the protection points of the worn items against the hit, one per
     * Protection level (the fire, blast, projectile and fall kinds are not kept here).
     */
    public static int m_44856_(Iterable<ItemStack> armor, DamageSource source) {
        if (source.m_269533_(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return 0;
        }
        int points = 0;
        for (ItemStack stack : armor) {
            points += getItemEnchantmentLevel("minecraft:protection", stack);
        }
        return points;
    }

    public static int getItemEnchantmentLevel(String id, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return 0;
        }
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id.equals(entry.m_128461_("id"))) {
                // The level is returned as stored, while the game clamps it to 0..255 and compares
                // ids as resource locations.
                return entry.m_128451_("lvl");
            }
        }
        return 0;
    }
}
