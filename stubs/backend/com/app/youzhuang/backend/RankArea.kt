package com.app.youzhuang.backend

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Locale

/**
 * Rankings beyond the category ranking of rank/list (HomeArea): by the reviewers' age
 * group and skin type; the Circle tab: the talent ranking of reviewers, curated reviews
 * ("boutique") and one of them; the Welfare tab: deals per category and the shops' prices
 * of one product.
 *
 * A group ranking puts first the products reviewed by members of the group, best rated by them
 * first (then by number of their reviews), and after them the rest in the overall ranking.
 */
internal object RankArea : Area {

    override fun register(routes: Routes) {
        // ---- rankings ----

        // ranking_list(age, cateNo, page, limit) → LoadMoreResponse<Rank> in `data`: the ranking
        // among members of an age group (age 10, 20, 30 for the decade, 40 for 40 and over, 0 all).
        routes.post("ranking_list") { req -> ageRanking(req, req.int("age") ?: 0) }

        // rank/review_related_list(test_type, test_type_status, page, limit) →
        // LoadMoreResponse<Rank> in `data`: the ranking among members of a skin type. test_type 1
        // is the dry/oily axis (status 1 dry, 2 oily), 2 the sensitivity axis (status 1
        // sensitive, 2 not).
        routes.post("rank/review_related_list") { req ->
            val status = req.int("test_type_status") ?: 1
            val skin: Int? = when {
                (req.int("test_type") ?: 1) == 1 -> if (status == 2) 2 else 1
                status == 1 -> SENSITIVE
                else -> null
            }
            val store = req.store
            val suited = store.d.products.filter { p -> skin == null || p.skin_types.isEmpty() || skin in p.skin_types }
            val group: (UserRec) -> Boolean = if (skin != null) { u -> u.skin_type == skin } else { u -> u.skin_type != SENSITIVE }
            rankingPage(req, groupRanking(store, suited, group))
        }

        // ---- Circle: talents and curated reviews ----

        // rank/talent_list(offset, limit) → CircleRankingResponse: reviewers by the number of
        // products they reviewed (then likes their reviews got); status 1 same place as a week
        // ago, 2 up (or new), 3 down; `my` is the user's own place.
        routes.post("rank/talent_list") { req ->
            val store = req.store
            val now = talents(store, null)
            val before = talents(store, LocalDateTime.now().minusDays(7).format(Store.DATE_TIME))
            val offset = req.int("offset")?.coerceAtLeast(0) ?: 0
            val limit = req.int("limit")?.coerceAtLeast(1) ?: 10
            val list = now.withIndex().drop(offset).take(limit).map { (i, t) ->
                val was = before.indexOfFirst { it.user.idx == t.user.idx }
                store.userJson(t.user, req.user).apply {
                    addProperty("re_memNo", t.user.idx)
                    addProperty("grade", t.products)
                    addProperty("like_cnt", t.likes)
                    addProperty("ranking", i + 1)
                    addProperty("status", when {
                        was < 0 || was > i -> 2
                        was < i -> 3
                        else -> 1
                    })
                    addProperty("isOpen", false)
                    addProperty("frame_file", "")
                    addProperty("frame_imgpath", "")
                }
            }
            val me = req.user
            val mine = me?.let { u -> now.indexOfFirst { it.user.idx == u.idx } } ?: -1
            ok(obj(
                "list" to list,
                "rule" to listOf(
                    "按点评过的不同产品数量排名，数量相同时按点评获得的点赞数排名",
                    "升降与一周前的名次比较",
                    "发布产品点评即可参与排名",
                ),
                "my" to obj(
                    "re_memNo" to (me?.idx ?: 0),
                    "grade" to if (mine >= 0) now[mine].products else 0,
                    "mem_Nick" to (me?.nick ?: ""),
                    "mem_FilePath" to (me?.avatar_path ?: ""),
                    "mem_SaveFileNm" to (me?.avatar_file ?: ""),
                    "ranking" to if (mine >= 0) (mine + 1).toString() else "暂无排名",
                ),
            ))
        }

        // rank/boutique(pro_catehiNo, offset, limit) → CarefullyChosenList: the category's reviews,
        // those with photos first, then the most liked and most replied, then the newest.
        routes.post("rank/boutique") { req ->
            val store = req.store
            val cat = req.str("pro_catehiNo", "cate_id")?.trim()?.takeIf { it.trim('0').isNotEmpty() }
            val reviews = store.d.reviews.filter { r ->
                cat == null || store.d.products.any { it.id == r.product && HomeArea.sameCategory(it.category, cat) }
            }.sortedWith(
                compareByDescending<ReviewRec> { it.images.isNotEmpty() }
                    .thenByDescending { it.hearts.size }
                    .thenByDescending { it.replies.size }
                    .thenByDescending { it.created_at }
                    .thenByDescending { it.id }
            )
            val offset = req.int("offset")?.coerceAtLeast(0) ?: 0
            val limit = req.int("limit")?.coerceAtLeast(1) ?: 10
            ok(obj("list" to reviews.drop(offset).take(limit).map { chosenJson(store, it, req.user) }))
        }

        // activity/experience(re_No) → CarefullyChosen: one review of the curated list.
        routes.post("activity/experience") { req ->
            val id = req.int("re_No", "review_id") ?: return@post fail("re_No 不能为空")
            val r = req.store.d.reviews.firstOrNull { it.id == id } ?: return@post fail("该点评不存在")
            ok(chosenJson(req.store, r, req.user))
        }

        // ---- Welfare ----

        // rank/new_welfare(pro_catehiNo, offset, limit) → List<Welfare>: the category's products
        // on offer, biggest discount first, each with its cheapest shop and its most liked review.
        routes.post("rank/new_welfare") { req ->
            val store = req.store
            val cat = req.str("pro_catehiNo", "cate_id")?.trim()?.takeIf { it.trim('0').isNotEmpty() }
            val deals = store.d.products
                .filter { cat == null || HomeArea.sameCategory(it.category, cat) }
                .mapNotNull { p -> bestOffer(store, p)?.let { p to it } }
                .sortedWith(
                    compareByDescending<Pair<ProductRec, OfferRec>> { (_, o) ->
                        if (o.reserve_price > 0) (o.reserve_price - o.final_price) / o.reserve_price else 0.0
                    }.thenBy { it.first.id }
                )
            val offset = req.int("offset")?.coerceAtLeast(0) ?: 0
            val limit = req.int("limit")?.coerceAtLeast(1) ?: 10
            ok(deals.drop(offset).take(limit).map { (p, o) ->
                val top = store.reviewsOf(p).sortedWith(
                    compareByDescending<ReviewRec> { it.hearts.size }.thenByDescending { it.created_at }
                ).firstOrNull()
                val author = top?.let { store.user(it.user) }
                obj(
                    "pro_No" to p.id,
                    "pro_ProductNm" to p.name,
                    "pro_BrandNm" to store.brandName(p),
                    "pro_SaveFileNm" to p.image_file,
                    "pro_FilePath" to p.image_path,
                    "re_Goods" to (top?.content ?: ""),
                    "mem_SaveFileNm" to (author?.avatar_file ?: ""),
                    "mem_FilePath" to (author?.avatar_path ?: ""),
                    "zk_final_price" to price(o.final_price),
                    "reserve_price" to price(o.reserve_price),
                    "coupon_share_url" to o.url,
                    "shop_title" to o.shop,
                    "small_images" to listOf(req.origin + p.image_path + p.image_file),
                )
            })
        }

        // rank/new_contrast(pro_No) → List<WelfareContras>: the product's shops, cheapest first.
        routes.post("rank/new_contrast") { req ->
            val id = req.int("pro_No", "product_id") ?: return@post fail("pro_No 不能为空")
            ok(req.store.d.offers.filter { it.product == id }.sortedBy { it.final_price }.map { o ->
                obj(
                    "shop_title" to o.shop,
                    "zk_final_price" to price(o.final_price),
                    "reserve_price" to price(o.reserve_price),
                    "coupon_share_url" to o.url,
                )
            })
        }
    }

