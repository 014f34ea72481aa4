/*
 * Runs Lua chunks against a freshly started app for each test and checks what the plugins change:
 * the activity's requested orientation, the toasts shown, the overlay's views and the zip archives
 * on disk. Before each test, Play.start grants the manifest's permissions and creates the
 * activity; after each, Play.exit destroys it so runtime listeners hear onExiting. The zip tests
 * build their inputs in a temporary folder and call the zipAndroid plugin through Lua, with a
 * listener that records isError. They then read the resulting archives with zip4j to check the
 * entry names and encryption.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.Play;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Plays Lua on the app that Play starts and checks what a user would see. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Each test gets a new empty directory, so names like in.zip never clash between tests;
     * newFolder("in") throws if the folder already exists, so compressed can run only once per
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CoronaActivity activity;

    @Before
    public void start() throws Exception {
        // Play keeps the controller in a static field, so later Play.lua and Play.keepOpen calls
        // act on this activity.
        activity = Play.start();
    }

    @After
    public void exit() {
        Play.exit();
    }

    private static String lua(String chunk) {
        // The chunk name "test" is what Lua error messages show as the source.
        return Play.lua(chunk, "test");
    }

    /** Calls the zipAndroid function with the table's fields and a listener; returns the event's isError. */
    private static String zip(String function, String fields) {
        // The listener writes to a local that the closure captures, so the result is "nil" unless
        // the listener ran before the chunk returned. Every test here expects "true" or "false",
        // so the plugin must call the listener during the call. For example, zip("removeFile",
        // "file = 'a.txt'") runs removeFile{file = 'a.txt', listener = ...} and returns
        // tostring(isError).
        return lua("local isError\nrequire('plugin.zipAndroid')." + function + "{" + fields
                + ", listener = function(event) isError = event.isError end}\nreturn tostring(isError)");
    }

    private String path(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    /** Compresses a folder holding a.txt and b.txt into path("in.zip"), with the password given. */
    private String compressed(String password) throws Exception {
        File in = folder.newFolder("in");
        Files.writeString(new File(in, "a.txt").toPath(), "first");
        Files.writeString(new File(in, "b.txt").toPath(), "second");
        // "false" means the listener reported no error. The password argument is raw Lua text:
        // "'secret'" is a string, and "nil" means no password.
        assertEquals("false", zip("compress", "path = '" + path("in.zip") + "', folder = '" + in + "', password = " + password));
        return path("in.zip");
    }

    private static List<String> entries(String archive) throws Exception {
        // Sorting makes the comparison independent of the order in the archive; folder entries
        // such as "in/" appear with their trailing slash.
        return new ZipFile(archive).getFileHeaders().stream().map(FileHeader::getFileName).sorted().collect(Collectors.toList());
    }

    /** The encryption methods of the archive's files. */
    private static Set<EncryptionMethod> encryptions(String archive) throws Exception {
        // Directory entries are skipped, so Set.of(AES) asserts that every file entry uses AES.
        return new ZipFile(archive).getFileHeaders().stream().filter(header -> !header.isDirectory())
                .map(FileHeader::getEncryptionMethod).collect(Collectors.toSet());
    }

    private static List<String> files(File directory) {
        String[] names = directory.list();
        // The order of File.list is unspecified, so the names are sorted. If the folder was never
        // created, list returns null and the sort throws, which fails the test.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void lockSetsTheRequestedOrientation() {
        // Trace: 'landscape' gives LANDSCAPE, no argument gives UNSPECIFIED, 'portrait' gives
        // PORTRAIT, and the unknown 'sideways' falls back to UNSPECIFIED.
        lua("local orientation = require 'plugin.orientation'\norientation.init()\norientation.lock('landscape')");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        lua("require('plugin.orientation').lock()");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        lua("require('plugin.orientation').lock('portrait')");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        lua("require('plugin.orientation').lock('sideways')");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void toastsShowTheirTextForTheirLength() throws Exception {
        assertEquals("true", lua("local toaster = require 'plugin.toaster'\ntoaster.longToast('long one')\n"
                + "return tostring(toaster.shortToast('short one'))"));
        // With zero seconds, the do-while still runs once, which drains the runtime tasks and the
        // main looper so that posted toasts are shown.
        Play.keepOpen(0);
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        assertEquals(2, toasts.size());
        assertEquals(Toast.LENGTH_LONG, toasts.get(0).getDuration());
        assertTrue(ShadowToast.showedToast("long one"));
        assertEquals(Toast.LENGTH_SHORT, toasts.get(1).getDuration());
        assertEquals("short one", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortToastWithoutAStringRaisesALuaError() {
        // pcall calls shortToast with no arguments, and its first result is false when shortToast
        // raises.
        assertEquals("false", lua("return tostring(pcall(require('plugin.toaster').shortToast))"));
    }

    @Test
    public void showLoadsTheWordsPageAndTheListenerGetsHelloLater() throws Exception {
        lua("local zip = require 'plugin.zipAndroid'\nzip.init(function(event) message = event.message end)\nzip.show('word')");
        WebView webView = (WebView) activity.getOverlayView().getChildAt(0);
        assertEquals("https://dictionary.reference.com/browse/word", shadowOf(webView).getLastLoadedUrl());
        // The hello arrives later, so the listener has not yet run at this point.
        assertEquals("nil", lua("return tostring(message)"));
        // Waits 5.5 seconds of wall-clock time while running the looper and runtime tasks, which
        // is enough for the delayed event to arrive.
        Play.keepOpen(5.5);
        assertEquals("Hello!", lua("return message"));
    }

    @Test
    public void showWithInternetDeniedToastsAndAddsNoWebView() {
        // Play.start granted INTERNET, so denying it here makes the permission DENIED rather than
        // MISSING.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        lua("require('plugin.zipAndroid').show('word')");
        assertEquals("Internet permission is denied", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getOverlayView().getChildCount());
    }

    @Test
    public void compressedFolderUncompressesToTheSameFiles() throws Exception {
        String archive = compressed("'secret'");
        assertEquals(Set.of(EncryptionMethod.AES), encryptions(archive));
        assertEquals("false", zip("uncompress", "path = '" + archive + "', folder = '" + path("out") + "', password = 'secret'"));
        assertEquals(List.of("a.txt", "b.txt"), files(new File(path("out"))));
        assertEquals("second", Files.readString(new File(path("out"), "b.txt").toPath()));
        // Compressing a folder that does not exist must report an error.
        assertEquals("true", zip("compress", "path = '" + path("none.zip") + "', folder = '" + path("none") + "'"));
    }

    @Test
    public void wrongPasswordGivesAnError() throws Exception {
        String archive = compressed("'secret'");
        assertEquals("true", zip("uncompress", "path = '" + archive + "', folder = '" + path("out") + "', password = 'wrong'"));
        assertEquals("true", zip("extractFile", "path = '" + archive + "', file = 'a.txt', folder = '" + path("out") + "', password = 'wrong'"));
    }

    @Test
    public void addFileAndAddFolderWriteANewArchive() throws Exception {
        // Called only to create in/a.txt and in/b.txt; in.zip itself is not used.
        compressed("nil");
        assertEquals("false", zip("addFile", "path = '" + path("new.zip") + "', file = '" + path("in/a.txt") + "', password = 'secret'"));
        assertEquals(List.of("a.txt"), entries(path("new.zip")));
        assertEquals(Set.of(EncryptionMethod.AES), encryptions(path("new.zip")));
        assertEquals("false", zip("addFolder", "path = '" + path("new.zip") + "', folder = '" + path("in") + "', password = 'secret'"));
        assertEquals(List.of("in/", "in/a.txt", "in/b.txt"), entries(path("new.zip")));
        assertEquals(Set.of(EncryptionMethod.AES), encryptions(path("new.zip")));
        // lua throws on a Lua error, so addFile('no table') must return without raising. The next
        // call, with no password, leaves only b.txt, so addFile on an existing path writes a new
        // archive rather than adding to the old one.
        lua("local zip = require 'plugin.zipAndroid'\nzip.addFile('no table')\nzip.addFile{path = '" + path("new.zip") + "', file = '" + path("in/b.txt") + "'}");
        assertEquals(List.of("b.txt"), entries(path("new.zip")));
    }

    @Test
    public void removeFileRemovesOneEntry() throws Exception {
        String archive = compressed("nil");
        assertEquals("false", zip("removeFile", "path = '" + archive + "', file = 'a.txt'"));
        assertEquals(List.of("b.txt"), entries(archive));
    }

    @Test
    public void extractFileExtractsOneEntry() throws Exception {
        String archive = compressed("'secret'");
        assertEquals("false", zip("extractFile", "path = '" + archive + "', file = 'b.txt', folder = '" + path("out") + "', password = 'secret'"));
        assertEquals(List.of("b.txt"), files(new File(path("out"))));
    }

    @Test
    public void missingArgumentsGiveAnError() {
        for (String function : List.of("compress", "uncompress", "addFile", "addFolder", "removeFile", "extractFile")) {
            // The message names the function that failed. Only path is given, so each function
            // must report a missing argument through the listener rather than raise.
            assertEquals(function, "true", zip(function, "path = '" + path("none.zip") + "'"));
        }
    }
}
