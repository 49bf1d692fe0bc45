package com.app.youzhuang.backend

import kotlin.math.roundToInt

/**
 * Skin test and report: the four tests (1 oily/dry, 2 sensitive/resistant, 3 pigmented,
 * 4 wrinkle-prone) score the answers the app sends (A=1, B=2, C=3, D=4, E=2.5 each, summed) or
 * take the score of a band the member picked; the result band comes from the score ranges in
 * `skin_results`, the member's scores are kept, and the member's skin type follows the bands
 * (sensitive from test 2, else dry or oily from test 1). The report gives every score with the
 * products suggested for each band.
 */
internal object SkinArea : Area {

    override fun register(routes: Routes) {
        // skin/get_score (JSON: test_type, answers[] | score) → SkinTestCheck: the score and its
        // band (test_type_status, 1-based).
        routes.post("skin/get_score") { req ->
            val me = req.me()
            val store = req.store
            val test = req.int("test_type") ?: return@post fail("test_type 不能为空")
            val bands = bands(store, test)
            if (bands.isEmpty()) return@post fail("测试类型不存在")
            val answers = req.strings("answers")
            val score = if (answers.isNotEmpty()) answers.sumOf { letterValue(it) }.roundToInt()
            else req.int("score") ?: return@post fail("请完成测试")
            val band = band(bands, score) ?: return@post fail("分数不在测试范围内")
            store.d.skin_scores.removeAll { it.user == me.idx && it.test == test }
            store.d.skin_scores.add(SkinScoreRec().apply { user = me.idx; this.test = test; this.score = score; at = store.now() })
            updateSkinType(store, me)
            ok(obj("test_type_status" to band, "score" to score))
        }

        // skin/get_all_score → SkinTest: `scores` of tests 1–4 (0 when not taken), the band of
        // each test taken (`test_type_status`) and its products (`product`, keyed "test-band").
        routes.post("skin/get_all_score") { req ->
            val me = req.me()
            val store = req.store
            val scores = LinkedHashMap<String, Int>()
            val status = LinkedHashMap<String, Int>()
            val products = LinkedHashMap<String, Any>()
            for (test in 1..4) {
                val rec = store.d.skin_scores.firstOrNull { it.user == me.idx && it.test == test }
                scores[test.toString()] = rec?.score ?: 0
                val bands = bands(store, test)
                val band = rec?.let { band(bands, it.score) } ?: continue
                status[test.toString()] = band
                products["$test-$band"] = bands[band - 1].products.mapNotNull { id -> store.d.products.firstOrNull { it.id == id } }
                    .map { obj("id" to it.id, "name" to it.name, "image_path" to it.image_path, "image_file" to it.image_file) }
            }
            ok(obj("scores" to scores, "test_type_status" to status, "product" to products))
        }

        // mypage/skin → SkinTestObject: the bands of each test (`one` … `four`) with their score
        // ranges and advice.
        routes.post("mypage/skin") { req ->
            val store = req.store
            fun list(test: Int) = bands(store, test).map { r ->
                obj(
                    "type" to r.type,
                    "category_CHN" to r.category_CHN,
                    "category_EN" to r.category_EN,
                    "intro" to r.intro,
                    "advice" to r.advice,
                    "upper_score" to r.upper.toString(),
                    "lower_score" to r.lower.toString(),
                    "max_score" to r.max.toString(),
                    "grade" to r.grade,
                )
            }
            ok(obj("one" to list(1), "two" to list(2), "three" to list(3), "four" to list(4)))
        }
    }

    /** The bands of a test, lowest scores first. */
    private fun bands(store: Store, test: Int): List<SkinResultRec> =
        store.d.skin_results.filter { it.test == test }.sortedBy { it.lower }

    /** 1-based band of [score], or null outside every range. */
    private fun band(bands: List<SkinResultRec>, score: Int): Int? =
        bands.indexOfFirst { score >= it.lower && score <= it.upper }.takeIf { it >= 0 }?.plus(1)

    /** An answer's value by its letter ("A. …" → 1 … "D. …" → 4, "E. …" → 2.5). */
    private fun letterValue(answer: String): Double = when (answer.trim().firstOrNull()?.uppercaseChar()) {
        'A' -> 1.0
        'B' -> 2.0
        'C' -> 3.0
        'D' -> 4.0
        'E' -> 2.5
        else -> 0.0
    }

    /** The member's skin type from the bands: sensitive (test 2) first, else test 1's. */
    private fun updateSkinType(store: Store, u: UserRec) {
        val type = listOf(2, 1).firstNotNullOfOrNull { test ->
            val rec = store.d.skin_scores.firstOrNull { it.user == u.idx && it.test == test } ?: return@firstNotNullOfOrNull null
            val bands = bands(store, test)
            band(bands, rec.score)?.let { bands[it - 1].skin_type }?.takeIf { it > 0 }
        }
        if (type != null) u.skin_type = type
    }

    /** True when the member has taken all four tests. */
    fun finished(store: Store, u: UserRec): Boolean = (1..4).all { t -> store.d.skin_scores.any { it.user == u.idx && it.test == t } }
}

/** A result band of a skin test; [skin_type] is the skin type (id) the band means, 0 none. */
internal class SkinResultRec {
    var test = 0
    var type = ""
    var category_CHN = ""
    var category_EN = ""
    var intro = ""
    var advice = ""
    var lower = 0
    var upper = 0
    var max = 0
    var grade = ""
    var skin_type = 0
    var products = ArrayList<Int>()
}

/** A member's last score in a test. */
internal class SkinScoreRec {
    var user = 0
    var test = 0
    var score = 0
    var at = ""
}
