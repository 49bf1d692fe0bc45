package com.app.youzhuang.backend

import com.google.gson.JsonObject

/**
 * Home feed and the for-you page: banners, mixed recommendations, for-you picks, ranking
 * categories and rankings, new and hot products, products with reviews, best reviewers, events,
 * the point shop, the community main list, browse records (today view / recently viewed),
 * barcode search and the unread-message count behind the bell.
 */
internal object HomeArea : Area {

    override fun register(routes: Routes) {
        // ---- banners ----

        // banner → List<Banner> (home carousel)
        routes.post("banner") { req ->
            ok(req.store.d.banners.filter { it.position == "home" }.map(::bannerJson))
        }

        // activity/topic_img → BannerV2 (topic carousel + the single banner)
        routes.post("activity/topic_img") { req ->
            val banners = req.store.d.banners
            val singles = banners.filter { it.position == "single" }
            ok(obj(
                "success_value" to banners.filter { it.position == "topic" }.map(::bannerJson),
                "single_banners" to singles.map(::bannerJson),
                "single_banner" to singles.firstOrNull()?.let(::bannerJson),
            ))
        }

        // home_event_list → List<Event>: events not yet over, newest first; is_enroll for the user.
        routes.post("home_event_list") { req ->
            val today = req.store.today()
            ok(req.store.d.events.filter { it.end.isEmpty() || it.end.take(10) >= today }
                .sortedByDescending { it.start }
                .map { e ->
                    obj(
                        "ban_No" to e.id,
                        "ban_Title" to e.title,
                        "ban_Content" to e.content,
                        "ban_Url" to e.url,
                        "ban_ImgPath" to e.image_path,
                        "ban_SaveFileNm" to e.image_file,
                        "ban_StartDt" to e.start,
                        "ban_EndDt" to e.end,
                        "is_enroll" to (req.user != null && req.user.idx in e.enrolled),
                    )
                })
        }

        // ---- recommendations ----

        // home/recommend(page, limit, type) → List<HomeRecommend>: posts, articles and products
        // taken in turn (type 2, 1, 3); `type` 1/2/3 keeps one kind only, 0 or none all kinds.
        routes.post("home/recommend") { req ->
            val (page, limit) = req.page()
            val type = req.int("type") ?: 0
            ok(recommendations(req, type).pageOf(page, limit))
        }

        // foryou_list → ProductForYou: per top category "01", "10", "11" the cheapest (lows), the
        // middle (middles) and the dearest (highs) product suiting the user's skin type.
        routes.post("foryou_list") { req ->
            val store = req.store
            val bands = listOf("lows", "middles", "highs")
            val picks = HashMap<String, JsonObject>()
            bands.forEach { picks[it] = JsonObject() }
            listOf("01", "10", "11").forEach { cat ->
                val inCat = suited(req, store.d.products.filter { sameCategory(it.category, cat) }).sortedBy { it.price }
                if (inCat.isNotEmpty()) {
                    picks.getValue("lows").add(cat, store.productJson(inCat.first(), req.user))
                    picks.getValue("middles").add(cat, store.productJson(inCat[inCat.size / 2], req.user))
                    picks.getValue("highs").add(cat, store.productJson(inCat.last(), req.user))
                }
            }
            ok(obj(*bands.map { it to picks[it] }.toTypedArray()))
        }

        // foryou/how_about → { category name: [Product] }: the three best products of each
        // category for the user's skin type.
        routes.post("foryou/how_about") { req ->
            val store = req.store
            ok(store.d.categories.associate { c ->
                c.name to store.ranked(suited(req, store.d.products.filter { sameCategory(it.category, c.no) }))
                    .take(3).map { store.productJson(it, req.user) }
            }.filterValues { it.isNotEmpty() })
        }

        // product/main_list → List<NewProduct>: hot products first, then the most viewed.
        routes.post("product/main_list") { req ->
            val store = req.store
            ok(store.d.products.sortedWith(compareByDescending<ProductRec> { it.hot }.thenByDescending { it.hits })
                .take(6).map { store.newProductJson(it, req.user) })
        }

        // new_product_list → List<NewProduct>: the latest products.
        routes.post("new_product_list") { req ->
            val store = req.store
            ok(store.d.products.sortedWith(compareByDescending<ProductRec> { it.reg_date }.thenByDescending { it.id })
                .take(10).map { store.newProductJson(it, req.user) })
        }

        // ---- rankings ----

        // home_rank_cate → List<RankCategory>
        routes.post("home_rank_cate") { req ->
            ok(req.store.d.categories.map {
                obj("cateone_No" to it.no, "cateone_Onedep" to it.no, "type" to it.type, "cateone_Name" to it.name)
            })
        }

        // home_rank(homeType, cateone_No | cate_id | id, page, limit) → LoadMoreResponse<Rank> in
        // `data`: the category's ranking (all products without a category).
        routes.post("home_rank") { req ->
            val cat = req.str("cateone_No", "cate_id", "cateNo", "id", "cid", "pro_catehiNo")
            ranking(req, cat, skinType = null, defaultLimit = 3)
        }

        // rank/list(pro_catehiNo, skin_type, keyword, page, limit) → LoadMoreResponse<Rank> in
        // `data`: ranking of a category, narrowed to a skin type and/or a keyword. With
        // categoryNo 3 it is the ranking of an age group, the age sent as pro_Skintype (RankArea).
        routes.post("rank/list") { req ->
            if (req.str("categoryNo") == "3") return@post RankArea.ageRanking(req, req.int("pro_Skintype") ?: 0)
            ranking(req, req.str("pro_catehiNo", "cate_id"), req.int("skin_type")?.takeIf { it > 0 }, defaultLimit = 10)
        }

        // product/review_related_list(pro_No | cate_id, page, limit) → LoadMoreResponse<Product>
        // in `data`: products with reviews, most reviewed first; related to product pro_No (the
        // others of its category), or of a category, or all.
        routes.post("product/review_related_list") { req ->
            val store = req.store
            val of = req.int("pro_No")?.let { id -> store.d.products.firstOrNull { it.id == id } }
            val cat = of?.category ?: req.str("cate_id", "cateone_No", "pro_catehiNo", "id")?.takeIf { it.trim('0').isNotEmpty() }
            val list = store.d.products
                .filter { it !== of && store.reviewsOf(it).isNotEmpty() && (cat == null || sameCategory(it.category, cat)) }
                .sortedWith(compareByDescending<ProductRec> { store.reviewsOf(it).size }.thenByDescending { store.avgGrade(it) })
            ok(req.paged(list, "data") { store.productJson(it, req.user) })
        }

        // best_reviewer → List<Reviewer>: members with the most reviews (then most review likes).
        routes.post("best_reviewer") { req ->
            val store = req.store
            val byUser = store.d.reviews.groupBy { it.user }
            ok(byUser.entries
                .sortedWith(compareByDescending<Map.Entry<Int, List<ReviewRec>>> { it.value.size }
                    .thenByDescending { e -> e.value.sumOf { it.hearts.size } })
                .take(10)
                .mapNotNull { (idx, reviews) ->
                    val u = store.user(idx) ?: return@mapNotNull null
                    store.userJson(u, req.user).apply {
                        addProperty("sno", u.idx)
                        addProperty("re_Goods", reviews.maxByOrNull { it.created_at }?.content ?: "")
                        addProperty("review_cnt", reviews.size)
                        addProperty("like_cnt", reviews.sumOf { it.hearts.size })
                        addProperty("statusFollow", if (req.user != null && store.follows(req.user.idx, u.idx)) 1 else 0)
                    }
                })
        }

        // ---- point shop, community ----

        // point_shop → List<PointShop>: goods on offer today.
        routes.post("point_shop") { req ->
            val today = req.store.today()
            ok(req.store.d.point_goods.filter { it.start.take(10) <= today && (it.end.isEmpty() || it.end.take(10) >= today) }.map {
                obj(
                    "ps_No" to it.id,
                    "ps_ProductNm" to it.name,
                    "ps_brandNm" to it.brand_name,
                    "ps_brandNo" to it.brand,
                    "ps_SaveFileNm" to it.image_file,
                    "ps_FilePath" to it.image_path,
                    "ps_Category" to it.category,
                    "ps_Start_date" to it.start,
                    "ps_End_date" to it.end,
                    "ps_contents" to it.contents,
                )
            })
        }

        // community/main_list(last_community_idx | page, limit) → LoadMoreResponse<Community> in
        // `community`: recommended posts, without those the viewer blocked.
        routes.post("community/main_list") { req ->
            val store = req.store
            val all = store.visiblePosts(req.user, store.recommendedPosts())
            val cursor = req.int("last_community_idx")
            if (cursor != null) {
                val limit = req.int("limit") ?: 10
                val items = all.after(cursor, limit) { it.idx }.map { store.communityJson(it, req.user) }
                ok(pageJson(req, "community", items, 1, limit, all.size))
            } else {
                ok(req.paged(all, "community") { store.communityJson(it, req.user) })
            }
        }

        // ---- browse records ----

        // product/browse(pro_No): counts a view and records it for the signed-in user.
        routes.post("product/browse") { req ->
            val store = req.store
            val id = req.int("pro_No", "id") ?: return@post fail("pro_No 不能为空")
            val p = store.d.products.firstOrNull { it.id == id } ?: return@post fail("商品不存在")
            p.hits++
            req.user?.let { u -> store.d.browses.add(BrowseRec().apply { user = u.idx; product = p.id; at = store.now() }) }
            ok(obj("pro_No" to p.id, "pro_HitCnt" to p.hits))
        }

        // today_view and foryou/recent_view → ProductRecent of the user's browse records:
        // today's products (l_cate) and by category (l_list); recent products, the last opened first
        // (lately_goods), and by day (lately_list). Empty for a guest.
        routes.post("today_view") { req -> ok(recent(req)) }
        routes.post("foryou/recent_view") { req -> ok(recent(req)) }

        // ---- barcode, messages ----

        // search_barcode(barcode) → Product
        routes.post("search_barcode") { req ->
            val code = req.str("barcode", "pro_Bcode", "code")?.trim() ?: return@post fail("条形码不能为空")
            val p = req.store.d.products.firstOrNull { it.barcode == code } ?: return@post fail("未找到该条形码对应的商品")
            ok(req.store.productJson(p, req.user))
        }

        // push/push_num → NotifyNumResponse: the user's unread messages (zero for a guest); official
        // notices and follows count in the total only, each list's count being what it shows.
        routes.post("push/push_num") { req ->
            val unread = req.user?.let { u -> req.store.d.messages.filter { it.user == u.idx && !it.read } } ?: emptyList()
            ok(obj(
                "total" to unread.size,
                "heart" to unread.count { it.type == "heart" },
                "comment" to unread.count { it.type == "comment" },
                "system" to unread.count { it.type == "system" },
            ))
        }
    }

