/*
 * Stand-in for the Cocos2d-x engine's activity: the engine is not part of this project, so the
 * game's activity gets a plain Activity with an empty FrameLayout as its content.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the engine's activity, this stub creates no GL surface view and no engine helper,
        // so nothing renders and nothing calls into native code.
        setContentView(new FrameLayout(this));
    }
}
