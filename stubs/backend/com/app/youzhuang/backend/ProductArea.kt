package com.app.youzhuang.backend

import com.google.gson.JsonObject
import kotlin.math.roundToInt

/**
 * Product pages: details with the ingredient analysis (models/DProduct.kt), collecting,
 * the ingredient list and one ingredient's card, a product's reviews and the replies under a
 * review, writing a review (multipart with photos), replying, likes, removal and reports of
 * reviews, and the keywords a review can carry. (The browse record is product/browse, in
 * HomeArea.)
 */
internal object ProductArea : Area {

    override fun register(routes: Routes) {
        // ---- the product ----

        // product/get_info(product_id, user_id) → DProduct: the product, its ingredient analysis
        // and its most liked reviews.
        routes.post("product/get_info") { req ->
            val p = product(req) ?: return@post fail("商品不存在")
            ok(req.store.dProductJson(p, viewer(req)))
        }

        // product/get_elements(product_id) → DProduct whose `list` holds the ingredients in label
        // order.
        routes.post("product/get_elements") { req ->
            val p = product(req) ?: return@post fail("商品不存在")
            ok(req.store.dProductJson(p, viewer(req)))
        }

        // product/get_element_info(element_id) → ElementInfo
        routes.post("product/get_element_info") { req ->
            val id = req.int("element_id", "id") ?: return@post fail("element_id 不能为空")
            val e = req.store.d.elements.firstOrNull { it.id == id } ?: return@post fail("成分不存在")
            ok(obj("element" to elementJson(e).apply {
                addProperty("product_cnt", req.store.d.products.count { id in it.elements })
            }))
        }

        // product/store_product(product_id) → DProduct: toggles the user's collection; is_store
        // tells the new state.
        routes.post("product/store_product") { req ->
            val me = req.me()
            val p = product(req) ?: return@post fail("商品不存在")
            CommunityArea.toggle(p.stores, me.idx)
            ok(req.store.dProductJson(p, me))
        }

        // ---- reviews ----

        // product/get_review_keywords → ReviewKeyword: { id: keyword } in order.
        routes.post("product/get_review_keywords") { req ->
            ok(obj("keywords" to req.store.d.review_keywords.associate { it.id.toString() to it.name }))
        }

        // product/get_reviews(product_id, offset, limit, orderby_like) → ReviewList in
        // `reviews`: most liked first when orderby_like is 1, else newest first.
        routes.post("product/get_reviews") { req ->
            val store = req.store
            val p = product(req) ?: return@post fail("商品不存在")
            val order = if (req.int("orderby_like") == 1)
                compareByDescending<ReviewRec> { it.hearts.size }.thenByDescending { it.created_at }.thenByDescending { it.id }
            else compareByDescending<ReviewRec> { it.created_at }.thenByDescending { it.id }
            val all = store.reviewsOf(p).sortedWith(order)
            val offset = req.int("offset")?.coerceAtLeast(0) ?: 0
            val limit = req.int("limit")?.coerceAtLeast(1) ?: 10
            ok(obj(
                "reviews" to all.drop(offset).take(limit).map { store.reviewJson(it, req.user) },
                "comment" to emptyList<Any>(),
                "list" to emptyList<Any>(),
                "total" to all.size,
            ))
        }

        // product/save_main_review (multipart: product_id, grade, content, keyword_id[i], type,
        // photos files[i]) → the new review's id and the product's new counts.
        routes.post("product/save_main_review") { req ->
            val store = req.store
            val me = req.me()
            val p = product(req) ?: return@post fail("商品不存在")
            val grade = req.str("grade")?.trim()?.toFloatOrNull()?.roundToInt()?.takeIf { it in 1..5 }
                ?: return@post fail("请给商品评分")
            val content = req.str("content")?.trim() ?: return@post fail("请填写点评内容")
            val keywordIds = req.params.filterKeys { it == "keyword_id" || it.startsWith("keyword_id[") }.values
                .flatMap { it.split(',') }.mapNotNull { it.trim().toIntOrNull() }
                .filter { id -> store.d.review_keywords.any { it.id == id } }.distinct()
            val review = ReviewRec().apply {
                id = store.nextId(store.d.reviews) { it.id }
                product = p.id
                user = me.idx
                this.grade = grade
                this.content = content
                created_at = store.now()
                keywords = ArrayList(keywordIds)
                type = req.int("type") ?: 0
            }
            req.files.values.flatten().forEach { upload ->
                val (path, name) = store.saveUpload("review", upload)
                review.image_path = path.removePrefix("/")
                review.images.add(name)
            }
            store.d.reviews.add(review)
            ok(obj(
                "review_id" to review.id,
                "product_id" to p.id,
                "pro_ReviewCnt" to store.reviewsOf(p).size,
                "pro_AvgGrade" to store.avgGrade(p),
            ))
        }

        // product/remove_main_review(review_id): the author removes a review, with its replies
        // and photos.
        routes.post("product/remove_main_review") { req ->
            val store = req.store
            val me = req.me()
            val r = review(req) ?: return@post fail("该点评不存在")
            if (r.user != me.idx) return@post fail("只能删除自己的点评")
            store.d.reviews.remove(r)
            r.images.forEach { store.uploads.remove("/" + r.image_path + it) }
            ok(obj("review_id" to r.id, "product_id" to r.product))
        }

        // product/heart_review(review_id) → Review: toggles the user's like (is_heart, heart_cnt).
        routes.post("product/heart_review") { req ->
            val me = req.me()
            val r = review(req) ?: return@post fail("该点评不存在")
            val liked = CommunityArea.toggle(r.hearts, me.idx)
            if (liked && r.user != me.idx) CommunityArea.notify(req.store, r.user, "heart", me, r.id, "${me.nick} 赞了你的点评")
            ok(req.store.reviewJson(r, me))
        }

        // product/ReportSave (multipart: comment_idx = the review, type, reason, content,
        // save_status, photos files[i]): stores the user's report of a review.
        routes.post("product/ReportSave") { req ->
            val store = req.store
            val me = req.me()
            val id = req.int("comment_idx", "review_id") ?: return@post fail("comment_idx 不能为空")
            val r = store.d.reviews.firstOrNull { it.id == id } ?: return@post fail("该点评不存在")
            if (store.d.reports.any { it.user == me.idx && it.kind == "review" && it.target == r.id }) return@post fail("您已举报过该点评")
            val reason = req.str("reason")?.trim() ?: return@post fail("请选择举报原因")
            val report = ReportRec().apply {
                this.id = store.nextId(store.d.reports) { it.id }
                user = me.idx
                kind = "review"
                target = r.id
                type = req.int("type") ?: 1
                this.reason = reason
                content = req.str("content")?.trim() ?: ""
                created_at = store.now()
            }
            req.files.values.flatten().forEach { upload ->
                val (path, name) = store.saveUpload("report", upload)
                report.files.add(path + name)
            }
            store.d.reports.add(report)
            ok(obj("report_id" to report.id, "review_id" to r.id))
        }

        // ---- replies under a review ----

        // product/get_second_reviews_new(review_id, limit, last_review_memo_id) →
        // ReviewCommentList: the replies oldest first, after the cursor.
        routes.post("product/get_second_reviews_new") { req ->
            val store = req.store
            val r = review(req) ?: return@post fail("该点评不存在")
            val cursor = req.int("last_review_memo_id") ?: 0
            val limit = req.int("limit")?.coerceAtLeast(1) ?: 10
            val page = r.replies.sortedBy { it.id }.filter { it.id > cursor }.take(limit)
            ok(obj(
                "review_id" to r.id,
                "last_review_memo_id" to (page.lastOrNull()?.id ?: cursor),
                "review_memo" to page.map { store.replyJson(r, it, req.user) },
                "total" to r.replies.size,
            ))
        }

        // product/save_second_review(review_id, content, review_memo_id when answering a reply)
        // → ReviewFormResponse; the review's author (and the answered reply's) are told.
        routes.post("product/save_second_review") { req ->
            val store = req.store
            val me = req.me()
            val r = review(req) ?: return@post fail("该点评不存在")
            val content = req.str("content")?.trim() ?: return@post fail("请输入回复内容")
            val toId = req.int("review_memo_id") ?: 0
            val answered = if (toId > 0) r.replies.firstOrNull { it.id == toId } ?: return@post fail("该回复不存在") else null
            val reply = ReviewReplyRec().apply {
                id = store.nextId(store.d.reviews.flatMap { it.replies }) { it.id }
                user = me.idx
                this.content = content
                to = answered?.id ?: 0
                to_user = answered?.user ?: 0
                to_content = answered?.content ?: ""
                created_at = store.now()
            }
            r.replies.add(reply)
            if (r.user != me.idx) CommunityArea.notify(store, r.user, "comment", me, r.id, "${me.nick} 回复了你的点评：$content")
            if (answered != null && answered.user != me.idx && answered.user != r.user) {
                CommunityArea.notify(store, answered.user, "comment", me, r.id, "${me.nick} 回复了你：$content")
            }
            ok(obj("review_id" to r.id, "review_memo_id" to (answered?.id ?: 0), "new_review_memo_id" to reply.id))
        }

        // product/heart_sub_review(review_memo_id) → Review (the reply): toggles the user's like.
        routes.post("product/heart_sub_review") { req ->
            val me = req.me()
            val (r, reply) = reply(req) ?: return@post fail("该回复不存在")
            CommunityArea.toggle(reply.hearts, me.idx)
            ok(req.store.replyJson(r, reply, me))
        }

        // product/remove_second_review(review_memo_id): the author removes a reply.
        routes.post("product/remove_second_review") { req ->
            val me = req.me()
            val (r, reply) = reply(req) ?: return@post fail("该回复不存在")
            if (reply.user != me.idx) return@post fail("只能删除自己的回复")
            r.replies.remove(reply)
            ok(obj("review_id" to r.id, "review_memo_id" to reply.id, "re_MemoCnt" to r.replies.size))
        }
    }

