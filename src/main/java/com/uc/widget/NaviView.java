package com.uc.widget;

/**
 * A main page navigation panel.
 */
public interface NaviView {
}
