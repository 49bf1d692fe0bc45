package com.app.youzhuang.backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import kotlin.math.roundToInt

/*
 * Records rendered with the JSON keys of the app's models (the models package: their @SerializedName or
 * property names), shared by every area. A record's counts (likes, reviews, followers) are
 * computed here from the data, and the `is_*` flags from the requesting user ([viewer]).
 */

// ---- users (models/User.kt + UserDetailModel.kt) ----

internal fun Store.skinLabels(u: UserRec): List<String> =
    listOfNotNull(d.skin_types.firstOrNull { it.id == u.skin_type }?.name) +
        u.skin_troubles.mapNotNull { id -> d.skin_troubles.firstOrNull { it.id == id }?.name }

internal fun Store.level(u: UserRec): LevelRec? = d.levels.filter { it.demand <= u.point }.maxByOrNull { it.demand }

internal fun Store.userJson(u: UserRec, viewer: UserRec?, token: String? = null): JsonObject {
    val age = u.year.toIntOrNull()?.let { (LocalDate.now().year - it).toString() } ?: ""
    return obj(
        "idx" to u.idx,
        "mem_No" to u.idx,
        "to_idx" to u.idx.toString(),
        "token" to (token ?: ""),
        "mem_Id" to u.phone,
        "mem_Hp" to u.national(),
        "mem_Email" to u.email,
        "nickname" to u.nick,
        "mem_Nick" to u.nick,
        "mem_Sex" to u.sex,
        "sex" to u.sex,
        "mem_KidFl" to u.kid,
        "mem_Year" to u.year,
        "birth" to u.birth,
        "mem_Age" to age,
        "mem_Skintype" to u.skin_type,
        "mem_Skinpu" to u.skin_troubles.joinToString(",", "[", "]") { "\"$it\"" },
        "skin_type" to skinLabels(u),
        "profile" to u.profile,
        "mem_Profile" to u.profile,
        "headimg_path" to u.avatar_path,
        "headimg_file" to u.avatar_file,
        "mem_FilePath" to u.avatar_path,
        "mem_SaveFileNm" to u.avatar_file,
        "bgimage_path" to u.bg_path,
        "bgimage_file" to u.bg_file,
        "mem_Point" to u.point,
        "now_point" to u.point.toString(),
        "copywriting" to (level(u)?.copywriting ?: ""),
        "hit_cnt" to d.posts.filter { it.user == u.idx }.sumOf { it.hits }.toString(),
        "nickname_status" to 0,
        "is_follow" to if (viewer != null && follows(viewer.idx, u.idx)) 1 else 0,
        "follow" to if (viewer != null && follows(u.idx, viewer.idx)) 1 else 0,
    )
}

// ---- products (models/AProduct.kt and its subclasses) ----

internal fun Store.reviewsOf(p: ProductRec): List<ReviewRec> = d.reviews.filter { it.product == p.id }

internal fun Store.avgGrade(p: ProductRec): Float {
    val r = reviewsOf(p)
    return if (r.isEmpty()) 0f else (r.sumOf { it.grade } * 10f / r.size).roundToInt() / 10f
}

internal fun Store.productJson(p: ProductRec, viewer: UserRec?): JsonObject {
    val reviews = reviewsOf(p)
    return obj(
        "pro_No" to p.id,
        "pro_ProductNm" to p.name,
        "pro_OriginalNm" to p.original_name,
        "pro_BrandNo" to p.brand,
        "pro_BrandNm" to (d.brands.firstOrNull { it.id == p.brand }?.name ?: ""),
        "pro_catehiNo" to p.category,
        "pro_catelowNo" to p.sub_category,
        "pro_Volume" to p.volume,
        "pro_Volume_unit" to p.unit,
        "pro_Price" to p.price,
        "pro_SaveFileNm" to p.image_file,
        "pro_FilePath" to p.image_path,
        "pro_UploadFileNm" to "",
        "pro_Skintype" to p.skin_types.joinToString(","),
        "pro_SkinpuNm" to p.skin_troubles.mapNotNull { id -> d.skin_troubles.firstOrNull { it.id == id }?.name }.joinToString(","),
        "pro_Bcode" to p.barcode,
        "pro_RegDt" to p.reg_date,
        "pro_HitCnt" to p.hits,
        "pro_ReviewCnt" to reviews.size,
        "pro_AvgGradeCnt" to reviews.size,
        "pro_AvgGrade" to avgGrade(p),
        "pro_ScrapCnt" to p.stores.size,
        "heart_cnt" to p.hearts.size,
        "is_store" to if (viewer != null && viewer.idx in p.stores) 1 else 0,
        "type" to "",
        "source" to "",
        "tag" to "",
        "commentType" to 0,
        "used" to reviews.map { it.user }.distinct().size,
    )
}

/** models/Rank.kt: a product with its place in a ranking. */
internal fun Store.rankJson(p: ProductRec, place: Int, viewer: UserRec?): JsonObject =
    productJson(p, viewer).apply {
        addProperty("sno", place)
        addProperty("rank_No", place)
        addProperty("pro_rankNo", place)
        addProperty("grade", avgGrade(p).roundToInt())
    }

/** models/NewProduct.kt */
internal fun Store.newProductJson(p: ProductRec, viewer: UserRec?): JsonObject =
    productJson(p, viewer).apply {
        add("pro_DetailedSize", toJson(emptyList<Any>()))
        addProperty("pro_Carousel", p.image_file)
        addProperty("pro_Detailed", "")
        addProperty("pro_isHot", p.hot)
    }

