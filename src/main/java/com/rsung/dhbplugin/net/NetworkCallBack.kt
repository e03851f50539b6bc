package com.rsung.dhbplugin.net

/**
 * Receives a request's outcome by task id: the reply or the failure message.
 */
interface NetworkCallBack {
    fun networkSuccess(taskId: Int, data: Any?)

    fun networkFailure(taskId: Int, data: Any?)
}
