/*
 * Holds a snapshot of an upload task's progress or final result that outside code can read but not
 * change; instances come only from the two factory functions.
 */
package com.cybezo.process.collection.upload

class CollectionTaskState private constructor() {
    /**
     * Volatile, so a state written on one thread is seen by readers on another thread; the other
     * fields carry no such guarantee.
     */
    @Volatile
    var state: Int = 0
        private set
    var total: Long = 0
        private set
    var current: Long = 0
        private set
    var result: String? = null
        private set
    var finished: Boolean = false
        private set
    private var url: String? = null

    companion object {
        fun createProgress(url: String,
                           current: Long,
                           total: Long,
                           finished: Boolean,
                           state: Int): CollectionTaskState {
            val taskState = CollectionTaskState()
            taskState.url = url
            taskState.current = current
            taskState.total = total
            taskState.finished = finished
            // The caller's state code is stored without checks; createResult is the factory that
            // sets 3 together with a result.
            taskState.state = state
            return taskState
        }

        fun createResult(url: String,
                         current: Long,
                         total: Long,
                         finished: Boolean,
                         result: String): CollectionTaskState {
            val taskState = CollectionTaskState()
            taskState.url = url
            taskState.current = current
            taskState.total = total
            taskState.finished = finished
            // 3 marks a finished upload carrying the server's result
            taskState.state = 3
            taskState.result = result
            return taskState
        }
    }
}
