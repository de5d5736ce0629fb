/*
 * Callback for dialog state changes among idle, listening, thinking and speaking;
 * BotSdk.setDialogStateListener takes an implementation.
 */
package com.baidu.duer.botsdk;

/**
 * 监听会话状态变化
 */
public interface IDialogStateListener {
    /**
     * 不同对话状态
     */
    enum DialogState {
        IDLE, LISTENING, THINKING, SPEAKING
    }

    /**
     * @param newState 新的状态
     */
    void onDialogStateChanged(DialogState newState);
}
