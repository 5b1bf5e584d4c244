// Stand-in for Minecraft 1.20.1's LocalPlayer (the game can't be had here): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The client's copy of its own player. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * Brings the copy in step with the server's player, as the game's packets do: position, look,
     * motion and ground, sprinting, game mode and flying, effects, held and carried items.
     */
    public void copyFrom(Player source) {
        m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(), source.m_146908_(), source.getXRot());
        f_20883_ = source.f_20883_;
        m_20256_(source.m_20184_());
        setOnGround(source.m_20096_());
        m_6858_(source.m_20142_());
        setCreative(source.m_7500_());
        m_150110_().f_35935_ = source.m_150110_().f_35935_;
        getActiveEffectsMap().clear();
        source.getActiveEffectsMap().forEach((effect, instance) -> getActiveEffectsMap().put(effect, new MobEffectInstance(instance)));
        Inventory from = source.m_150109_(), to = m_150109_();
        to.selected = from.selected;
        for (int i = 0; i < from.m_6643_(); i++) {
            to.m_6836_(i, from.m_8020_(i).m_41777_());
        }
    }
}
