/*
 * Tracks the bot's binding state and holds back work until binding succeeds. runWhenBound runs a
 * task at once when the state is BOT_BIND_SUCCESS or BOT_READY and otherwise queues it.
 * updateState to either of those states runs the queued tasks in order and empties the queue. Both
 * methods are synchronized, so tasks run while the holder's lock is held.
 */
package com.baidu.duer.botsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * @ignore
 */
public class BotBindStateHolder {
    public enum BotBindState {
        BOT_NONE,
        BOT_BINDING,
        BOT_BIND_SUCCESS,
        BOT_READY,
    }

    public final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Starts null, which runWhenBound treats like any unbound state and queues tasks.
     */
    public BotBindState state;

    public synchronized void updateState(BotBindState newState) {
        this.state = newState;
        if (BotBindState.BOT_BIND_SUCCESS.equals(newState) || BotBindState.BOT_READY.equals(newState)) {
            for (Runnable runnable :pendingTasks) {
                runnable.run();
            }
            pendingTasks.clear();
        }
    }

    public synchronized void runWhenBound(Runnable task) {
        Log.logInfo("run on bind success and current task:" + task + " current state:" + state);
        if (BotBindState.BOT_BIND_SUCCESS.equals(this.state) || BotBindState.BOT_READY.equals(state)) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    public BotBindState getState() {
        return state;
    }
}
