// Stand-in for Fabric's ClientModInitializer (host stand-in, see README).
package net.fabricmc.api

interface ClientModInitializer {
    fun onInitializeClient()
}
