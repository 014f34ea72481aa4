/*
 * Registers shortToast and longToast into a Lua table named by the first argument passed in, and
 * returns that table as the single result.
 */
package plugin.toaster;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements NamedJavaFunction {


    @Override
    public String getName() {
        return "toaster";
    }


    @Override
    public int invoke(LuaState L) {

        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new toastShort(), new toastLong()
        };

        String libName = L.toString(1);

        L.register(libName, luaFunctions);

        return 1;
    }
}
