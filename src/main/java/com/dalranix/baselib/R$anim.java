/*
 * Gives each animation resource name a fixed integer ID, held as a static constant.
 */
package com.dalranix.baselib;

/**
 * These are static final int constants, so javac copies their values into the calling classes, and
 * changing one means those callers must be recompiled.
 */
public final class R$anim {
    /**
     * Layout is package byte 0x7f, type byte 02 (aapt keeps 01 for attr; res/values/public.xml pins these), then the entry index.
     */
    public static final int abc_fade_in = 0x7f020002;
    public static final int abc_fade_out = 0x7f020003;
    public static final int abc_grow_fade_in_from_bottom = 0x7f020004;
    public static final int abc_popup_enter = 0x7f020005;
    public static final int abc_popup_exit = 0x7f020006;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f020007;
    public static final int abc_slide_in_bottom = 0x7f020008;
    public static final int abc_slide_in_top = 0x7f020009;
    public static final int abc_slide_out_bottom = 0x7f02000a;
    public static final int abc_slide_out_top = 0x7f02000b;
    /**
     * The entry index jumps here from 0x0b to 0x1b, so these IDs do not form one contiguous range
     * that can be looped over.
     */
    public static final int design_bottom_sheet_slide_in = 0x7f02001b;
    public static final int design_bottom_sheet_slide_out = 0x7f02001c;
    public static final int design_snackbar_in = 0x7f02001d;
    public static final int design_snackbar_out = 0x7f02001e;
}
