// Stand-in for the ad SDK's back end (strategy, compliance answer, action reports), a server that can't be
// had: a loopback HTTP server answering each POST path from the data file adxserver/backend.json as
// {"code":0,"serverTime":..,"data":..}, logging each request. The app reaches it through the manifest
// setting com.yb.adx.SERVER_URL (http://127.0.0.1:18765/).
package adxserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONObject

object AdxBackendServer {
    private val data by lazy {
        JSONObject(AdxBackendServer::class.java.classLoader!!.getResource("adxserver/backend.json").readText())
    }

    /** status and body for a request path such as /adx/strategy */
    fun answer(path: String): Pair<Int, String> {
        val entry = data.optJSONObject(path.trim('/')) ?: return 404 to JSONObject().put("code", 404).put("msg", "not found").toString()
        return 200 to JSONObject().put("code", 0).put("msg", "ok").put("serverTime", System.currentTimeMillis()).put("data", entry).toString()
    }

    fun start(port: Int = 18765): HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            println("AdxBackend <- ${exchange.requestURI.path} $body")
            val (status, answer) = answer(exchange.requestURI.path)
            val bytes = answer.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
}