    /** "01" and "1" name the same category. */
    fun sameCategory(a: String, b: String): Boolean =
        a == b || (a.toIntOrNull() != null && a.toIntOrNull() == b.toIntOrNull())

    /** Products for the user's skin type when there are any, else all of them. */
    private fun suited(req: Req, products: List<ProductRec>): List<ProductRec> {
        val type = req.user?.skin_type ?: 0
        if (type == 0) return products
        return products.filter { it.skin_types.isEmpty() || type in it.skin_types }.ifEmpty { products }
    }

    private fun ranking(req: Req, category: String?, skinType: Int?, defaultLimit: Int): Reply {
        val store = req.store
        val cat = category?.takeIf { it.isNotBlank() && it.trim('0').isNotEmpty() }
        val keyword = req.str("keyword")?.trim()
        val list = store.ranked(store.d.products.filter { p ->
            (cat == null || sameCategory(p.category, cat)) &&
                (skinType == null || p.skin_types.isEmpty() || skinType in p.skin_types) &&
                (keyword == null || p.name.contains(keyword, true) || p.original_name.contains(keyword, true) ||
                    store.d.brands.any { it.id == p.brand && it.name.contains(keyword, true) })
        })
        val (page, limit) = req.page(defaultLimit)
        val items = list.pageOf(page, limit).mapIndexed { i, p -> store.rankJson(p, (page - 1) * limit + i + 1, req.user) }
        return ok(pageJson(req, "data", items, page, limit, list.size))
    }

