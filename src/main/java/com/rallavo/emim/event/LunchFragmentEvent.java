/*
 * Carries a name, an argument bundle and a CoreAnim value as one object, built with chained
 * setters; any field never set reads back as null.
 */
package com.rallavo.emim.event;

import android.os.Bundle;

import com.rallavo.emim.fragment.manager.CoreAnim;

public class LunchFragmentEvent {

    private String name;
    private Bundle args;
    private CoreAnim coreAnim;

    /**
     * Each setter returns the same event, so all three fields can be set in one expression.
     */
    public LunchFragmentEvent setName(String name) {
        this.name = name;
        return this;
    }

    public LunchFragmentEvent setArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public LunchFragmentEvent setCoreAnim(CoreAnim coreAnim) {
        this.coreAnim = coreAnim;
        return this;
    }

    public String getName() {
        return name;
    }

    public Bundle getArgs() {
        return args;
    }

    public CoreAnim getCoreAnim() {
        return coreAnim;
    }
}
