/*
 * Builds the app's Compose interface: a timed splash that hands over to a two-tab main screen, a
 * home grid of movie cards, a notification feed and a floating bottom bar. AppRoot flips one flag
 * after three seconds to swap SplashScreen for MainScreen. MainScreen holds the selected tab
 * index, passes it down to BottomBar, and gets taps back through callbacks. HomeScreen and
 * NotificationScreen both read the state flow of a HomeViewModel and ask it to refresh, and
 * ShimmerMovieCard fills the home grid while a refresh runs. formatPushTime turns each
 * notification's server timestamp into a locale-formatted label relative to today.
 */
package app.screens

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.zeefliz.death.R
import com.zeefliz.death.data.model.MoviePost
import com.zeefliz.death.data.model.NotificationPost
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps the splash and main screen as siblings in one Box, each in its own AnimatedVisibility
 * bound to opposite values of one flag. During the switch, the splash's 800 ms exit and the main
 * screen's 1000 ms entrance run at the same time and overlap.
 */
@Composable
fun AppRoot(
) {
    // Starts true so the first frame shows the splash. Only the effect below changes it, and only
    // to false, so the splash never returns while AppRoot stays in composition.
    var visible by remember { mutableStateOf(true) }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black)
    ) {

        // ---------- SPLASH ----------
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(tween(600)) + scaleIn(tween(800, easing = LinearOutSlowInEasing)),
            exit = fadeOut(tween(800, easing = FastOutSlowInEasing)) + scaleOut(tween(800))
        ) {
            SplashScreen()
        }

        // ---------- MAIN APP ----------
        AnimatedVisibility(
            visible = !visible,
            enter = fadeIn(tween(1000, easing = FastOutSlowInEasing)) +
                    slideInVertically(tween(1000)) { it / 4 }
        ) {
            // Not composed at all while the flag is true, because AnimatedVisibility leaves hidden
            // content out. The slide starts a quarter of the content's height lower, for example
            // 200 px on an 800 px tall screen, and rises into place over 1000 ms.
            MainScreen()
        }
    }

    // Hide the splash after a short delay
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) has a constant key, so it runs once when AppRoot enters
        // composition. If AppRoot leaves before the 3000 ms delay ends, the coroutine is cancelled
        // and the flag is never flipped.
        delay(3000)
        visible = false
    }
}

/**
 * Draws a pill-shaped bar of three icon buttons over a blurred red glow, with a soft circle that
 * slides under the selected icon. The first two icons report their index through onSelect; the
 * last calls onExternalClick instead, so callers only receive indices 0 and 1. The caller's
 * modifier is applied first, which lets MainScreen anchor the bar.
 */
