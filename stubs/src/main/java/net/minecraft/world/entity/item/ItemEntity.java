// Stand-in for Minecraft 1.20.1's ItemEntity (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** An item stack lying in the world; it can be picked up once its pickup delay has run out. */
public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_7678_(x, y, z, 0.0F, 0.0F);
        this.stack = stack;
    }

    /** getItem */
    public ItemStack m_32055_() {
        return stack;
    }

    /** setDefaultPickUpDelay: 10 ticks. */
    public void m_32060_() {
        pickupDelay = 10;
    }

    /** setNoPickUpDelay */
    public void m_32061_() {
        pickupDelay = 0;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void tick() {
        super.tick();
        // Unlike the game, 32767 counts down too, and the item never despawns by age.
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }

    /**
     * A player touching the item picks up what fits in their inventory; PlayerEvent.ItemPickupEvent
     * gets a copy of what was taken (as Forge does). The entity goes once the stack is used up.
     */
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || stack.m_41619_()) {
            return;
        }
        ItemStack taken = stack.m_41777_();
        int before = stack.m_41613_();
        if (player.m_150109_().m_36054_(stack)) {
            taken.m_41764_(before - stack.m_41613_());
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(player, taken));
            if (stack.m_41619_()) {
                m_146870_();
            }
        }
    }
}
