/*
 * Runs every task queued on the location overlay, in list order, then empties that queue so none
 * runs twice.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.MyLocationOverlay;

import java.util.LinkedList;

public final class OverlayRunQueue implements Runnable {
    final MyLocationOverlay overlay;

    public OverlayRunQueue(MyLocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        for (Runnable runnable : (LinkedList<Runnable>) MyLocationOverlay.getPendingRunnables(this.overlay)) {
            runnable.run();
        }
        // Clearing after the loop, not inside it, avoids changing the list while iterating over
        // it.
        MyLocationOverlay.getPendingRunnables(this.overlay).clear();
    }
}