@Composable
fun BottomBar(
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onExternalClick: () -> Unit,
    modifier: Modifier,
) {
    // Order matters: a position in this list is the index sent to onSelect and compared with
    // selectedIndex. The final entry is treated as the external button by its index, not by its
    // icon.
    val icons = listOf(
        Icons.Default.Home,
        Icons.Default.Notifications,
        IconCache.questionMarkCircle
    )

    val lastIndex = icons.lastIndex
    // 108 dp is one icon box (48 dp) plus the Row's 60 dp spacing, so the glow lands on the
    // selected box: index 0 gives 0 dp and index 1 gives 108 dp. The offset animates over 400 ms
    // whenever the selection changes.
    val glowX by animateDpAsState(
        targetValue = (selectedIndex * 108).dp,
        animationSpec = tween(400, easing = LinearOutSlowInEasing),
        label = ""
    )

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 26.dp),
        contentAlignment = Alignment.Center
    ) {
        // Drawn first so it sits behind the pill; the 35 dp blur spreads the red gradient into a
        // halo around the darker bar.
        Box(
            modifier = Modifier
                .width(220.dp)
                .height(70.dp)
                .clip(RoundedCornerShape(50))
                .background(
                    Brush.horizontalGradient(
                        listOf(Color(0xFFFF0000), Color(0xFFA00000))
                    )
                )
                .blur(35.dp)
        )
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(
                    Color(0xFF111111).copy(alpha = 0.95f)
                )
                .padding(horizontal = 35.dp, vertical = 12.dp)
        ) {
            // The fixed 40 dp height gives the glow circle and the icon row a shared box. Both
            // align CenterStart, so their zero offsets coincide.
            Box(modifier = Modifier.height(40.dp)) {
                // Placed before the Row so the glow is drawn beneath the icons.
                Box(
                    modifier = Modifier
                        .offset(x = glowX)
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.radialGradient(
                                listOf(
                                    Color(0xFFFF2E2E).copy(alpha = 0.5f),
                                    Color(0xFFA00000).copy(alpha = 0.3f),
                                    Color.Transparent
                                )
                            )
                        )
                        .blur(12.dp)
                        .align(Alignment.CenterStart)
                )

                Row(
                    modifier = Modifier.align(Alignment.CenterStart),
                    horizontalArrangement = Arrangement.spacedBy(60.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    icons.forEachIndexed { index, icon ->
                        val isSelected = index == selectedIndex
                        // The last icon keeps scale 1 and the grey tint even if selectedIndex
                        // equals lastIndex, so the external button never looks like an active tab.
                        val finalScale = if (isSelected && index != lastIndex) 1.25f else 1f
                        // animateFloatAsState is called inside the loop. The list has a fixed
                        // length and order, so each call keeps its place across recompositions.
                        val scale by animateFloatAsState(
                            targetValue = finalScale,
                            animationSpec = tween(300),
                            label = ""
                        )

                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .clip(CircleShape)
                                .clickable {
                                    // Routes by index: in this three-item list, index 2 calls
                                    // onExternalClick and leaves the selection untouched.
                                    if (index == lastIndex) {
                                        onExternalClick()
                                    } else {
                                        onSelect(index)
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = icon,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(26.dp)
                                    .scale(scale),
                                tint = if (isSelected && index != lastIndex) Color.White else Color(0xFF9E9E9E)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Header with title text, a refresh button, a full-site button and a TelegramIcon, all reporting
 * through callbacks. Its only state is the spinner animation driven by isRefreshing.
 */
@Composable
fun HeaderSection(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onTelegram: () -> Unit,
    onViewFullSite: () -> Unit,
) {
    // Rotate refresh icon only when loading
    val rotation by animateFloatAsState(
        targetValue = if (isRefreshing) 360f else 0f,
        animationSpec = if (isRefreshing)
            infiniteRepeatable(tween(700, easing = LinearEasing))
        else tween(0),
        label = ""
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF200000),
                        Color(0xFF0A0000),
                    )
                )
            )
            .padding(top = 45.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("CINEVAULT", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)

        Text("Welcome to Our New Official App", color = Color(0xFFB0B0B0), fontSize = 13.sp)

        Text(
            "Always Remember: cinevault.example",
            color = Color(0xFFFF4444),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(16.dp))

        // SpaceBetween pushes the refresh button and TelegramIcon to the edges of the 40 dp-inset
        // row and centres the site button between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 40.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The 48 dp circle is the touch target. clip comes before clickable so the ripple
            // stays round.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF2A0000))
                    .clickable { onRefresh() },
                contentAlignment = Alignment.Center
            ) {
                // The angle comes from the animation above. While refreshing, it loops 0 to 360
                // degrees every 700 ms at a linear rate. When refreshing stops, the spec switches
                // to tween(0), which snaps the icon back to 0 degrees at once.
                Icon(
                    Icons.Default.Refresh,
                    contentDescription = null,
                    modifier = Modifier.rotate(rotation),
                    tint = Color.White
                )
            }

            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(
                        Brush.horizontalGradient(
                            listOf(Color(0xFFFF2E2E), Color(0xFFA00000))
                        )
                    )
                    .clickable { onViewFullSite() }
                    .padding(horizontal = 28.dp, vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "View Full Site",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            TelegramIcon(size = 52.dp, onClick = onTelegram)
        }
    }
}

/**
 * Picks one of three bodies from the view-model state: isRefreshing first, then error, then the
 * movie list. A refresh therefore hides an earlier error, and any loaded movies, behind
 * placeholders until it ends.
 */
@Composable
fun HomeScreen(viewModel: HomeViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    // Captured here because the click lambdas run outside composition and cannot read LocalContext
    // themselves.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0D0D0D)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        HeaderSection(state.isRefreshing, onRefresh = { viewModel.refresh() }, onTelegram = { openTelegram(context) }, onViewFullSite = { openSite(context) })

        // weight(1f) gives the body all the height left under the header, so the grids scroll
        // inside it instead of pushing the header away.
        Box(modifier = Modifier.weight(1f)) {
            if (state.isRefreshing) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Six placeholder cards fill three rows of the two-column grid, whatever
                    // number of movies was loaded before.
                    items(6) { ShimmerMovieCard() }
                }
            } else if (state.error != null) {
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(state.error ?: "Something went wrong", color = Color.Gray, fontSize = 14.sp, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(12.dp))
                    // Calls the same refresh() as the header's refresh button.
                    Button(onClick = { viewModel.refresh() }) { Text("Retry") }
                }
            } else {
                // The 120 dp bottom padding lets the last row scroll clear of the BottomBar that
                // MainScreen lays over this screen. The bar's pill takes about 90 dp: a 26 dp
                // margin plus 12 dp padding on each side of a 40 dp row.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(12.dp, 12.dp, 12.dp, 120.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    items(state.movies) { movie ->
                        MovieCard(movie)
                    }
                }
            }
        }
    }
}