    private fun recommendations(req: Req, type: Int): List<JsonObject> {
        val store = req.store
        val viewer = req.user
        val posts = if (type == 0 || type == 2) store.visiblePosts(viewer, store.recommendedPosts()).map { p ->
            val author = store.user(p.user)
            recommendJson(2, p.idx).apply {
                addProperty("idx", p.idx)
                addProperty("from_idx", p.idx)
                addProperty("title", p.title)
                addProperty("content", p.content)
                addProperty("mem_No", p.user)
                addProperty("mem_Nick", author?.nick ?: "")
                addProperty("mem_SaveFileNm", author?.avatar_file ?: "")
                addProperty("mem_FilePath", author?.avatar_path ?: "")
                add("file", toJson(p.files))
                addProperty("file_path", p.file_path)
                add("imagesizes", toJson(p.image_sizes.map { obj("width" to it.width, "height" to it.height) }))
                addProperty("is_heart", viewer != null && viewer.idx in p.hearts)
                addProperty("heart_cnt", p.hearts.size)
                addProperty("is_store", viewer != null && viewer.idx in p.stores)
                addProperty("store_cnt", p.stores.size)
                addProperty("is_follow", viewer != null && store.follows(viewer.idx, p.user))
                addProperty("comment_cnt", p.comments.size)
                addProperty("readed_cnt", p.hits)
            }
        } else emptyList()
        val articles = if (type == 0 || type == 1) store.d.articles.sortedByDescending { it.updated_at }.map { a ->
            recommendJson(1, a.id).apply {
                addProperty("idx", a.id)
                addProperty("title", a.title)
                addProperty("content", a.content)
                addProperty("imgpath", a.cover_path)
                addProperty("imgname", a.cover_file)
                addProperty("readed_cnt", a.reads)
                addProperty("comment_cnt", a.comments.size)
                addProperty("is_heart", viewer != null && viewer.idx in a.thumbs)
                addProperty("heart_cnt", a.thumbs.size)
                addProperty("is_store", viewer != null && viewer.idx in a.stores)
                addProperty("store_cnt", a.stores.size)
            }
        } else emptyList()
        val products = if (type == 0 || type == 3) store.ranked(suited(req, store.d.products)).map { p ->
            val pj = store.productJson(p, viewer)
            recommendJson(3, p.id).apply {
                pj.entrySet().forEach { (k, v) -> if (k.startsWith("pro_")) add(k, v) }
                addProperty("title", p.name)
                addProperty("comment_cnt", store.reviewsOf(p).size)
                addProperty("heart_cnt", p.hearts.size)
                addProperty("is_store", viewer != null && viewer.idx in p.stores)
                addProperty("store_cnt", p.stores.size)
            }
        } else emptyList()
        val out = ArrayList<JsonObject>()
        for (i in 0 until maxOf(posts.size, articles.size, products.size)) {
            posts.getOrNull(i)?.let(out::add)
            articles.getOrNull(i)?.let(out::add)
            products.getOrNull(i)?.let(out::add)
        }
        return out
    }

