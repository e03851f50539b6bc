// Stand-in for the app's API server, on 127.0.0.1: answers the form POSTs at C.BaseUrl with
// {"code":..,"msg":..,"data":..}. Payments are billing: it never confirms one.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

fun startApiServer(port: Int): HttpServer {
    val ships = HashMap<String, JsonObject>()
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    server.createContext("/") { exchange ->
        val form = String(exchange.requestBody.readBytes()).split("&").associate { pair ->
            pair.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it.getOrElse(1) { "" } }
        }
        val value = JsonParser.parseString(form["val"] ?: "{}").asJsonObject
        val get = { name: String -> value[name]?.takeIf { it.isJsonPrimitive }?.asString.orEmpty() }
        val missing = { names: List<String> -> names.firstOrNull { get(it).isEmpty() }?.let { 400 to "缺少$it" } }
        val keep = { ships[get("ships_id")] = value; 200 to "保存成功" }
        val (code, msg) = when (form["a"]) {
            "payTransConfirm" -> missing(listOf("skey", "trans_id", "sms_code")) ?: (402 to "交易${get("trans_id")}未支付")
            "addShipInfo" -> missing(listOf("orders_id", "ships_id", "logistics_id")) ?: keep()
            "updateShipInfo" -> if (get("ships_id") in ships) keep() else 404 to "发货单${get("ships_id")}不存在"
            else -> 404 to "未知接口"
        }
        val reply = JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
            add("data", if (code == 200) value else null)
        }.toString().toByteArray()
        exchange.sendResponseHeaders(200, reply.size.toLong())
        exchange.responseBody.use { it.write(reply) }
    }
    return server.apply { start() }
}

fun main(args: Array<String>) {
    println("API stand-in on ${startApiServer(args.firstOrNull()?.toInt() ?: 8080).address}")
}
