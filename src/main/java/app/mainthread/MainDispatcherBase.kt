package app.mainthread

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Base class for main thread dispatchers that also implement [Delay].
 */
@OptIn(InternalCoroutinesApi::class)
sealed class MainDispatcherBase : MainCoroutineDispatcher(), Delay {
  /**
   * Uses the default [Delay.invokeOnTimeout] implementation.
   */
  override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
    // The super<Delay> qualifier picks the default body declared in the Delay interface;
    // subclasses inherit it unless they override this.
    return super<Delay>.invokeOnTimeout(timeMillis, block, context)
  }
}
