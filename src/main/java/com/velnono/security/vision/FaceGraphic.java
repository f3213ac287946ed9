package com.velnono.security.vision;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.face.Face;

/** A box around the tracked face, with its id, on the graphic overlay. */
public class FaceGraphic extends GraphicOverlay.Graphic {

    private final Paint paint = new Paint();
    private volatile Face face;
    private int faceId;

    public FaceGraphic(GraphicOverlay overlay) {
        super(overlay);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setTextSize(40f);
    }

    public void setId(int id) {
        faceId = id;
    }

    public void updateFace(Face face) {
        this.face = face;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Face face = this.face;
        if (face == null) {
            return;
        }
        float x = translateX(face.getPosition().x + face.getWidth() / 2);
        float y = translateY(face.getPosition().y + face.getHeight() / 2);
        float halfWidth = scale(face.getWidth() / 2);
        float halfHeight = scale(face.getHeight() / 2);
        canvas.drawRect(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight, paint);
        canvas.drawText("id: " + faceId, x - halfWidth, y - halfHeight - 10, paint);
    }
}
