package com.renreria.PDFview;

import android.content.Context;
import android.util.AttributeSet;

import com.renreria.views.SingleTouchView1;

/**
 * A SingleTouchView1 for one collage slot: it knows its picture's path and its slot position
 * (1 to 6), shows its controls only while editable, sends what=1002 obj=position from its
 * top-left (delete) control and what=1004 obj=position when its picture is touched.
 */
public class SingleTouchView2 extends SingleTouchView1 {
    private String image_path;
    private int position;
    private boolean editable = true;

    public SingleTouchView2(Context context) {
        super(context);
    }

    public SingleTouchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected boolean showControls() {
        return editable;
    }

    @Override
    protected void onCornerControl() {
        send(1002, position);
    }

    @Override
    protected void onPictureTouched() {
        send(1004, position);
    }
}
