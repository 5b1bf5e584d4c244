// Stand-in for Minecraft 1.20.1's Mth (the game can't be had here): only what the mod calls.
package net.minecraft.util;

public class Mth {
    /** sin (radians) */
    public static float m_14031_(float value) {
        // Exact here; the game's sin and cos read a precomputed table, so results differ slightly.
        return (float) Math.sin(value);
    }

    /** cos (radians) */
    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    /** sqrt */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    /** clamp */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** lerp: start at delta 0, end at delta 1 */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** hsvToRgb: hue, saturation and value (0..1) to 0xRRGGBB */
    public static int m_14169_(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (int) (hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[] {value, t, p};
            case 1 -> new float[] {q, value, p};
            case 2 -> new float[] {p, value, t};
            case 3 -> new float[] {p, q, value};
            case 4 -> new float[] {t, p, value};
            case 5 -> new float[] {value, p, q};
            default -> throw new IllegalArgumentException("hue " + hue + " is out of 0..1");
        };
        int color = 0;
        for (float channel : rgb) {
            color = color << 8 | Math.max(0, Math.min(255, (int) (channel * 255.0F)));
        }
        return color;
    }
}
