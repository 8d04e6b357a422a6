package com.game.hytc.skd;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Texts shown to the player, read from the string resources in the device's language.
 */
public class LanguageUtil {

    public static String getString(String name) {
        Context context = Cocos2dxActivity.getContext();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
