/*
 * Sends form POSTs with OkHttp and judges the JSON reply by its code field. post blocks and throws
 * for any code but 200. doPost runs it on the io scheduler and delivers to the caller's
 * NetworkCallBack on the main thread. On failure it first dismisses the progress dialog and toasts
 * the message.
 */
package com.rs.dhb.tools.net

import android.app.Activity
import androidx.fragment.app.Fragment
import com.google.gson.JsonParser
import com.rs.dhb.tools.okhttp.ErrorHandler
import com.rsung.dhbplugin.net.NetworkCallBack
import com.rsung.dhbplugin.view.ProgressDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

object RSungNet {
    private val client = OkHttpClient()

    // The reply, or an error with its message when its code is not 200.
    fun post(url: String, params: Map<String, String>): String {
        val form = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        // This blocks, so post must run off the main thread, as doPost and OutStockRepository
        // arrange.
        val reply = client.newCall(Request.Builder().url(url).post(form).build()).execute().body()!!.string()
        val json = JsonParser.parseString(reply).asJsonObject
        // For example, {"code":402,"msg":"x"} throws Exception("x"), and "x" becomes the failure
        // message.
        if (json["code"].asInt != 200) throw Exception(json["msg"].asString)
        return reply
    }

    /**
     * The activity must implement NetworkCallBack, or the cast throws.
     */
    fun doPostWithHandleError(activity: Activity?, url: String, taskId: Int, params: Map<String, String>) =
        doPost(activity as NetworkCallBack, url, taskId, params)

    fun doPostWithHandleError(fragment: Fragment?, url: String, taskId: Int, params: Map<String, String>) =
        doPost(fragment as NetworkCallBack, url, taskId, params)

    private fun doPost(callBack: NetworkCallBack, url: String, taskId: Int, params: Map<String, String>) =
        Observable.fromCallable { post(url, params) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callBack.networkSuccess(taskId, it) }, {
                ProgressDialog.dismiss()
                ErrorHandler.handle(it)
                callBack.networkFailure(taskId, it.message)
            })
}
