/*
 * BaseUrl is a var, so tests can point it at their own server.
 */
package com.rs.dhb.config

object C {
    // The API address; by default the stand-in server (stubs/) on this machine.
    @JvmField
    var BaseUrl = System.getProperty("dhb.baseUrl", "http://127.0.0.1:8080/")
}
