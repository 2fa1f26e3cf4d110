package app.mainthread

import android.os.Handler

/**
 * The tracker over a main-looper handler made by MainHandlerFactory.createHandler.
 */
internal class HandlerEventTracker(val handler: Handler) : EventTracker
