/*
 * Drives the real app under Robolectric against a local HTTP server whose replies each test sets.
 * The tests check the splash, the movie feed, load errors and retry, refresh, tab switching,
 * push-time labels and the links that taps open. Shared server state lives in the companion and is
 * reset before every test. Helpers wait on the Compose clock and on visible text, and
 * Robolectric's shadow records the intents that taps launch.
 */
package com.zeefliz.death

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    companion object {
        // The site's server for these tests: answers GET /api/movies and /api/notifications.
        var status = 200
        var movies = ""
        var notifications = ""
        // Port 0 lets the system pick a free loopback port, and the server starts once for the
        // whole class.
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/") { exchange ->
                val body = (if (exchange.requestURI.path.endsWith("/movies")) movies else notifications).toByteArray()
                // The same status goes with every reply, and the body is still sent with a 500.
                exchange.sendResponseHeaders(status, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }

        // This runs after server is built, because initializers run in order. It also runs before
        // the activity starts, so SiteApi's first request already targets this server.
        init {
            System.setProperty("cinevault.api", "http://127.0.0.1:${server.address.port}/api/")
        }

        // Titles are spliced in unescaped, so they must hold no quotes, and the link is a fixed
        // prefix plus the raw title.
        fun movie(title: String, quality: String) =
            """{"title":"$title","imageUrl":"","quality":"$quality","link":"https://cinevault.example/$title"}"""

        fun notification(title: String, pushTime: String = "2026-01-01T10:00:00Z") =
            """{"title":"$title","message":"About $title","image_url":"","push_time":"$pushTime","link":"https://cinevault.example/n/$title"}"""
    }

    @Before
    fun serve() {
        status = 200
        movies = "[${movie("Dune", "HD")},${movie("Alien", "CAM")}]"
        notifications = "[${notification("New Upload")}]"
    }

    /**
     * Polls for up to ten seconds until at least one node shows exactly this text.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun startHome() {
        // Moves the test clock four seconds, past the three-second splash, then waits for the
        // first served movie.
        rule.mainClock.advanceTimeBy(4_000)
        waitFor("Dune")
    }

    private fun startNotifications(firstText: String) {
        // Index 1 of bottomButton is the Notifications tab.
        startHome()
        bottomButton(1).performClick()
        waitFor(firstText)
    }

    // The bottom bar comes last on screen: Home, Notifications, then the external button.
    private fun bottomButton(index: Int) = rule.onAllNodes(hasClickAction()).let {
        // With ten clickable nodes, index 0 picks node 7 and index 2 picks the last one, node 9.
        it[it.fetchSemanticsNodes().size - 3 + index]
    }

    private fun openedLink(): String? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun splashShowsForThreeSecondsThenHome() {
        // With auto-advance off, time moves only through advanceTimeBy, so the splash is still
        // showing at first.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("CINEVAULT").assertExists()
        rule.onNodeWithText("View Full Site").assertDoesNotExist()
        rule.mainClock.advanceTimeBy(4_000)
        rule.onNodeWithText("View Full Site").assertExists()
    }

    @Test
    fun homeShowsServedMovies() {
        startHome()
        listOf("Dune", "HD", "Alien", "CAM").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoadsAgain() {
        // SiteApi turns the 500 into an IOException, and the screen shows its message along with
        // Retry.
        status = 500
        rule.mainClock.advanceTimeBy(4_000)
        waitFor("Retry")
        rule.onNodeWithText("Server answered 500").assertExists()
        // The status goes back to 200 before the tap, so the retry succeeds and the error view
        // goes away.
        status = 200
        rule.onNodeWithText("Retry").performClick()
        waitFor("Dune")
        rule.onNodeWithText("Retry").assertDoesNotExist()
    }

    @Test
    fun refreshButtonLoadsNewPosts() {
        startHome()
        // The body changes after the first load, so only a fresh request can show Heat.
        movies = "[${movie("Heat", "4K")}]"
        rule.onAllNodes(hasClickAction()).onFirst().performClick() // the header's refresh button
        waitFor("Heat")
        rule.onNodeWithText("Dune").assertDoesNotExist()
    }

    @Test
    fun bottomBarSwitchesTabs() {
        startNotifications("New Upload")
        // The Notifications tab replaces the home content.
        rule.onNodeWithText("View Full Site").assertDoesNotExist()
        bottomButton(0).performClick()
        waitFor("Dune")
        rule.onNodeWithText("New Upload").assertDoesNotExist()
    }

    @Test
    fun notificationsListAndPullToRefresh() {
        startNotifications("About New Upload")
        notifications = "[${notification("Weekend Premiere")}]"
        // The list is only as tall as its one card: the finger goes on past it, as far as a pull takes.
        rule.onNode(hasScrollAction()).performTouchInput { swipeDown(endY = top + 400.dp.toPx()) }
        waitFor("Weekend Premiere")
    }

    @Test
    fun pushTimeLabels() {
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        // Builds an ISO offset date-time in the device zone, the form push_time takes.
        fun at(day: LocalDate, hour: Int) = day.atTime(hour, 0).atZone(zone).toOffsetDateTime().toString()
        val older = today.minusDays(30)
        // Keys are push times and values are the expected labels: today, yesterday, a short
        // weekday name three days back, a full date thirty days back, and an unparsable value
        // shown as is.
        val labels = mapOf(
            at(today, 12) to "Today • 12:00 PM",
            at(today.minusDays(1), 12) to "Yesterday • 12:00 PM",
            at(today.minusDays(3), 10) to today.minusDays(3).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()) + " • 10:00 AM",
            at(older, 10) to older.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault())) + " • 10:00 AM",
            "soon" to "soon",
        )
        // Notifications N0 to N4 follow the map's order, which mapOf keeps.
        notifications = labels.keys.mapIndexed { i, time -> notification("N$i", time) }.joinToString(",", "[", "]")
        startNotifications("N0")
        // Scrolls to each label in turn and fails if one is absent from the list.
        labels.values.forEach { rule.onNode(hasScrollAction()).performScrollToNode(hasText(it)) }
    }

    @Test
    fun tappingMovieOpensItsPage() {
        startHome()
        rule.onNodeWithText("Alien").performClick()
        // The card's link comes from movie(), so Alien opens its own path.
        assertEquals("https://cinevault.example/Alien", openedLink())
    }

    @Test
    fun viewFullSiteOpensSite() {
        startHome()
        rule.onNodeWithText("View Full Site").performClick()
        assertEquals("https://cinevault.example", openedLink())
    }

    @Test
    fun telegramButtonsOpenChannel() {
        startHome()
        rule.onNodeWithContentDescription("Telegram").performClick()
        // The header icon and the third bottom button open the same channel, and each check
        // consumes one launch.
        assertEquals("https://t.me/cinevault", openedLink())
        bottomButton(2).performClick()
        assertEquals("https://t.me/cinevault", openedLink())
    }

    @Test
    fun tappingNotificationOpensItsLink() {
        startNotifications("New Upload")
        rule.onNodeWithText("New Upload").performClick()
        // The space stays raw because the link was built straight from the title.
        assertEquals("https://cinevault.example/n/New Upload", openedLink())
    }
}
