package com.talretia.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.talretia.shop.db.CityDBHelper;
import com.talretia.shop.http.HttpHelper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs the app in Robolectric against a fresh shop server stand-in for each test, on one loopback
 * port that util.URLConstant reads from the settings talretia.server and talretia.yeepay (bank cards).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    static final int PORT = freePort();

    static {
        System.setProperty("talretia.server", "http://127.0.0.1:" + PORT + "/");
        System.setProperty("talretia.yeepay", "http://127.0.0.1:" + PORT + "/");
    }

    protected ShopServer server;

    @Before
    public void startServer() throws IOException {
        server = ShopServer.start(PORT);
        // A device has /data/data, where CityDBHelper keeps its copy of the city database.
        new File(new CityDBHelper(RuntimeEnvironment.getApplication()).DB_PATH).getParentFile().mkdirs();
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        // Each test is a new process: the replies of its requests are handled before it ends (none
        // reaches the next test), and screens left open by it no longer hear events.
        settle();
        http().cancelAllRequests(true);
        server.stop();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static AsyncHttpClient http() {
        try {
            Field client = HttpHelper.class.getDeclaredField("client");
            client.setAccessible(true);
            return (AsyncHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until every HTTP call the app has made so far is back and handled. The
     * pool's counts miss a call that a worker is just taking, so the quiet must hold twice, 50 ms apart.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) http().getThreadPool();
        BooleanSupplier quiet = () -> pool.getCompletedTaskCount() == pool.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
        waitFor(() -> quiet.getAsBoolean() && pause(50) && quiet.getAsBoolean());
    }

    private static boolean pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /** Runs the main looper until the condition holds, while the app's HTTP calls come back. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            pause(20);
        }
        fail("timed out");
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
