// Stand-in for Minecraft 1.20.1's EntityModelSet (the game can't be had here): only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Bakes a model layer into a fresh part tree: a root holding the layer's named parts. */
public class EntityModelSet {
    private static final List<String> HUMANOID = List.of("head", "hat", "body", "right_arm", "left_arm",
            "right_leg", "left_leg");
    private static final Map<ModelLayerLocation, List<String>> PARTS = Map.of(
            ModelLayers.f_171223_, HUMANOID,
            ModelLayers.f_171214_, List.of("shoulders", "ribcage", "tail", "center_head", "right_head", "left_head"),
            ModelLayers.f_171243_, List.of("head", "left_arm", "right_arm", "upper_body", "lower_body"),
            ModelLayers.PHANTOM, List.of("body", "left_wing_base", "left_wing_tip", "right_wing_base",
                    "right_wing_tip", "head", "tail_base", "tail_tip"),
            ModelLayers.WARDEN, List.of("body", "head", "right_tendril", "left_tendril", "right_arm", "left_arm",
                    "right_ribcage", "left_ribcage", "right_leg", "left_leg"),
            ModelLayers.ELDER_GUARDIAN, List.of("head", "eye", "tail0", "tail1", "tail2"));

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        List<String> names = PARTS.get(layer);
        if (names == null) throw new IllegalArgumentException("No model for layer " + layer);
        Map<String, ModelPart> children = new LinkedHashMap<>();
        // Every part is empty and hangs flat under the root; the game's baked layers carry cubes
        // and nested parts.
        names.forEach(name -> children.put(name, new ModelPart(Map.of())));
        return new ModelPart(children);
    }
}
