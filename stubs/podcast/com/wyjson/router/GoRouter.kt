// Replacement for the com.wyjson.router router (not served): services registered and looked up by interface.
package com.wyjson.router

class GoRouter private constructor() {
    private val services = HashMap<Class<*>, Any>()

    fun <T : Any> addService(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T> getService(type: Class<T>): T? = type.cast(services[type])

    companion object {
        private val router = GoRouter()

        @JvmStatic
        fun getInstance(): GoRouter = router
    }
}
