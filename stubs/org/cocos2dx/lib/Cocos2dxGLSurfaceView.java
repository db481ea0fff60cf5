// Stand-in for the drawing view of the Cocos2d-x game engine (org.cocos2dx.lib), which no registry
// serves and which is not rebuilt: the platform's GLSurfaceView, with no renderer of the engine.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		// Cocos2d-x's constructor also asks for an OpenGL ES 2 context and touch focus here.
		super(context);
	}
}
