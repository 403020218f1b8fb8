/*
 * Holds one finished path and the brush mode it was drawn with, so it can be replayed with the
 * matching paint.
 */
package com.evnelia.grass.funny.util;

import android.graphics.Path;

public class Stroke {
	Path path;
	int brushMode;
	
	public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        
        this.path = path;
    }
	
	public int getBrushMode() {
        return brushMode;
    }

    public void setBrushMode(int brushMode) {
        this.brushMode = brushMode;
    }	
}
