// Part of the replacement server standing in for the app's backend, which can't be had here: the HTTP toolkit (routes, bearer auth, request bodies, JSON replies).
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.Buffer

/** Ends a request with [code] and `{"message": message}`. */
class HttpError(val code: Int, message: String) : RuntimeException(message)

fun fail(code: Int, message: String): Nothing = throw HttpError(code, message)

/** A raw (non-JSON) reply, such as a media file. */
class Bytes(val mime: String, val data: ByteArray)

/** A JSON object whose keys keep their order; every view is built from these. */
fun obj(vararg pairs: Pair<String, Any?>): LinkedHashMap<String, Any?> = linkedMapOf(*pairs)

/** The `{"message": …}` acknowledgement. */
fun ok(message: String = "OK") = obj("message" to message)

/** Serialises nulls too, so every field of every object is present. */
val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

typealias Handler = (Call) -> Any

class Route(val method: String, pattern: String, val auth: Boolean, val handler: Handler) {
    private val parts = pattern.trim('/').split('/')

    /** The path parameters when [segments] fit the pattern, else null. */
    fun match(segments: List<String>): Map<String, String>? {
        if (segments.size != parts.size) return null
        val params = HashMap<String, String>()
        for ((p, s) in parts.zip(segments)) {
            if (p.startsWith("{") && p.endsWith("}")) params[p.substring(1, p.length - 1)] = s
            else if (p != s) return null
        }
        return params
    }
}

/** The routes, registered by the Routes*.kt files; paths are the full ones ("/api/…"). */
class Router {
    val routes = mutableListOf<Route>()
    fun get(path: String, auth: Boolean = true, h: Handler) { routes += Route("GET", path, auth, h) }
    fun post(path: String, auth: Boolean = true, h: Handler) { routes += Route("POST", path, auth, h) }
    fun put(path: String, auth: Boolean = true, h: Handler) { routes += Route("PUT", path, auth, h) }
    fun patch(path: String, auth: Boolean = true, h: Handler) { routes += Route("PATCH", path, auth, h) }
    fun delete(path: String, auth: Boolean = true, h: Handler) { routes += Route("DELETE", path, auth, h) }
}

class FilePart(val name: String, val filename: String?, val mime: String, val bytes: ByteArray)

class Multipart(val fields: Map<String, List<String>>, val files: Map<String, FilePart>) {
    fun field(name: String): String? = fields[name]?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
    fun int(name: String): Int? = field(name)?.toIntOrNull()
    fun ints(name: String): List<Int> = fields[name].orEmpty().mapNotNull { it.trim().toIntOrNull() }
}

/** One request: its parameters, body, caller and hotel. */
class Call(val exchange: HttpExchange, val store: Store, val params: Map<String, String>, val body: ByteArray) {
    /** The signed-in caller; set before the handler runs on every route with auth. */
    lateinit var user: UserRec
    var token: String? = null

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    val contentType: String get() = header("Content-Type").orEmpty()

    fun path(name: String): String = params[name] ?: fail(404, "Not found")
    fun pathInt(name: String): Int = params[name]?.toIntOrNull() ?: fail(404, "Not found")

    val query: Map<String, List<String>> by lazy { decodePairs(exchange.requestURI.rawQuery) }
    fun query(name: String): String? = query[name]?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
    fun queryInt(name: String): Int? = query(name)?.toIntOrNull()

    /** The JSON object body; an empty body reads as {}. */
    fun json(): JsonObject {
        if (body.isEmpty()) return JsonObject()
        return runCatching { JsonParser.parseString(body.decodeToString()).asJsonObject }.getOrNull()
            ?: fail(422, "The request body must be a JSON object.")
    }

    fun form(): Map<String, String> = decodePairs(body.decodeToString()).mapValues { it.value.first() }

