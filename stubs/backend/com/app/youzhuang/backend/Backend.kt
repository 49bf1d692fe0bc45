package com.app.youzhuang.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.util.Collections

/**
 * Replaces the app's REST server, which can't be had: an HTTP server on 127.0.0.1 (OkHttp's
 * MockWebServer with a dispatcher) that keeps its data in memory, seeded from `seed.json`, and
 * does the work of each endpoint the app calls (datasource/ApiService.kt).
 *
 * Every path is served under `/api/`, so [url] is what the app's Retrofit base URL is set to.
 * Requests are POSTs whose fields come as a JSON object (Gson-converted `Map<String,String>`),
 * as multipart form parts, or as a url-encoded form; all three are read into [Req.params].
 * `Authorization: Bearer <token>` names the user; a token is issued at login/registration.
 * Replies use the app's envelope (app/network/ApiResponse.kt): `status` "0" is success, "1" a
 * failure with `message`/`error_message` and sometimes `error_code` (50007 phone taken, 50009
 * wrong SMS code).
 *
 * The endpoints live in one section per area ([areas]); a new area is a new [Area] object added
 * to that list.
 *
 * Started by the tests and the start command (never by the app):
 * ```
 * val backend = Backend.start()
 * System.setProperty(<the base-URL property AppModule reads>, backend.url)
 * ...
 * backend.shutdown()
 * ```
 */
class Backend private constructor(internal val store: Store) {

    private val server = MockWebServer()
    private val routes = Routes()

    /** Each request handled and each SMS sent, in order (the SMS gateway's stand-in prints too). */
    val log: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Base URL ending in `/`, e.g. `http://127.0.0.1:40123/api/`. */
    val url: String get() = "http://127.0.0.1:${server.port}/api/"

    init {
        areas.forEach { it.register(routes) }
        store.onSms = { phone, code ->
            val line = "SMS to $phone: verification code $code"
            log.add(line)
            println("[backend] $line")
        }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
    }

    /** The last SMS code sent to a phone, given as "+8613800000001" or as country + number. */
    fun smsCode(phone: String, country: String = "86"): String? =
        synchronized(store) { store.sms[Store.phoneKey(country, phone)]?.code }

    /** Signs a user in without the login screen, for tests: returns a token for that phone. */
    fun tokenFor(phone: String, country: String = "86"): String = synchronized(store) {
        val user = store.userByPhone(Store.phoneKey(country, phone))
            ?: throw IllegalArgumentException("no user with phone $phone")
        store.issueToken(user)
    }

    fun shutdown() {
        server.shutdown()
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: request.path.orEmpty().substringBefore('?')
        if (request.method == "GET" && path.startsWith("/storage/")) {
            val bytes = synchronized(store) { store.uploads[path] }
            log.add("GET $path -> ${if (bytes == null) 404 else 200}")
            return if (bytes == null) MockResponse().setResponseCode(404)
            else MockResponse().setBody(Buffer().write(bytes)).setHeader("Content-Type", "image/jpeg")
        }
        if (!path.startsWith(API)) return reply(path, Reply(404, Reply.failBody("not found")))
        val route = path.removePrefix(API)
        val handler = routes[route]
            ?: return reply(route, Reply(404, Reply.failBody("no endpoint $route")))
        val result = try {
            synchronized(store) {
                val token = request.getHeader("Authorization")?.removePrefix("Bearer")?.trim()
                val (params, files) = parseBody(request)
                val origin = request.requestUrl?.let { "${it.scheme}://${it.host}:${it.port}" }.orEmpty()
                val req = Req(route, params, files, store, token?.let { store.userByToken(it) }, origin)
                handler(req)
            }
        } catch (e: Unauthorized) {
            Reply(401, Reply.failBody("请先登录"))
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, Reply.failBody("server error: $e"))
        }
        return reply(route, result)
    }

    private fun reply(route: String, reply: Reply): MockResponse {
        log.add("POST $route -> ${reply.code} ${reply.body.get("status")?.takeIf { it.isJsonPrimitive }?.asString}")
        if (reply.code == 404) println("[backend] no endpoint for $route")
        return MockResponse().setResponseCode(reply.code)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(reply.body))
    }

    // ---- request bodies: JSON object, multipart form or url-encoded form ----

    private fun parseBody(request: RecordedRequest): Pair<Map<String, String>, Map<String, List<Upload>>> {
        val params = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, MutableList<Upload>>()
        request.requestUrl?.let { u -> u.queryParameterNames.forEach { n -> u.queryParameter(n)?.let { params[n] = it } } }
        val type = request.getHeader("Content-Type").orEmpty()
        val body = request.body.clone()
        when {
            type.startsWith("multipart/") -> {
                val boundary = type.toMediaTypeOrNull()?.parameter("boundary")
                if (boundary != null) {
                    val reader = MultipartReader(body, boundary)
                    try {
                        var part = reader.nextPart()
                        while (part != null) {
                            val disposition = part.headers["Content-Disposition"].orEmpty()
                            val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                            val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                            val bytes = part.body.readByteArray()
                            if (name != null) {
                                if (filename != null) files.getOrPut(name) { ArrayList() }.add(Upload(name, filename, bytes))
                                else params[name] = String(bytes, Charsets.UTF_8)
                            }
                            part = reader.nextPart()
                        }
                    } finally {
                        reader.close()
                    }
                }
            }
            type.contains("x-www-form-urlencoded") -> {
                "http://form/?${body.readUtf8()}".toHttpUrlOrNull()?.let { u ->
                    u.queryParameterNames.forEach { n -> u.queryParameter(n)?.let { params[n] = it } }
                }
            }
            else -> {
                val text = body.readUtf8().trim()
                if (text.startsWith("{")) {
                    JsonParser.parseString(text).asJsonObject.entrySet().forEach { (k, v) ->
                        if (!v.isJsonNull) params[k] = if (v.isJsonPrimitive) v.asString else v.toString()
                    }
                }
            }
        }
        return params to files
    }

    companion object {
        private const val API = "/api/"

        internal val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

        /**
         * The areas served, one section (file) each. A later area is one more object here.
         */
        internal val areas: List<Area> = listOf(
            StartArea,
            HomeArea,
            CommunityArea,
            AccountArea,
            MyPageArea,
            SearchArea,
            ProductArea,
            RankArea,
            ArticleArea,
            TopicArea,
            SkinArea,
            PointsArea,
            MessageArea,
            ProfileArea,
            ReportArea,
        )

        /** Starts a server on 127.0.0.1 with a fresh copy of the seed data (a classpath resource). */
        @JvmStatic
        @JvmOverloads
        fun start(seedResource: String = "/seed.json"): Backend {
            val backend = Backend(Store.load(seedResource))
            backend.server.start(InetAddress.getByName("127.0.0.1"), 0)
            return backend
        }
    }
}

