package com.welnera.smartchat.utils;

/**
 * Declares two callbacks, each taking an int position, that an implementer must supply.
 */
public interface ItmsClickListView {
    void onTextViewClick(int position);
    void onTextViewImageView(int position);
}
