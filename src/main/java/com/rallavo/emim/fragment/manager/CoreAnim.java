package com.rallavo.emim.fragment.manager;

/**
 * How a page comes in. Only "none" is used: pages are shown and hidden without animation.
 */
public enum CoreAnim {
    none
}
