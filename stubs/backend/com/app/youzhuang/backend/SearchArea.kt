package com.app.youzhuang.backend

import com.google.gson.JsonObject

/**
 * Product search (the barcode look-up is search_barcode, in HomeArea): the search
 * page (counts, hot keywords, categories, the user's recent searches), the category list,
 * searches by keyword, category, brand and price with the sort the screens ask for, and the brand
 * list. Keyword searches are recorded; they make the hot keywords and the `pro_searchNo` sort.
 *
 * Filters, all optional: `keyword` (each word must occur in the name, original name, brand,
 * category or an ingredient), `cate_id` (a category number; "" or "0" all), `brand` (brand name
 * or number), `min_price`/`max_price`. `sort`: pro_rankNo (ranking, also the default),
 * pro_searchNo (most searched), pro_ReviewCnt (most reviewed), pro_RegDt (newest), pro_Price
 * (cheapest first).
 */
internal object SearchArea : Area {

    override fun register(routes: Routes) {
        // search_main → Search
        routes.post("search_main") { req ->
            val store = req.store
            ok(obj(
                "product_count" to store.d.products.size,
                "review_count" to store.d.reviews.size,
                "element_count" to store.d.elements.size,
                "keword" to hotKeywords(store, 10),
                "category" to store.d.categories.map(::categoryJson),
                "lately_list" to (req.user?.let { recentKeywords(store, it) } ?: emptyList()).joinToString(","),
            ))
        }

        // search_category_list → List<Category>
        routes.post("search_category_list") { req -> ok(req.store.d.categories.map(::categoryJson)) }

        // search_category (multipart: cate_id, keyword, sort, page, limit) → LoadMoreResponse<Product>
        // in `data`.
        routes.post("search_category") { req ->
            ok(req.paged(find(req), "data") { productRow(req, it) })
        }

        // product/list (multipart: searchs[i], one character of the typed text each, sort, page,
        // limit) → LoadMoreResponse<Product> in `data`.
        routes.post("product/list") { req ->
            ok(req.paged(find(req), "data") { productRow(req, it) })
        }

        // search_keyword(keyword, sort, page) → ProductSearch: the page of products in `list` and
        // the categories holding matches in `keyword_cate_list`. Page 1 records the search.
        routes.post("search_keyword") { req ->
            val store = req.store
            record(req)
            val words = words(req)
            val cats = store.d.categories.filter { c ->
                store.d.products.any { sameCategory(it.category, c.no) && matches(store, it, words) }
            }
            ok(obj(
                "list" to req.paged(find(req), "data") { productRow(req, it) },
                "keyword_cate_list" to cats.map(::categoryJson),
            ))
        }

        // search (JSON: keyword, sort, page) → SearchProduct, shaped as search-engine hits
        // (hits.total.value, hits.hits[]._source). Page 1 records the search.
        routes.post("search") { req ->
            record(req)
            val all = find(req)
            val (page, limit) = req.page()
            // In an Elasticsearch response, max_score sits beside total inside hits, total also
            // has a relation field, and each hit has a _score. In this stub, max_score is inside
            // total, and there is neither relation nor _score.
            ok(obj("hits" to obj(
                "total" to obj("value" to all.size, "max_score" to null),
                "hits" to all.pageOf(page, limit).map { p ->
                    obj("_index" to "product", "_id" to p.id.toString(), "_source" to productRow(req, p))
                },
            )))
        }

        // product/brand(limit) → BrandList: brands with the most products first; without a limit
        // the first ten (the screens' short list), "10000" for all of them.
        routes.post("product/brand") { req ->
            val store = req.store
            val limit = req.int("limit")?.coerceAtLeast(1) ?: 10
            val brands = store.d.brands.sortedWith(
                compareByDescending<NamedRec> { b -> store.d.products.count { it.brand == b.id } }.thenBy { it.id }
            ).take(limit)
            ok(obj("brand" to brands.map { b ->
                obj(
                    "br_No" to b.id,
                    "br_BrandNm" to b.name,
                    "isSelect" to false,
                    "product_cnt" to store.d.products.count { it.brand == b.id },
                )
            }))
        }
    }

    private fun sameCategory(a: String, b: String) = HomeArea.sameCategory(a, b)

