/*
 * Checks talking. Z with a character on the faced tile shows that character's message. While the
 * window is up, no character moves, even with an arrow key held. Space closes it and movement
 * resumes. Z facing an empty tile shows nothing.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TalkTest {

	@Test
	public void zShowsTheMessageOfTheCharacterInFrontAndEverythingWaits() throws Exception {
		MainPanel panel = new MainPanel();
		Character hero = panel.getHero();
		MessageWindow window = (MessageWindow) GameDriver.field(panel, "messageWindow");
		// a character beside the hero, made as Map.makeCharacter makes one
		Enemy friend = new Enemy(2, 1, 99, 1, hero.map, 0, 0, 0, 0);
		friend.setMessage("hello");
		hero.map.addCharacter(friend);

		// The friend stands at (2,1), just right of the hero's start at (1,1).
		hero.setDirection(Common.RIGHT);
		GameDriver.tap(panel, KeyEvent.VK_Z);
		assertTrue(GameDriver.waitFor(window::isVisible, 1000));
		assertEquals("hello", GameDriver.field(window, "message"));

		// everything stands still, the arrow keys too
		List<Point> before = pixels();
		GameDriver.press(panel, KeyEvent.VK_DOWN);
		Thread.sleep(500);
		GameDriver.release(panel, KeyEvent.VK_DOWN);
		assertEquals(before, pixels());

		GameDriver.tap(panel, KeyEvent.VK_SPACE);
		assertTrue(GameDriver.waitFor(() -> !window.isVisible(), 1000));
		// Some character must move within a second of closing, so the freeze has lifted.
		assertTrue(GameDriver.waitFor(() -> !before.equals(pixels()), 1000));

		// facing the wall below, nobody is there
		hero.setDirection(Common.DOWN);
		GameDriver.tap(panel, KeyEvent.VK_Z);
		// Gives the loop time to handle the tap before checking that no window opened.
		Thread.sleep(200);
		assertFalse(window.isVisible());
	}

	private static List<Point> pixels() {
		List<Point> list = new ArrayList<Point>();
		// Copies the list so the comparison holds the positions at this moment.
		for (Character ch : new ArrayList<Character>(Map.getPeopleList())) {
			list.add(new Point(ch.getPx(), ch.getPy()));
		}
		return list;
	}
}
