// Stand-in for Minecraft 1.20.1's MobEffect (the game can't be had here): only what the mod calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** Forge: the items that cure this effect (LivingEntity.curePotionEffects); milk by default. */
    public List<ItemStack> getCurativeItems() {
        List<ItemStack> items = new ArrayList<>();
        items.add(new ItemStack(Items.f_42455_));
        return items;
    }

    /** Forge: client-side rendering hooks; nothing is rendered here. */
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
    }
}
