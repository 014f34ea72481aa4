/*
 * Lua function longToast shows its string argument as a long Android toast on the main thread and
 * returns true once the toast is queued, or the exception text if queuing throws.
 */
package plugin.toaster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;


public class toastLong implements NamedJavaFunction {
    @Override
    public String getName() {


        return "longToast";
    }


    @Override
    public int invoke(LuaState L) {
        // checkString raises a Lua error when argument 1 is not a string, so nothing is posted in
        // that case.
        final String msg = L.checkString(1);


        try {
            // The toast is built and shown from the main looper, the thread Android toasts are
            // meant to be shown from, rather than from the Lua calling thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    Context context = CoronaEnvironment.getApplicationContext();

                    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                    toast.show();
                }
            });

            // true means only that the runnable was queued; the toast appears later.
            L.pushBoolean(true); // push result
        }
        catch (Exception ex) {
            L.pushString(ex.toString());
        }
        return 1;

    }
}
