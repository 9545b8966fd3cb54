/*
 * Exercises AsyncImageView and ImageCache against a JDK HttpServer on a loopback port that serves
 * a 4x3 PNG at /bug.png and counts each request. One test walks through five cases in order: a
 * first download that fills the memory and disk caches and is shown, a second view served from
 * memory without another request, an empty URL showing the default resource, a missing path that
 * ends on the default, and a view reused for a later URL. Loading finishes off the main thread, so
 * results are awaited by polling while the main looper is advanced.
 */
package m.framework.ui.widget.asyncview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.norvono.bugszdmm.baidu.R;

import m.framework.util.Md5Util;
import m.framework.util.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Images downloaded in the background, cached in memory and on disk, shown by the view.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewTest {

    private HttpServer server;
    /**
     * Incremented on the server's handler thread, hence atomic; the test expects exactly one
     * request after the first two views.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private Context context;

    @Before
    public void serveAnImage() throws Exception {
        // An all-black 4x3 RGB image; only its width is checked later.
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The JDK server matches contexts by path prefix and ignores the query, so /bug.png?stale
        // is served and counted too, while /missing.png gets a 404.
        server.createContext("/bug.png", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void waitFor(BooleanSupplier shown) {
        // Gives up after ten seconds of real time and then fails through the final assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the paused main looper by 50 ms, running whatever the loader has
            // posted back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(shown.getAsBoolean());
    }

    private static boolean showsResource(AsyncImageView view, int resId) {
        // Compares the resource id Robolectric recorded for the drawable, so a bitmap built from
        // downloaded bytes never matches.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
    }

    @Test
    public void downloadsCachesAndShowsTheImageOrTheDefault() throws Exception {
        String url = url("/bug.png");
        AsyncImageView view = new AsyncImageView(context);
        view.loadImageWithDefault(url, R.drawable.icon);
        // Waits until the bitmap is cached and is the very object shown, not just an equal copy.
        waitFor(() -> ImageCache.getBitmap(url) != null
                && ((BitmapDrawable) view.getDrawable()).getBitmap() == ImageCache.getBitmap(url));

        Bitmap cached = ImageCache.getBitmap(url);
        assertEquals(4, cached.getWidth());
        // The disk copy sits under the "images" cache path, named by the MD5 of the full URL.
        assertTrue(new File(StorageUtil.getCachePath(context, "images"), Md5Util.md5(url)).isFile());

        AsyncImageView again = new AsyncImageView(context);
        again.loadImage(url);
        // Checked straight after loadImage without waiting, so a URL already in memory must be
        // shown at once.
        assertSame(cached, ((BitmapDrawable) again.getDrawable()).getBitmap());
        // Still one request, so the second view did not go back to the server.
        assertEquals(1, downloads.get());

        AsyncImageView empty = new AsyncImageView(context);
        // An empty URL must show the default resource at once, without any wait.
        empty.loadImageWithDefault("", R.drawable.icon);
        assertTrue(showsResource(empty, R.drawable.icon));

        AsyncImageView failing = new AsyncImageView(context);
        failing.loadImageWithDefault(url("/missing.png"), R.drawable.icon);
        // Whatever is shown while the request is pending must later give way to a new drawable
        // made from the default resource.
        Drawable whileLoading = failing.getDrawable();
        assertTrue(whileLoading instanceof BitmapDrawable);
        waitFor(() -> failing.getDrawable() != whileLoading && showsResource(failing, R.drawable.icon));

        AsyncImageView reused = new AsyncImageView(context);
        String stale = url("/bug.png?stale");
        // The load for the stale URL is overtaken by a load for the cached URL; the view must end
        // on the later URL's image.
        reused.loadImageWithDefault(stale, R.drawable.icon);
        reused.loadImage(url);
        waitFor(() -> ImageCache.getBitmap(stale) != null);
        // A real sleep gives the background thread time to post the stale result, then the looper
        // is advanced so any late callback runs before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertSame(cached, ((BitmapDrawable) reused.getDrawable()).getBitmap());
    }
}
