/*
 * Handles the reply to the device report: for code 0 with data, it parses the data as JSON,
 * encrypts its token field and stores the result under ad_token.
 */
package app.device

import com.alibaba.fastjson.JSON
import app.net.ApiClient
import app.util.DataCipher
import app.util.KvStore

class AdTokenCallback : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, error: String?) {
        if (code == 0 && data != null) {
            val dataObj = JSON.parseObject(data.toString())
            // A missing token field becomes an empty string before it is encrypted.
            val token = (dataObj.get("token") ?: "").toString()
            val encryptedToken = DataCipher.encrypt(token)
            KvStore.put("ad_token", encryptedToken)
        }
    }
}
