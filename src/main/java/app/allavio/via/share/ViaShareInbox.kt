/*
 * Turns an ACTION_SEND or ACTION_SEND_MULTIPLE intent into a folder under
 * noBackupFilesDir/ShareInbox, named by a time-plus-random id, that holds copied files and a
 * manifest.json listing each item as file, text, url or unsupported. receive builds everything in
 * a dot-prefixed stage folder and renames it to the bare id only at the end. On any early return
 * or exception, its finally block deletes the stage. streams extracts the URIs, and collect turns
 * each one into an item with the help of displayName, mimeOf, readText and safe, while textItem
 * shapes plain text.
 */
package app.allavio.via.share

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Locale
import java.util.UUID

object ViaShareInbox {
  private const val MANIFEST_FILE = "manifest.json"
  private const val INBOX_FOLDER = "ShareInbox"
  private const val MANIFEST_VERSION = 1
  private const val MAX_TEXT_CHARS = 100_000
  /**
   * Streams past the 30th are dropped and do not appear in the manifest at all.
   */
  private const val MAX_ATTACHMENTS = 30
  private const val TAG = "ViaShare"
  private val LINK = Regex("^https?://\\S+$", RegexOption.IGNORE_CASE)

  fun root(context: Context): File = File(context.noBackupFilesDir, INBOX_FOLDER)

  /**
   * Copia l'item condiviso (EXTRA_STREAM / EXTRA_TEXT) in una cartella nascosta
   * dentro la Share Inbox (noBackupFilesDir), scrive il manifest e la pubblica
   * con un singolo rename. Ritorna l'id pubblicato, o null se non c'era nulla
   * o la pubblicazione non è riuscita.
   */
  fun receive(context: Context, intent: Intent): String? {
    val action = intent.action
    if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) {
      return null
    }

    val stamp = System.currentTimeMillis()
    // The id is epoch milliseconds, a dash and 8 lowercase hex characters, so two shares in the
    // same millisecond still get different names.
    val suffix = UUID.randomUUID().toString().replace("-", "").take(8).lowercase(Locale.ROOT)
    val id = "$stamp-$suffix"

