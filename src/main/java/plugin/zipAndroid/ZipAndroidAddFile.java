/*
 * Lua function addFile reads path, file, password and level from a table argument, writes that
 * single file into a new zip archive at path, and reports the outcome by calling the table's
 * listener with a table whose isError is true or false. The listener is reached through a small
 * compiled Lua chunk that ignores any value that is not a function, so an absent listener just
 * skips the callback. Everything runs on the calling thread.
 */
package plugin.zipAndroid;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class ZipAndroidAddFile implements NamedJavaFunction {

    @Override
    public String getName() {

        return "addFile";
    }

    @Override
    public int invoke(LuaState L) {

        // Used when the table has no numeric level; the switch below maps 9 to ULTRA.
        int level = 9;
        String path = null;
        String file = null;
        String password = null;

        // Each field is pushed, kept only if it has the expected type, then popped, so the stack
        // holds just the argument table afterwards; a non-table argument leaves every value at its
        // default.
        if (L.isTable(1)) {

            L.getField(1 , "path");
            path = L.isString(-1) ? L.toString(-1) : null;
            L.pop(1);

            L.getField(1, "file");
            file = L.isString(-1) ? L.toString(-1) : null;
            L.pop(1);

            L.getField(1, "password");
            password = L.isString(-1) ? L.toString(-1) : null;
            L.pop(1);

            L.getField(1, "level");
            level = L.isNumber(-1) ? L.toInteger(-1) : level;
            L.pop(1);

        }

        if (path == null || file == null) {
            // The chunk is pushed as a function and the listener, or nil when no table was given,
            // is pushed above it as its one argument; call(1, 1) leaves one nil result, which
            // invoke returns to Lua.
            L.load("local fun = ... if type(fun) == 'function' then fun({isError = true}) end","ZipAddFile code");
            if (L.isTable(1))
            {
                // The listener field stays as the argument for L.call( 1, 1 ); the chunk calls only a function.
                L.getField( 1, "listener" );
            }
            else
            {
                L.pushNil();
            }
            L.call( 1, 1 );
            return 1;
        }


        ZipParameters zipParameters = new ZipParameters();
        ZipFile zipFile = new ZipFile(path);
        File archive = new File(path);
        // Removes any existing file at path so the entry goes into a fresh archive instead of
        // being added to an old one.
        archive.delete();

        // Levels 0 to 8 pick zip4j levels from NO_COMPRESSION up to PRE_ULTRA; every other value,
        // such as 9, 10 or -1, falls to ULTRA.
        switch (level) {
            case 8 :
                zipParameters.setCompressionLevel(CompressionLevel.PRE_ULTRA);
                break;
            case 7 :
                zipParameters.setCompressionLevel(CompressionLevel.MAXIMUM);
                break;
            case 6 :
                zipParameters.setCompressionLevel(CompressionLevel.HIGHER);
                break;
            case 5 :
                zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
                break;
            case 4 :
                zipParameters.setCompressionLevel(CompressionLevel.MEDIUM_FAST);
                break;
            case 3 :
                zipParameters.setCompressionLevel(CompressionLevel.FAST);
                break;
            case 2 :
                zipParameters.setCompressionLevel(CompressionLevel.FASTER);
                break;
            case 1 :
                zipParameters.setCompressionLevel(CompressionLevel.FASTEST);
                break;
            case 0 :
                zipParameters.setCompressionLevel(CompressionLevel.NO_COMPRESSION);
                break;
            default:
                zipParameters.setCompressionLevel(CompressionLevel.ULTRA);
        }

        // A password turns on AES encryption for the added entry and sets that password on the
        // archive.
        if (password != null) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(EncryptionMethod.AES);
            zipFile.setPassword(password.toCharArray());
        }

        try {
            zipFile.addFile(new File(file), zipParameters);
            L.load("local fun = ... if type(fun) == 'function' then fun({isError = false}) end","ZipAddFile code");
            // Argument 1 is always a table here, since path and file can only have come from one.
            if (L.isTable(1))
            {
                // The listener field stays as the argument for L.call( 1, 1 ); the chunk calls only a function.
                L.getField( 1, "listener" );
            }
        } catch (ZipException e) {
            // Only ZipException is caught; any other exception from addFile escapes before the
            // listener is called.
            e.printStackTrace();
            L.load("local fun = ... if type(fun) == 'function' then fun({isError = true}) end","ZipAddFile code");
            if (L.isTable(1))
            {
                // The listener field stays as the argument for L.call( 1, 1 ); the chunk calls only a function.
                L.getField( 1, "listener" );
            }
        }
        // Runs whichever chunk the branch above pushed, passing the listener as its argument.
        L.call( 1, 1 );


        return 1;
    }
}
