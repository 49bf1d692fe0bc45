package com.app.youzhuang.backend

import com.google.gson.JsonObject

/**
 * Topics / PK votes: the list of topics, a topic with its two sides and their support, the
 * vote (once per member, while the topic runs; it earns the topic's points, and once the topic
 * has ended the voters of the winning side earn its reward), and the topic's comments and
 * replies (only voters may comment) with their likes.
 */
internal object TopicArea : Area {

    private const val RUNNING = "进行中"
    private const val ENDED = "已结束"

    override fun register(routes: Routes) {
        // activity/topic → List<Topic>: running topics first, then the ended ones, newest first.
        routes.post("activity/topic") { req ->
            val store = req.store
            store.d.topics.forEach { settle(store, it) }
            ok(store.d.topics.sortedWith(compareBy<TopicRec> { status(store, it) != RUNNING }.thenByDescending { it.start })
                .map { topicJson(store, it, req.user) })
        }

        // activity/activity_detail(id) → Topic with the user's vote (is_vote, vote 1|2).
        routes.post("activity/activity_detail") { req ->
            val topic = topic(req, "id", "idx", "topic_idx") ?: return@post fail("话题不存在")
            settle(req.store, topic)
            ok(topicJson(req.store, topic, req.user))
        }

        // activity/vote(idx, vote 1|2): the user supports one side, once, while the topic runs.
        routes.post("activity/vote") { req ->
            val me = req.me()
            val store = req.store
            val topic = topic(req, "idx", "id", "topicId") ?: return@post fail("话题不存在")
            val side = req.int("vote") ?: return@post fail("请选择支持的一方")
            if (side != 1 && side != 2) return@post fail("请选择支持的一方")
            if (status(store, topic) != RUNNING) return@post fail("话题已结束")
            if (topic.votes.any { it.user == me.idx }) return@post fail("您已参与投票")
            topic.votes.add(VoteRec().apply { user = me.idx; vote = side; at = store.now() })
            if (topic.integral > 0) PointsArea.addPoints(store, me, topic.integral, "话题投票", "参与话题「${topic.title}」投票")
            ok(topicJson(store, topic, me))
        }

        // ---- comments ----

        // comment/topci_main_new(topic_idx, limit, last_comment_idx) → TopicCommentList:
        // top-level comments newest first, after the cursor.
        routes.post("comment/topci_main_new") { req ->
            val topic = topic(req, "topic_idx", "id") ?: return@post fail("话题不存在")
            val hidden = req.store.blockedUsers(req.user)
            val roots = topic.comments.filter { it.root == 0 && it.user !in hidden }
                .sortedWith(compareByDescending<CommentRec> { it.created_at }.thenByDescending { it.id })
            ok(commentPage(req, topic, roots))
        }

        // comment/topci_sub_new(comment_idx, limit, last_comment_idx) → TopicCommentList: the
        // replies of a comment, oldest first.
        routes.post("comment/topci_sub_new") { req ->
            val (topic, root) = comment(req) ?: return@post fail("评论不存在")
            val hidden = req.store.blockedUsers(req.user)
            val replies = topic.comments.filter { it.root == root.id && it.user !in hidden }
                .sortedWith(compareBy<CommentRec> { it.created_at }.thenBy { it.id })
            ok(commentPage(req, topic, replies))
        }

        // comment/topci_save_new(topic_idx, content, to_idx, root_idx, parent_idx) → the saved
        // TopicComment; only a member who voted may comment.
        routes.post("comment/topci_save_new") { req ->
            val me = req.me()
            val store = req.store
            val topic = topic(req, "topic_idx") ?: return@post fail("话题不存在")
            if (topic.votes.none { it.user == me.idx }) return@post fail("先投票才能发表看法哦")
            val text = req.str("content")?.trim() ?: return@post fail("请输入评论内容")
            val parent = req.int("parent_idx")?.let { id -> topic.comments.firstOrNull { it.id == id } }
            val root = req.int("root_idx")?.let { id -> topic.comments.firstOrNull { it.id == id } } ?: parent
            val c = CommentRec().apply {
                id = (store.d.topics.flatMap { it.comments }.maxOfOrNull { it.id } ?: 0) + 1
                user = me.idx
                content = text
                created_at = store.now()
                if (root != null) {
                    this.root = if (root.root > 0) root.root else root.id
                    this.parent = parent?.id ?: root.id
                    to_user = req.int("to_idx")?.takeIf { it > 0 } ?: (parent ?: root).user
                }
            }
            topic.comments.add(c)
            if (c.to_user > 0 && c.to_user != me.idx) {
                CommunityArea.notify(store, c.to_user, "comment", me, topic.id, "${me.nick} 回复了你：$text", "mala_Comment", route = "4")
            }
            ok(commentJson(store, topic, c, me))
        }

        // comment/topci_heart(comment_idx) → TopicCommentHeart: toggles the user's like.
        routes.post("comment/topci_heart") { req ->
            val me = req.me()
            val (_, c) = comment(req) ?: return@post fail("评论不存在")
            val liked = CommunityArea.toggle(c.hearts, me.idx)
            ok(obj("save_type" to liked, "heart_cnt" to c.hearts.size))
        }

        // comment/topci_remove(comment_idx): the author deletes a comment (with its replies when
        // it is a top-level one).
        routes.post("comment/topci_remove") { req ->
            val me = req.me()
            val (topic, c) = comment(req) ?: return@post fail("评论不存在")
            if (c.user != me.idx) return@post fail("只能删除自己的评论")
            topic.comments.removeAll { it.id == c.id || (c.root == 0 && it.root == c.id) }
            ok(obj("comment_idx" to c.id, "topic_idx" to topic.id))
        }
    }

