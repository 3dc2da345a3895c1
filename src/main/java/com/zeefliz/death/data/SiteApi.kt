/*
 * Fetches the two feeds over HTTP with one shared OkHttp client and parses each JSON array with
 * Gson into a typed list. Both public calls go through get, which throws on failure for the caller
 * to catch.
 */
package com.zeefliz.death.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zeefliz.death.data.model.MoviePost
import com.zeefliz.death.data.model.NotificationPost
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/** The site's server: GET <api>/movies and <api>/notifications, each a JSON array. Blocking calls. */
object SiteApi {
    // The system property cinevault.api points the app at another server, e.g. the one in stubs/.
    val baseUrl: String get() = System.getProperty("cinevault.api", "https://cinevault.example/api/")

    private val client = OkHttpClient()
    private val gson = Gson()

    /**
     * The anonymous TypeToken subclass keeps the list's element type, which erasure would
     * otherwise lose.
     */
    fun movies(): List<MoviePost> = get("movies", object : TypeToken<List<MoviePost>>() {})

    fun notifications(): List<NotificationPost> = get("notifications", object : TypeToken<List<NotificationPost>>() {})

    /**
     * baseUrl is read on every call, so it must end in a slash: base plus "movies" forms the path.
     * Any non-2xx code throws an IOException.
     */
    private fun <T> get(path: String, type: TypeToken<List<T>>): List<T> =
        client.newCall(Request.Builder().url(baseUrl + path).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Server answered ${response.code}")
            gson.fromJson(response.body!!.charStream(), type)
        }
}
