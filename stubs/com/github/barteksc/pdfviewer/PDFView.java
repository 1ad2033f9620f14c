// Stand-in for barteksc android-pdf-viewer's PDFView (the library needs Android-only native pdfium):
// renders the pages with pdfbox-android, stacked vertically, and reports load, page change and errors.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pages are always stacked vertically and fitted to the view's width. The library's Configurator
 * options for horizontal swiping and for other page fit policies have no counterpart here.
 */
public class PDFView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint blankPaint = new Paint();
    private final RectF rect = new RectF();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScaleGestureDetector scaleDetector;
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();
    private final Set<Integer> requested = new HashSet<>();
    // One background thread, ended when idle; the document it holds is closed when the view is detached.
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    // Used on the worker thread only.
    private PDDocument document;
    private PDFRenderer renderer;

    private Configurator config;
    private float[] pageRatios = new float[0]; // height / width of each page
    private int currentPage;
    private int spacingPx;
    private int loadId;
    private boolean jumping;
    private float zoom = 1f;
    private float maxZoom = 3f;
    private float lastX, lastY;
    private boolean reanchor;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blankPaint.setColor(Color.WHITE);
        worker.allowCoreThreadTimeOut(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void load(final Configurator c) {
        final int id = ++loadId;
        clearPages();
        config = c;
        spacingPx = Math.round(c.spacing * getResources().getDisplayMetrics().density);
        final Context appContext = getContext().getApplicationContext();
        worker.execute(() -> {
            try {
                closeDocument();
                PDFBoxResourceLoader.init(appContext);
                document = PDDocument.load(c.file);
                renderer = new PDFRenderer(document);
                if (!c.annotationRendering) {
                    renderer.setAnnotationsFilter(annotation -> false);
                }
                final float[] ratios = new float[document.getNumberOfPages()];
                for (int i = 0; i < ratios.length; i++) {
                    PDPage page = document.getPage(i);
                    PDRectangle box = page.getCropBox();
                    ratios[i] = page.getRotation() % 180 != 0
                            ? box.getWidth() / box.getHeight() : box.getHeight() / box.getWidth();
                }
                main.post(() -> loaded(id, ratios));
            } catch (final Exception e) {
                main.post(() -> {
                    if (id == loadId && c.onError != null) {
                        c.onError.onError(e);
                    }
                });
            }
        });
    }

    private void loaded(int id, float[] ratios) {
        if (id != loadId) {
            return;
        }
        pageRatios = ratios;
        if (config.onLoad != null) {
            config.onLoad.loadComplete(ratios.length);
        }
        if (ratios.length > 0) {
            currentPage = -1;
            showPage(Math.max(0, Math.min(config.defaultPage, ratios.length - 1)));
        }
        invalidate();
    }

    private void showPage(int page) {
        jumping = true;
        scrollTo(getScrollX(), (int) pageTop(page));
        jumping = false;
        setCurrentPage(page);
    }

    private void setCurrentPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            if (config.onPageChange != null) {
                config.onPageChange.onPageChanged(page, pageRatios.length);
            }
        }
    }

    private float pageTop(int page) {
        float top = 0;
        for (int i = 0; i < page; i++) {
            top += pageRatios[i] * getWidth() * zoom + spacingPx;
        }
        return top;
    }

    private int maxScrollY() {
        float content = pageRatios.length == 0 ? 0 : pageTop(pageRatios.length) - spacingPx;
        return (int) Math.max(0, content - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxX = (int) Math.max(0, getWidth() * zoom - getWidth());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxScrollY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageRatios.length == 0 || jumping) {
            return;
        }
        int maxY = maxScrollY();
        int page = pageRatios.length - 1;
        if (maxY == 0 || t < maxY) {
            float center = t + getHeight() / 2f;
            for (int i = 0; i < pageRatios.length; i++) {
                if (center < pageTop(i + 1)) {
                    page = i;
                    break;
                }
            }
        }
        setCurrentPage(page);
        if (config.onPageScroll != null) {
            config.onPageScroll.onPageScrolled(currentPage, maxY == 0 ? 0 : (float) t / maxY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageRatios.length > 0) {
            jumping = true;
            scrollTo(getScrollX(), (int) pageTop(currentPage));
            jumping = false;
        }
    }

    private void zoomTo(float newZoom, float focusX, float focusY) {
        float z = Math.max(1f, Math.min(newZoom, maxZoom));
        float f = z / zoom;
        zoom = z;
        scrollTo(Math.round((getScrollX() + focusX) * f - focusX), Math.round((getScrollY() + focusY) * f - focusY));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                reanchor = true;
                break;
            // Only one-finger drags and pinches move the view in this stub. There is no fling
            // after a drag and no double-tap zoom, unlike the library, which flings and, by
            // default, zooms on double tap.
            case MotionEvent.ACTION_MOVE:
                if (reanchor || scaleDetector.isInProgress()) {
                    lastX = event.getX();
                    lastY = event.getY();
                    reanchor = false;
                } else {
                    int dx = (int) (lastX - event.getX());
                    int dy = (int) (lastY - event.getY());
                    lastX -= dx;
                    lastY -= dy;
                    scrollBy(dx, dy);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() * zoom;
        float top = 0;
        int first = -1, last = -1;
        for (int i = 0; i < pageRatios.length; i++) {
            float bottom = top + pageRatios[i] * width;
            if (bottom >= getScrollY() && top <= getScrollY() + getHeight()) {
                if (first < 0) {
                    first = i;
                }
                last = i;
                rect.set(0, top, width, bottom);
                Bitmap bitmap = bitmaps.get(i);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, rect, paint);
                } else {
                    canvas.drawRect(rect, blankPaint);
                    render(i);
                }
            }
            top = bottom + spacingPx;
        }
        // Only the pages on screen and their neighbours keep a bitmap.
        for (Iterator<Map.Entry<Integer, Bitmap>> it = bitmaps.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Bitmap> entry = it.next();
            if (entry.getKey() < first - 1 || entry.getKey() > last + 1) {
                entry.getValue().recycle();
                it.remove();
            }
        }
    }

    private void render(final int page) {
        if (getWidth() == 0 || !requested.add(page)) {
            return;
        }
        final int id = loadId;
        final int width = getWidth();
        final OnPageErrorListener onPageError = config.onPageError;
        worker.execute(() -> {
            try {
                PDPage pdPage = document.getPage(page);
                PDRectangle box = pdPage.getCropBox();
                float pageWidth = pdPage.getRotation() % 180 != 0 ? box.getHeight() : box.getWidth();
                // Each page is rendered once, whole, at the view width it had when requested, and
                // zooming only stretches that bitmap. The library instead renders the visible
                // parts of a page again at the current zoom, so zoomed text here loses detail.
                final Bitmap bitmap = renderer.renderImage(page, width / pageWidth);
                main.post(() -> {
                    if (id == loadId) {
                        requested.remove(page);
                        bitmaps.put(page, bitmap);
                        invalidate();
                    } else {
                        bitmap.recycle();
                    }
                });
            } catch (final Exception e) {
                // The page stays in "requested", so a failing page is not rendered again.
                main.post(() -> {
                    if (id == loadId && onPageError != null) {
                        onPageError.onPageError(page, e);
                    }
                });
            }
        });
    }

    private void clearPages() {
        for (Bitmap bitmap : bitmaps.values()) {
            bitmap.recycle();
        }
        bitmaps.clear();
        requested.clear();
        pageRatios = new float[0];
        zoom = 1f;
        super.scrollTo(0, 0);
    }

    private void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            document = null;
            renderer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadId++;
        clearPages();
        worker.execute(this::closeDocument);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private boolean annotationRendering;
        private OnLoadCompleteListener onLoad;
        private OnPageScrollListener onPageScroll;
        private int spacing;
        private OnPageErrorListener onPageError;
        private OnErrorListener onError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener onPageScroll) {
            this.onPageScroll = onPageScroll;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageError) {
            this.onPageError = onPageError;
            return this;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
