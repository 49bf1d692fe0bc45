package com.app.youzhuang.backend

import com.google.gson.Gson
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

/*
 * The backend's data: the records as seed.json holds them (its keys are these property names),
 * and the state the server builds up while it runs (tokens, SMS codes, uploads). Everything is in
 * memory; each Backend.start() reads a fresh copy of the seed.
 */

internal class SeedData {
    var version = VersionRec()
    var skin_types = ArrayList<NamedRec>()
    var skin_troubles = ArrayList<NamedRec>()
    var levels = ArrayList<LevelRec>()
    var categories = ArrayList<CategoryRec>()
    var brands = ArrayList<NamedRec>()
    var users = ArrayList<UserRec>()
    var follows = ArrayList<FollowRec>()
    var products = ArrayList<ProductRec>()
    var reviews = ArrayList<ReviewRec>()
    var posts = ArrayList<PostRec>()
    var articles = ArrayList<ArticleRec>()
    var topics = ArrayList<TopicRec>()
    var banners = ArrayList<BannerRec>()
    var events = ArrayList<EventRec>()
    var popups = ArrayList<PopupRec>()
    var point_goods = ArrayList<GoodRec>()
    var messages = ArrayList<MessageRec>()
    var browses = ArrayList<BrowseRec>()
    // community, articles, topics, skin test, points, messages, settings (the areas of these records)
    var article_categories = ArrayList<String>()
    var blocks = ArrayList<BlockRec>()
    var reports = ArrayList<ReportRec>()
    var community_searches = ArrayList<CommunitySearchRec>()
    var skin_results = ArrayList<SkinResultRec>()
    var skin_scores = ArrayList<SkinScoreRec>()
    var check_in_points = ArrayList<Int>()
    var check_ins = ArrayList<CheckInRec>()
    var point_logs = ArrayList<PointLogRec>()
    var tasks = ArrayList<TaskRec>()
    var trials = ArrayList<TrialRec>()
    var trial_rules = ArrayList<String>()
    var addresses = ArrayList<AddressRec>()
    var orders = ArrayList<OrderRec>()
    var alarms = ArrayList<AlarmRec>()
    var showcase_skins = ArrayList<ShowcaseSkinRec>()
    var showcase_choices = ArrayList<ShowcaseChoiceRec>()
    var elements = ArrayList<ElementRec>()
    var review_keywords = ArrayList<NamedRec>()
    var offers = ArrayList<OfferRec>()
    var searches = ArrayList<SearchRec>()
}

/** The release the server offers (ver_manage). */
internal class VersionRec {
    var os = "android"
    var version = ""
    /** 0 none, 1 optional, 2 forced (SettingFragment treats 2 as not dismissable). */
    var update_type = 1
    var update_link = ""
}

internal class NamedRec {
    var id = 0
    var name = ""
}

/** A member level; the ladder is sent with the profile. */
internal class LevelRec {
    var title = ""
    var demand = 0
    var copywriting = ""
    var image_path = ""
    var image_file = ""
}

internal class CategoryRec {
    var no = ""
    var name = ""
    var dep = "1"
    var type = 0
}

internal class UserRec {
    var idx = 0
    /** Full number with country code, e.g. "+8613800000001" (the app's mem_Id). */
    var phone = ""
    var nick = ""
    /** "sha256$<salt>$<hex>" as registration stores it (a plain value is also accepted). */
    var password = ""
    var email = ""
    var sex = ""
    var birth = ""
    var year = ""
    var kid = ""
    var skin_type = 0
    var skin_troubles = ArrayList<Int>()
    var profile = ""
    var point = 0
    var avatar_path = ""
    var avatar_file = ""
    var bg_path = ""
    var bg_file = ""
    var wechat_openid = ""
    var device_ids = ArrayList<String>()
    var created_at = ""

    /** National number: the phone without its country code. */
    fun national(): String = Store.splitPhone(phone).second
}

internal class FollowRec {
    var from = 0
    var to = 0
    var created_at = ""
}

internal class ProductRec {
    var id = 0
    var name = ""
    var original_name = ""
    var brand = 0
    /** Top category number (pro_catehiNo), one of [SeedData.categories]. */
    var category = ""
    var sub_category = ""
    var price = 0
    var volume = 0
    var unit = ""
    var image_path = "/storage/upload/product/"
    var image_file = ""
    var barcode = ""
    /** Skin types the product suits (ids of [SeedData.skin_types]); empty means all. */
    var skin_types = ArrayList<Int>()
    var skin_troubles = ArrayList<Int>()
    var reg_date = ""
    var hits = 0
    var hot = 0
    var hearts = ArrayList<Int>()
    /** Users who collected the product. */
    var stores = ArrayList<Int>()
    /** Ingredients (ids of [SeedData.elements]) in label order. */
    var elements = ArrayList<Int>()
}

