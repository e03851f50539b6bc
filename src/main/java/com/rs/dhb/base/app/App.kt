package com.rs.dhb.base.app

import android.app.Application

class App : Application() {
    companion object {
        /** The session key, set by sign-in; empty until then. */
        @JvmStatic
        var sKey = ""
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
