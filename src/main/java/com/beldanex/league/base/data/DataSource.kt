/*
 * Loads paged data over GET and keeps it in one DataList. loadData asks requestUrl, which
 * subclasses override, for the address and sends the request. A successful JSON reply is parsed
 * into classT and either stored or merged into dataList, and then the delegate is told.
 * requestCall and currentUrl mark a request in flight, and requestSeq lets only the newest
 * request's reply take effect.
 */
package com.beldanex.league.base.data

import app.net.ApiClient
import app.util.ToastHelper as MainHandler
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.network.EmptyModel
import okhttp3.Call

/**
 * classT is the concrete DataList subclass that each reply is parsed into.
 */
open class DataSource<T, E : DataList<T>> constructor(val classT: Class<E>) {

    var limit = 20

    private var currentUrl:String? = null
    private var requestCall:Call? = null
    /**
     * Raised on each loadData call; replies that carry an older number are dropped.
     */
    private var requestSeq = 0
     
    var dataList: DataList<T>? = null
    var delegate: DataSourceDelegate? = null

    fun hasMore():Boolean {
        return dataList?.hasMore() ?: false
    }

    fun isLoading():Boolean {
        return requestCall != null
    }

    open fun requestUrl(reload: Boolean):String {
        return ""
    }

    fun loadData(reload:Boolean) {
        val url = requestUrl(reload)

        // An in-flight call is cancelled only if it targets the same URL. A call for a different
        // URL keeps running, but the sequence check then ignores its reply.
        if (requestCall != null) {
            if (currentUrl == url) {
                requestCall!!.cancel()
                requestCall = null
                currentUrl = null
            }
        }

        currentUrl = url
        val seq = ++requestSeq
        requestCall = ApiClient.requestApi(url, ApiClient.HttpMethod.GET, null, object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                // A stale reply returns here without clearing requestCall or currentUrl, which
                // belong to the newer request.
                if (seq != requestSeq) {
                    return
                }
                if (code == 0) {
                    // On reload the old items and paging are wiped first, so the merge below
                    // starts from an empty list.
                    if (reload) {
                        dataList?.let {
                            it.reset()
                        }
                    }

                    val obj = data as? JSONObject
                    if (obj != null) {
                        val str = obj.toString()
                        val newDataList = JSON.parseObject(str, classT)
                        if (dataList == null) {
                            dataList = newDataList
                        } else {
                            dataList!!.addDataList(newDataList, reload)
                        }
                    }

                    doAfterRequestFinish()

                }  else {
                    // A failed reload also empties the list instead of keeping the old pages.
                    if (reload) {
                        dataList?.let {
                            it.reset()
                        }
                    }
                }

                requestCall = null
                currentUrl = null
                // The delegate gets the result posted as a Runnable through MainHandler, where
                // success means code 0.
                MainHandler.post(Runnable {
                    delegate?.let {
                        it.loadDataFinish(code == 0, reload, this@DataSource)
                    }
                })
            }
        }, EmptyModel::class)
    }

    fun doAfterRequestFinish () {

    }


    /**
     * Values are appended with toString() as they are; if urlString is "/list" and params are
     * page=2, size=20, the result is "/list?page=2&size=20" in map order.
     */
    fun parsetUrl(urlString:String, params:Map<String,Any>?): String {
        // The first entry adds ?, and later entries add &. A null or empty map returns urlString
        // unchanged.
        val path = urlString

        var url = path
        params?.let {
            var flag = true //首次，是否第一次
            for (mutableEntry in params.entries) {
                val key = mutableEntry.key
                val value = mutableEntry.value
                var spliceCharacter: String
                if (flag) {
                    spliceCharacter = "?"
                    flag = false
                } else {
                    spliceCharacter = "&"
                }
                url += spliceCharacter + key + "=" + value.toString()

            }
        }
        return url
    }
}
