// Stand-in for Cascade's event base: cancel() stops delivery.
package foo.starred.cascade.events.base

abstract class CascadeEvent {
    var cancelled = false
        private set

    fun cancel() {
        cancelled = true
    }
}