/**
 * Shows the tab chosen by selected beneath an overlaid BottomBar. The index lives here so it
 * survives recomposition. Only 0 and 1 have screens, matching the indices BottomBar can report.
 */
@Composable
fun MainScreen() {
    val context = LocalContext.current
    var selected by remember { mutableIntStateOf(0) }
    var menuOpen by remember { mutableStateOf(false) }

    // The third bar button calls openTelegram with the context captured at composition instead of
    // changing tabs.
    val onExternalClick: () -> Unit = {
        openTelegram(context)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // Switching tabs removes the other screen from composition, so its remembered state, such
        // as NotificationScreen's refreshing flag, is discarded. The HomeViewModel each screen
        // gets from viewModel() belongs to the ViewModelStoreOwner, not to the screen, so under
        // one owner both tabs share that instance and its state.
        when (selected) {
            0 -> HomeScreen()
            1 -> NotificationScreen()
        }

        // Declared after the content so it draws on top; BottomCenter anchors it over the bottom
        // of whichever screen is shown.
        BottomBar(
            selectedIndex = selected,
            onSelect = { idx -> selected = idx },
            modifier = Modifier
                .align(Alignment.BottomCenter),
            onExternalClick = onExternalClick
        )

    }
}

/**
 * One grid cell: poster, title and quality stacked in a rounded column. Tapping anywhere on it
 * passes the whole post to openMovie.
 */
@Composable
fun MovieCard(post: MoviePost) {
    val context = LocalContext.current
    // Runs on every recomposition of the card, not only when it first appears.
    Log.d("MovieCard", "posts: $post")
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFF1A1A1A))
            .clickable { openMovie(context, post) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // aspectRatio(0.7f) makes the poster's height its width divided by 0.7: a 160 dp wide cell
        // gives a poster about 229 dp tall. Crop fills that box and trims whatever overflows.
        AsyncImage(
            model = post.imageUrl,
            contentDescription = post.title,
            modifier = Modifier
                .aspectRatio(0.7f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.height(8.dp))
        // Titles are cut at two lines with an ellipsis so rows in the grid stay close in height.
        Text(
            text = post.title,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 8.dp),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = post.quality,
            color = Color.Gray,
            fontSize = 12.sp,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        )
    }
}

/**
 * A row with a 120 dp thumbnail beside a text column of title, message and a time label from
 * formatPushTime. Tapping the row calls openNotification with this notification.
 */
