package pl.norririo.library.navigationEngine.routeFinder

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.protobuf.ProtoBuf
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.navigation.NavigationType

class OnlineRouteFinder : RouteFinder() {
    override suspend fun findRoute(navigationType: NavigationType, points: List<LatLngAlt>): FoundRoute {
        // The property, when set, points the finder at another route server, e.g. one on this machine.
        val url = System.getProperty(ROUTE_SERVER_PROPERTY) ?: "https://routes.example:8443/navigation-data-test/route"
        // The client is closed after the call, so its engine's threads and connections end with it.
        val response: ByteArray = HttpClient().use { client -> client.get(url) {
            header("Accept", "application/protobuf")
            parameter("type", navigationType.tag)
            // Repeated latitude and longitude parameters keep list order, so the i-th of each
            // forms the i-th point.
            points.forEach {
                parameter("latitude", it.latitude)
                parameter("longitude", it.longitude)
            }
        } }
        // The body is parsed as protobuf, as requested by the Accept header.
        return ProtoBuf.decodeFromByteArray(FoundRoute.serializer(), response)
            .also { System.out.print(it) }
    }

    companion object {
        const val ROUTE_SERVER_PROPERTY = "treespot.routes.url"
    }
}
