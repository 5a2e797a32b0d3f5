/*
 * Stand-in for the LayaAir engine's ConchJNI, which runs scripts in the game's JavaScript.
 * No engine runs here: each script is printed on a line of its own and kept in order.
 */
package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

public class ConchJNI {
    /** Every script handed to the game, oldest first. */
    public static final List<String> scripts = new ArrayList<>();

    public static void RunJS(String script) {
        synchronized (scripts) {
            scripts.add(script);
        }
        System.out.println(script);
    }
}
