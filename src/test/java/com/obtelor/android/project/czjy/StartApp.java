/*
 * Launches the app without a login and prints the main activity's class name, the test server's
 * port and every text in its window, one per line; it checks nothing.
 */
package com.obtelor.android.project.czjy;

import com.obtelor.android.project.czjy.activity.MainActivity_;

import org.junit.Test;

/** The README's start command: launches the app against the server and prints its screen. */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        MainActivity_ main = launch();
        System.out.println("== " + main.getClass().getSimpleName() + " (server on port " + server.getPort() + ")");
        for (String text : texts(main.getWindow().getDecorView())) System.out.println(text);
    }
}
