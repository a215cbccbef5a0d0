/*
 * Relays system package-change broadcasts as the game module's own broadcasts. It strips the
 * package: prefix from the data URI, then resends a removal, addition or replacement under a
 * separate action, with the bare name in the packageName extra.
 */
package com.zaltatro.game.base.common;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.game.base.ui.BaseBroadcastReceiver;

public class AppReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        String packageName = intent.getDataString();
        // Example: the data string package:com.example.app gives com.example.app. A missing data
        // string, or one without the prefix, sends an empty name.
        if(packageName != null && packageName.contains("package:")){
            packageName = packageName.substring("package:".length());
        }else{
            packageName = "";
        }
        // Any other action is ignored and nothing is sent.
        if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
            Intent intentx = new Intent("com.zaltatro.game.action.action.app_remove");
            intentx.putExtra("packageName", packageName);
            context.sendBroadcast(intentx);
        }else if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
            Intent intentx = new Intent("com.zaltatro.game.action.app_install");
            intentx.putExtra("packageName", packageName);
            context.sendBroadcast(intentx);
        }else if(Intent.ACTION_PACKAGE_REPLACED.equals(action)){
            Intent intentx = new Intent("com.zaltatro.game.action.action.app_replace");
            intentx.putExtra("packageName", packageName);
            context.sendBroadcast(intentx);
        }
    }

}
