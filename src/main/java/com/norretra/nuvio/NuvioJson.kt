/*
 * Converts between JSON text and plain Kotlin values. Parsing yields Map<String, Any?>,
 * List<Any?>, String, Boolean, null, Long or Double. lesen drives the private Leser, whose single
 * pos cursor is advanced by recursive helpers as they consume characters, and it rejects any text
 * after the top-level value. schreiben recurses through schreibeWert into one StringBuilder, and
 * schreibeText handles quoting and escapes. The extension functions at the end read typed fields
 * from parsed objects without throwing on a missing or mistyped key.
 */
package com.norretra.nuvio

/**
 * Kleiner, reiner Kotlin-JSON-Helfer ohne Android-API.
 */
object NuvioJson {

    fun lesen(text: String): Any? {
        val leser = Leser(text)
        leser.leerzeichen()
        val wert = leser.wert()
        leser.leerzeichen()
        // Whitespace is skipped on both sides before this check, so "  [1] " parses, while "[1] x"
        // fails and reports the position of x.
        require(leser.amEnde()) { "JSON: unerwartetes Zeichen an Stelle ${leser.pos}" }
        return wert
    }

    fun schreiben(wert: Any?): String {
        val sb = StringBuilder()
        schreibeWert(sb, wert)
        return sb.toString()
    }

    private fun schreibeWert(sb: StringBuilder, wert: Any?) {
        // NaN and infinite Double or Float values become null because JSON has no literal for
        // them; any type not listed here is written as a quoted toString().
        when (wert) {
            null -> sb.append("null")
            is String -> schreibeText(sb, wert)
            is Boolean -> sb.append(if (wert) "true" else "false")
            is Int -> sb.append(wert)
            is Long -> sb.append(wert)
            is Short -> sb.append(wert)
            is Byte -> sb.append(wert)
            is Double -> sb.append(if (wert.isFinite()) wert else "null")
            is Float -> sb.append(if (wert.isFinite()) wert else "null")
            is Map<*, *> -> {
                sb.append('{')
                var erster = true
                for ((k, v) in wert) {
                    // Entries with a null value are dropped entirely, so {"a":null} is written as
                    // {}. The erster flag, not a loop index, decides on commas, so a skipped first
                    // entry leaves no leading comma.
                    if (v == null) continue
                    if (!erster) sb.append(',')
                    // Keys go through toString(), so a non-String key such as 1 is written as "1".
                    schreibeText(sb, k.toString())
                    sb.append(':')
                    schreibeWert(sb, v)
                    erster = false
                }
                sb.append('}')
            }
            is List<*> -> {
                sb.append('[')
                for ((i, v) in wert.withIndex()) {
                    if (i > 0) sb.append(',')
                    schreibeWert(sb, v)
                }
                sb.append(']')
            }
            else -> schreibeText(sb, wert.toString())
        }
    }

    private fun schreibeText(sb: StringBuilder, text: String) {
        sb.append('"')
        for (ch in text) when (ch) {
            '"' -> sb.append("\\\"")
            '\\' -> sb.append("\\\\")
            '\n' -> sb.append("\\n")
            '\r' -> sb.append("\\r")
            '\t' -> sb.append("\\t")
            '\b' -> sb.append("\\b")
            '\u000C' -> sb.append("\\f")
            else -> {
                // Alle übrigen Steuerzeichen < 0x20 müssen escaped werden
                // – sonst ist der erzeugte JSON-Text ungültig.
                if (ch.code < 0x20) {
                    sb.append("\\u").append(ch.code.toString(16).padStart(4, '0'))
                } else {
                    sb.append(ch)
                }
            }
        }
        sb.append('"')
    }

    /**
     * Every parse method expects pos on its opening character and leaves pos just past what it
     * consumed, so calls must follow the text in order.
     */
    private class Leser(val text: String) {
        var pos = 0
        fun amEnde() = pos >= text.length

        fun leerzeichen() {
            while (pos < text.length) {
                val c = text[pos]
                // Only these four characters count as whitespace; any other space character
                // reaches wert() and raises an error.
                if (c == ' ' || c == '\n' || c == '\r' || c == '\t') pos++ else return
            }
        }

        fun fehler(was: String): Nothing =
            throw IllegalArgumentException("JSON: $was an Stelle $pos")

        fun wert(): Any? {
            if (amEnde()) fehler("Ende erreicht")
            // The first character picks the value kind. For t, f and n the whole word must follow,
            // so "tru" fails in wort.
            return when (val c = text[pos]) {
                '{' -> objekt()
                '[' -> liste()
                '"' -> zeichenkette()
                't' -> wort("true", true)
                'f' -> wort("false", false)
                'n' -> wort("null", null)
                else -> {
                    if (c != '-' && !c.isDigit()) fehler("unerwartetes Zeichen '$c'")
                    zahl()
                }
            }
        }

