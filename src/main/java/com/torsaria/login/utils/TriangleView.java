package com.torsaria.login.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The arrow window between the float icon and its panel, drawn in the panel's window colour.
 */
public class TriangleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int direction = 0;

    public TriangleView(Context context) {
        super(context);
        String windowColor = context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).getString("windowcolor", "");
        if (!windowColor.equals(""))
            paint.setColor(Color.parseColor(windowColor));
        else
            paint.setColor(Color.parseColor("#ffffff"));
    }

    /**
     * @param direction 0 panel below the icon (arrow points up), 1 above (points down), 2 right of
     *                  it (points left), 3 left of it (points right)
     * @param layoutType the panel layout (1 portrait, 2 landscape); the arrow is drawn the same in both
     */
    public void setDirection(int direction, int layoutType) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        path.reset();
        if (direction == 1) {
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w / 2, h);
        } else if (direction == 2) {
            path.moveTo(0, h / 2);
            path.lineTo(w, 0);
            path.lineTo(w, h);
        } else if (direction == 3) {
            path.moveTo(0, 0);
            path.lineTo(w, h / 2);
            path.lineTo(0, h);
        } else {
            path.moveTo(w / 2, 0);
            path.lineTo(w, h);
            path.lineTo(0, h);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
