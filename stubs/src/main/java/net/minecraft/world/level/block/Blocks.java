// Stand-in for Minecraft 1.20.1's Blocks (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod names, registered under their ids in the block registry. */
public class Blocks {
    private static final IntegerProperty BEETROOT_AGE = IntegerProperty.m_61631_("age", 0, 3);

    /** AIR */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(stone(1.5F)));
    /** WATER */
    public static final Block f_49990_ = register("water", new Block(Properties.m_284310_().liquid().strength(100, 100)));
    /** LAVA */
    public static final Block f_49991_ = register("lava",
            new Block(Properties.m_284310_().liquid().strength(100, 100).m_60953_(s -> 15)));
    /** SAND */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** GLASS */
    public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_()));
    /** SANDSTONE */
    public static final Block f_50062_ = register("sandstone", new Block(stone(0.8F)));
    /** SEAGRASS */
    public static final Block f_50037_ = register("seagrass", new Block(plant()));
    /** TORCH */
    public static final Block f_50081_ = register("torch", new Block(Properties.m_284310_().m_60910_().m_60953_(s -> 14)));
    /** CHEST */
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F)));
    /** WHEAT */
    public static final Block f_50092_ = register("wheat", new CropBlock(crop()));
    /** FARMLAND */
    public static final Block f_50093_ = register("farmland", new FarmBlock(Properties.m_284310_().m_60978_(0.6F)));
    /** FURNACE */
    public static final Block f_50094_ = register("furnace", new Block(stone(3.5F)));
    /** STONE_BUTTON: on a floor, a ceiling or a wall. */
    public static final Block f_50124_ = register("stone_button",
            new FaceAttachedHorizontalDirectionalBlock(Properties.m_284310_().m_60910_().m_60978_(0.5F)) {
                @Override
                protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
                    // Only the face and facing properties are declared here, unlike the game,
                    // whose stone button is a ButtonBlock that also has a powered property.
                    builder.m_61104_(f_53179_, f_54117_);
                }
            });
    /** SOUL_SAND */
    public static final Block f_50135_ = register("soul_sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** SOUL_SOIL */
    public static final Block f_50136_ = register("soul_soil", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** GLOWSTONE */
    public static final Block f_50141_ = register("glowstone", new Block(Properties.m_284310_().m_60978_(0.3F).m_60953_(s -> 15)));
    /** CARVED_PUMPKIN */
    public static final Block f_50143_ = register("carved_pumpkin", new Block(Properties.m_284310_().m_60978_(1.0F)));
    /** OAK_DOOR */
    public static final Block f_50154_ = register("oak_door", new DoorBlock(Properties.m_284310_().m_60978_(3.0F).m_60955_()));
    /** CHAIN */
    public static final Block f_50184_ = register("chain", new Block(stone(5.0F).m_60955_()));
    /** STONE_BRICKS */
    public static final Block f_50222_ = register("stone_bricks", new Block(stone(1.5F)));
    /** MOSSY_STONE_BRICKS */
    public static final Block f_50223_ = register("mossy_stone_bricks", new Block(stone(1.5F)));
    /** CRACKED_STONE_BRICKS */
    public static final Block f_50224_ = register("cracked_stone_bricks", new Block(stone(1.5F)));
    /** CARROTS */
    public static final Block f_50249_ = register("carrots", new CropBlock(crop()));
    /** POTATOES */
    public static final Block f_50250_ = register("potatoes", new CropBlock(crop()));
    /** END_PORTAL */
    public static final Block f_50257_ = register("end_portal",
            new Block(unbreakable().m_60910_().m_60953_(s -> 15)));
    /** END_PORTAL_FRAME */
    public static final Block f_50258_ = register("end_portal_frame", new EndPortalFrameBlock(unbreakable().m_60953_(s -> 1)));
    /** WITHER_SKELETON_SKULL */
    public static final Block f_50312_ = register("wither_skeleton_skull", new SkullBlock(Properties.m_284310_().m_60978_(1.0F)));
    /** WITHER_SKELETON_WALL_SKULL */
    public static final Block f_50313_ = register("wither_skeleton_wall_skull", new Block(Properties.m_284310_().m_60978_(1.0F)));
    /** ANVIL */
    public static final Block f_50322_ = register("anvil", new AnvilBlock(stone(5.0F).strength(5.0F, 1200.0F)));
    /** BARRIER */
    public static final Block f_50375_ = register("barrier", new Block(unbreakable().m_222994_().m_60955_()));
    /** SEA_LANTERN */
    public static final Block f_50386_ = register("sea_lantern", new Block(Properties.m_284310_().m_60978_(0.3F).m_60953_(s -> 15)));
    /** BEETROOTS: a crop of age 0..3. */
    public static final Block f_50444_ = register("beetroots", new CropBlock(crop()) {
        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(BEETROOT_AGE);
        }

        @Override
        public IntegerProperty getAgeProperty() {
            return BEETROOT_AGE;
        }

        @Override
        public int m_7419_() {
            return 3;
        }
    });
    /** KELP */
    public static final Block f_50575_ = register("kelp", new Block(plant()));
    /** KELP_PLANT */
    public static final Block f_50576_ = register("kelp_plant", new Block(plant()));
    /** TUBE_CORAL */
    public static final Block f_50594_ = register("tube_coral", new Block(plant()));
    /** BRAIN_CORAL */
    public static final Block f_50595_ = register("brain_coral", new Block(plant()));
    /** BUBBLE_CORAL */
    public static final Block f_50596_ = register("bubble_coral", new Block(plant()));
    /** FIRE_CORAL */
    public static final Block f_50597_ = register("fire_coral", new Block(plant()));
    /** HORN_CORAL */
    public static final Block f_50598_ = register("horn_coral", new Block(plant()));
    /** COBBLESTONE */
    public static final Block f_50652_ = register("cobblestone", new Block(stone(2.0F)));
    /** POLISHED_BLACKSTONE */
    public static final Block f_50734_ = register("polished_blackstone", new Block(stone(2.0F)));
    /** POLISHED_BLACKSTONE_BRICKS */
    public static final Block f_50735_ = register("polished_blackstone_bricks", new Block(stone(1.5F)));
    /** CRACKED_POLISHED_BLACKSTONE_BRICKS */
    public static final Block f_50736_ = register("cracked_polished_blackstone_bricks", new Block(stone(1.5F)));
    /** GLOW_LICHEN */
    public static final Block f_152475_ = register("glow_lichen", new GlowLichenBlock(plant().m_60953_(s -> 7)));
    /** TUFF */
    public static final Block f_152496_ = register("tuff", new Block(stone(1.5F)));
    /** CAVE_VINES */
    public static final Block f_152538_ = register("cave_vines",
            new CaveVinesBlock(plant().m_60953_(s -> s.m_61143_(CaveVinesBlock.f_152949_) ? 14 : 0)));
    /** DEEPSLATE */
    public static final Block f_152550_ = register("deepslate", new Block(stone(3.0F)));

    static {
        // Trampled farmland turns to dirt.
        register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
        // The coloured carpets: the mod finds them through the wool_carpets tag, not by field.
        for (String colour : new String[] {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink",
                "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"}) {
            register(colour + "_carpet", new Block(Properties.m_284310_().m_60978_(0.1F)));
        }
    }

    private static Block register(String id, Block block) {
        MappedRegistry.forKey(ForgeRegistries.BLOCKS.getRegistryKey()).register(new ResourceLocation(id), block);
        return block;
    }

    /** Stone-like: mined with a pickaxe, blast resistance 6. */
    private static Properties stone(float hardness) {
        return Properties.m_284310_().strength(hardness, 6.0F).m_60999_();
    }

    private static Properties plant() {
        return Properties.m_284310_().m_60910_().m_280170_();
    }

    private static Properties crop() {
        return Properties.m_284310_().m_60910_().randomTicks();
    }

    private static Properties unbreakable() {
        return Properties.m_284310_().strength(-1.0F, 3600000.0F);
    }
}
