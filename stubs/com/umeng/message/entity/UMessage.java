// Stand-in for Umeng push's UMessage (com.umeng.message.entity): the push SDK needs native code and the Umeng
// push channel. A push message with its extra key/values.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
