package com.calnenia.preflopplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.database.PreFlopDatabase;
import com.calnenia.preflopplus.sqlite.PreflopPlusDatabaseHelper;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;

/**
 * The launcher. Off the UI thread it creates or upgrades the database (whose migrations record
 * the installation time and seed the built-in ranges) and loads the Nash data's default file;
 * then it opens the menu and finishes, so Back from the menu leaves the app.
 */
public class BootstrapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bootstrap);

        new PreflopAsyncExecutor(this).execute(new BackgroundCommand<Void>() {
            @Override
            public Void execute() {
                prepare();
                return null;
            }
        }, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void result) {
                startActivity(new Intent(BootstrapActivity.this, MenuActivity.class));
                finish();
            }
        });
    }

    private void prepare() {
        PreflopPlusDatabaseHelper helper = PreflopPlusDatabaseHelper.getInstance(getApplicationContext());
        helper.getWritableDatabase();
        helper.close();
        // Covers an install whose database already existed (no migration ran this time).
        new LicenseRegistry(getApplicationContext()).markInstalled();
        PreFlopDatabase.initialize(getApplicationContext());
    }
}
