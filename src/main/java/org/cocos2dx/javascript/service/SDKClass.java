/*
 * Base for the SDK wrappers; it keeps the Context passed to init in a private field.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;

/**
 * Base class of the game's SDK wrappers. Subclasses override init and call through super.init.
 */
public abstract class SDKClass {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
