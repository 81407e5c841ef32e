/*
 * Keeps every option value in one map keyed by option key. The map is filled from
 * config/athen.json the first time get or update runs, and the whole map is written back on every
 * update. write and read convert values to and from JSON: a Color becomes an object holding its
 * argb int, a list becomes an array of numbers, and a number comes back as Int or Double depending
 * on its text.
 */
package foo.starred.athen.config

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import foo.starred.athen.config.data.feature.ConfigFeatureData
import java.awt.Color
import java.io.File

object ConfigManager {
    val features = mutableListOf<ConfigFeatureData>()
    private val file = File("config/athen.json")
    /**
     * All features share this one map, so two options with the same key read and overwrite a
     * single value.
     */
    private val values = mutableMapOf<String, Any>()
    /**
     * load sets this before it reads, so a missing file does not cause another load on the next
     * call.
     */
    private var loaded = false

    fun register(feature: ConfigFeatureData) {
        features += feature
    }

    operator fun get(key: String): Any? {
        if (!loaded) load()
        return values[key]
    }

    fun update(key: String, value: Any) {
        if (!loaded) load()
        values[key] = value
        val json = JsonObject()
        // The file is rebuilt from the whole map, so values loaded for keys that no option uses
        // are written back too.
        values.forEach { (k, v) -> json.add(k, write(v)) }
        file.parentFile.mkdirs()
        file.writeText(GsonBuilder().setPrettyPrinting().create().toJson(json))
    }

    fun load() {
        loaded = true
        values.clear()
        // Without a file every get returns null, and the elements then fall back to their
        // defaults.
        if (!file.exists()) return
        JsonParser.parseString(file.readText()).asJsonObject.entrySet().forEach { (k, v) -> values[k] = read(v) }
    }

    private fun write(value: Any): JsonElement = when (value) {
        is Color -> JsonObject().apply { addProperty("argb", value.rgb) }
        is List<*> -> JsonArray().apply { value.forEach { add(it as Number) } }
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }

    // Gson writes a Double as 5.0, so a number without '.', 'e' or 'E' is an Int.
    private fun read(json: JsonElement): Any = when {
        // Color(int, true) keeps the alpha that write saved through Color.rgb.
        json.isJsonObject -> Color(json.asJsonObject["argb"].asInt, true)
        json.isJsonArray -> json.asJsonArray.map { it.asInt }
        json.asJsonPrimitive.isBoolean -> json.asBoolean
        // Example: 50.0 saved from a Double reads back as a Double, and 50 reads back as an Int.
        json.asJsonPrimitive.isNumber -> json.asString.let { if (it.any { c -> c in ".eE" }) it.toDouble() else it.toInt() }
        else -> json.asString
    }
}
