// Stand-in for MPAndroidChart 2.x's BarChart (com.github.PhilJay:MPAndroidChart), which Maven Central does
// not serve: a View that holds its BarData and draws plain vertical bars, their x labels and the
// description; animateY grows the bars from the bottom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private BarData data;
    private String description = "Description";
    private float phaseY = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - textSize / 2, getHeight() - textSize / 2, paint);
        BarDataSet set = data == null ? null : data.getDataSetByIndex(0);
        int count = data == null ? 0 : data.getXVals().size();
        if (set == null || count == 0) return;
        float max = 0;
        for (BarEntry e : set.getYVals()) max = Math.max(max, e.getVal());
        float bottom = getHeight() - 3 * textSize;
        float slot = (float) getWidth() / count;
        paint.setTextAlign(Paint.Align.CENTER);
        for (BarEntry e : set.getYVals()) {
            float left = e.getXIndex() * slot;
            float top = bottom - (max <= 0 ? 0 : e.getVal() / max * (bottom - textSize) * phaseY);
            paint.setColor(set.getColors()[e.getXIndex() % set.getColors().length]);
            canvas.drawRect(left + slot * 0.1f, top, left + slot * 0.9f, bottom, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(data.getXVals().get(e.getXIndex()), left + slot / 2, bottom + textSize * 1.2f, paint);
        }
    }
}
