// Stand-in for Minecraft 1.20.1's SoundEvents (the game can't be had here): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla sounds the mod names, registered in the sound registry under their vanilla ids.
 * Which sound a field is was worked out from where the mod plays it; the mod reads three of them
 * as holders (value()), as the game declares those.
 */
public class SoundEvents {
    private static final MappedRegistry<SoundEvent> REGISTRY =
            MappedRegistry.forKey(ResourceKey.createRegistryKey(new ResourceLocation("sound_event")));

    /** AMBIENT_CAVE: the threat stage rises */
    public static final Holder.Reference<SoundEvent> f_11689_ = holder("ambient.cave");
    /** BOOK_PAGE_TURN: a skill book is read */
    public static final SoundEvent f_11713_ = register("item.book.page_turn");
    /** BEACON_DEACTIVATE: the ore scanner goes on cooldown */
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    /** BEACON_POWER_SELECT: the ore scanner starts */
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    /** ENDERMAN_TELEPORT: an ender zombie teleports */
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    /** EXPERIENCE_ORB_PICKUP: the cache finder's ping */
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");
    /** ELDER_GUARDIAN_CURSE: the guardian calls a drowned wave */
    public static final SoundEvent f_11880_ = register("entity.elder_guardian.curse");
    /** ELDER_GUARDIAN_DEATH: the guardian leaves its arena */
    public static final SoundEvent f_11881_ = register("entity.elder_guardian.death");
    /** ENDER_DRAGON_GROWL: the dragon calls a wave */
    public static final SoundEvent f_11894_ = register("entity.ender_dragon.growl");
    /** FIRE_AMBIENT: a burning nether zombie */
    public static final SoundEvent f_11936_ = register("block.fire.ambient");
    /** GHAST_SHOOT: the double jump's push */
    public static final SoundEvent f_11979_ = register("entity.ghast.shoot");
    /** GLASS_PLACE: the guardian arena's glass lid is built */
    public static final SoundEvent f_11986_ = register("block.glass.place");
    /** NOTE_BLOCK_FLUTE: the animal husbandry whistle */
    public static final Holder.Reference<SoundEvent> f_12212_ = holder("block.note_block.flute");
    /** PLAYER_ATTACK_SWEEP: the dash */
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    /** SHIELD_BLOCK: a protected block resists breaking */
    public static final SoundEvent f_12346_ = register("item.shield.block");
    /** RAVAGER_ROAR: the vitality shout */
    public static final SoundEvent f_12363_ = register("entity.ravager.roar");
    /** UI_BUTTON_CLICK */
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("ui.button.click");
    /** WITHER_DEATH: the lich leaves */
    public static final SoundEvent f_12556_ = register("entity.wither.death");
    /** WITHER_SPAWN: an ambush or a lich wave */
    public static final SoundEvent f_12563_ = register("entity.wither.spawn");
    /** SCULK_CATALYST_BLOOM: a respite heal */
    public static final SoundEvent f_215762_ = register("block.sculk_catalyst.bloom");
    /** SCULK_SHRIEKER_SHRIEK: the warden calls a cadaver wave */
    public static final SoundEvent f_215769_ = register("block.sculk_shrieker.shriek");
    /** WARDEN_DIG: the warden digs away */
    public static final SoundEvent f_215780_ = register("entity.warden.dig");
    /** WARDEN_EMERGE: the warden emerges */
    public static final SoundEvent f_215781_ = register("entity.warden.emerge");

    private static Holder.Reference<SoundEvent> holder(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return REGISTRY.register(location, new SoundEvent(location));
    }

    private static SoundEvent register(String id) {
        return holder(id).m_203334_();
    }
}
