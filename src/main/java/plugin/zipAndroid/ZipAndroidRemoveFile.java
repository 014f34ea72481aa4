/*
 * Deletes one entry from a zip archive on disk and reports the outcome through a Lua function
 * named removeFile. The table argument supplies path, file, optional password and optional
 * listener. A loaded Lua chunk calls the listener with {isError = false} on success, or {isError =
 * true} when path or file is missing or a ZipException occurs.
 */
package plugin.zipAndroid;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class ZipAndroidRemoveFile implements NamedJavaFunction {

  @Override
  public String getName() {
    return "removeFile";
  }

  @Override
  public int invoke(LuaState L) {
    String path = null;
    String file = null;
    String password = null;

    // params
    if (L.isTable(1)) {
      // path
      L.getField(1, "path");
      // A field that is absent or not a string leaves the value null, which sends the call down
      // the error branch.
      path = L.isString(-1) ? L.toString(-1) : null;
      L.pop(1);

      // file
      L.getField(1, "file");
      file = L.isString(-1) ? L.toString(-1) : null;
      L.pop(1);

      // password
      L.getField(1, "password");
      password = L.isString(-1) ? L.toString(-1) : null;
      L.pop(1);
    }

    // is params
    if (path != null && file != null) {
      ZipParameters zipParameters = new ZipParameters();
      ZipFile zipFile = new ZipFile(path);

      if (password != null) {
        zipParameters.setEncryptFiles(true);
        zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        zipFile.setPassword(password.toCharArray());
      }

      try {
        // Only a ZipException is caught here; any other exception leaves invoke without calling
        // the listener.
        zipFile.removeFile(file);

        // set event info
        L.load("local fun = ... if type(fun) == 'function' then fun({isError = false}) end", "ZipRemoveFile code");
        if (L.isTable(1)) {
          // The listener stays as the chunk's argument; the chunk calls only a function.
          L.getField(1, "listener");
        }
      } catch (ZipException exception) {
        exception.printStackTrace();

        // set event info
        L.load("local fun = ... if type(fun) == 'function' then fun({isError = true}) end", "ZipRemoveFile code");
        if (L.isTable(1)) {
          L.getField(1, "listener");
        }
      }
    }
    // no params
    else {
      // set event info
      L.load("local fun = ... if type(fun) == 'function' then fun({isError = true}) end", "ZipRemoveFile code");
      if (L.isTable(1)) {
        L.getField(1, "listener");
      } else {
        // nil is pushed as the chunk's single argument, so the call still gets one value and the
        // chunk's type check skips the callback.
        L.pushNil();
      }
    }

    // call listener
    L.call(1, 1);

    return 1;
  }

}
