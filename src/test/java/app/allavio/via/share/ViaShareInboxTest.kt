/*
 * Tests how ViaShareInbox.receive turns a share intent into a staging folder under its root and
 * returns that folder's id, or null. The folder's manifest.json holds an items array that
 * describes each text, link or file. FilesProvider plays the sending app: it serves content URIs
 * from a static map, and each test clears the map before registering the provider, so ids start at
 * 0 in every test.
 */
package app.allavio.via.share

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Another app's files: content: URIs with a display name, a type and a stream. */
class FilesProvider : ContentProvider() {
  companion object {
    const val AUTHORITY = "org.example.files"
    /**
     * Keyed by id; each value is the display name, the MIME type and the bytes.
     */
    val files = mutableMapOf<String, Triple<String, String, ByteArray>>()

    fun add(name: String, mime: String, bytes: ByteArray = name.toByteArray()): Uri {
      val id = "${files.size}"
      files[id] = Triple(name, mime, bytes)
      return Uri.parse("content://$AUTHORITY/$id")
    }
  }

  /**
   * An unknown id throws NoSuchElementException from getValue.
   */
  private fun file(uri: Uri) = files.getValue(uri.lastPathSegment!!)

  override fun onCreate() = true

  /**
   * Returns one row with only the display name, whatever projection is asked for.
   */
  override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
    MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(file(uri).first)) }

  override fun getType(uri: Uri) = file(uri).second

  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
    // Each open writes a fresh temp copy in the cache dir and opens it read-only.
    val copy = File.createTempFile("shared", null, context!!.cacheDir).apply { writeBytes(file(uri).third) }
    return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY)
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri? = null

  override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

  override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ViaShareInboxTest {
  private val app = RuntimeEnvironment.getApplication()

  @Before
  fun serveFiles() {
    FilesProvider.files.clear()
    Robolectric.setupContentProvider(FilesProvider::class.java, FilesProvider.AUTHORITY)
  }

  /**
   * receive must return an id here; !! fails the test on null.
   */
  private fun folder(intent: Intent) = File(ViaShareInbox.root(app), ViaShareInbox.receive(app, intent)!!)

  private fun items(folder: File): JSONArray = JSONObject(File(folder, "manifest.json").readText()).getJSONArray("items")

  private fun items(intent: Intent) = items(folder(intent))

  private fun text(value: String) = items(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, value)).getJSONObject(0)

  private fun multiple(uris: List<Uri>) = Intent(Intent.ACTION_SEND_MULTIPLE)
    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))

  /**
   * Only a trimmed text that is a single link becomes a url item; a link among other words stays
   * text, and 100,001 chars are cut to 100,000 with truncated set.
   */
  @Test
  fun textIsALoneLinkOrTrimmedTextCutAt100000Chars() {
    val link = text("https://example.org/a?b=1")
    assertEquals("url", link.getString("type"))
    assertEquals("https://example.org/a?b=1", link.getString("url"))
    val plain = text("  see https://example.org \n")
    assertEquals("text", plain.getString("type"))
    assertEquals("see https://example.org", plain.getString("text"))
    assertFalse(plain.getBoolean("truncated"))
    val long = text("x".repeat(100_001))
    assertEquals(100_000, long.getString("text").length)
    assertTrue(long.getBoolean("truncated"))
  }

  @Test
  fun extraTextCountsOnlyWithoutStreams() {
    // With a stream present, the caption in EXTRA_TEXT is dropped and the single item is the file.
    val items = items(
      Intent(Intent.ACTION_SEND)
        .putExtra(Intent.EXTRA_STREAM, FilesProvider.add("a.pdf", "application/pdf"))
        .putExtra(Intent.EXTRA_TEXT, "caption"),
    )
    assertEquals(1, items.length())
    assertEquals("file", items.getJSONObject(0).getString("type"))
  }

  @Test
  fun sendMultipleKeeps30StreamsNamedByIndexSafeAndWithAnExtension() {
    // 31 streams go in and 30 items come out. The second stream is swapped for a PDF whose name
    // holds / and :, which become _ after its index prefix. photo0 gains .png from its MIME type.
    val uris = (0 until 31).map { FilesProvider.add("photo$it", "image/png") }.toMutableList()
    uris[1] = FilesProvider.add("a/b:c.pdf", "application/pdf", byteArrayOf(1, 2, 3))
    val intent = multiple(uris)
    val folder = folder(intent)
    val items = items(folder)
    assertEquals(30, items.length())
    assertEquals("0-photo0.png", items.getJSONObject(0).getString("file"))
    val pdf = items.getJSONObject(1)
    assertEquals("1-a_b_c.pdf", pdf.getString("file"))
    assertEquals("application/pdf", pdf.getString("mime"))
    assertEquals(3, pdf.getInt("size"))
    assertEquals(listOf<Byte>(1, 2, 3), File(folder, "1-a_b_c.pdf").readBytes().toList())
  }

  @Test
  fun plainTextStreamIsReadIntoTheManifestNotCopied() {
    // A text/plain stream is read and trimmed into the item, so the folder holds only the
    // manifest.
    val uri = FilesProvider.add("note.txt", "text/plain", " a note \n".toByteArray())
    val folder = folder(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri))
    val item = items(folder).getJSONObject(0)
    assertEquals("text", item.getString("type"))
    assertEquals("a note", item.getString("text"))
    assertEquals(listOf("manifest.json"), folder.list()!!.toList())
  }

  @Test
  fun nonContentAndOwnUrisAreUnsupported() {
    // A file: URI and a URI under the app's own files authority are both refused, and uti records
    // which case it was: file or own.
    val items = items(multiple(listOf(Uri.parse("file:///sdcard/a.pdf"), Uri.parse("content://${app.packageName}.files/a.pdf"))))
    assertEquals(listOf("unsupported", "unsupported"), (0..1).map { items.getJSONObject(it).getString("type") })
    assertEquals(listOf("file", "own"), (0..1).map { items.getJSONObject(it).getString("uti") })
  }

  @Test
  fun anotherActionOrNothingUsableGivesNoIdAndLeavesNoStagingFolder() {
    assertNull(ViaShareInbox.receive(app, Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_TEXT, "hi")))
    assertNull(ViaShareInbox.receive(app, Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "  ")))
    // The root may not exist, so list() can return null; orEmpty turns that into an empty list.
    assertEquals(emptyList<String>(), ViaShareInbox.root(app).list().orEmpty().toList())
  }
}
