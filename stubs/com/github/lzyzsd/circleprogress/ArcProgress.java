// Stand-in for the circleprogress library's ArcProgress (com.github.lzyzsd.circleprogress): an open arc that fills
// with progress/max, the percentage in its middle and a caption below.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    private static final float ARC_ANGLE = 288f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int max = 100;
    private int progress;
    private String bottomText;

    /**
     * The XML attributes are passed to View only, so arc settings such as max, progress, colours
     * and bottom text take effect only through the setters, while the library reads them from the
     * layout.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /** Also the "progress" property that ObjectAnimator animates. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2;
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float startAngle = 270 - ARC_ANGLE / 2;
        arcPaint.setColor(Color.rgb(72, 106, 176));
        canvas.drawArc(arcBounds, startAngle, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.WHITE);
        canvas.drawArc(arcBounds, startAngle, ARC_ANGLE * progress / max, false, arcPaint);

        textPaint.setTextSize(getHeight() / 5f);
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, getHeight() / 2f, textPaint);
        if (bottomText != null) {
            textPaint.setTextSize(getHeight() / 10f);
            canvas.drawText(bottomText, getWidth() / 2f, getHeight() - getHeight() / 10f, textPaint);
        }
    }
}
