/*
 * Draws a repeated, rotated watermark image over whatever lies behind it and never takes touches.
 * The constructor loads the watermark drawable and rotates it once. The size of that rotated
 * bitmap becomes the tile size. onDraw tiles it in staggered rows on a canvas turned by a separate
 * angle. The setters change the gaps or the canvas angle and schedule a redraw.
 */
package com.app.youzhuang.widgets.watermark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.youzhuang.R;
import com.app.youzhuang.extensions.ViewExtKt;

public class WaterMarkView extends View {

    // 水印图片
    private Bitmap markBitmap = null;
    // 绘制水印的画笔
    private TextPaint mTextPaint;
    // 距离点x的距离
    private int mDx;
    // 距离点y的距离
    private int mDy;
    // 旋转角度
    private int mDegrees;
    // 水印图片宽度
    private int textWidth;
    // 水印图片高度px单位
    private int textHeight;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint = new TextPaint();

        // 获取属性集对象
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.WaterMarkView);
        // Attributes are read by position in the styleable array: index 1 is the horizontal gap,
        // index 2 the vertical gap (60 px by default) and index 0 the image angle.
        mDx = typedArray.getDimensionPixelSize(1, 0);
        mDy = typedArray.getDimensionPixelSize(2, 60);
        // 只用于旋转水印图片, 不改变画布的旋转角度
        int degree = typedArray.getInt(0, -45);
        typedArray.recycle();

        // 透明背景
        setBackgroundColor(Color.TRANSPARENT);
        // 获得你要画的内容
        markBitmap = ViewExtKt.getResBitmap( context, R.drawable.icon_watermark );
        // The tile width and height read below are the rotated bitmap's bounding box, so at -45
        // degrees they exceed the source image size.
        markBitmap = rotateBitmap(markBitmap, degree);
        textWidth = markBitmap.getWidth();
        textHeight = markBitmap.getHeight();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }

        //  宽和高的最大值, 作为以下循环的"最大值"
        final int tempWidth = (width > height) ? width : height;

        // 先保存当前Canvas的状态, 也可以理解为记录当前Canvas的任何改变, 我们再继续画图.
        canvas.save();
        // 旋转画布, 相对于Canvas的中心点旋转mDegrees度
        canvas.rotate(mDegrees, width / 2, height / 2);
        canvas.save();
        // 是否偏移偏移量
        boolean f = true;
        // Rows start at y=0 and step by image height plus vertical gap; the bound is the larger
        // view side plus one tile, so a partly visible last row is still drawn.
        for (int i = 0; i < tempWidth + textHeight; i = i + mDy + textHeight) {
            float x = 0;
            // Rows alternate, and every second row shifts left by half a column step using integer
            // division; with mDx=0 and textWidth=101 it starts at x=-50, staggering the pattern.
            if (f) {
                f = false;
            } else {
                f = true;
                // 距离左边偏移一部分
                x = -(mDx + textWidth) / 2;
            }
            // 画点
            for (int j = 0; x + j < tempWidth + textWidth; j = j + mDx + textWidth) {
                canvas.drawBitmap(markBitmap, x + j, i, mTextPaint);
            }
        }

        // 如果绘图的话, 最后恢复之前保存的状态
        canvas.restore();
    }


    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // Bitmap.createBitmap may return the source itself when nothing changes, as at 0 degrees;
        // recycling it then would free the bitmap being returned.
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    // 点击事件将不起作用
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false means this view never consumes a touch, so events reach the views
        // beneath it.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 设置水印旋转的角度
     */
    public void setDegrees(int degrees) {
        this.mDegrees = degrees;
        postInvalidate();
    }

    /**
     * 设置距x轴的距离
     */
    public void setDx(int dx) {
        this.mDx = dx;
        postInvalidate();
    }

    /**
     * 设置距y轴的距离
     */
    public void setDy(int dy) {
        this.mDy = dy;
        postInvalidate();
    }
}
