/*
 * Push receiver that keeps MeizuPushReceiver's behaviour and adds no code.
 */
package com.beldanex.league.umeng

import org.android.agoo.mezu.MeizuPushReceiver

class MeizuNoticeReceiver: MeizuPushReceiver()