internal class ReviewRec {
    var id = 0
    var product = 0
    var user = 0
    var grade = 5
    var content = ""
    var created_at = ""
    var hearts = ArrayList<Int>()
    /** Ids of [SeedData.review_keywords]. */
    var keywords = ArrayList<Int>()
    /** Photo file names under [image_path] (no leading slash, as the screens prefix one). */
    var images = ArrayList<String>()
    var image_path = "storage/upload/review/"
    /** The product's commentType when written (0 a plain review, otherwise a trial task's). */
    var type = 0
    var replies = ArrayList<ReviewReplyRec>()
}

/** A reply under a product review, optionally to another reply ([to], with its author and text kept). */
internal class ReviewReplyRec {
    var id = 0
    var user = 0
    var content = ""
    var to = 0
    var to_user = 0
    var to_content = ""
    var created_at = ""
    var hearts = ArrayList<Int>()
}

/** An ingredient; [oily]/[dry]/[sensitive] are 1 good for that skin, -1 bad, 0 neither. */
internal class ElementRec {
    var id = 0
    var name = ""
    var eng_name = ""
    /** 1–10 hazard grade, 0 not graded. */
    var risk = 0
    var use = ""
    var content = ""
    /** "uv", "whitening", "wrinkle": what it does. */
    var skills = ArrayList<String>()
    var oily = 0
    var dry = 0
    var sensitive = 0
}

/** A shop's price for a product (welfare tab): list price and price after coupon. */
internal class OfferRec {
    var product = 0
    var shop = ""
    var reserve_price = 0.0
    var final_price = 0.0
    var url = ""
}

/** A product search someone ran (user 0 for a guest). */
internal class SearchRec {
    var user = 0
    var keyword = ""
    var at = ""
}

internal class SizeRec {
    var width = 0
    var height = 0
}

internal class CommentRec {
    var id = 0
    var user = 0
    /** The comment replied to (0 for a top-level comment). */
    var parent = 0
    /** The top-level comment of the thread (0 for a top-level comment). */
    var root = 0
    /** The member replied to. */
    var to_user = 0
    var content = ""
    var created_at = ""
    var hearts = ArrayList<Int>()
}

/** A community post ("note"). */
internal class PostRec {
    var idx = 0
    var user = 0
    var title = ""
    var content = ""
    var files = ArrayList<String>()
    var file_path = "storage/upload/community"
    var image_sizes = ArrayList<SizeRec>()
    /** Topic titles, as the app reads them (a list of strings). */
    var topics = ArrayList<String>()
    var keywords = ""
    var products = ArrayList<Int>()
    var hearts = ArrayList<Int>()
    var stores = ArrayList<Int>()
    var comments = ArrayList<CommentRec>()
    var hits = 0
    var shares = 0
    var created_at = ""
}

internal class ArticleRec {
    var id = 0
    var title = ""
    var category = ""
    var content = ""
    var cover_path = "article/cover"
    var cover_file = ""
    var author = ""
    var author_image = ""
    var reads = 0
    var is_top = 0
    var thumbs = ArrayList<Int>()
    var stores = ArrayList<Int>()
    var comments = ArrayList<CommentRec>()
    var updated_at = ""
}

internal class TopicRec {
    var id = 0
    var title = ""
    var content = ""
    var image_path = ""
    var image_file = ""
    var start = ""
    var end = ""
    /** The two sides of the PK vote, the points a vote earns and the reward for the winning side. */
    var topic_1 = ""
    var topic_2 = ""
    var integral = 0
    var win_integral = 0
    var rule = ArrayList<String>()
    var votes = ArrayList<VoteRec>()
    var comments = ArrayList<CommentRec>()
}

internal class BannerRec {
    var id = 0
    /** "home" (home carousel), "topic" (topic carousel) or "single" (topic page's single banner). */
    var position = "home"
    var title = ""
    var image_path = ""
    var image_file = ""
    var url = ""
    var color: String? = null
    var share = false
}

internal class EventRec {
    var id = 0
    var title = ""
    var content = ""
    var url = ""
    var image_path = ""
    var image_file = ""
    var start = ""
    var end = ""
    var enrolled = ArrayList<Int>()
}

internal class PopupRec {
    var id = 0
    var title = ""
    var start = ""
    var end = ""
    var url = ""
    var upload_name = ""
    var image_path = ""
    var image_file = ""
    var memo = ""
}

/** A point-shop good. */
internal class GoodRec {
    var id = 0
    var name = ""
    var brand = 0
    var brand_name = ""
    var category = 0
    var image_path = ""
    var image_file = ""
    var start = ""
    var end = ""
    var contents = ""
    var points = 0
    var stock = 0
}

/** A notification for [user]: type "heart", "comment", "system" or "official". */
internal class MessageRec {
    var id = 0
    var user = 0
    var type = "system"
    var from_user = 0
    var target = 0
    /** What [target] is, as the app's jumps read it: "1" post, "2" article, "3" product, "4" topic. */
    var route = "1"
    var title = ""
    var content = ""
    var read = false
    var created_at = ""
}