    private const val SENSITIVE = 3

    /**
     * The ranking among members of an age group, for ranking_list and for rank/list with
     * categoryNo 3 (whose pro_Skintype then carries the age).
     */
    fun ageRanking(req: Req, age: Int): Reply {
        val year = LocalDate.now().year
        val group: (UserRec) -> Boolean = { u ->
            val a = u.year.toIntOrNull()?.let { year - it }
            when {
                age <= 0 -> true
                a == null -> false
                age >= 40 -> a >= 40
                else -> a in age until age + 10
            }
        }
        return rankingPage(req, groupRanking(req.store, req.store.d.products, group))
    }

    private fun groupRanking(store: Store, products: List<ProductRec>, inGroup: (UserRec) -> Boolean): List<ProductRec> {
        val overall = store.ranked(products)
        val scored = overall.map { p ->
            val grades = store.reviewsOf(p).filter { r -> store.user(r.user)?.let(inGroup) == true }.map { it.grade }
            Triple(p, grades.size, if (grades.isEmpty()) 0.0 else grades.average())
        }
        return scored.sortedWith(
            compareByDescending<Triple<ProductRec, Int, Double>> { it.second > 0 }
                .thenByDescending { it.third }
                .thenByDescending { it.second }
        ).map { it.first }
    }

