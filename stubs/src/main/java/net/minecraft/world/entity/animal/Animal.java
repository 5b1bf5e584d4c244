// Stand-in for Minecraft 1.20.1's Animal (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;

/**
 * An animal: an adult fed its food falls in love for 600 ticks (who fed it is the love cause); two
 * of a kind in love within 8 blocks breed after 60 ticks together (the game's BreedGoal): a baby
 * through BabyEntitySpawnEvent, and both parents wait 6000 ticks.
 */
public abstract class Animal extends AgeableMob {
    private int inLove;
    private int breedTicks;
    private Player loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /** isFood: the food it breeds with. */
    public abstract boolean m_6898_(ItemStack stack);

    /** isInLove */
    public boolean m_27593_() {
        return inLove > 0;
    }

    public void setInLove(Player player) {
        inLove = 600;
        loveCause = player;
    }

    public Player getLoveCause() {
        return loveCause;
    }

    /** A player uses the held item on the animal: its food (unless a baby, waiting or in love) is eaten and it falls in love. */
    public boolean mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A fed baby refuses here; the game eats the food and speeds its growth.
        if (!m_6898_(stack) || m_146764_() != 0 || m_27593_()) {
            return false;
        }
        if (!player.m_7500_()) {
            stack.m_41774_(1);
        }
        setInLove(player);
        return true;
    }

    /** Makes the baby with the partner: BabyEntitySpawnEvent (cancelling it, or a null child, spawns none). */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        BabyEntitySpawnEvent event = new BabyEntitySpawnEvent(this, partner, m_142606_(level, partner));
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        m_146762_(6000);
        partner.m_146762_(6000);
        inLove = 0;
        partner.inLove = 0;
        AgeableMob child = event.getChild();
        // Unlike the game, no 1–7 XP orb (with doMobLoot) and no breeding stat.
        if (!cancelled && child != null) {
            child.m_6863_(true);
            child.m_7678_(m_20185_(), m_20186_(), m_20189_(), 0.0F, 0.0F);
            level.m_7967_(child);
        }
    }

    @Override
    protected void aiStep() {
        super.aiStep();
        if (inLove > 0) {
            inLove--;
        }
        if (inLove > 0 && m_9236_() instanceof ServerLevel level) {
            Animal partner = null;
            for (Entity e : level.getEntities()) {
                if (e != this && e.getClass() == getClass() && ((Animal) e).m_27593_() && m_20280_(e) < 64.0) {
                    partner = (Animal) e;
                    break;
                }
            }
            breedTicks = partner == null ? 0 : breedTicks + 1;
            if (breedTicks >= 60) {
                breedTicks = 0;
                spawnChildFromBreeding(level, partner);
            }
        }
    }
}