    fun multipart(): Multipart {
        val boundary = contentType.toMediaTypeOrNull()?.parameter("boundary") ?: fail(422, "A multipart body is required.")
        val fields = LinkedHashMap<String, MutableList<String>>()
        val files = LinkedHashMap<String, FilePart>()
        MultipartReader(Buffer().write(body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = DISPOSITION_NAME.find(disposition)?.groupValues?.get(1) ?: continue
                val filename = DISPOSITION_FILENAME.find(disposition)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (filename != null) {
                    files[name] = FilePart(name, filename, part.headers["Content-Type"] ?: "application/octet-stream", bytes)
                } else {
                    fields.getOrPut(name) { mutableListOf() } += bytes.decodeToString()
                }
            }
        }
        return Multipart(fields, files)
    }

    /** The `{hotel}` of the path; 404 when there is no such hotel, 403 as sign-in refuses once its subscription has ended. */
    val hotel: HotelRec by lazy {
        val h = store.hotel(pathInt("hotel")) ?: fail(404, "Hotel not found.")
        if (!store.subscriptionActive(h)) fail(403, "Account deactivated")
        h
    }

    /** The caller's active membership of [hotel]; 403 without one. */
    val member: MemberRec by lazy { store.activeMember(user.id, hotel.id) ?: fail(403, "You are not a member of this hotel.") }

    fun requireMember() { member }
    fun requireManage() { if (!Roles.manage(member.role)) fail(403, "This action is unauthorized.") }
    fun requireDispatch() { if (!Roles.dispatch(member.role)) fail(403, "This action is unauthorized.") }

    /** The `locale` query, else the caller's language. */
    val locale: String get() = query("locale") ?: runCatching { user.default_lang }.getOrNull() ?: "en"

    companion object {
        private val DISPOSITION_NAME = Regex("""(?:^|;)\s*name="([^"]*)"""")
        private val DISPOSITION_FILENAME = Regex("""(?:^|;)\s*filename="([^"]*)"""")

        fun decodePairs(raw: String?): Map<String, List<String>> {
            val out = LinkedHashMap<String, MutableList<String>>()
            if (raw.isNullOrEmpty()) return out
            for (pair in raw.split('&')) {
                if (pair.isEmpty()) continue
                val k = pair.substringBefore('=')
                val v = if ('=' in pair) pair.substringAfter('=') else ""
                out.getOrPut(URLDecoder.decode(k, Charsets.UTF_8)) { mutableListOf() } += URLDecoder.decode(v, Charsets.UTF_8)
            }
            return out
        }
    }
}

// ---- reading JSON request bodies: an absent key or a JSON null both read as "not given" ----

fun JsonObject.value(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }
fun JsonObject.given(key: String): Boolean = value(key) != null
fun JsonObject.str(key: String): String? = value(key)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
fun JsonObject.text(key: String): String? = str(key)?.trim()?.takeIf { it.isNotEmpty() }
fun JsonObject.int(key: String): Int? = value(key)?.let { v ->
    if (v.isJsonPrimitive && v.asJsonPrimitive.isNumber) v.asNumber.toInt() else if (v.isJsonPrimitive) v.asString.trim().toIntOrNull() else null
}
fun JsonObject.bool(key: String): Boolean? = value(key)?.let { v ->
    if (!v.isJsonPrimitive) null
    else if (v.asJsonPrimitive.isBoolean) v.asBoolean
    else v.asString.trim().lowercase().let { it == "1" || it == "true" }
}
fun JsonObject.ints(key: String): List<Int>? = value(key)?.takeIf { it.isJsonArray }?.asJsonArray
    ?.mapNotNull { runCatching { it.asInt }.getOrNull() }
fun JsonObject.strings(key: String): List<String>? = value(key)?.takeIf { it.isJsonArray }?.asJsonArray
    ?.mapNotNull { runCatching { it.asString }.getOrNull() }
fun JsonObject.textMap(key: String): Map<String, String>? = value(key)?.takeIf { it.isJsonObject }?.asJsonObject
    ?.entrySet()?.mapNotNull { (k, v) -> runCatching { v.asString.trim() }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { k to it } }
    ?.toMap()
