package com.beldanex.league.pay

/**
 * The Alipay SDK's payV2 result, read by key: resultStatus (9000 paid, 8000 processing, 6001
 * cancelled, ...) and result (the signed response).
 */
class PayResult(rawResult: Map<String, String>?) {
    var resultStatus: String? = null
    var result: String? = null

    init {
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
            }
        }
    }
}
