package com.rs.dhb.config

object C {
    /** The API address; points at the stand-in server (stubs/) on this machine unless set elsewhere. */
    @JvmField
    var BaseUrl = System.getProperty("dhb.baseUrl", "http://127.0.0.1:8080/")
}
