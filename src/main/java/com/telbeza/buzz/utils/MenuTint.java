/*
 * Walks a menu depth-first, tinting each item's icon in place and recursing into each sub-menu
 * with the same colour.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints the icons of a menu, and of its sub-menus, with one colour.
 */
public class MenuTint {
    public static void colorIcons(Context context, Menu menu, @ColorInt int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // Wrapping and then mutating gives the tint its own drawable state, so other users
                // of the same icon resource keep their colour.
                icon = DrawableCompat.wrap(icon).mutate();
                DrawableCompat.setTint(icon, color);
                // Setting the tinted wrapper back is what makes the item show it.
                item.setIcon(icon);
            }
            if (item.hasSubMenu()) {
                colorIcons(context, item.getSubMenu(), color);
            }
        }
    }
}
