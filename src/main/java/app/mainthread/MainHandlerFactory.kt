package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * The dispatcher's handler is async, so its messages are not held back by sync barriers on the main
 * looper.
 */
internal object MainHandlerFactory {
    // Null when the main-thread handler could not be created
    @JvmField
    val dispatcher: HandlerDispatcher? = try {
        // createHandler can throw on any reflection failure; the try turns that into a null
        // dispatcher instead of failing class initialization.
        Result.success(createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher())
    } catch (throwable: Throwable) {
        Result.failure<HandlerDispatcher>(throwable)
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && async ->
                Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            // Async handler through the (Looper, Callback, boolean) constructor, if it exists
            async ->
                try {
                    // Boolean::class.java is the primitive boolean, matching the constructor's
                    // third parameter. Only a missing constructor falls back; other reflection
                    // errors propagate.
                    Handler::class.java
                        .getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.java,
                        ).newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            else -> Handler(looper)
        }
}
