package app.device

import com.alibaba.fastjson.annotation.JSONField

// 标签项，由 fastjson 按 "name" 键解析。
class NamedParam {
    /**
     * Defaults to empty so a missing "name" key still leaves a non-null value.
     */
    @JvmField
    @JSONField(name = "name")
    var name: String = ""
}
