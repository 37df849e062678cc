/*
 * Checks wall pushing. Space moves the wall in front of the hero one tile onward and plays sound
 * 2. Map.PushWall changes nothing when another wall, a character or the map's edge is behind the
 * wall, or when no wall is in front.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class PushTest {

	private static MainPanel panel;

	@BeforeClass
	public static void start() {
		// One panel serves both tests, so the second test sees the map as the first left it. The
		// tiles it uses are away from (1,2) and (1,3).
		panel = new MainPanel();
	}

	@Test
	public void spacePushesTheWallInFrontAndPlaysSoundTwo() throws Exception {
		int[][] map = panel.getHero().map.getMap();
		// the hero starts at (1,1) facing down, at the wall (1,2) with free floor at (1,3)
		assertEquals(1, map[2][1]);
		GameDriver.tap(panel, KeyEvent.VK_SPACE);
		// Waits because the key is handled on the game loop's thread. The row array is the map's
		// own, so the change shows here.
		assertTrue(GameDriver.waitFor(() -> map[3][1] == 1, 1000));
		assertEquals(0, map[2][1]);
		// render feeds sound 2 to its line
		assertTrue(GameDriver.waitFor(() -> WaveEngine.sounds.get(2).line.getLongFramePosition() > 0, 1000));
		// Nothing was written to sound 1's line, so only the push's sound played.
		assertEquals(0, WaveEngine.sounds.get(1).line.getLongFramePosition());
	}

	@Test
	public void nothingMovesWithAnythingBehindTheWall() {
		Map map = panel.getHero().map;
		// a still character behind the wall (9,7), as the event file adds one
		map.addCharacter(new Enemy(10, 7, 99, 1, map, 0, 0, 0, 0));
		int[][] before = copy(map.getMap());

		map.PushWall(new Point(3, 12), 2);	// another wall behind (4,12)
		map.PushWall(new Point(8, 7), 2);	// a character behind (9,7)
		map.PushWall(new Point(1, 1), 3);	// the map's edge behind (1,0)
		map.PushWall(new Point(5, 5), 0);	// no wall in front
		// Compared with a row-by-row copy taken beforehand, because the map's array changes in
		// place.
		assertArrayEquals(before, map.getMap());
	}

	private static int[][] copy(int[][] a) {
		int[][] c = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i].clone();
		}
		return c;
	}
}
