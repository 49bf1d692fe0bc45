package com.app.youzhuang.backend

import com.google.gson.JsonObject

/**
 * Articles: the categories and the list of a category, an article with
 * its likes and collections, its comments and replies with their likes, the user's collected and
 * liked articles and the user's own article comments. (The article body is a web page the app
 * opens by itself.)
 */
internal object ArticleArea : Area {

    /** The app's own name of the tab that lists every category (R.string.text_all). */
    private const val ALL = "全部"

    override fun register(routes: Routes) {
        // article/get_category → Category with `category`: the tab names, "all" first.
        routes.post("article/get_category") { req ->
            ok(obj("category" to listOf(ALL) + req.store.d.article_categories.filter { it != ALL }))
        }

        // article/list(category, limit, last_article_idx, art_isTop) → ArticleList with `list`:
        // a category's articles ("" for all; art_isTop 1 only the pinned ones), pinned first,
        // then newest, after the cursor.
        routes.post("article/list") { req ->
            val store = req.store
            val category = req.str("category")?.trim()?.takeIf { it != ALL }
            val articles = ordered(store).filter { a ->
                (category == null || a.category == category) && (req.str("art_isTop") != "1" || a.is_top == 1)
            }
            val limit = req.int("limit") ?: 10
            val items = articles.after(req.int("last_article_idx"), limit) { it.id }
            ok(obj("list" to items.map { articleJson(store, it, req.user) }, "total" to articles.size))
        }

        // article/get_info_by_id(article_idx) → ArticleDetail with `info` (counts a read).
        routes.post("article/get_info_by_id") { req ->
            val a = article(req) ?: return@post fail("文章不存在")
            a.reads++
            ok(obj("info" to articleJson(req.store, a, req.user)))
        }

        // article/set_thumbs_up(article_idx) → Article: toggles the user's like; save_type is
        // true when it is now liked.
        routes.post("article/set_thumbs_up") { req ->
            val me = req.me()
            val a = article(req) ?: return@post fail("文章不存在")
            val liked = CommunityArea.toggle(a.thumbs, me.idx)
            ok(articleJson(req.store, a, me).apply { addProperty("save_type", liked) })
        }

        // article/set_store_up(article_idx) → Article: toggles the user's collection.
        routes.post("article/set_store_up") { req ->
            val me = req.me()
            val a = article(req) ?: return@post fail("文章不存在")
            val stored = CommunityArea.toggle(a.stores, me.idx)
            ok(articleJson(req.store, a, me).apply { addProperty("save_type", stored) })
        }

        // ---- comments ----

        // article/get_comment_main_list(article_idx, last_comment_idx, limit) →
        // LoadMoreResponse<ArticleComment> in `list`: top-level comments newest first after the
        // cursor (0 for the first page, echoed as last_comment_idx).
        routes.post("article/get_comment_main_list") { req ->
            val a = article(req) ?: return@post fail("文章不存在")
            val hidden = req.store.blockedUsers(req.user)
            val roots = a.comments.filter { it.root == 0 && it.user !in hidden }
                .sortedWith(compareByDescending<CommentRec> { it.created_at }.thenByDescending { it.id })
            val cursor = req.int("last_comment_idx") ?: 0
            val limit = req.int("limit") ?: 10
            val items = roots.after(cursor, limit) { it.id }.map { commentJson(req.store, a, it, req.user) }
            ok(pageJson(req, "list", items, 1, limit, roots.size).apply { addProperty("last_comment_idx", cursor) })
        }

        // article/get_comment_sub_list_new(article_idx, comment_idx, last_comment_idx, limit) →
        // LoadMoreResponse<ArticleComment> in `list`: the replies of a comment, oldest first.
        routes.post("article/get_comment_sub_list_new") { req ->
            val a = article(req) ?: return@post fail("文章不存在")
            val root = a.comments.firstOrNull { it.id == req.int("comment_idx") } ?: return@post fail("评论不存在")
            val hidden = req.store.blockedUsers(req.user)
            val replies = a.comments.filter { it.root == root.id && it.user !in hidden }
                .sortedWith(compareBy<CommentRec> { it.created_at }.thenBy { it.id })
            val cursor = req.int("last_comment_idx") ?: 0
            val limit = req.int("limit") ?: 6
            val items = replies.after(cursor, limit) { it.id }.map { commentJson(req.store, a, it, req.user) }
            ok(pageJson(req, "list", items, 1, limit, replies.size).apply { addProperty("last_comment_idx", cursor) })
        }

        // article/save_comment(article_idx, content, parent_idx, subcomment_idx, save_status) →
        // the saved ArticleComment: top-level, a reply to parent_idx, or to its reply
        // subcomment_idx.
        routes.post("article/save_comment") { req ->
            val me = req.me()
            val store = req.store
            val a = article(req) ?: return@post fail("文章不存在")
            val text = req.str("content")?.trim() ?: return@post fail("请输入评论内容")
            val parent = req.int("parent_idx")?.let { id -> a.comments.firstOrNull { it.id == id } }
            val target = req.int("subcomment_idx")?.let { id -> a.comments.firstOrNull { it.id == id } } ?: parent
            val c = CommentRec().apply {
                id = (store.d.articles.flatMap { it.comments }.maxOfOrNull { it.id } ?: 0) + 1
                user = me.idx
                content = text
                created_at = store.now()
                if (target != null) {
                    root = if (target.root > 0) target.root else target.id
                    this.parent = target.id
                    to_user = target.user
                }
            }
            a.comments.add(c)
            if (c.to_user > 0 && c.to_user != me.idx) {
                CommunityArea.notify(store, c.to_user, "comment", me, a.id, "${me.nick} 回复了你：$text", "mala_Comment", route = "2")
            }
            ok(commentJson(store, a, c, me).apply { addProperty("save_type", true) })
        }

        // article/set_comment_thumbs_up(article_idx, comment_idx) → ArticleComment: toggles the
        // user's like of a comment; save_type is true when it is now liked.
        routes.post("article/set_comment_thumbs_up") { req ->
            val me = req.me()
            val (a, c) = comment(req) ?: return@post fail("评论不存在")
            val liked = CommunityArea.toggle(c.hearts, me.idx)
            ok(commentJson(req.store, a, c, me).apply { addProperty("save_type", liked) })
        }

        // article/remove_comment(article_idx, comment_idx): the author deletes a comment (with
        // its replies when it is a top-level one).
        routes.post("article/remove_comment") { req ->
            val me = req.me()
            val (a, c) = comment(req) ?: return@post fail("评论不存在")
            if (c.user != me.idx) return@post fail("只能删除自己的评论")
            a.comments.removeAll { it.id == c.id || (c.root == 0 && it.root == c.id) }
            ok(obj("comment_idx" to c.id, "article_idx" to a.id))
        }

        // ---- the user's articles ----

        // article/my_store_article(limit, last_store_idx) → ArticleList with `list`: collected
        // articles after the cursor (an article's store_idx); last_store_idx echoes the cursor.
        routes.post("article/my_store_article") { req ->
            val me = req.me()
            val store = req.store
            val cursor = req.int("last_store_idx")
            val articles = store.d.articles.filter { me.idx in it.stores }.sortedByDescending { it.id }
            val items = articles.after(cursor, req.int("limit") ?: 10) { it.id }
            ok(obj("list" to items.map { articleJson(store, it, me) }, "last_store_idx" to cursor))
        }

        // article/article_like(limit, last_store_idx = the number already shown) → ArticleList
        // with `like`: the articles the user liked.
        routes.post("article/article_like") { req ->
            val me = req.me()
            val store = req.store
            val offset = req.int("last_store_idx")
            val articles = store.d.articles.filter { me.idx in it.thumbs }.sortedByDescending { it.id }
            val items = articles.drop(offset ?: 0).take(req.int("limit") ?: 10)
            ok(obj("like" to items.map { articleJson(store, it, me) }, "last_store_idx" to offset))
        }

        // article/article_content(limit, offset) → ReviewList with `comment`: the user's article
        // comments, newest first, each with its article.
        routes.post("article/article_content") { req ->
            val me = req.me()
            val store = req.store
            val mine = store.d.articles.flatMap { a -> a.comments.filter { it.user == me.idx }.map { a to it } }
                .sortedByDescending { it.second.created_at }
            val items = mine.drop(req.int("offset")?.coerceAtLeast(0) ?: 0).take(req.int("limit") ?: 10).map { (a, c) ->
                obj(
                    "id" to c.id, "idx" to c.id, "comment_idx" to c.id, "article_idx" to a.id,
                    "mem_id" to me.idx, "mem_nick" to me.nick,
                    "mem_headimg_path" to me.avatar_path, "mem_headimg_file" to me.avatar_file,
                    "content" to c.content, "created_Dt" to c.created_at, "created_at" to c.created_at,
                    "art_title" to a.title, "title" to a.title,
                    "art_coverImgPath" to a.cover_path, "art_coverImgFileName" to a.cover_file,
                    "heart_cnt" to a.thumbs.size, "collection_cnt" to a.stores.size, "comment_cnt" to a.comments.size,
                    "is_heart" to (me.idx in a.thumbs), "is_store" to (me.idx in a.stores),
                    "keywords" to emptyList<String>(), "img_file" to emptyList<String>(),
                )
            }
            ok(obj("comment" to items, "reviews" to emptyList<Any>(), "list" to emptyList<Any>()))
        }
    }

