package com.app.youzhuang.backend

import com.google.gson.JsonObject

/**
 * Notifications and the message center: the user's messages ("heart" likes, "comment"
 * comments and replies, "follow", "system" and "official" notices, left by the other areas or
 * seeded) listed by kind, and marked read. (The unread count is push/push_num, in HomeArea.)
 */
internal object MessageArea : Area {

    override fun register(routes: Routes) {
        // mypage_notify(page, limit) → LoadMoreResponse<NotificationModel> in `alarm`, newest
        // first, `count` all of them; the page's messages are read from now on.
        routes.post("mypage_notify") { req ->
            val me = req.me()
            val all = mine(req.store, me)
            val (page, limit) = req.page()
            val items = all.pageOf(page, limit)
            val body = pageJson(req, "alarm", items.map { notificationJson(req.store, it) }, page, limit, all.size)
            items.forEach { it.read = true }
            ok(body.apply { addProperty("count", all.size) })
        }

        // push/push_official_new → NotifyResponse: the latest official notices (`official`) and
        // system messages (`letter`).
        routes.post("push/push_official_new") { req ->
            val me = req.me()
            val all = mine(req.store, me)
            ok(obj(
                "official" to all.filter { it.type == "official" }.take(10).map { notifyJson(req.store, it) },
                "letter" to all.filter { it.type == "system" }.take(10).map { notifyJson(req.store, it) },
            ))
        }

        // push/push_official_list(type: official | system) → List<Notify> of that kind, oldest
        // first (the screen shows the newest at the bottom).
        routes.post("push/push_official_list") { req ->
            val me = req.me()
            val type = kind(req.str("type"))
            ok(mine(req.store, me).filter { it.type == type }.reversed().map { notifyJson(req.store, it) })
        }

        // push/push_herart, push/push_comment, push/push_system(offset, limit) →
        // List<MessageHavior>: likes, comments, system messages, newest first.
        routes.post("push/push_herart") { req -> ok(havior(req, "heart")) }
        routes.post("push/push_comment") { req -> ok(havior(req, "comment")) }
        routes.post("push/push_system") { req -> ok(havior(req, "system")) }

        // push/push_status(type 1 likes | 2 comments | 3 system | official, id?) → marks that
        // kind (or the one message id) read; returns how many were unread.
        routes.post("push/push_status") { req ->
            val me = req.me()
            val type = kind(req.str("type"))
            val id = req.int("id")
            val marked = mine(req.store, me).filter { it.type == type && !it.read && (id == null || it.id == id) }
            marked.forEach { it.read = true }
            ok(obj("type" to type, "count" to marked.size))
        }
    }

    /** The user's messages, newest first. */
    private fun mine(store: Store, u: UserRec): List<MessageRec> =
        store.d.messages.filter { it.user == u.idx }.sortedWith(compareByDescending<MessageRec> { it.created_at }.thenByDescending { it.id })

    /** The message kind a type parameter names ("1"/"heart", "2"/"comment", "3"/"system", else official). */
    private fun kind(type: String?): String = when (type?.trim()) {
        "1", "heart" -> "heart"
        "2", "comment" -> "comment"
        "3", "system", "letter" -> "system"
        "follow" -> "follow"
        else -> "official"
    }

    private fun havior(req: Req, type: String): List<JsonObject> {
        val me = req.me()
        val store = req.store
        val list = mine(store, me).filter { it.type == type }
        return list.drop(req.int("offset")?.coerceAtLeast(0) ?: 0).take(req.int("limit") ?: 10).map { m ->
            val from = store.user(m.from_user)
            val post = if (m.route == "1") store.d.posts.firstOrNull { it.idx == m.target } else null
            obj(
                "route" to m.route,
                "type" to m.type,
                "memNo" to m.user,
                "sendNo" to m.from_user,
                "actionId" to if (m.target > 0) m.target.toString() else "",
                "sourceId" to m.target,
                "pushDt" to m.created_at,
                "mem_Nick" to (from?.nick ?: ""),
                "mem_FilePath" to (from?.avatar_path ?: ""),
                "mem_SaveFileNm" to (from?.avatar_file ?: ""),
                "title" to m.title.ifEmpty { post?.title ?: "" },
                "file" to (post?.files?.firstOrNull() ?: ""),
                "file_path" to (post?.file_path ?: ""),
                "content" to m.content,
                "comment" to m.content.substringAfter('：', ""),
            )
        }
    }

    /** models/Notify.kt; `read` is 1 while unread. */
    private fun notifyJson(store: Store, m: MessageRec): JsonObject {
        val from = store.user(m.from_user)
        return obj(
            "id" to m.id,
            "icon" to (from?.avatar_file ?: ""),
            "icon_path" to (from?.avatar_path ?: ""),
            "file_path" to "",
            "file" to "",
            "title" to m.title,
            "content" to m.content,
            "pushDt" to m.created_at,
            "route" to if (m.target > 0) m.route else "",
            "type" to m.type,
            "actionId" to if (m.target > 0) m.target.toString() else "",
            "url" to null,
            "read" to if (m.read) 0 else 1,
        )
    }

    /** models/NotificationModel.kt: type 1 follow, 2 event/official, 3 content (likes, comments), 4 notice. */
    private fun notificationJson(store: Store, m: MessageRec): JsonObject {
        val from = store.user(m.from_user)
        return obj(
            "sno" to m.id,
            "type" to when (m.type) { "follow" -> 1; "official" -> 2; "heart", "comment" -> 3; else -> 4 },
            "typeNo" to m.target,
            "title" to m.title.ifEmpty { from?.nick ?: "" },
            "content" to m.content,
            "image" to "",
            "filePath" to (from?.avatar_path?.trimStart('/') ?: ""),
            "saveFileNm" to (from?.avatar_file ?: ""),
            "isOpen" to "Y",
            "isView" to if (m.read) "Y" else "N",
            "regDt" to m.created_at,
        )
    }
}