    val root = root(context)
    val stage = File(root, ".$id")
    // mkdirs also returns false when the folder already exists, which here ends the share with
    // null.
    if (!stage.mkdirs()) {
      return null
    }
    // Set only after a successful rename, so every earlier return and any exception, including one
    // from writeText, leaves the finally block to remove the stage.
    var commit = false
    try {
    val items = JSONArray()
    val streams = streams(intent)
    streams.take(MAX_ATTACHMENTS).forEachIndexed { index, uri ->
      items.put(collect(context, uri, index, stage, intent.type))
    }
    // EXTRA_TEXT is read only when there are no streams, so a share carrying both a file and text
    // keeps only the file.
    if (streams.isEmpty()) {
      val text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()?.trim().orEmpty()
      if (text.isNotEmpty()) {
        items.put(textItem(text))
      }
    }
    // Unsupported entries count as items, so this returns null only when there were no streams and
    // the text was empty.
    if (items.length() == 0) return null

    JSONObject()
      .put("version", MANIFEST_VERSION)
      .put("id", id)
      .put("createdAt", System.currentTimeMillis())
      .put("items", items)
      .let { File(stage, MANIFEST_FILE).writeText(it.toString(), Charsets.UTF_8) }

    // The folder takes its final name only after manifest.json is fully written, and a failed
    // rename returns null so that finally cleans up.
    if (!stage.renameTo(File(root, id))) return null
    commit = true
    return id
    } finally {
      if (!commit) stage.deleteRecursively()
    }
  }

  private fun streams(intent: Intent): List<Uri> = try {
    if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
      val multiple = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
      } else {
        @Suppress("DEPRECATION") intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
      }
      // Null entries in the list are dropped, and a missing extra gives an empty list.
      multiple?.filterNotNull().orEmpty()
    } else {
      val single = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
      } else {
        @Suppress("DEPRECATION") intent.getParcelableExtra(Intent.EXTRA_STREAM)
      }
      listOfNotNull(single)
    }
  } catch (error: Exception) {
    Log.w(TAG, "unreadable EXTRA_STREAM", error)
    emptyList()
  }

  // Un link diventa "url", il resto "text" tagliato a MAX_TEXT_CHARS.
  private fun textItem(text: String): JSONObject = if (LINK.matches(text)) {
    JSONObject().put("type", "url").put("url", text)
  } else {
    // For example, 100001 characters keep the first 100000 and set truncated to true.
    val truncated = text.length > MAX_TEXT_CHARS
    JSONObject()
      .put("type", "text")
      .put("text", if (truncated) text.substring(0, MAX_TEXT_CHARS) else text)
      .put("truncated", truncated)
  }

  private fun unsupported(name: String, type: String): JSONObject = JSONObject()
    .put("type", "unsupported")
    .put("name", name)
    .put("uti", type)

  private fun collect(context: Context, uri: Uri, index: Int, stage: File, intentType: String?): JSONObject {
    val resolver = context.contentResolver
    // Non-content schemes such as file become unsupported, with the scheme recorded as uti.
    if (uri.scheme != ContentResolver.SCHEME_CONTENT) {
      return unsupported("", uri.scheme ?: "")
    }
    // URI di un nostro provider → già nel nostro storage.
    if (uri.authority.orEmpty().let { it == context.packageName || it.startsWith("${context.packageName}.") }) {
      return unsupported("", "own")
    }
    return try {
      // The name comes from DISPLAY_NAME, then from the last path segment, and is "File" if both
      // are blank.
      var name = displayName(resolver, uri) ?: uri.lastPathSegment?.substringAfterLast('/').orEmpty()
      if (name.isBlank()) name = "File"
      val mime = mimeOf(resolver, uri, name, intentType)

      // text/plain is read into the manifest instead of being copied, and text that is empty after
      // trimming becomes unsupported.
      if (mime.startsWith("text/plain")) {
        val text = readText(resolver, uri) ?: return unsupported(name, mime)
        textItem(text)
      } else {
        // Garantisce l'estensione ricavandola dal MIME.
        if (!name.substringAfterLast('/').contains('.')) {
          val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
          // For example, "photo" with image/jpeg becomes "photo.jpg".
          if (!ext.isNullOrEmpty()) name = "$name.$ext"
        }
        // The index prefix keeps two items with the same name from overwriting each other in the
        // stage.
        val fileName = "${index}-${safe(name)}"
        val target = File(stage, fileName)
        resolver.openInputStream(uri)?.use { input ->
          target.outputStream().use { output -> input.copyTo(output) }
        } ?: return unsupported(name, mime)
        JSONObject()
          .put("type", "file")
          .put("file", fileName)
          .put("name", name)
          .put("uti", "")
          .put("mime", mime)
          .put("size", target.length())
      }
    } catch (error: Exception) {
      Log.w(TAG, "item $index could not be copied", error)
      // Any failure loses the name and records the intent type as uti.
      unsupported("", intentType.orEmpty())
    }
  }

  private fun displayName(resolver: ContentResolver, uri: Uri): String? = try {
    resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
      val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
      if (column >= 0 && cursor.moveToFirst() && !cursor.isNull(column)) cursor.getString(column) else null
    }
  } catch (_: Exception) {
    null
  }

  private fun mimeOf(resolver: ContentResolver, uri: Uri, name: String, intentType: String?): String {
    val resolved = try { resolver.getType(uri) } catch (_: Exception) { null }
    // A type from the resolver wins unless it is empty or a wildcard; otherwise the extension is
    // tried, so "a.PDF" gives application/pdf, then a concrete intent type, and finally "".
    if (!resolved.isNullOrEmpty() && !resolved.contains('*')) return resolved.lowercase(Locale.ROOT)
    val ext = name.substringAfterLast('.', "").lowercase(Locale.ROOT)
    if (ext.isNotEmpty()) MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)?.let { return it.lowercase(Locale.ROOT) }
    if (!intentType.isNullOrEmpty() && !intentType.contains('*')) return intentType.lowercase(Locale.ROOT)
    return ""
  }

  private fun readText(resolver: ContentResolver, uri: Uri): String? = resolver.openInputStream(uri)?.use { input ->
    // Legge al massimo MAX_TEXT_CHARS + 1 caratteri, così textItem sa se tagliare.
    val reader = input.reader(Charsets.UTF_8)
    val buffer = CharArray(MAX_TEXT_CHARS + 1)
    var filled = 0
    while (filled < buffer.size) {
      val read = reader.read(buffer, filled, buffer.size - filled)
      if (read < 0) break
      filled += read
    }
    // Trimming happens after the capped read, so leading whitespace can bring a full buffer under
    // the limit and leave truncated false.
    val text = String(buffer, 0, filled).trim()
    text.ifEmpty { null }
  }

  private fun safe(name: String): String {
    // Slash, colon, backslash and NUL become underscores.
    val cleaned = name.map { if (it in "/:\\\u0000") '_' else it }.joinToString("").trim()
    // Keeping the last 120 characters keeps the extension.
    val limited = if (cleaned.length > 120) cleaned.takeLast(120) else cleaned
    // For example, ".env" becomes "file.env" and an empty name becomes "file".
    return if (limited.isEmpty() || limited.startsWith(".")) "file$limited" else limited
  }
}
