/*
 * Holds the home screen's state and loads it from SiteApi: a refresh starts when the model is
 * created and again on each call. Every refresh fetches movies and then notifications off the main
 * thread, and publishes the result as one immutable HomeState through a read-only StateFlow.
 */
package app.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zeefliz.death.data.SiteApi
import com.zeefliz.death.data.model.MoviePost
import com.zeefliz.death.data.model.NotificationPost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

data class HomeState(
    val movies: List<MoviePost> = emptyList(),
    val notifications: List<NotificationPost> = emptyList(),
    val isRefreshing: Boolean = false,
    val error: String? = null,
)

class HomeViewModel : ViewModel() {
    private val _state = MutableStateFlow(HomeState())
    val state: StateFlow<HomeState> = _state

    init {
        refresh()
    }

    fun refresh() {
        // This is set before the coroutine starts, so collectors see the spinner at once.
        _state.update { it.copy(isRefreshing = true) }
        viewModelScope.launch {
            try {
                // Both calls run in sequence, and if either throws, neither list is replaced.
                val (movies, notifications) = withContext(Dispatchers.IO) { SiteApi.movies() to SiteApi.notifications() }
                _state.update { it.copy(movies = movies, notifications = notifications, error = null) }
            } catch (e: Exception) {
                // The old lists stay on screen, and a server error reads as "Server answered 500".
                _state.update { it.copy(error = e.message ?: e.toString()) }
            } finally {
                _state.update { it.copy(isRefreshing = false) }
            }
        }
    }
}
