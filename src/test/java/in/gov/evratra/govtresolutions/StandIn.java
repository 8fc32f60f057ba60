package in.gov.evratra.govtresolutions;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the stand-in GR server of stubs/ for the tests, and holds the app's AsyncTasks until a test
 * runs them, so that each step of their work can be seen.
 */
final class StandIn {

    /**
     * Tasks queued while this list is drained also run, because finishAsyncTasks checks it again
     * before stopping.
     */
    private static final List<Runnable> asyncTasks = new ArrayList<>();

    static void start() throws Exception {
        asyncTasks.clear();
        // AsyncTasks are queued here instead of being run, until a test drains them.
        ShadowPausedAsyncTask.overrideExecutor(asyncTasks::add);
        // A server left running by an earlier test is reused.
        if (answering()) return;
        // Runs the single-file source with this JVM's own java binary, with "java" as the
        // fallback.
        Process server = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
                "stubs/GrServer.java").inheritIO().start();
        // Ends the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Waits up to 300 × 100 ms = 30 s for the port to accept connections.
        for (int i = 0; i < 300 && !answering(); i++) Thread.sleep(100);
    }

    static void stopServer() throws Exception {
        // Destroys every child process of this JVM, not only the server.
        ProcessHandle.current().children().forEach(ProcessHandle::destroy);
        for (int i = 0; i < 100 && answering(); i++) Thread.sleep(100);
    }

    static boolean answering() {
        // A successful connect on port 8089 counts as the server answering.
        try (Socket socket = new Socket("localhost", 8089)) {
            return true;
        } catch (IOException refused) {
            return false;
        }
    }

    /** Runs the AsyncTasks started so far, then their onPostExecute and the next frame. */
    static void finishAsyncTasks() {
        while (!asyncTasks.isEmpty()) asyncTasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
