package com.app.youzhuang.backend

/**
 * Reports of a post, a post comment, an article and an article comment: each a multipart
 * form with the reason, the text and up to six photos (files[i]), kept with the photos for the
 * moderators; a member reports the same thing once. (Reports of product reviews are
 * product/ReportSave, in ProductArea.)
 */
internal object ReportArea : Area {

    override fun register(routes: Routes) {
        // comment/report_save(comment_idx, type, reason, content, files[i]): a post comment.
        routes.post("comment/report_save") { req ->
            val id = req.int("comment_idx") ?: return@post fail("comment_idx 不能为空")
            if (req.store.d.posts.none { p -> p.comments.any { it.id == id } }) return@post fail("评论不存在")
            report(req, "comment", id)
        }

        // community/report_save(community_idx, reason, content, files[i]): a post.
        routes.post("community/report_save") { req ->
            val id = req.int("community_idx") ?: return@post fail("community_idx 不能为空")
            if (req.store.d.posts.none { it.idx == id }) return@post fail("该笔记不存在")
            report(req, "community", id)
        }

        // article/set_comment_complain(comment_idx, reason, content, files[i]): an article comment.
        routes.post("article/set_comment_complain") { req ->
            val id = req.int("comment_idx") ?: return@post fail("comment_idx 不能为空")
            if (req.store.d.articles.none { a -> a.comments.any { it.id == id } }) return@post fail("评论不存在")
            report(req, "article_comment", id)
        }

        // article/set_article_complain(article_idx, reason, content, files[i]): an article.
        routes.post("article/set_article_complain") { req ->
            val id = req.int("article_idx") ?: return@post fail("article_idx 不能为空")
            if (req.store.d.articles.none { it.id == id }) return@post fail("文章不存在")
            report(req, "article", id)
        }
    }

    private fun report(req: Req, kind: String, target: Int): Reply {
        val me = req.me()
        val store = req.store
        val reason = req.str("reason")?.trim().orEmpty()
        val content = req.str("content")?.trim().orEmpty()
        if (reason.isEmpty() && content.isEmpty()) return fail("请选择举报原因")
        if (store.d.reports.any { it.user == me.idx && it.kind == kind && it.target == target }) return fail("您已举报过")
        val rec = ReportRec().apply {
            id = store.nextId(store.d.reports) { it.id }
            user = me.idx
            this.kind = kind
            this.target = target
            type = req.int("type") ?: 1
            this.reason = reason
            this.content = content
            req.files.values.flatten().take(6).forEach { files.add(store.saveUpload("report", it).let { (p, n) -> p + n }) }
            created_at = store.now()
        }
        store.d.reports.add(rec)
        return ok(obj("id" to rec.id, "kind" to kind, "target" to target))
    }
}

/** A report: [kind] "community", "comment", "article" or "article_comment"; [files] the photos' paths. */
internal class ReportRec {
    var id = 0
    var user = 0
    var kind = ""
    var target = 0
    var type = 1
    var reason = ""
    var content = ""
    var files = ArrayList<String>()
    var created_at = ""
}
