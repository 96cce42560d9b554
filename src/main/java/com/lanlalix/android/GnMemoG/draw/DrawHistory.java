package com.lanlalix.android.GnMemoG.draw;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke of DrawView: its path and the paint it was drawn with, kept for undo and
 * redo.
 */
public class DrawHistory {

    private Path path;
    private Paint paint;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
