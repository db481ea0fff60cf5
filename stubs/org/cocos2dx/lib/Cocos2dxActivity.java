// Stand-in for the host screen of the Cocos2d-x game engine (org.cocos2dx.lib), which no registry
// serves and which is not rebuilt: a game engine. It lets a game screen run its own code: the screen
// shows the view that its onCreateView makes. The engine's renderer, scenes, sound and native calls
// are not here, so a game's scenes do not play.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the view itself; Cocos2d-x instead nests it in a FrameLayout and gives it the
		// engine's renderer.
		setContentView(onCreateView());
	}

	/** The view that the game draws in; a game screen makes its own. */
	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
