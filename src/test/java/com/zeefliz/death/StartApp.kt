/*
 * Runs as a manual driver rather than an assertion: after one pass through the app, it dumps the
 * on-screen texts to standard output and a screenshot to disk.
 */
package com.zeefliz.death

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric, its host here (see the README): launches MainActivity, lets the splash
 * pass and the feed load, prints the texts on screen and writes target/screen.png. Not a test.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Four seconds of test time carry the app past the splash.
        rule.mainClock.advanceTimeBy(4_000)
        repeat(30) { Thread.sleep(100); rule.waitForIdle() } // the feed and its posters load over the network
        // Walks the unmerged tree level by level: each step gathers every child of the previous
        // level, and an empty level ends the sequence. A node may carry several text entries, and
        // each one is printed.
        rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }.flatten()
                .forEach { node -> node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it) } }
        }
        // The decor view is drawn into a bitmap of its own size, and NATIVE graphics mode makes
        // that drawing produce real pixels.
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The target folder must already exist, and PNG is lossless, so the quality 100 has no
        // effect.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/screen.png")
    }
}
