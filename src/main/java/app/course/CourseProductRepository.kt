/*
 * Loads the products tied to a course from the commodity API and keeps them in memory.
 * loadProducts fills productNumber, productMap and showList from one response and reports the
 * outcome through its callback. The companion's fetch sends a bare GET to a given URL and ignores
 * the reply. The fields are filled inside the response callback, and nothing resets them between
 * loads.
 */
package app.course

import com.alibaba.fastjson.JSON
import app.net.ApiClient
import android.util.Log
import com.beldanex.league.live.model.CourseLiveProductData
import com.beldanex.league.network.EmptyModel
import org.json.JSONObject

class CourseProductRepository {
    /**
     * Set only from the response's product_number; it stays 0 until a load reaches that step and
     * keeps its new value even if a later parsing step fails.
     */
    var productNumber : Int = 0
        private set

    /**
     * Keyed by product id from product_mapper; a later load overwrites matching ids and leaves the
     * others in place.
     */
    var productMap: HashMap<String, CourseLiveProductData> = HashMap()
    /**
     * Holds the ids from show_list, appended on every successful parse, so loading twice repeats
     * the entries.
     */
    var showList: ArrayList<String> = ArrayList()
    /**
     * delegate receives false for a nonzero code, a null response or any exception while parsing,
     * and true only after product_number, product_mapper and show_list have all been read.
     */
    fun loadProducts(courseId: Long, delegate: (Success: Boolean) -> Unit) {
        ApiClient.get<EmptyModel>("/api/commodity/course_product",
            mapOf(
                "course_id" to courseId
            ), object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, response: Any?, error: String?) {
                    if(code == 0 && response != null ) {
                        try {
                            val jsonObject = JSONObject(response.toString())
                            this@CourseProductRepository.productNumber = jsonObject.getInt("product_number")
                            // product_mapper is read as text and parsed again; if that inner parse
                            // fails, anyMap is null, no products are added and the load can still
                            // succeed.
                            val productMapString = jsonObject.getString("product_mapper")
                            // 需要解析 jsonString，然后将其转变为HashMap<String: Object>，Object又是一个Map，需要解析出来，这里使用JSONObject进行过渡
                            val anyMap = try {
                                val productMapObj = JSONObject(productMapString)
                                val keys = productMapObj.keys()
                                val resultMap = java.util.HashMap<String,Any>()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val value = productMapObj.get(key)
                                    resultMap[key] = value
                                }
                                resultMap
                            }catch (e:Exception) {
                                e.printStackTrace()
                                null
                            }

                            if(anyMap != null) {
                                for( entry in anyMap) {
                                    val productId = entry.key
                                    // Each value is turned back into JSON text and parsed with
                                    // fastjson; any missing field becomes an empty string rather
                                    // than null.
                                    val productMapJson = JSON.parseObject(entry.value.toString())

                                    val productData = CourseLiveProductData(
                                        productMapJson.getString("inapp_jump") ?: "",
                                        productMapJson.getString("product_img") ?: "",
                                        productMapJson.getString("product_name") ?: "",
                                        productMapJson.getString("product_price") ?: "",
                                        productMapJson.getString("show_url") ?: "",
                                        productMapJson.getString("click_url") ?: ""
                                    )
                                    this@CourseProductRepository.productMap[productId] = productData

                                }
                            }
                            //showList
                            JSON.parseArray(
                                jsonObject.get("show_list").toString(),
                                String::class.java
                            )?.let {
                                // A missing show_list throws before this point and the whole load
                                // reports false, but products already placed in productMap stay
                                // there.
                                this@CourseProductRepository.showList.addAll(
                                    it
                                )
                            }

                            delegate.invoke(true)
                        }catch (e:Exception) {
                            Log.e("fit","解析失败:$e")
                            delegate.invoke(false)
                        }
                    }else {
                        delegate.invoke(false)
                    }
                }
            })
    }

    companion object {
        /**
         * Sends a GET to url with no parameters and ignores the result; a null or empty url sends
         * nothing.
         */
        fun fetch(url:String?) {
            url ?: return
            if(url.isEmpty()) {
                return
            }
            ApiClient.get<EmptyModel>(url,
                null, object : ApiClient.RequestCallback{
                    override fun requestFinished(code: Int, response: Any?, error: String?) {
                    }
                })
        }
    }
}
