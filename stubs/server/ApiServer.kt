// Stand-in for the app's API server, on 127.0.0.1: answers the form POSTs at C.BaseUrl with
// {"code":..,"msg":..,"data":..} and logs each one. Payments are billing: it never confirms one.
// Run: mvn -q compile exec:java -Dexec.mainClass=server.ApiServerKt [-Dexec.args=PORT]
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
        val form = String(exchange.requestBody.readBytes()).split("&").filter { it.isNotEmpty() }.associate { pair ->
            pair.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it.getOrElse(1) { "" } }
        }
        println("${form["c"]}.${form["a"]} ${form["val"]}")
        val value = JsonParser.parseString(form["val"] ?: "{}").asJsonObject
        val missing = { names: List<String> -> names.firstOrNull { value[it]?.takeIf { v -> !v.isJsonNull }?.asString.isNullOrEmpty() } }
        val reply = JsonObject()
        fun answer(code: Int, msg: String, data: JsonObject? = null) {
            reply.addProperty("code", code)
            reply.addProperty("msg", msg)
            reply.add("data", data)
        }
        val shipId = value["ships_id"]?.takeIf { !it.isJsonNull }?.asString
        when ("${form["c"]}.${form["a"]}") {
            "ZhongjinPayApi.payTransConfirm" -> missing(listOf("skey", "trans_id", "sms_code"))?.let { answer(400, "缺少$it") }
                ?: answer(402, "交易${value["trans_id"].asString}未支付")
            "ManagerOutStock.addShipInfo" -> missing(listOf("orders_id", "ships_id", "logistics_id"))?.let { answer(400, "缺少$it") }
                ?: answer(200, "保存成功", value.also { ships[shipId!!] = it })
            "ManagerOutStock.updateShipInfo" -> if (shipId in ships) answer(200, "保存成功", value.also { ships[shipId!!] = it })
                else answer(404, "发货单${shipId}不存在")
            else -> answer(404, "未知接口")
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
    return server
}

fun main(args: Array<String>) {
    val server = startApiServer(args.firstOrNull()?.toInt() ?: 8080)
    println("API stand-in on http://127.0.0.1:${server.address.port}/")
}