/**
 * Products ranked best first: by average grade, then number of reviews, then collections and
 * views.
 */
internal fun Store.ranked(products: List<ProductRec>): List<ProductRec> =
    products.sortedWith(
        compareByDescending<ProductRec> { avgGrade(it) }
            .thenByDescending { reviewsOf(it).size }
            .thenByDescending { it.stores.size + it.hearts.size }
            .thenByDescending { it.hits }
            .thenBy { it.id }
    )

// ---- community posts (models/Community.kt) ----

internal fun Store.communityJson(post: PostRec, viewer: UserRec?, saveType: Boolean = false): JsonObject {
    val author = user(post.user)
    return obj(
        "idx" to post.idx,
        "community_idx" to post.idx,
        "mem_No" to post.user,
        "mem_id" to post.user,
        "title" to post.title,
        "content" to post.content,
        "files" to post.files,
        "imagesizes" to post.image_sizes.map { obj("width" to it.width, "height" to it.height) },
        "file" to (post.files.firstOrNull() ?: ""),
        "file_path" to post.file_path,
        "files_old" to "",
        "topics" to post.topics,
        "kewords" to post.keywords,
        "product_idxs" to post.products.map { it.toString() },
        "status" to "1",
        "mem_Nick" to (author?.nick ?: ""),
        "mem_nick" to (author?.nick ?: ""),
        "mem_SaveFileNm" to (author?.avatar_file ?: ""),
        "mem_FilePath" to (author?.avatar_path ?: ""),
        "mem_headimg_file" to (author?.avatar_file ?: ""),
        "mem_headimg_path" to (author?.avatar_path ?: ""),
        "heart_cnt" to post.hearts.size.toString(),
        "comment_cnt" to post.comments.size.toString(),
        "collection_cnt" to post.stores.size.toString(),
        "review_cnt" to post.comments.size.toString(),
        "hit_cnt" to post.hits.toString(),
        "is_heart" to (viewer != null && viewer.idx in post.hearts),
        "is_store" to (viewer != null && viewer.idx in post.stores),
        "is_follow" to (viewer != null && follows(viewer.idx, post.user)),
        "save_type" to saveType,
        "created_at" to post.created_at,
    )
}

/** Recommended posts first: most liked, collected and commented, then newest. */
internal fun Store.recommendedPosts(): List<PostRec> =
    d.posts.sortedWith(
        compareByDescending<PostRec> { it.hearts.size + it.stores.size + it.comments.size }
            .thenByDescending { it.created_at }
            .thenByDescending { it.idx }
    )

// ---- banners (models/Banner.kt) ----

internal fun bannerJson(b: BannerRec): JsonObject = obj(
    "ban_No" to b.id,
    "ban_Title" to b.title,
    "ban_SaveFileNm" to b.image_file,
    "ban_ImgPath" to b.image_path,
    "ban_Url" to b.url,
    "color" to b.color,
    "isShare" to b.share,
)

// ---- paging (app/network/LoadMoreResponse.kt) ----

/** One page of [all] by page number and size. */
internal fun <T> List<T>.pageOf(page: Int, limit: Int): List<T> = drop((page - 1) * limit).take(limit)

/**
 * The items after the one whose id is [lastId] (cursor paging, `last_..._idx`); with no cursor
 * the first [limit]. A cursor no longer in the list continues below it, for lists newest first.
 */
internal fun <T> List<T>.after(lastId: Int?, limit: Int, id: (T) -> Int): List<T> {
    if (lastId == null || lastId <= 0) return take(limit)
    val at = indexOfFirst { id(it) == lastId }
    return (if (at >= 0) drop(at + 1) else filter { id(it) < lastId }).take(limit)
}

/**
 * A LoadMoreResponse: Laravel-paginator fields plus the list under [listField] ("data",
 * "community", "list", …, whichever the endpoint's callers read).
 */
internal fun pageJson(
    req: Req,
    listField: String,
    items: List<JsonElement>,
    page: Int,
    perPage: Int,
    total: Int,
): JsonObject {
    val lastPage = maxOf(1, (total + perPage - 1) / perPage)
    // `from`, and `to` below, are 0 for an empty page, whereas Laravel's paginator gives null for
    // both.
    val from = if (items.isEmpty()) 0 else (page - 1) * perPage + 1
    val path = "/api/${req.path}"
    return obj(
        "current_page" to page,
        "last_page" to lastPage,
        "total" to total,
        "per_page" to perPage,
        "from" to from,
        "to" to if (items.isEmpty()) 0 else from + items.size - 1,
        "path" to path,
        "first_page_url" to "$path?page=1",
        "last_page_url" to "$path?page=$lastPage",
        "count" to items.size,
        listField to items,
    ).apply {
        // `next_page_url` and `prev_page_url` are left out when there is no such page, whereas
        // Laravel's paginator always sends both keys and sets them to null in that case.
        if (page < lastPage) addProperty("next_page_url", "$path?page=${page + 1}")
        if (page > 1) addProperty("prev_page_url", "$path?page=${page - 1}")
    }
}

/** Page [all] by the page/limit the request sends and wrap it as a LoadMoreResponse. */
internal fun <T> Req.paged(all: List<T>, listField: String, defaultLimit: Int = 10, render: (T) -> JsonElement): JsonObject {
    val (page, limit) = page(defaultLimit)
    return pageJson(this, listField, all.pageOf(page, limit).map(render), page, limit, all.size)
}
