/*
 * Draws a white, 4-pixel outlined square centred in the view, two thirds the length of its shorter
 * side.
 */
package nite.app.startup.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// The viewfinder: a square frame in the middle of the preview
public final class ScanView extends View {

    public final Paint paint = new Paint();

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, 1080 x 1920 gives side 720, left (1080 - 720) / 2 = 180 and top (1920 -
        // 720) / 2 = 600.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