    private fun product(req: Req): ProductRec? {
        val id = req.int("product_id", "pro_No", "id") ?: return null
        return req.store.d.products.firstOrNull { it.id == id }
    }

    /** The signed-in user, or the user_id the product page sends (for its flags only). */
    private fun viewer(req: Req): UserRec? = req.user ?: req.int("user_id")?.let { req.store.user(it) }

    private fun review(req: Req): ReviewRec? {
        val id = req.int("review_id", "re_No") ?: return null
        return req.store.d.reviews.firstOrNull { it.id == id }
    }

    private fun reply(req: Req): Pair<ReviewRec, ReviewReplyRec>? {
        val id = req.int("review_memo_id") ?: return null
        req.store.d.reviews.forEach { r -> r.replies.firstOrNull { it.id == id }?.let { return r to it } }
        return null
    }
}

// ---- renderings shared with the rankings ----

/** The product's ingredients in label order. */
internal fun Store.elementsOf(p: ProductRec): List<ElementRec> =
    p.elements.mapNotNull { id -> d.elements.firstOrNull { it.id == id } }

internal fun Store.brandName(p: ProductRec): String = d.brands.firstOrNull { it.id == p.brand }?.name ?: ""

/** models/DProduct.kt: the product page, with counts of its ingredients by hazard and by skin. */
internal fun Store.dProductJson(p: ProductRec, viewer: UserRec?): JsonObject {
    val els = elementsOf(p)
    val reviews = reviewsOf(p)
    return obj(
        "id" to p.id,
        "product_id" to p.id,
        "name" to p.name,
        "origin_name" to p.original_name,
        "brand" to brandName(p),
        "pro_SaveFileNm" to p.image_file,
        "image_file" to p.image_file,
        "image_path" to p.image_path,
        "volume" to if (p.volume > 0) "${p.volume}${p.unit}" else "",
        "price" to p.price,
        "grade" to avgGrade(p),
        "catehiNo" to p.category,
        "amount" to els.size,
        "elements_count" to els.size,
        "pro_oily_g" to els.count { it.oily > 0 },
        "pro_oily_b" to els.count { it.oily < 0 },
        "pro_dry_g" to els.count { it.dry > 0 },
        "pro_dry_b" to els.count { it.dry < 0 },
        "pro_sen_g" to els.count { it.sensitive > 0 },
        "pro_sen_b" to els.count { it.sensitive < 0 },
        "risk_cnt_s" to els.count { it.risk in 1..2 },
        "risk_cnt_u" to els.count { it.risk in 3..6 },
        "risk_cnt_d" to els.count { it.risk in 7..10 },
        "risk_cnt_n" to els.count { it.risk !in 1..10 },
        "skill_kangziwaixian" to els.any { "uv" in it.skills },
        "skill_meibaixiaoguo" to els.any { "whitening" in it.skills },
        "skill_gaishanzhouwen" to els.any { "wrinkle" in it.skills },
        "review_all_cnt" to reviews.size,
        "store_all_cnt" to p.stores.size,
        "store_cnt" to p.stores.size,
        "is_store" to (viewer != null && viewer.idx in p.stores),
        "reviews" to reviews.sortedWith(compareByDescending<ReviewRec> { it.hearts.size }.thenByDescending { it.created_at })
            .take(3).map { reviewJson(it, viewer) },
        "list" to els.map(::elementJson),
    )
}

