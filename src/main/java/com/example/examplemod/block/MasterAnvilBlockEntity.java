/*
 * Ties an anvil block entity to one owning player and caches that player's blacksmithing points,
 * copied from the player's progression capability, so star tiers can be read from the block alone.
 * A star check also needs the owner to be found through the player lookup reached via f_58857_, so
 * cached points alone do not count. Owner and points are written to the tag on save and read back,
 * with points clamped, on load.
 */
package com.example.examplemod.block;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MasterAnvilBlockEntity extends BlockEntity {
    private static final String OWNER_TAG = "Owner";

    private static final String BLACKSMITHING_POINTS_TAG = "BlacksmithingPoints";

    private UUID ownerUuid;

    private int blacksmithingPoints;

    public MasterAnvilBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MASTER_ANVIL_BE.get(), pos, state);
    }

    public void setOwner(UUID uuid) {
        this.ownerUuid = uuid;
        this.m_6596_();
    }

    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    /**
     * Returns false whenever no owner is set, including for a null argument. With an owner set, a
     * null argument also returns false.
     */
    public boolean isOwner(UUID uuid) {
        return this.ownerUuid != null && this.ownerUuid.equals(uuid);
    }

    public boolean hasOwner() {
        return this.ownerUuid != null;
    }

    /**
     * Only the owner's call refreshes the cache. A player without the progression capability
     * leaves the old value untouched.
     */
    public void updateBlacksmithingFromPlayer(ServerPlayer player) {
        if (!isOwner(player.m_20148_())) {
            return;
        }
        PlayerProgressionData progression = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
        if (progression == null) {
            return;
        }
        this.blacksmithingPoints = progression.getPoints(SkillType.BLACKSMITHING);
        this.m_6596_();
    }

    public int getBlacksmithingPoints() {
        return this.blacksmithingPoints;
    }

    /**
     * Both steps are integer division: 25000 points give 12 nodes and 2 stars. The load clamp of
     * 48000 caps the result at 24 nodes, which is 4 stars.
     */
    public int getBlacksmithingStarLevel() {
        // 2000 очков на узел, 6 узлов на звезду
        int unlockedNodes = this.blacksmithingPoints / 2000;
        return unlockedNodes / 6;
    }

    @SuppressWarnings("null")
    private boolean isOwnerOnline() {
        if (this.f_58857_ == null || this.f_58857_.m_7654_() == null || this.ownerUuid == null) {
            return false;
        }
        return this.f_58857_.m_7654_().m_6846_().m_11259_(this.ownerUuid) != null;
    }

    public boolean hasActiveBlacksmithingStar(int requiredStar) {
        return isOwnerOnline() && getBlacksmithingStarLevel() >= requiredStar;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The owner is written only when present, so the reader takes a missing key as no owner.
        if (this.ownerUuid != null) {
            tag.m_128362_(OWNER_TAG, this.ownerUuid);
        }
        tag.m_128405_(BLACKSMITHING_POINTS_TAG, this.blacksmithingPoints);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128403_(OWNER_TAG)) {
            this.ownerUuid = tag.m_128342_(OWNER_TAG);
        } else {
            this.ownerUuid = null;
        }
        // Stored values outside 0..48000 load as the nearest bound, so the star level can never be
        // negative or exceed 4.
        this.blacksmithingPoints = Math.max(0, Math.min(48000, tag.m_128451_(BLACKSMITHING_POINTS_TAG)));
    }
}
