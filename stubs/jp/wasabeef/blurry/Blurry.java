// Stand-in for jp.wasabeef:blurry (the members the code calls, with the listener API of Blurry 2.x/3.x and an
// onto(Context, Bitmap)): a box blur of the down-sampled bitmap, on a worker thread when async.
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.Consumer;

public class Blurry {
    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static class ImageComposer {
        public interface ImageComposerListener {
            void onImageReady(BitmapDrawable drawable);
        }
    }

    public static class Composer {
        private final Context context;
        private int radius = 25, sampling = 1;
        private boolean async, animate;
        private ImageComposer.ImageComposerListener listener;

        Composer(Context context) {
            this.context = context;
        }

        public Composer radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            this.sampling = sampling;
            return this;
        }

        public Composer animate() {
            animate = true;
            return this;
        }

        public Composer async() {
            async = true;
            return this;
        }

        public Composer async(ImageComposer.ImageComposerListener listener) {
            this.listener = listener;
            return async();
        }

        /** Lays a blurred copy of the group's current look over it (fading in when animate). */
        public void onto(final ViewGroup group) {
            if (group.getWidth() == 0 || group.getHeight() == 0)
                return;
            Bitmap b = Bitmap.createBitmap(group.getWidth(), group.getHeight(), Bitmap.Config.ARGB_8888);
            group.draw(new Canvas(b));
            blur(b, blurred -> {
                View v = new View(context);
                v.setBackground(new BitmapDrawable(context.getResources(), blurred));
                group.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (animate) {
                    v.setAlpha(0);
                    v.animate().alpha(1);
                }
            });
        }

        /** Gives the listener the blurred bitmap. */
        public void onto(Context context, Bitmap bitmap) {
            blur(bitmap, blurred -> listener.onImageReady(new BitmapDrawable(context.getResources(), blurred)));
        }

        private void blur(final Bitmap src, final Consumer<Bitmap> done) {
            if (!async) {
                done.accept(blur(src));
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Bitmap b = blur(src);
                main.post(() -> done.accept(b));
            }).start();
        }

        /**
         * Two box passes, rows then columns, where Blurry's own blur weights the pixels: each
         * pixel becomes the plain mean of up to 2·radius+1 neighbours, fewer at the edges. For
         * example, radius 25 averages 51 pixels mid-line, but only 26 at a line's first pixel.
         * sampling 4 on a 400×200 bitmap blurs a 100×50 copy, and the result stays that size.
         */
        private Bitmap blur(Bitmap src) {
            Bitmap b = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / sampling), Math.max(1, src.getHeight() / sampling), true);
            int w = b.getWidth(), h = b.getHeight();
            int[] p = new int[w * h], q = new int[w * h];
            b.getPixels(p, 0, w, 0, 0, w, h);
            pass(p, q, w, h, 1, w);
            pass(q, p, h, w, w, 1);
            return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
        }

        /** Averages each of the lines (len pixels, step apart) over radius on both sides, per channel. */
        private void pass(int[] in, int[] out, int len, int lines, int step, int lineStep) {
            for (int l = 0; l < lines; l++)
                for (int i = 0; i < len; i++) {
                    int from = Math.max(0, i - radius), to = Math.min(len - 1, i + radius), v = 0;
                    for (int s = 0; s < 32; s += 8) {
                        int sum = 0;
                        for (int k = from; k <= to; k++)
                            sum += in[l * lineStep + k * step] >>> s & 255;
                        v |= sum / (to - from + 1) << s;
                    }
                    out[l * lineStep + i * step] = v;
                }
        }
    }
}