        private fun wort(w: String, ergebnis: Any?): Any? {
            // startsWith with an offset does not move pos, so on a mismatch the error reports
            // where the word starts.
            if (!text.startsWith(w, pos)) fehler("'$w' erwartet")
            pos += w.length
            return ergebnis
        }

        private fun objekt(): Map<String, Any?> {
            val karte = mutableMapOf<String, Any?>()
            pos++ // {
            leerzeichen()
            // The empty object is handled before the loop because the loop requires a key; "{}"
            // parses, but "{,}" fails with "Schlüssel erwartet".
            if (pos < text.length && text[pos] == '}') { pos++; return karte }
            while (true) {
                leerzeichen()
                if (amEnde() || text[pos] != '"') fehler("Schlüssel erwartet")
                val schluessel = zeichenkette()
                leerzeichen()
                if (amEnde() || text[pos] != ':') fehler("':' erwartet")
                pos++
                leerzeichen()
                // A duplicate key overwrites the earlier value: {"a":1,"a":2} gives a=2.
                karte[schluessel] = wert()
                leerzeichen()
                if (amEnde()) fehler("Ende im Objekt")
                when (text[pos]) {
                    ',' -> pos++
                    '}' -> { pos++; return karte }
                    else -> fehler("',' oder '}' erwartet")
                }
            }
        }

        private fun liste(): List<Any?> {
            val ergebnis = mutableListOf<Any?>()
            pos++ // [
            leerzeichen()
            // A trailing comma such as "[1,]" sends ']' to wert(), which rejects it as an
            // unexpected character.
            if (pos < text.length && text[pos] == ']') { pos++; return ergebnis }
            while (true) {
                leerzeichen()
                ergebnis.add(wert())
                leerzeichen()
                if (amEnde()) fehler("Ende in der Liste")
                when (text[pos]) {
                    ',' -> pos++
                    ']' -> { pos++; return ergebnis }
                    else -> fehler("',' oder ']' erwartet")
                }
            }
        }

        private fun zeichenkette(): String {
            pos++ // "
            val sb = StringBuilder()
            while (true) {
                if (amEnde()) fehler("Text nicht abgeschlossen")
                // pos moves past c before the switch, so after a backslash text[pos] is the escape
                // letter.
                val c = text[pos++]
                when (c) {
                    '"' -> return sb.toString()
                    '\\' -> {
                        if (amEnde()) fehler("Escape am Ende")
                        when (val e = text[pos++]) {
                            '"' -> sb.append('"')
                            '\\' -> sb.append('\\')
                            '/' -> sb.append('/')
                            'n' -> sb.append('\n')
                            't' -> sb.append('\t')
                            'r' -> sb.append('\r')
                            'b' -> sb.append('\b')
                            'f' -> sb.append('\u000C')
                            'u' -> {
                                if (pos + 4 > text.length) fehler("\\u unvollständig")
                                sb.append(text.substring(pos, pos + 4).toIntOrNull(16)?.toChar() ?: fehler("\\u ungültig"))
                                pos += 4
                            }
                            else -> fehler("unbekanntes Escape \\$e")
                        }
                    }
                    else -> sb.append(c)
                }
            }
        }

        /**
         * start marks the sign so that the substring covers the sign, digits, fraction and
         * exponent together.
         */
        private fun zahl(): Any {
            val start = pos
            if (pos < text.length && text[pos] == '-') pos++
            while (pos < text.length && text[pos].isDigit()) pos++
            var istKommazahl = false
            if (pos < text.length && text[pos] == '.') {
                istKommazahl = true
                pos++
                while (pos < text.length && text[pos].isDigit()) pos++
            }
            if (pos < text.length && (text[pos] == 'e' || text[pos] == 'E')) {
                istKommazahl = true
                pos++
                if (pos < text.length && (text[pos] == '+' || text[pos] == '-')) pos++
                while (pos < text.length && text[pos].isDigit()) pos++
            }
            val roh = text.substring(start, pos)
            return if (istKommazahl) roh.toDouble() else roh.toLongOrNull() ?: roh.toDouble()
        }
    }
}

/**
 * Returns null both when the key is missing and when its value is not a String.
 */
fun Map<String, Any?>.text(key: String): String? = this[key] as? String

/**
 * Any Number is converted with toLong(), so a Double 2.7 becomes 2.
 */
fun Map<String, Any?>.zahl(key: String): Long? = (this[key] as? Number)?.toLong()

/**
 * Only an actual Boolean true counts; a missing key, null or the string "true" all give false.
 */
fun Map<String, Any?>.wahr(key: String): Boolean = this[key] == true

/**
 * The cast checks only that the value is a Map, not its key types; objects built by lesen always
 * have String keys.
 */
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.objekt(key: String): Map<String, Any?>? = this[key] as? Map<String, Any?>

/**
 * A missing key and a non-list value both give an empty list, so callers cannot tell either case
 * apart from [].
 */
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.liste(key: String): List<Any?> = (this[key] as? List<Any?>) ?: emptyList()
