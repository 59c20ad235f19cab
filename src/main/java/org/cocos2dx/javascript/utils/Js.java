/*
 * Builds script calls for the Cocos engine and shows toasts, and may be called from any thread.
 * Scripts are posted to the engine's GL thread and toasts to the UI thread, both through the
 * activity the engine registered, which must already exist.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

// Hands scripts to the engine on its GL thread, and shows tips.
public class Js {

    // Calls function(arg, ...): strings JSON-quoted, numbers, booleans and null as they are.
    public static void callGlobal(String function, Object... args) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            // For example, callGlobal("f", 5, 0, "c1") builds f(5,0,"c1"), and a null argument
            // gives null.
            script.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        eval(script.append(')').toString());
    }

    public static void print(String text) {
        // Quoting escapes quotes and line breaks in the text, so it stays one string literal.
        eval("console.log(" + JSONObject.quote(text) + ")");
    }

    public static void tip(final String text) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }

    private static void eval(final String script) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }
}
