/*
 * Calls ArmorFormulaMixin's handlers by reflection with a fresh CallbackInfoReturnable and reads
 * back the value each handler sets on it. This checks the percent-per-point armour rule, its cap
 * from PZCConfig and how damage at or below zero is treated. The cap is static config, so
 * restoreCap resets it after each test.
 */
package com.example.examplemod.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import com.example.examplemod.PZCConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** M: the armour formula that replaces CombatRules (not woven here, so its handlers are called as Mixin would). */
class ArmorFormulaMixinTest {
    @AfterEach
    void restoreCap() {
        PZCConfig.armorDamageReductionCap = PZCConfig.DEFAULT_ARMOR_DAMAGE_REDUCTION_CAP;
    }

    /**
     * Handlers with "Magic" in their name take damage and armour; the others also take a third
     * float, passed here as 12. Each is invoked with a null receiver, so each handler must be
     * static.
     */
    private static float absorb(String handler, float damage, float armor) throws Exception {
        boolean magic = handler.contains("Magic");
        Method m = magic
                ? ArmorFormulaMixin.class.getDeclaredMethod(handler, float.class, float.class, CallbackInfoReturnable.class)
                : ArmorFormulaMixin.class.getDeclaredMethod(handler, float.class, float.class, float.class,
                        CallbackInfoReturnable.class);
        m.setAccessible(true);
        // The true argument makes the callback cancellable, which Mixin requires before
        // setReturnValue may be called.
        CallbackInfoReturnable<Float> cir = new CallbackInfoReturnable<>(handler, true);
        if (magic) {
            m.invoke(null, damage, armor, cir);
        } else {
            m.invoke(null, damage, armor, 12.0F, cir);
        }
        return cir.getReturnValue();
    }

    @Test
    void armourTakesItsPointsInPercentUpToTheCapAndToughnessCountsForNothing() throws Exception {
        PZCConfig.armorDamageReductionCap = 80.0;
        // 20 armour takes 20%, so 10 becomes 8. 95 armour is held at the 80% cap, so 10 becomes 2.
        // Negative armour gives no reduction, so 10 stays 10. The 12 passed as the third float
        // changes none of these results.
        assertEquals(8.0F, absorb("pzc$getDamageAfterAbsorb", 10.0F, 20.0F), 1e-5);
        assertEquals(2.0F, absorb("pzc$getDamageAfterAbsorb", 10.0F, 95.0F), 1e-5);
        assertEquals(10.0F, absorb("pzc$getDamageAfterAbsorb", 10.0F, -4.0F), 1e-5);
        assertEquals(8.0F, absorb("pzc$getDamageAfterMagicAbsorb", 10.0F, 20.0F), 1e-5);
    }

    @Test
    void damageOfZeroOrLessComesOutAsZero() throws Exception {
        // Zero and negative damage both come back as exactly 0, whatever the armour.
        assertEquals(0.0F, absorb("pzc$getDamageAfterAbsorb", 0.0F, 20.0F));
        assertEquals(0.0F, absorb("pzc$getDamageAfterAbsorb", -3.0F, 0.0F));
        assertEquals(0.0F, absorb("pzc$getDamageAfterMagicAbsorb", -3.0F, 0.0F));
    }
}
