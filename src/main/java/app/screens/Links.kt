/*
 * Turns posts and fixed addresses into ACTION_VIEW intents, all routed through openLink, so the
 * system picks the browser or app for each link.
 */
package app.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zeefliz.death.data.model.MoviePost
import com.zeefliz.death.data.model.NotificationPost

fun openMovie(context: Context, post: MoviePost) = openLink(context, post.link)

fun openSite(context: Context) = openLink(context, "https://cinevault.example")

fun openTelegram(context: Context) = openLink(context, "https://t.me/cinevault")

fun openNotification(context: Context, notification: NotificationPost) = openLink(context, notification.link)

/**
 * With no app able to handle the URL, startActivity throws ActivityNotFoundException.
 */
private fun openLink(context: Context, url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
