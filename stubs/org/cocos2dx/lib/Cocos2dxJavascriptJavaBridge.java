// Stand-in for the Cocos script engine's bridge: no script engine runs here, so each script it is
// handed is logged under the tag "ScriptEngine".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        Log.i("ScriptEngine", value);
        return 0;
    }
}