@Composable
fun NotificationCard(notification: NotificationPost) {
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Brush.horizontalGradient(listOf(Color(0xFF1A0000), Color(0xFF000000))))
            .clickable {
                openNotification(context, notification)
            }
            .shadow(10.dp, RoundedCornerShape(18.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Thumbnail
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0xFF111111))
                .drawBehind { },
        ) {
            AsyncImage(
                model = notification.image_url,
                contentDescription = notification.title,
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(14.dp)),
                contentScale = ContentScale.Crop
            )
        }

        // The spacer, plus the column's weight(1f), leaves the text all the width remaining after
        // the thumbnail. Long titles then wrap and ellipsize instead of pushing the image.
        Spacer(Modifier.width(14.dp))

        // Text Column
        Column(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = notification.title,
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 20.sp
            )

            Spacer(Modifier.height(6.dp))

            Text(
                text = notification.message,
                color = Color(0xFFCCCCCC),
                fontSize = 14.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 18.sp
            )

            Spacer(Modifier.height(10.dp))

            // Computed during composition against the current clock, so a label such as "Today"
            // only changes when this card recomposes. Nothing here schedules an update as time
            // passes.
            val timeText = formatPushTime(notification.push_time)

            // fillMaxWidth together with TextAlign.End pins the time to the right edge of the text
            // column.
            Text(
                text = timeText,
                color = Color(0xFFFF5555),
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Title text above a pull-to-refresh list of NotificationCard rows built from state.notifications.
 * The swipe indicator follows the local refreshing flag, not the view model's isRefreshing.
 */
@Composable
fun NotificationScreen(viewModel: HomeViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    // Lives only in this screen's composition and is lost when MainScreen switches tabs.
    var refreshing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF200000),
                        Color(0xFF0A0000),
                    )
                )
            )
            .padding(top = 45.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Text("CINEVAULT", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing = refreshing),
            onRefresh = {
                scope.launch {
                    // Set before refresh() and cleared right after it returns in the same
                    // coroutine, so the indicator shows for as long as that call takes to return.
                    refreshing = true
                    viewModel.refresh()
                    refreshing = false
                }
            },
            modifier = Modifier.fillMaxSize(),
            indicator = { swipeState, trigger ->
                SwipeRefreshIndicator(state = swipeState, refreshTriggerDistance = trigger)
            }
        ) {
            LazyColumn {
                // Rows are keyed by position; an empty list leaves only the title above an empty
                // area.
                items(state.notifications) { n -> NotificationCard(notification = n) }
            }
        }
    }
}

/**
 * Placeholder with the same 0.7 aspect ratio as MovieCard's poster, so the grid keeps its layout
 * while loading. One moving gradient fills both the card and its bars.
 */
@Composable
fun ShimmerMovieCard() {
    val shimmerColors = listOf(
        Color.DarkGray.copy(alpha = 0.4f),
        Color.LightGray.copy(alpha = 0.6f),
        Color.DarkGray.copy(alpha = 0.4f)
    )

    val transition = rememberInfiniteTransition(label = "")
    // Runs from 0 to 1000 over 1000 ms and restarts, so the gradient moves 1000 px to the right
    // each second and then jumps back.
    val translateAnim by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )

    // The start sits 1000 px left of the end and 1000 px above it, so the band keeps a fixed
    // diagonal length as it slides. At translateAnim 500 it spans from (-500, 0) to (500, 1000) in
    // pixels.
    val brush = Brush.linearGradient(
        colors = shimmerColors,
        start = Offset(translateAnim - 1000f, 0f),
        end = Offset(translateAnim, 1000f)
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(0.7f)
            .clip(RoundedCornerShape(12.dp))
            .background(brush),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(12.dp))
        // The two bars, at 80% and 50% of the card width, mimic a title line and a shorter
        // subtitle line.
        Spacer(
            Modifier
                .padding(horizontal = 8.dp)
                .height(16.dp)
                .fillMaxWidth(0.8f)
                .background(brush, RoundedCornerShape(4.dp))
        )
        Spacer(Modifier.height(8.dp))
        Spacer(
            Modifier
                .padding(horizontal = 8.dp)
                .height(12.dp)
                .fillMaxWidth(0.5f)
                .background(brush, RoundedCornerShape(4.dp))
        )
    }
}

/**
 * Placeholder shaped like NotificationCard, with a 120 dp thumbnail box and three text bars, all
 * drawn with the same kind of sliding gradient as ShimmerMovieCard.
 */
@Composable
fun ShimmerNotificationCard() {
    val shimmerColors = listOf(
        Color.DarkGray.copy(alpha = 0.3f),
        Color.LightGray.copy(alpha = 0.6f),
        Color.DarkGray.copy(alpha = 0.3f)
    )

    val transition = rememberInfiniteTransition(label = "")
    val translate by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            tween(1000, easing = LinearEasing),
            RepeatMode.Restart
        ),
        label = ""
    )

    val brush = Brush.linearGradient(
        shimmerColors,
        start = Offset(translate - 1000f, 0f),
        end = Offset(translate, 1000f)
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(130.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(Color(0xFF151515))
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(brush)
        )

        Spacer(Modifier.width(14.dp))

        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Bar widths of 80%, 90% and 50% of the column stand for the title, message and time
            // lines.
            Box(Modifier.fillMaxWidth(0.8f).height(16.dp).background(brush, RoundedCornerShape(4.dp)))
            Box(Modifier.fillMaxWidth(0.9f).height(12.dp).background(brush, RoundedCornerShape(4.dp)))
            Box(Modifier.fillMaxWidth(0.5f).height(10.dp).background(brush, RoundedCornerShape(4.dp)))
        }
    }
}

