// Stand-in for the app's server (can't be had): serves the app's three endpoints on loopback from
// the lists it is given, and keeps the profile sent to it.
package com.evlalio.newenergy.server

import com.evlalio.newenergy.ui.activity.entity.ActivityEntity
import com.evlalio.newenergy.ui.inquiry.entity.InquiryProjectEntity
import com.evlalio.newenergy.ui.mine.viewmodel.UserInfoEntity
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class StandInServer(activities: List<ActivityEntity>, projects: List<InquiryProjectEntity>) {
    var profile: UserInfoEntity? = null
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val url = "http://localhost:${server.address.port}"

    init {
        server.createContext("/") {
            val page = it.requestURI.query?.substringAfter("page=")?.toInt() ?: 1
            val data = when (it.requestURI.path) {
                "/Activity/getActivityList" -> activities.drop(page * 10 - 10).take(10)
                "/Inquiry/showprojectInquiry" -> projects
                else -> Gson().fromJson(it.requestBody.reader(), UserInfoEntity::class.java).also { sent -> profile = sent }
            }
            val body = Gson().toJson(mapOf("code" to "1", "data" to data)).toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
