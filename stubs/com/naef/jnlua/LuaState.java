/*
 * Stand-in for JNLua's LuaState (no registry serves JNLua): the members that the plugins and the
 * engine stand-in call, doing the Lua work on LuaJ. It keeps JNLua's stack model: indices are 1-based
 * from the bottom or negative from the top, each Java function called from Lua gets a fresh stack
 * holding its arguments, and a Java exception thrown out of it becomes a Lua error.
 */
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;

    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private List<LuaValue> stack = new ArrayList<>();

    private int absIndex(int index) {
        return index > 0 ? index : stack.size() + index + 1;
    }

    private LuaValue value(int index) {
        if (index == REGISTRYINDEX) {
            return registry;
        }
        int i = absIndex(index);
        return i >= 1 && i <= stack.size() ? stack.get(i - 1) : LuaValue.NONE;
    }

    private void push(LuaValue value) {
        stack.add(value);
    }

    private LuaValue pop() {
        return stack.remove(stack.size() - 1);
    }

    private LuaValue toLua(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                List<LuaValue> callerStack = stack;
                stack = new ArrayList<>();
                for (int i = 1; i <= args.narg(); i++) {
                    push(args.arg(i));
                }
                try {
                    int n = function.invoke(LuaState.this);
                    return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[0]));
                } catch (LuaError e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new LuaError(e);
                } finally {
                    stack = callerStack;
                }
            }
        };
    }

    public LuaType type(int index) {
        return LuaType.values()[value(index).type()];
    }

    public boolean isTable(int index) {
        return value(index).istable();
    }

    public boolean isString(int index) {
        return value(index).isstring();
    }

    public boolean isNumber(int index) {
        return value(index).isnumber();
    }

    public boolean isFunction(int index) {
        return value(index).isfunction();
    }

    public String toString(int index) {
        LuaValue value = value(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public double toNumber(int index) {
        return value(index).tonumber().todouble();
    }

    public int toInteger(int index) {
        return value(index).tonumber().toint();
    }

    public String checkString(int index) {
        return value(index).checkjstring();
    }

    public void pushString(String value) {
        push(LuaValue.valueOf(value));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    public void pushJavaFunction(JavaFunction function) {
        push(toLua(function));
    }

    public void pushValue(int index) {
        push(value(index));
    }

    public void newTable() {
        push(new LuaTable());
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    public void remove(int index) {
        stack.remove(absIndex(index) - 1);
    }

    public void getField(int index, String key) {
        push(value(index).get(key));
    }

    /** Sets table[key] to the value on top of the stack and pops it. */
    public void setField(int index, String key) {
        LuaValue table = value(index);
        table.set(key, pop());
    }

    public void rawGet(int index, int key) {
        push(value(index).rawget(key));
    }

    /** Stores the value on top of the stack in the table at index under a free integer key, which it returns. */
    public int ref(int index) {
        LuaValue table = value(index);
        int reference = table.length() + 1;
        table.rawset(reference, pop());
        return reference;
    }

    public void unref(int index, int reference) {
        value(index).rawset(reference, LuaValue.NIL);
    }

    /** Pushes a new table that holds the functions under their names: the module. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), toLua(function));
        }
        push(module);
    }

    /** Compiles the chunk and pushes it as a function. */
    public void load(String chunk, String chunkName) {
        push(globals.load(chunk, chunkName));
    }

    /** Calls the function below the nargs arguments on top of the stack, which replace it with nresults results. */
    public void call(int nargs, int nresults) {
        int base = stack.size() - nargs - 1;
        List<LuaValue> called = stack.subList(base, stack.size());
        LuaValue function = called.get(0);
        Varargs args = LuaValue.varargsOf(called.subList(1, called.size()).toArray(new LuaValue[0]));
        called.clear();
        Varargs results = function.invoke(args);
        for (int i = 1; i <= nresults; i++) {
            push(results.arg(i));
        }
    }
}