    private fun article(req: Req): ArticleRec? {
        val id = req.int("article_idx", "id") ?: return null
        return req.store.d.articles.firstOrNull { it.id == id }
    }

    private fun comment(req: Req): Pair<ArticleRec, CommentRec>? {
        val id = req.int("comment_idx") ?: return null
        return req.store.d.articles.firstNotNullOfOrNull { a -> a.comments.firstOrNull { it.id == id }?.let { a to it } }
    }

    /** Pinned articles first, then the newest. */
    private fun ordered(store: Store): List<ArticleRec> =
        store.d.articles.sortedWith(compareByDescending<ArticleRec> { it.is_top }.thenByDescending { it.updated_at }.thenByDescending { it.id })

    /** models/Article.kt; store_idx is the cursor of the collected list. */
    fun articleJson(store: Store, a: ArticleRec, viewer: UserRec?): JsonObject = obj(
        "art_No" to a.id,
        "article_idx" to a.id,
        "store_idx" to a.id,
        "art_title" to a.title,
        "mem_image" to a.author_image,
        "mem_nick" to a.author,
        "art_updateDt" to a.updated_at,
        "art_contentTxt" to a.content,
        "art_coverImgPath" to a.cover_path,
        "art_coverImgFileName" to a.cover_file,
        "art_category" to a.category,
        "art_isTop" to a.is_top,
        "art_thumbs_up_cnt" to a.thumbs.size,
        "art_store_up_cnt" to a.stores.size,
        "is_thumbs_up" to if (viewer != null && viewer.idx in a.thumbs) 1 else 0,
        "is_store_up" to if (viewer != null && viewer.idx in a.stores) 1 else 0,
        "art_readed_cnt" to a.reads,
        "art_comment_cnt" to a.comments.size,
        "comment_cnt" to a.comments.size,
        "save_type" to false,
    )

