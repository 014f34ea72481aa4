/*
 * Extracts every entry of a zip archive into a folder and reports the outcome through a Lua
 * function named uncompress. The table argument gives path, folder and an optional password. The
 * listener, called through a loaded Lua chunk, receives {isError = true} when path or folder is
 * missing or extraction throws a ZipException, otherwise {isError = false}.
 */
package plugin.zipAndroid;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipAndroidUncompress implements NamedJavaFunction {

  @Override
  public String getName() {
    return "uncompress";
  }

  @Override
  public int invoke(LuaState L) {
    String path = null;
    String folder = null;
    String password = null;

    // params
    if (L.isTable(1)) {
      // path
      L.getField(1, "path");
      path = L.isString(-1) ? L.toString(-1) : null;
      L.pop(1);

      // folder
      L.getField(1, "folder");
      folder = L.isString(-1) ? L.toString(-1) : null;
      L.pop(1);

      // password
      L.getField(1, "password");
      password = L.isString(-1) ? L.toString(-1) : null;
      L.pop(1);
    }

    if (path != null && folder != null) {
      ZipFile zipFile = new ZipFile(path);
      (new File(folder)).mkdir();

      if (password != null) {
        // Rebuilds the archive handle with the password so encrypted entries can be read.
        zipFile = new ZipFile(path, password.toCharArray());
      }

      try {
        zipFile.extractAll(folder);

        // set event info
        L.load("local fun = ... if type(fun) == 'function' then fun({isError = false}) end", "ZipUncompress code");
        if (L.isTable(1)) {
          L.getField(1, "listener");
        }
      } catch (ZipException exception) {
        exception.printStackTrace();

        // set event info
        L.load("local fun = ... if type(fun) == 'function' then fun({isError = true}) end", "ZipUncompress code");
        if (L.isTable(1)) {
          L.getField(1, "listener");
        }
      }
    }
    // no params
    else {
      // set event info
      L.load("local fun = ... if type(fun) == 'function' then fun({isError = true}) end", "ZipUncompress code");
      if (L.isTable(1)) {
        L.getField(1, "listener");
      } else {
        L.pushNil();
      }
    }

    // call listener
    L.call(1, 1);

    return 1;
  }

}
