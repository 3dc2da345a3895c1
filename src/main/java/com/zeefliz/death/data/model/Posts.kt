/*
 * Plain records for one movie card and one notification, filled by Gson from the server's arrays.
 */
package com.zeefliz.death.data.model

// Property names are the keys of the server's JSON objects.
data class MoviePost(val title: String, val imageUrl: String, val quality: String, val link: String)

data class NotificationPost(
    val title: String,
    val message: String,
    val image_url: String,
    val push_time: String,
    val link: String,
)
