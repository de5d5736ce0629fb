package com.dalranix.baselib;

/**
 * Animator IDs use type byte 02, separate from the anim IDs' 01.
 */
public final class R$animator {
    public static final int design_appbar_state_list_animator = 0x7f020000;
}
