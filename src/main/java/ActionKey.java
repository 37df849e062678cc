/**
 * キー入力の状態
 * press and release come from the key listener's thread, isPressed from the game loop.
 */
public class ActionKey {
	// 押している間ずっと有効(モード1は押した最初の一回だけ有効)
	private static final int NORMAL = 0;

	/**
	 * NORMAL (0) makes isPressed report whether the key is held. Any other value reports each
	 * press once.
	 */
	private int mode;
	private boolean held;		// 押されている
	private boolean pending;	// まだ読まれていない押下

	public ActionKey() {
		this(NORMAL);
	}

	public ActionKey(int mode) {
		this.mode = mode;
	}

	public synchronized void press() {
		// Key repeat calls press again while the key is held; only the first counts.
		if (!held) {
			pending = true;
		}
		held = true;
	}

	public synchronized void release() {
		held = false;
	}

	public synchronized boolean isPressed() {
		if (mode == NORMAL) {
			return held;
		}
		// Reading clears the flag. A press released before the loop reads it is still reported
		// once.
		boolean pressed = pending;
		pending = false;
		return pressed;
	}
}