/** models/Element.kt (both the list's and the card's keys). */
internal fun elementJson(e: ElementRec): JsonObject {
    fun skin(v: Int) = when {
        v > 0 -> "适合"
        v < 0 -> "慎用"
        else -> ""
    }
    return obj(
        "id" to e.id,
        "name" to e.name,
        "eng_name" to e.eng_name,
        "risk" to e.risk,
        "use" to e.use,
        "content" to e.content,
        "skill_kangziwaixian" to ("uv" in e.skills),
        "skill_meibai" to ("whitening" in e.skills),
        "skill_gaishanzhouwen" to ("wrinkle" in e.skills),
        "ele_name" to e.name,
        "ele_EngNm" to e.eng_name,
        "ele_Content" to e.content,
        "ele_Riskclass" to if (e.risk in 1..10) e.risk.toString() else "",
        "ele_Mixuse" to e.use,
        "ele_Oily_skin" to skin(e.oily),
        "ele_Dry_skin" to skin(e.dry),
        "ele_Sensitive_skin" to skin(e.sensitive),
    )
}

/** The author's fields of a review or reply (models/Review.kt). */
private fun Store.authorFields(o: JsonObject, userIdx: Int) {
    val u = user(userIdx)
    o.addProperty("mem_id", userIdx)
    o.addProperty("mem_nick", u?.nick ?: "")
    o.addProperty("user", u?.nick ?: "")
    o.addProperty("mem_headimg_path", u?.avatar_path ?: "")
    o.addProperty("mem_headimg_file", u?.avatar_file ?: "")
    o.addProperty("mem_skin_type", u?.let { x -> d.skin_types.firstOrNull { it.id == x.skin_type }?.name } ?: "")
}

