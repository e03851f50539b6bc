/*
 * Holds the running Application in a static field, set in onCreate, for code that has no Context,
 * such as error toasts.
 */
package com.rs.dhb.base.app

import android.app.Application

class App : Application() {
    companion object {
        // The session key: sign-in sets it.
        var sKey = ""
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
