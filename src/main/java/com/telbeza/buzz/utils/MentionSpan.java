/*
 * Styles a clickable text span for a mention with a bold-looking face, no underline and a solid
 * background. The constructor takes a color resource id and resolves it once through the app
 * context. Clicks do nothing here.
 */
package com.telbeza.buzz.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telbeza.buzz.App;

public class MentionSpan extends ClickableSpan {

    private int mBgColor;

    public MentionSpan(int bgColor){
        mBgColor =  ContextCompat.getColor(App.getInstance(), bgColor);
    }

    @Override
    public void onClick(@NonNull View widget) {}

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Bold is faked on the paint, so it works with any typeface the text already uses.
        ds.bgColor = mBgColor;
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }
}
