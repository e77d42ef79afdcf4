/*
 * Stand-in for the guide's server (TreespotApplication.baseUrl), which can't be had here: a small
 * HTTP server on the JDK's com.sun.net.httpserver, listening on loopback only. Each API is a set of
 * handlers added by path prefix (guide data: GuideHandlers.kt; online routes: RouteHandlers.kt;
 * reports: ReportHandlers.kt; map tiles: MapHandlers.kt).
 */
package pl.norririo.treespot.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class ReplacementServer(val dataDir: File, port: Int = 0) {

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    private val handlers = mutableListOf<Pair<String, (HttpExchange, String) -> Unit>>()

    val port: Int get() = http.address.port

    val url: String get() = "http://${http.address.hostString}:$port"

    init {
        http.createContext("/") { exchange ->
            // Doubled slashes ("<base>/" + "/media/...") are read as one.
            val path = exchange.requestURI.toString().substringBefore('?').replace(Regex("/+"), "/")
            try {
                val handler = handlers.firstOrNull { path.startsWith(it.first) }
                if (handler == null) exchange.respond(404, "Not found: $path")
                else handler.second(exchange, path.removePrefix(handler.first))
            } catch (e: Exception) {
                exchange.respond(500, e.toString())
            } finally {
                exchange.close()
            }
        }
    }

    /** Adds a handler for the paths starting with [prefix]; it gets the rest of the path. */
    fun handle(prefix: String, handler: (exchange: HttpExchange, rest: String) -> Unit) {
        handlers.add(prefix to handler)
    }

    fun start() = apply {
        http.executor = Executors.newCachedThreadPool()
        http.start()
    }

    fun stop() = http.stop(0)
}

fun HttpExchange.respond(code: Int, body: ByteArray, type: String = "application/json; charset=utf-8") {
    responseHeaders.add("Content-Type", type)
    sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
    responseBody.write(body)
}

fun HttpExchange.respond(code: Int, text: String) = respond(code, text.toByteArray(), "text/plain; charset=utf-8")

/** Builds the server with every API it serves. */
fun createServer(dataDir: File, port: Int = 0) = ReplacementServer(dataDir, port).apply {
    addGuideHandlers()
    addRouteHandlers()
    addReviewHandlers()
    addReportHandlers()
    addMapHandlers()
}

/**
 * Arguments: [port] [data folder]; else the properties `server.port` (8085) and `server.data`
 * ("data").
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: System.getProperty("server.port")?.toInt() ?: 8085
    val dataDir = args.getOrNull(1) ?: System.getProperty("server.data") ?: "data"
    val server = createServer(File(dataDir), port).start()
    println("Replacement server for ${server.dataDir.absolutePath} at ${server.url}")
}
