package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

/**
 * Holds the main thread [MainDispatcherBase], backed by an asynchronous [Handler] on the main
 * [Looper] where possible.
 */
object MainDispatcherHolder {

  /**
   * With async false, or below API 28 without the (Looper, Callback, boolean) constructor, a plain
   * Handler is returned.
   */
  fun createHandler(looper: Looper, async: Boolean): Handler {
    if (async) {
      // API 28 and up expose Handler.createAsync.
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Handler.createAsync is looked up via reflection on API >= 28
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
          .invoke(null, looper) as Handler
      } else {
        val constructor: Constructor<Handler>
        try {
          constructor = Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            java.lang.Boolean.TYPE
          )
        } catch (throwable: NoSuchMethodException) {
          // Without the (Looper, Callback, boolean) constructor, fall back to a plain Handler
          return Handler(looper)
        }
        // Null callback; true is the async flag.
        constructor.newInstance(looper, null, true)
      }

    } else {
      return Handler(looper)
    }
  }

  @Volatile
  private var choreographer: Choreographer? = null

  /**
   * The main thread dispatcher, or null if creating its [Handler] failed.
   */
  @JvmField
  val MAIN: MainDispatcherBase? = try {
    // Any failure leaves MAIN null instead of failing initialization of this object.
    HandlerContext(createHandler(Looper.getMainLooper(), true))
  } catch (throwable: Throwable) {
    null
  }
}
