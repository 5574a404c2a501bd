package com.calnenia.preflopplus;

import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host's part of a start: the launcher opens BootstrapActivity, which prepares the app and
 * hands over to the main menu; prints what the menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensTheMainMenu() {
        MenuActivity menu = UserRoute.startFromLauncher();
        String screen = UserRoute.screenText(menu);
        System.out.println(screen);
        assertTrue(screen, screen.contains("Welcome to Preflop+"));
        assertTrue(screen, screen.contains("Shove & Call"));
    }
}