/**
 * The title scales between 0.9 and 1.1 over 900 ms per direction. With Reverse, a full
 * grow-and-shrink cycle takes 1800 ms, and it runs until AppRoot's exit animation removes the
 * splash.
 */
@Composable
fun SplashScreen() {
    val transition = rememberInfiniteTransition(label = "")
    val pulse by transition.animateFloat(
        initialValue = 0.9f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(
            animation = tween(900, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF1A0000)))),
        contentAlignment = Alignment.Center
    ) {
        Text(
            "CINEVAULT",
            color = Color(0xFFFF2E2E),
            fontSize = 46.sp,
            fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.scale(pulse)
        )
    }
}

/**
 * size sets both the circular touch area and the image, so one value controls both. Fit keeps the
 * drawable's proportions inside that square.
 */
@Composable
fun TelegramIcon(size: Dp, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(Color.Transparent)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.telegram),
            contentDescription = "Telegram",
            modifier = Modifier
                .size(size),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Turns a server timestamp into a label relative to the device's clock and time zone. Any
 * exception, including text that no parser accepts, returns the input string unchanged, so a card
 * always has something to show.
 */
private fun formatPushTime(isoTime: String): String {
    return try {
        // STEP 1: Convert server time → Instant
        val instant = try {
            // ISO time with an offset
            OffsetDateTime.parse(isoTime).toInstant()
        } catch (e: DateTimeParseException) {

            // Reached when OffsetDateTime rejects the text; Instant.parse accepts the UTC form
            // ending in Z. If that fails too, the plain local date-time parser below treats the
            // text as UTC, and its own failure reaches the outer catch.
            try {
                // ISO instant form
                Instant.parse(isoTime)
            } catch (_: DateTimeParseException) {

                // If no timezone exists → assume UTC
                LocalDateTime.parse(
                    isoTime,
                    DateTimeFormatter.ISO_LOCAL_DATE_TIME
                ).atZone(ZoneOffset.UTC).toInstant()
            }
        }

        // STEP 2: Convert Instant → User local time
        val pushTime = instant.atZone(ZoneId.systemDefault())
        // Both values use the system zone, so the date comparisons below follow the user's
        // calendar days, not UTC days.
        val now = ZonedDateTime.now(ZoneId.systemDefault())

        // STEP 3: Time difference
        val diff = Duration.between(pushTime.toInstant(), now.toInstant()).toMillis()

        // One day in milliseconds, 86,400,000.
        val ONE_DAY = Duration.ofDays(1).toMillis()

        // Locale.getDefault() supplies the month and weekday names and the AM/PM marker; hh is the
        // 12-hour clock, so 16:30 shows as 04:30 PM.
        val hourMinuteFormat = DateTimeFormatter.ofPattern("hh:mm a", Locale.getDefault())
        val dateTimeFormat = DateTimeFormatter.ofPattern("dd MMM yyyy • hh:mm a", Locale.getDefault())

        // STEP 4: Formatting Logic
        return when {

            // Compares calendar dates, not elapsed time. A push at 23:50 seen at 00:10 the next
            // day is labelled "Yesterday" though only 20 minutes have passed.
            pushTime.toLocalDate() == now.toLocalDate() ->
                "Today • ${pushTime.format(hourMinuteFormat)}"

            pushTime.toLocalDate() == now.minusDays(1).toLocalDate() ->
                "Yesterday • ${pushTime.format(hourMinuteFormat)}"

            // Reached only for dates other than today and yesterday, with less than seven days of
            // elapsed time. diff is negative for a future time, so a push dated tomorrow also
            // lands here and shows a weekday. A push three days ago shows its weekday, such as
            // "Mon • 04:30 PM".
            diff < Duration.ofDays(7).toMillis() ->
                pushTime.format(DateTimeFormatter.ofPattern("EEE • hh:mm a", Locale.getDefault()))

            else ->
                pushTime.format(dateTimeFormat)
        }

    } catch (e: Exception) {
        // Returns the raw text exactly as received when parsing or formatting throws.
        isoTime
    }
}
