/*
 * Replays a script file against the running app. For each line it finds a method by name and
 * argument count in the named class of this package, calls it with the converted words, and prints
 * the line, the engine's scripts, any new toast and any return value. The script system property
 * must name the file.
 */
package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The engine's part: starts the app, runs each line "Class method arg..." of -Dscript and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ScriptHost {

    @Test
    public void run() throws Exception {
        Robolectric.setupActivity(AppActivity.class);
        int toasts = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] words = line.trim().split("\\s+");
            Class<?> type = Class.forName("org.cocos2dx.javascript." + words[0]);
            for (Method method : type.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // Overloads are told apart only by argument count; the first match in declared
                // order is called.
                if (!method.getName().equals(words[1]) || types.length != words.length - 2) {
                    continue;
                }
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words[i + 2];
                    // Only int and boolean parameters are converted. For example, "RewardVideoAd
                    // createRewardedVideoAd 945000001 2" gives ("945000001", 2).
                    args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == boolean.class ? Boolean.valueOf(word) : word;
                }
                System.out.println("> " + line);
                // Instance methods run on a new object made by the no-argument constructor.
                Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : type.getConstructor().newInstance(), args);
                for (String script : AppStartTest.scripts()) {
                    System.out.println("script: " + script);
                }
                // Comparing with the count already printed reports only the latest of any new
                // toasts.
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                if (method.getReturnType() != void.class) {
                    System.out.println("returns: " + result);
                }
                break;
            }
        }
    }
}