/** A product page seen by a user. */
internal class BrowseRec {
    var user = 0
    var product = 0
    var at = ""
}

/** An SMS code sent to a phone, and whether verify_check_sms accepted it. */
internal class SmsRec(val code: String, val sentAt: LocalDateTime, var verified: Boolean = false)

internal class Store(val d: SeedData) {

    /** token → user idx */
    val tokens = HashMap<String, Int>()

    /** phone key → last code sent */
    val sms = HashMap<String, SmsRec>()

    /** Phone most recently verified by SMS, for a registration that sends no phone of its own. */
    var lastVerifiedPhone: String? = null

    /** save_user_channel records (status, uuid, channel_id, phone). */
    val channels = ArrayList<Map<String, String>>()

    /** user_logoff records (mem_No, reason). */
    val logoffs = ArrayList<Map<String, String>>()

    /** Push ids registered while no one was signed in. */
    val guestDevices = LinkedHashSet<String>()

    /** Uploaded files by their path under the host, e.g. "/storage/upload/member/<name>.jpg". */
    val uploads = HashMap<String, ByteArray>()

    /** The SMS gateway's stand-in: Backend logs and prints each code. */
    var onSms: (phone: String, code: String) -> Unit = { _, _ -> }

    private val random = SecureRandom()

    // ---- users and sessions ----

    fun user(idx: Int): UserRec? = d.users.firstOrNull { it.idx == idx }

    fun userByPhone(phoneKey: String): UserRec? = d.users.firstOrNull { it.phone == phoneKey }

    fun userByToken(token: String): UserRec? = tokens[token]?.let { user(it) }

    fun issueToken(user: UserRec): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user.idx
        return token
    }

    fun follows(from: Int, to: Int): Boolean = d.follows.any { it.from == from && it.to == to }

    fun sendSms(phoneKey: String): String {
        val code = (random.nextInt(900000) + 100000).toString()
        sms[phoneKey] = SmsRec(code, LocalDateTime.now())
        onSms(phoneKey, code)
        return code
    }

    /** True when [code] is the last one sent to the phone within [SMS_VALID_MINUTES]. */
    fun checkSms(phoneKey: String, code: String?): Boolean {
        val rec = sms[phoneKey] ?: return false
        return code != null && rec.code == code.trim() &&
            rec.sentAt.plusMinutes(SMS_VALID_MINUTES).isAfter(LocalDateTime.now())
    }

    // ---- ids, time ----

    fun <T> nextId(list: List<T>, id: (T) -> Int): Int = (list.maxOfOrNull(id) ?: 0) + 1

    fun now(): String = LocalDateTime.now().format(DATE_TIME)

    fun today(): String = LocalDate.now().toString()

    /** A stored upload, returned as (path, file name) for the record that keeps it. */
    fun saveUpload(folder: String, upload: Upload): Pair<String, String> {
        val ext = upload.filename.substringAfterLast('.', "jpg").take(5)
        val name = "${UUID.randomUUID()}.$ext"
        val path = "/storage/upload/$folder/"
        uploads[path + name] = upload.bytes
        return path to name
    }

    companion object {
        const val SMS_VALID_MINUTES = 10L
        val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        fun load(resource: String): Store {
            val stream = Store::class.java.getResourceAsStream(resource)
                ?: java.io.File("stubs/backend/" + resource.removePrefix("/")).takeIf { it.exists() }?.inputStream()
                ?: throw IllegalStateException("backend seed $resource not found")
            val seed = stream.reader(Charsets.UTF_8).use { Gson().fromJson(it, SeedData::class.java) }
            return Store(seed)
        }

        /**
         * The key a phone is stored under: "+<country><number>". [phone] may already carry "+";
         * the country defaults to 86.
         */
        fun phoneKey(country: String?, phone: String): String {
            val digits = phone.filter { it.isDigit() }
            if (phone.trim().startsWith("+")) return "+$digits"
            val cc = country?.filter { it.isDigit() }?.takeIf { it.isNotEmpty() } ?: "86"
            return "+$cc$digits"
        }

        /** "+8613800000001" → ("86", "13800000001"); numbers of other countries split after 1–3 digits by length. */
        fun splitPhone(key: String): Pair<String, String> {
            val digits = key.removePrefix("+")
            val cc = when {
                digits.startsWith("86") && digits.length == 13 -> 2
                digits.startsWith("1") && digits.length == 11 -> 1
                digits.length > 11 -> digits.length - 10
                else -> 0
            }
            return digits.take(cc) to digits.drop(cc)
        }

        fun hashPassword(plain: String): String {
            val salt = ByteArray(8).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
            return "sha256\$$salt\$${sha256(salt + plain)}"
        }

        fun checkPassword(stored: String, plain: String): Boolean {
            if (stored.isEmpty()) return false
            val parts = stored.split('$')
            if (parts.size == 3 && parts[0] == "sha256") return sha256(parts[1] + plain) == parts[2]
            return stored == plain
        }

        private fun sha256(s: String): String =
            MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
