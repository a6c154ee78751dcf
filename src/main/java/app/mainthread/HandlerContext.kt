package app.mainthread

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Dispatches to [handler]'s looper. The [immediate] form runs a block in place when already on
 * that looper.
 */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class HandlerContext private constructor(
  private val handler: Handler,
  private val invokeImmediately: Boolean
) : MainDispatcherBase() {
  constructor(handler: Handler) : this(handler, false)

  override val immediate: HandlerContext =
    if (invokeImmediately) this else HandlerContext(handler, true)

  override fun isDispatchNeeded(context: CoroutineContext): Boolean =
    !invokeImmediately || Looper.myLooper() != handler.looper

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    handler.post(block)
  }

  override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
    val block = Runnable { with(continuation) { resumeUndispatched(Unit) } }
    handler.postDelayed(block, timeMillis)
    // A cancelled delay leaves nothing posted on the handler.
    continuation.invokeOnCancellation { handler.removeCallbacks(block) }
  }
}
