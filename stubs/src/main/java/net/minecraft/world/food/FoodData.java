// Stand-in for Minecraft 1.20.1's FoodData (the game can't be had here): only what the mod calls.
package net.minecraft.world.food;

/** A player's hunger: the exhaustion gathered by actions (capped at 40 as in the game). */
public class FoodData {
    private float exhaustionLevel;

    public void addExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }
}