    /** A HomeRecommend with every list and flag present (the model's lists are non-null). */
    private fun recommendJson(type: Int, id: Int): JsonObject = obj(
        "type" to type,
        "id" to id,
        "file" to emptyList<String>(),
        "imagesizes" to emptyList<Any>(),
        "is_heart" to false,
        "is_store" to false,
        "is_follow" to false,
    )

    private fun recent(req: Req): JsonObject {
        val store = req.store
        val user = req.user
        val records = if (user == null) emptyList() else store.d.browses.filter { it.user == user.idx }.asReversed().sortedByDescending { it.at }
        fun products(rs: List<BrowseRec>) = rs.map { it.product }.distinct().mapNotNull { id -> store.d.products.firstOrNull { it.id == id } }
        val today = store.today()
        val todays = products(records.filter { it.at.startsWith(today) })
        val catName = { p: ProductRec -> store.d.categories.firstOrNull { sameCategory(it.no, p.category) }?.name ?: p.category }
        return obj(
            "l_cate" to todays.map { store.productJson(it, user) },
            "l_list" to todays.groupBy(catName).mapValues { (_, ps) -> ps.map { store.productJson(it, user) } },
            "lately_goods" to products(records).take(20).map { store.productJson(it, user) },
            "lately_list" to records.groupBy { it.at.take(10) }.mapValues { (_, rs) -> products(rs).map { store.productJson(it, user) } },
        )
    }
}
