/*
 * Builds a fresh TXLivePlayConfig and applies one of three cache presets to the given player,
 * chosen by type.
 */
package com.beldanex.league.live.model

import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer

// 配置player播放配置
class EngineConfig {
  companion object {
    fun setConfig(mLivePlayer: TXLivePlayer, type: Int) {
      val config = TXLivePlayConfig()
      // Type 0 auto-adjusts the cache between 1 and 5. Type 1 auto-adjusts but pins it at 1. Type
      // 2 turns auto-adjust off, with both bounds at 5. Any other type applies an unmodified
      // default config.
      when (type) {
        0 -> {
          config.setAutoAdjustCacheTime(true)
          config.setMinAutoAdjustCacheTime(1f)
          config.setMaxAutoAdjustCacheTime(5f)
        }
        1 -> {
          config.setAutoAdjustCacheTime(true)
          config.setMinAutoAdjustCacheTime(1f)
          config.setMaxAutoAdjustCacheTime(1f)
        }
        2 -> {
          config.setAutoAdjustCacheTime(false)
          config.setMinAutoAdjustCacheTime(5f)
          config.setMaxAutoAdjustCacheTime(5f)
        }
      }
      mLivePlayer.setConfig(config)
    }
  }
}