/** One area's endpoints; [register] adds them to the route table. */
internal interface Area {
    fun register(routes: Routes)
}

internal typealias Handler = (Req) -> Reply

internal class Routes {
    private val map = HashMap<String, Handler>()

    /** [path] is relative to `/api/`, exactly as written in ApiService.kt. */
    fun post(path: String, handler: Handler) {
        check(map.put(path, handler) == null) { "endpoint $path served twice" }
    }

    operator fun get(path: String): Handler? = map[path]
}

internal class Upload(val field: String, val filename: String, val bytes: ByteArray)

/** Raised by [Req.me] when no valid token came with a request that needs a user: HTTP 401. */
internal class Unauthorized : RuntimeException()

/** One request: its fields, uploaded files and the user its token names (null for a guest). */
internal class Req(
    val path: String,
    val params: Map<String, String>,
    val files: Map<String, List<Upload>>,
    val store: Store,
    val user: UserRec?,
    /** Where the server answers, e.g. `http://127.0.0.1:40123`, for the full addresses of its files. */
    val origin: String = "",
) {
    /** The first of [keys] that was sent non-blank. */
    fun str(vararg keys: String): String? = keys.firstNotNullOfOrNull { k -> params[k]?.takeIf { it.isNotBlank() } }

    fun int(vararg keys: String): Int? = str(*keys)?.trim()?.toIntOrNull()

    /** The signed-in user, or HTTP 401. */
    fun me(): UserRec = user ?: throw Unauthorized()

    /** The first uploaded file, whatever its part name, preferring [names]. */
    fun file(vararg names: String): Upload? =
        names.firstNotNullOfOrNull { files[it]?.firstOrNull() } ?: files.values.flatten().firstOrNull()

    /** Page number (1-based) and page size as the app sends them (`page`/`current_page`, `limit`/`per_page`). */
    fun page(defaultLimit: Int = 10): Pair<Int, Int> =
        (int("page", "current_page")?.coerceAtLeast(1) ?: 1) to (int("limit", "per_page")?.coerceAtLeast(1) ?: defaultLimit)
}

/** An HTTP code and the envelope sent back. */
internal class Reply(val code: Int, val body: JsonObject) {
    companion object {
        fun failBody(message: String, errorCode: String? = null): JsonObject = obj(
            "status" to "1",
            "message" to message,
            "error_message" to message,
            "error_code" to errorCode,
        )
    }
}

/** Success with the payload under `data`. */
internal fun ok(data: Any?): Reply = okIn("data", data)

/**
 * Success with the payload under [field] ("data", "status value" for a login, "success value" for
 * a registration) and any further top-level keys (e.g. "state").
 */
internal fun okIn(field: String, value: Any?, vararg extra: Pair<String, Any?>): Reply {
    val body = obj("status" to "0", "message" to "success", field to value)
    extra.forEach { (k, v) -> body.add(k, toJson(v)) }
    return Reply(200, body)
}

/** Failure (status "1") with a message the app shows, and optionally a code the screens test. */
internal fun fail(message: String, errorCode: String? = null): Reply = Reply(200, Reply.failBody(message, errorCode))

/** Builds a JSON object; values go through [toJson]. */
internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject {
    val o = JsonObject()
    pairs.forEach { (k, v) -> o.add(k, toJson(v)) }
    return o
}

internal fun toJson(v: Any?): JsonElement = when (v) {
    null -> com.google.gson.JsonNull.INSTANCE
    is JsonElement -> v
    is String -> com.google.gson.JsonPrimitive(v)
    is Number -> com.google.gson.JsonPrimitive(v)
    is Boolean -> com.google.gson.JsonPrimitive(v)
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), toJson(x)) } }
    is Iterable<*> -> com.google.gson.JsonArray().also { a -> v.forEach { a.add(toJson(it)) } }
    is Array<*> -> com.google.gson.JsonArray().also { a -> v.forEach { a.add(toJson(it)) } }
    else -> Backend.gson.toJsonTree(v)
}
