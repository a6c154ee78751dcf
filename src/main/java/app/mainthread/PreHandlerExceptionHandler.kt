package app.mainthread

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A [CoroutineExceptionHandler] that forwards exceptions to the thread's uncaught exception
 * pre-handler, found through [Thread.getUncaughtExceptionPreHandler]. Only API levels 26 and 27
 * are handled; on all other API levels this does nothing.
 */
class PreHandlerExceptionHandler :
  AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
  // Holds `this` until the lookup has run, then the found method or null.
  @Volatile
  private var _preHandler: Any? = this

  /**
   * Finds the public static [Thread.getUncaughtExceptionPreHandler] method via reflection, if
   * available, or null if it can't be found.
   */
  private fun findPreHandler(): Method? {
    val current = _preHandler
    // `this` marks "not looked up yet", so a cached null is never retried. Concurrent first calls
    // may each run the lookup and store an equivalent result.
    return if (current !== this) current as? Method else (try {
      Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
        .takeIf { Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers) }
    } catch (t: Throwable) {
      // Any failure, including a missing or non-static method, is cached as null.
      null
    }).also { _preHandler = it }
  }

  /**
   * Forwards the [Throwable] to the Thread's [Thread.UncaughtExceptionHandler] pre-handler.
   */
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    // O until P covers API 26 and 27 only.
    if (Build.VERSION.SDK_INT !in (Build.VERSION_CODES.O until Build.VERSION_CODES.P)) {
      return
    }
    // The method is static, so it is invoked with a null receiver; a result that is not a handler
    // is dropped.
    val uncaughtExceptionHandler = findPreHandler()
      ?.invoke(null) as? Thread.UncaughtExceptionHandler
    uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), exception)
  }
}
