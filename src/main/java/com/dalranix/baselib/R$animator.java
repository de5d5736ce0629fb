package com.dalranix.baselib;

/**
 * Animator IDs use type byte 04, separate from the anim IDs' 02.
 */
public final class R$animator {
    public static final int design_appbar_state_list_animator = 0x7f040000;
}