    /** models/Category.kt; cateone_Onedep and pro_catehiNo are the number the searches send. */
    fun categoryJson(c: CategoryRec): JsonObject = obj(
        "cateone_No" to (c.no.toIntOrNull() ?: 0),
        "pro_catehiNo" to c.no,
        "cateone_Onedep" to c.no,
        "cateone_Name" to c.name,
    )

    private fun words(req: Req): List<String> =
        (req.str("keyword", "sValue") ?: searchs(req)).trim().split(Regex("\\s+")).filter { it.isNotEmpty() }

    /** The text that product/list sends as one `searchs[i]` per character, put back together. */
    private fun searchs(req: Req): String =
        generateSequence(0) { it + 1 }.map { req.params["searchs[$it]"] }.takeWhile { it != null }.joinToString("")

    /** Each word occurs in the product's name, original name, brand, category or an ingredient. */
    private fun matches(store: Store, p: ProductRec, words: List<String>): Boolean {
        if (words.isEmpty()) return true
        val text = buildString {
            append(p.name).append(' ').append(p.original_name).append(' ').append(store.brandName(p))
            store.d.categories.firstOrNull { sameCategory(it.no, p.category) }?.let { append(' ').append(it.name) }
            store.elementsOf(p).forEach { append(' ').append(it.name).append(' ').append(it.eng_name) }
        }
        return words.all { text.contains(it, ignoreCase = true) }
    }

    /** How often searches named this product (the `pro_searchNo` sort). */
    private fun searchCount(store: Store, p: ProductRec): Int =
        store.d.searches.count { s -> matches(store, p, s.keyword.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }) }

    /** The products the request's filters select, in the order its `sort` asks for. */
    private fun find(req: Req): List<ProductRec> {
        val store = req.store
        val words = words(req)
        val cat = req.str("cate_id", "pro_catehiNo", "category")?.trim()?.takeIf { it.trim('0').isNotEmpty() }
        val brand = req.str("brand", "br_BrandNm", "brand_id", "pro_BrandNo")?.trim()
        val min = req.int("min_price", "price_min")
        val max = req.int("max_price", "price_max")
        val found = store.d.products.filter { p ->
            (cat == null || sameCategory(p.category, cat) || p.sub_category == cat) &&
                (brand == null || p.brand.toString() == brand || store.brandName(p).equals(brand, ignoreCase = true)) &&
                (min == null || p.price >= min) && (max == null || p.price <= max) &&
                matches(store, p, words)
        }
        val ranked = store.ranked(found)
        return when (req.str("sort")?.trim()) {
            "pro_searchNo" -> ranked.sortedByDescending { searchCount(store, it) }
            "pro_ReviewCnt" -> ranked.sortedByDescending { store.reviewsOf(it).size }
            "pro_RegDt" -> ranked.sortedByDescending { it.reg_date }
            "pro_Price" -> ranked.sortedBy { it.price }
            else -> ranked
        }
    }

    /** A product of a result list, with its place in the overall ranking and its search count. */
    private fun productRow(req: Req, p: ProductRec): JsonObject {
        val store = req.store
        return store.productJson(p, req.user).apply {
            addProperty("pro_rankNo", store.ranked(store.d.products).indexOf(p) + 1)
            addProperty("pro_searchNo", searchCount(store, p))
        }
    }

    /** Page 1 of a keyword search is kept (user 0 for a guest). */
    private fun record(req: Req) {
        val keyword = req.str("keyword", "sValue")?.trim() ?: return
        if ((req.int("page") ?: 1) > 1) return
        req.store.d.searches.add(SearchRec().apply {
            user = req.user?.idx ?: 0
            this.keyword = keyword
            at = req.store.now()
        })
    }

    /** models/Keyword.kt: the most searched keywords. */
    private fun hotKeywords(store: Store, limit: Int): List<JsonObject> =
        store.d.searches.groupBy { it.keyword.trim() }.entries
            .sortedWith(compareByDescending<Map.Entry<String, List<SearchRec>>> { it.value.size }
                .thenByDescending { e -> e.value.maxOf { it.at } })
            .take(limit)
            .mapIndexed { i, (keyword, list) ->
                obj("key_No" to i + 1, "key_Name" to keyword, "keyword" to keyword, "cnt" to list.size)
            }

    /** The user's own searches, newest first, each once. */
    private fun recentKeywords(store: Store, u: UserRec): List<String> =
        store.d.searches.filter { it.user == u.idx }.sortedByDescending { it.at }.map { it.keyword.trim() }.distinct().take(10)
}