    /** models/ArticleComment.kt. */
    private fun commentJson(store: Store, a: ArticleRec, c: CommentRec, viewer: UserRec?): JsonObject {
        val author = store.user(c.user)
        val parent = a.comments.firstOrNull { it.id == c.parent }
        val isReplyToReply = c.root > 0 && parent != null && parent.id != c.root
        val to = if (isReplyToReply) store.user(c.to_user) else null
        val skin = author?.let { store.skinLabels(it).firstOrNull() } ?: ""
        return obj(
            "article_idx" to a.id,
            "comment_idx" to c.id,
            "mem_No" to c.user,
            "mem_Nick" to (author?.nick ?: ""),
            "mem_SaveFileNm" to (author?.avatar_file ?: ""),
            "mem_FilePath" to (author?.avatar_path ?: ""),
            "mem_skin_type" to skin,
            "content" to c.content,
            "add_time" to c.created_at,
            "thumbs_up_cnt" to c.hearts.size,
            "art_thumbs_up_cnt" to a.thumbs.size,
            "is_thumbs_up" to if (viewer != null && viewer.idx in c.hearts) 1 else 0,
            "subcomment_count" to a.comments.count { it.root == c.id },
            "comments" to emptyList<Any>(),
            "save_type" to false,
            "last_comment_idx" to c.id,
            "reply_mem_No" to (to?.idx ?: 0),
            "reply_mem_Nick" to (to?.nick ?: ""),
            "reply_mem_Sex" to (to?.sex ?: ""),
            "reply_mem_SaveFileNm" to (to?.avatar_file ?: ""),
            "reply_mem_FilePath" to (to?.avatar_path ?: ""),
            "to_content" to if (isReplyToReply) parent!!.content else "",
        )
    }
}
