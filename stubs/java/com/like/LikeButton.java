// Stand-in for the LikeButton library (com.like); no registry serves it. A small working heart toggle.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A heart that is filled red when liked and an outlined grey when not. A tap flips the state,
 * redraws and then tells the listener; setLiked only changes the state.
 */
public class LikeButton extends View {
    private static final int LIKED_COLOR = 0xFFE53935;
    private static final int UNLIKED_COLOR = 0xFF9E9E9E;
    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.onLikeListener = listener;
    }

    /** Sets the state without telling the listener; null counts as not liked. */
    public void setLiked(Boolean liked) {
        boolean value = liked != null && liked;
        if (value != this.liked) {
            this.liked = value;
            invalidate();
        }
    }

    public Boolean isLiked() {
        return liked;
    }

    @Override
    public boolean performClick() {
        liked = !liked;
        invalidate();
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
        super.performClick();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * stroke;
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * stroke;
        float s = Math.min(w, h);
        if (s <= 0) {
            return;
        }
        float x = getPaddingLeft() + stroke + (w - s) / 2;
        float y = getPaddingTop() + stroke + (h - s) / 2;
        heart.reset();
        heart.moveTo(x + 0.5f * s, y + 0.9f * s);
        heart.cubicTo(x + 0.1f * s, y + 0.6f * s, x, y + 0.35f * s, x + 0.15f * s, y + 0.2f * s);
        heart.cubicTo(x + 0.3f * s, y + 0.05f * s, x + 0.5f * s, y + 0.15f * s, x + 0.5f * s, y + 0.3f * s);
        heart.cubicTo(x + 0.5f * s, y + 0.15f * s, x + 0.7f * s, y + 0.05f * s, x + 0.85f * s, y + 0.2f * s);
        heart.cubicTo(x + s, y + 0.35f * s, x + 0.9f * s, y + 0.6f * s, x + 0.5f * s, y + 0.9f * s);
        heart.close();
        paint.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        paint.setStyle(liked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawPath(heart, paint);
    }
}
