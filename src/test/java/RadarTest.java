/*
 * Checks the radar window. Each R tap alternately shows it in the next mode and hides it, so the
 * mode cycles 1, 2, 0, and R does nothing while the hero walks. Each mode is checked by drawing
 * the radar into an image at (10, 200) and testing one pixel per tile for which colour channels
 * are lit.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class RadarTest {

	private MainPanel panel;

	@Test
	public void rShowsTheNextModeAndHidesTheRadar() throws Exception {
		panel = new MainPanel();
		Map map = panel.getHero().map;
		// Move type 0 keeps this character at (5, 8), so the character modes have a dot there.
		map.addCharacter(new Enemy(5, 8, 99, 1, map, 0, 0, 0, 0));	// a still character
		Radar radar = (Radar) GameDriver.field(panel, "radarWindow");

		// mode 1: floor chips in colours
		pressR(true, 1);
		BufferedImage img = draw(radar);
		assertEquals("010", dot(img, 1, 1));	// chip 3
		assertEquals("011", dot(img, 22, 1));	// chip 5
		assertEquals("110", dot(img, 22, 12));	// chip 18
		assertEquals("000", dot(img, 0, 5));	// wall
		// The radar's origin pixel belongs to the red frame.
		assertEquals(0xFF0000, img.getRGB(10, 200) & 0xFFFFFF);	// the screen's frame

		pressR(false, 1);
		assertEquals("000", dot(draw(radar), 1, 1));

		// mode 2: characters per tile, hero green
		pressR(true, 2);
		img = draw(radar);
		assertEquals("010", dot(img, 1, 1));
		assertEquals("100", dot(img, 5, 8));
		assertEquals("111", dot(img, 3, 3));

		// mode 0: walls white, characters red, hero green
		pressR(false, 2);
		pressR(true, 0);
		img = draw(radar);
		assertEquals("010", dot(img, 1, 1));
		assertEquals("100", dot(img, 5, 8));
		assertEquals("111", dot(img, 0, 5));
		assertEquals("000", dot(img, 3, 3));
		pressR(false, 0);

		// not while the hero walks
		GameDriver.press(panel, KeyEvent.VK_RIGHT);
		assertTrue(GameDriver.waitFor(panel.getHero()::isMoving, 1000));
		GameDriver.release(panel, KeyEvent.VK_RIGHT);
		// R is tapped mid-step. The sleep after the hero stops gives the loop frames to act before
		// the radar is checked still hidden.
		GameDriver.tap(panel, KeyEvent.VK_R);
		assertTrue(GameDriver.waitFor(() -> !panel.getHero().isMoving(), 1000));
		Thread.sleep(100);
		assertFalse(radar.isVisible());
	}

	/**
	 * Taps R, waits for the window to reach the wanted visibility, then checks the mode the panel
	 * holds.
	 */
	private void pressR(boolean visible, int mode) throws Exception {
		Radar radar = (Radar) GameDriver.field(panel, "radarWindow");
		GameDriver.tap(panel, KeyEvent.VK_R);
		assertTrue(GameDriver.waitFor(() -> radar.isVisible() == visible, 1000));
		assertEquals(mode, GameDriver.field(panel, "radarmode"));
	}

	private BufferedImage draw(Radar radar) throws Exception {
		BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		radar.draw(img.getGraphics(), 0, 0, (Integer) GameDriver.field(panel, "radarmode"));
		return img;
	}

	// which of red, green and blue the radar's dot for tile (x, y) holds
	private static String dot(BufferedImage img, int x, int y) {
		// Tiles are 4 px squares from (10, 200), sampled one pixel in from the corner. For
		// example, tile (22, 12) is read at (99, 249).
		int rgb = img.getRGB(10 + x * 4 + 1, 200 + y * 4 + 1);
		// Only whether each channel is non-zero is kept, so "110" means red and green lit, blue
		// dark.
		return ((rgb >> 16 & 255) > 0 ? "1" : "0") + ((rgb >> 8 & 255) > 0 ? "1" : "0") + ((rgb & 255) > 0 ? "1" : "0");
	}
}