/** models/Review.kt for a product review; review_id is its id. */
internal fun Store.reviewJson(r: ReviewRec, viewer: UserRec?): JsonObject {
    val p = d.products.firstOrNull { it.id == r.product }
    val liked = viewer != null && viewer.idx in r.hearts
    return obj(
        "id" to r.id,
        "idx" to r.id,
        "review_id" to r.id,
        "product_id" to r.product,
        "comment_idx" to 0,
        "article_idx" to 0,
        "community_idx" to 0,
        "title" to "",
        "art_title" to "",
        "content" to r.content,
        "grade" to r.grade,
        "keywords" to r.keywords.mapNotNull { id -> d.review_keywords.firstOrNull { it.id == id }?.name },
        "img_path" to r.image_path,
        "img_file" to r.images,
        "file" to (r.images.firstOrNull() ?: ""),
        "file_path" to r.image_path,
        "like_cnt" to r.hearts.size,
        "heart_cnt" to r.hearts.size,
        "is_like" to liked,
        "is_heart" to liked,
        "re_MemoCnt" to r.replies.size,
        "comment_cnt" to r.replies.size,
        "report_cnt" to d.reports.count { it.kind == "review" && it.target == r.id },
        "pro_BrandNm" to (p?.let { brandName(it) } ?: ""),
        "pro_ProductNm" to (p?.name ?: ""),
        "product_path" to (p?.image_path ?: ""),
        "product_file" to (p?.image_file ?: ""),
        "create_time" to r.created_at.take(10),
        "created_at" to r.created_at,
        "created_Dt" to r.created_at,
        "is_store" to false,
        "collection_cnt" to 0,
        "is_collection" to 0,
        "be_reply_user" to "",
        "to_content" to "",
    ).also { authorFields(it, r.user) }
}

/** models/Review.kt for a reply under review [r]: id is the reply's, review_id the review's. */
internal fun Store.replyJson(r: ReviewRec, reply: ReviewReplyRec, viewer: UserRec?): JsonObject {
    val liked = viewer != null && viewer.idx in reply.hearts
    return obj(
        "id" to reply.id,
        "idx" to reply.id,
        "review_id" to r.id,
        "product_id" to r.product,
        "content" to reply.content,
        "grade" to 0,
        "keywords" to emptyList<String>(),
        "img_path" to "",
        "img_file" to emptyList<String>(),
        "like_cnt" to reply.hearts.size,
        "heart_cnt" to reply.hearts.size,
        "is_like" to liked,
        "is_heart" to liked,
        "re_MemoCnt" to 0,
        "create_time" to reply.created_at.take(10),
        "created_at" to reply.created_at,
        "created_Dt" to reply.created_at,
        "be_reply_user" to if (reply.to > 0) user(reply.to_user)?.nick ?: "" else "",
        "to_content" to reply.to_content,
    ).also { authorFields(it, reply.user) }
}
