package android.support.core.helpers

/**
 * Collects the fields of a request body; a later put of the same key replaces the earlier one.
 */
class RequestBodyBuilder {
    /**
     * Insertion order is kept, so fields are built in the order first put.
     */
    private val mFields = LinkedHashMap<String, String>()

    fun put(key: String, value: String): RequestBodyBuilder {
        mFields[key] = value
        return this
    }

    /**
     * A list goes as indexed keys, key[0], key[1] …, as the code names its file parts.
     */
    fun put(key: String, values: List<String>): RequestBodyBuilder {
        // E.g. "photo" with [a, b] gives photo[0]=a and photo[1]=b; indexes above a later, shorter
        // list remain.
        values.forEachIndexed { index, value -> mFields["$key[$index]"] = value }
        return this
    }

    /**
     * A copy: further puts do not change a map already built.
     */
    fun build(): Map<String, String> = LinkedHashMap(mFields)
}