    private fun topic(req: Req, vararg keys: String): TopicRec? {
        val id = req.int(*keys) ?: return null
        return req.store.d.topics.firstOrNull { it.id == id }
    }

    private fun comment(req: Req): Pair<TopicRec, CommentRec>? {
        val id = req.int("comment_idx") ?: return null
        return req.store.d.topics.firstNotNullOfOrNull { t -> t.comments.firstOrNull { it.id == id }?.let { t to it } }
    }

    /** "进行中" from its start to its end day, else "已结束" (also before it starts). */
    private fun status(store: Store, t: TopicRec): String {
        val today = store.today()
        return if (t.start.take(10) <= today && (t.end.isEmpty() || t.end.take(10) >= today)) RUNNING else ENDED
    }

    /** Once a topic has ended, each voter of the side with more support earns its reward once. */
    private fun settle(store: Store, t: TopicRec) {
        if (status(store, t) != ENDED || t.win_integral <= 0) return
        val one = t.votes.count { it.vote == 1 }
        val two = t.votes.count { it.vote == 2 }
        if (one == two) return
        val winner = if (one > two) 1 else 2
        t.votes.filter { it.vote == winner && !it.rewarded }.forEach { v ->
            v.rewarded = true
            store.user(v.user)?.let { PointsArea.addPoints(store, it, t.win_integral, "话题奖励", "话题「${t.title}」支持方获胜") }
        }
    }

    /** models/Topic.kt. */
    private fun topicJson(store: Store, t: TopicRec, viewer: UserRec?): JsonObject {
        val mine = viewer?.let { v -> t.votes.firstOrNull { it.user == v.idx } }
        return obj(
            "id" to t.id,
            "title" to t.title,
            "integral" to t.integral,
            "win_integral" to t.win_integral,
            "topic_1" to t.topic_1,
            "topic_2" to t.topic_2,
            "content" to t.content,
            "contentTxt" to t.content,
            "support_1" to t.votes.count { it.vote == 1 },
            "support_2" to t.votes.count { it.vote == 2 },
            "start_time" to t.start,
            "end_time" to t.end,
            "close_time" to t.end,
            "create_time" to t.start,
            "status" to status(store, t),
            "upload_fileNm" to t.image_file,
            "save_fileNm" to t.image_file,
            "file_path" to t.image_path,
            "is_vote" to if (mine != null) 1 else 0,
            "vote" to (mine?.vote ?: 0),
            "rule" to t.rule,
            "comment_cnt" to t.comments.size,
        )
    }

    /** A TopicCommentList page of [list] by limit and cursor (last_comment_idx). */
    private fun commentPage(req: Req, t: TopicRec, list: List<CommentRec>): JsonObject {
        val limit = req.int("limit") ?: 10
        val items = list.after(req.int("last_comment_idx"), limit) { it.id }.map { commentJson(req.store, t, it, req.user) }
        return pageJson(req, "data", items, 1, limit, list.size)
    }

    /** models/TopicComment.kt. */
    private fun commentJson(store: Store, t: TopicRec, c: CommentRec, viewer: UserRec?): JsonObject {
        val author = store.user(c.user)
        val parent = t.comments.firstOrNull { it.id == c.parent }
        val isTo = c.root > 0 && parent != null && parent.id != c.root
        val to = if (isTo) store.user(c.to_user) else null
        return obj(
            "comment_idx" to c.id,
            "topic_idx" to t.id,
            "from_idx" to c.user,
            "content" to c.content,
            "heart_cnt" to c.hearts.size,
            "comment_cnt" to t.comments.count { it.root == c.id },
            "created_at" to c.created_at,
            "updated_at" to c.created_at,
            "mem_Nick" to (author?.nick ?: ""),
            "mem_SaveFileNm" to (author?.avatar_file ?: ""),
            "mem_FilePath" to (author?.avatar_path ?: ""),
            "mem_skin_type" to (author?.let { store.skinLabels(it).firstOrNull() } ?: ""),
            "is_heart" to if (viewer != null && viewer.idx in c.hearts) 1 else 0,
            "is_to" to if (isTo) 1 else 0,
            "to_idx" to if (c.root == 0) c.user else c.to_user,
            "to_mem_Nick" to (to?.nick ?: ""),
            "to_mem_Sex" to (to?.sex ?: ""),
            "to_mem_SaveFileNm" to (to?.avatar_file ?: ""),
            "to_mem_FilePath" to (to?.avatar_path ?: ""),
            "to_content" to if (isTo) parent!!.content else "",
        )
    }
}

/** A member's vote in a PK topic: side 1 or 2; [rewarded] once the winners' reward was paid. */
internal class VoteRec {
    var user = 0
    var vote = 0
    var at = ""
    var rewarded = false
}
