// Stand-in for Minecraft 1.20.1's CombatRules (the game can't be had here): only what the mod calls.
package net.minecraft.world.damagesource;

/** The game's armour formulas. */
public class CombatRules {
    /** getDamageAfterAbsorb: armour (lessened by heavy hits, toughness resists that) takes up to 80%. */
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - damage / f, 20.0F));
        return damage * (1.0F - effective / 25.0F);
    }

    /** getDamageAfterMagicAbsorb: 4% less per protection point, at most 20 points. */
    public static float m_19269_(float damage, float enchantModifiers) {
        float f = Math.max(0.0F, Math.min(enchantModifiers, 20.0F));
        return damage * (1.0F - f / 25.0F);
    }
}