    private fun rankingPage(req: Req, list: List<ProductRec>): Reply {
        val (page, limit) = req.page(10)
        val items = list.pageOf(page, limit).mapIndexed { i, p -> req.store.rankJson(p, (page - 1) * limit + i + 1, req.user) }
        return ok(pageJson(req, "data", items, page, limit, list.size))
    }

    private class Talent(val user: UserRec, val products: Int, val likes: Int)

    /** Reviewers ranked, counting reviews written before [before] (all when null). */
    private fun talents(store: Store, before: String?): List<Talent> =
        store.d.reviews.filter { before == null || it.created_at < before }.groupBy { it.user }
            .mapNotNull { (idx, rs) ->
                store.user(idx)?.let { Talent(it, rs.map { r -> r.product }.distinct().size, rs.sumOf { r -> r.hearts.size }) }
            }
            .sortedWith(compareByDescending<Talent> { it.products }.thenByDescending { it.likes }.thenBy { it.user.idx })

    /** models/CarefullyChosen.kt for a review. */
    private fun chosenJson(store: Store, r: ReviewRec, viewer: UserRec?): JsonObject {
        val p = store.d.products.firstOrNull { it.id == r.product }
        val u = store.user(r.user)
        return obj(
            "re_No" to r.id,
            "re_memNo" to r.user,
            "re_SaveFile" to r.images,
            "re_FilePath" to r.image_path,
            "re_Goods" to r.content,
            "re_RegDt" to r.created_at,
            "grade" to r.grade,
            "is_like" to (viewer != null && viewer.idx in r.hearts),
            "re_LikeCnt" to r.hearts.size,
            "re_MemoCnt" to r.replies.size,
            "my_num" to store.d.reviews.count { it.user == r.user && it.product == r.product },
            "Others_num" to store.d.reviews.filter { it.product == r.product }.map { it.user }.distinct().size,
            "mem_Nick" to (u?.nick ?: ""),
            "mem_FilePath" to (u?.avatar_path ?: ""),
            "mem_SaveFileNm" to (u?.avatar_file ?: ""),
            "mem_skin_type" to (u?.let { x -> store.d.skin_types.firstOrNull { it.id == x.skin_type }?.name } ?: ""),
            "pro_No" to r.product,
            "pro_ProductNm" to (p?.name ?: ""),
            "pro_BrandNm" to (p?.let { store.brandName(it) } ?: ""),
            "pro_SaveFileNm" to (p?.image_file ?: ""),
            "pro_FilePath" to (p?.image_path ?: ""),
            "pro_AvgGrade" to (p?.let { store.avgGrade(it) } ?: 0f),
        )
    }

    private fun bestOffer(store: Store, p: ProductRec): OfferRec? =
        store.d.offers.filter { it.product == p.id }.minByOrNull { it.final_price }

    /** 599.0 → "599", 99.5 → "99.50". */
    private fun price(v: Double): String = if (v % 1.0 == 0.0) v.toLong().toString() else String.format(Locale.ROOT, "%.2f", v)
}
