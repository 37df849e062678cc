/*
 * Checks walking and ActionKey. An arrow key moves the hero one 40 px tile in 4 px steps and turns
 * him. A wall turns him without moving him. A once-a-press key reports each press one time, while
 * a normal key reports for as long as it is held.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class WalkTest {

	@Test
	public void arrowKeysWalkOneTileAndWallsStop() throws Exception {
		MainPanel panel = new MainPanel();
		Character hero = panel.getHero();

		// right: one tile, 4 px a frame
		Set<Integer> seen = new HashSet<Integer>();
		GameDriver.press(panel, KeyEvent.VK_RIGHT);
		assertTrue(GameDriver.waitFor(hero::isMoving, 1000));
		GameDriver.release(panel, KeyEvent.VK_RIGHT);
		// Each poll records the hero's pixel x, so the in-between positions the loop passed
		// through can be checked.
		assertTrue(GameDriver.waitFor(() -> { seen.add(hero.getPx()); return !hero.isMoving(); }, 1000));
		assertEquals(2, hero.getX());
		// Tile 2 at 40 px a tile is x = 80.
		assertEquals(80, hero.getPx());
		assertEquals(2, hero.getDirection());
		// With the start and end removed, what is left must lie strictly between them on multiples
		// of 4, such as 44 or 76.
		seen.removeIf(px -> px == 40 || px == 80);
		assertFalse("no step between tiles was seen", seen.isEmpty());
		for (int px : seen) {
			assertTrue(px > 40 && px < 80 && px % 4 == 0);
		}

		// up into the map's top wall: the hero turns but stays
		GameDriver.press(panel, KeyEvent.VK_UP);
		assertTrue(GameDriver.waitFor(() -> hero.getDirection() == 3, 1000));
		// Holding for 300 ms gives the hero time to step if the wall did not stop him.
		Thread.sleep(300);
		GameDriver.release(panel, KeyEvent.VK_UP);
		assertEquals(2, hero.getX());
		assertEquals(1, hero.getY());
		assertEquals(40, hero.getPy());
	}

	@Test
	public void onceAPressKeyReportsOncePerPress() {
		ActionKey once = new ActionKey(1);
		assertFalse(once.isPressed());
		once.press();
		assertTrue(once.isPressed());
		assertFalse(once.isPressed());
		once.press();	// key repeat while held
		assertFalse(once.isPressed());
		once.release();
		once.press();
		once.release();	// released before the loop read it
		assertTrue(once.isPressed());

		ActionKey held = new ActionKey();
		held.press();
		assertTrue(held.isPressed());
		assertTrue(held.isPressed());
		held.release();
		assertFalse(held.isPressed());
	}
}
