/*
 * Lua function extractFile reads path, file, folder and password from a table argument, extracts
 * the entry named file from the archive at path into folder, and reports the outcome by calling
 * the table's listener with a table whose isError is true or false through a compiled Lua chunk
 * that ignores any value that is not a function.
 */
package plugin.zipAndroid;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipAndroidExtractFile implements NamedJavaFunction {
    @Override
    public String getName() {
        return "extractFile";
    }

    @Override
    public int invoke(LuaState L) {

        String path = null;
        String file = null;
        String folder = null;
        String password = null;

        // Each field is pushed, kept only if it is a string, then popped, leaving only the
        // argument table on the stack.
        if (L.isTable(1)) {

            L.getField(1, "path");
            path = L.isString(-1) ? L.toString(-1) : null;
            L.pop(1);

            L.getField(1, "file");
            file = L.isString(-1) ? L.toString(-1) : null;
            L.pop(1);

            L.getField(1, "folder");
            folder = L.isString(-1) ? L.toString(-1) : null;
            L.pop(1);

            L.getField(1, "password");
            password = L.isString(-1) ? L.toString(-1) : null;
            L.pop(1);
        }

        if (path == null || folder == null || file == null) {
            // The chunk is pushed as a function and the listener, or nil when no table was given,
            // is pushed above it as its one argument; call(1, 1) leaves one nil result, which
            // invoke returns to Lua.
            L.load("local fun = ... if type(fun) == 'function' then fun({isError = true}) end","ZipExtractFile code");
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


        ZipFile zipFile = new ZipFile(path);
        // mkdir creates only the last directory level, so a folder whose parent is missing is not
        // created here.
        new File(folder).mkdir();

        if (password != null) {
            // Replaces the plain ZipFile with one opened using the password, so encrypted entries
            // can be read.
            zipFile = new ZipFile(path, password.toCharArray());
        }

        try {
            zipFile.extractFile(file, folder);
            L.load("local fun = ... if type(fun) == 'function' then fun({isError = false}) end","ZipExtractFile code");
            if (L.isTable(1)) {
                // The listener field stays as the argument for L.call( 1, 1 ); the chunk calls only a function.
                L.getField( 1, "listener" );
            }
        } catch (ZipException e) {

            // Only ZipException is caught; any other exception escapes before the listener is
            // called.
            e.printStackTrace();
            L.load("local fun = ... if type(fun) == 'function' then fun({isError = true}) end","ZipExtractFile code");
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
