/*
 * Registers the tier upgrade recipe serializer under "pzc" and provides the call that attaches
 * this register to the mod event bus.
 */
package com.example.examplemod.registry;

import com.example.examplemod.tier.TierUpgradeRecipe;
import com.example.examplemod.tier.TierUpgradeRecipeSerializer;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(
            ForgeRegistries.RECIPE_SERIALIZERS, "pzc");

    /**
     * The constructor reference runs once, when the serializer registry event fires.
     */
    public static final RegistryObject<RecipeSerializer<TierUpgradeRecipe>> TIER_UPGRADE_SERIALIZER =
            SERIALIZERS.register("tier_upgrade", TierUpgradeRecipeSerializer::new);

    /**
     * Call this once during mod setup, before the registry events fire. Without the call,
     * TIER_UPGRADE_SERIALIZER never resolves, and Forge rejects attaching the same
     * DeferredRegister a second time.
     */
    public static void register(IEventBus modEventBus) {
        SERIALIZERS.register(modEventBus);
    }
}
