package app.mainthread

/**
 * A tracker bound to the main thread; MainHandlerFactory.tracker holds the app's one instance.
 */
internal interface EventTracker
