/*
 * Test helpers that call MainPanel's key handlers directly on the test thread, then poll for the
 * game loop's reaction, since the loop runs on its own and a test cannot step it.
 */
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Drives a running MainPanel from a test: key events as the key listener gets them, waiting
 * on the game loop, and reading the panel's private state.
 */
class GameDriver {

	static void press(MainPanel panel, int key) {
		panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	static void release(MainPanel panel, int key) {
		panel.keyReleased(new KeyEvent(panel, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	static void tap(MainPanel panel, int key) {
		// Releases at once. For once-a-press keys the press is still seen, because ActionKey keeps
		// it until it is read.
		press(panel, key);
		release(panel, key);
	}

	/**
	 * Polls every 2 ms. Returns false after millis, so the caller's assert fails instead of
	 * hanging.
	 */
	static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(2);
		}
		return true;
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException {
		// A Class reads a static field of that class. Any other object reads an instance field
		// declared on its own class, not on a superclass.
		Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}
}
