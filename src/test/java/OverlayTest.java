/*
 * Checks that the L key toggles the panel's drawstate and drawline flags. It draws an Enemy
 * straight into a blank image with the flags read from the panel, then samples the pixels where
 * the status icon and the route's goal node land: coloured with the overlay on, black with it off.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

public class OverlayTest {

	@Test
	public void lTogglesStatusIconsAndRoutes() throws Exception {
		MainPanel panel = new MainPanel();
		GameDriver.tap(panel, KeyEvent.VK_L);
		assertTrue(GameDriver.waitFor(() -> overlay(panel), 1000));

		// a walker at (3,3) whose A* route runs to (6,3), searching again
		Enemy walker = new Enemy(3, 3, 99, 1, panel.getHero().map, 0, 1, 6, 3);
		walker.status = Common.SEARCH;
		BufferedImage shown = draw(panel, walker);
		BufferedImage icons = ImageIO.read(getClass().getResource("img/status.gif"));
		assertEquals(icons.getRGB(32 + 16, 16), shown.getRGB(160, 79));	// the SEARCH icon above it
		// Goal tile (6,3) spans x 240–279 and y 120–159, so its centre pixel (260, 140) must be
		// magenta.
		assertEquals(0xFF00FF, shown.getRGB(6 * 40 + 20, 3 * 40 + 20) & 0xFFFFFF);	// its goal node
		// one built with the five-argument constructor, which has no goal, draws its move type
		draw(panel, new Enemy(8, 3, 100, 1, panel.getHero().map));

		GameDriver.tap(panel, KeyEvent.VK_L);
		assertTrue(GameDriver.waitFor(() -> !overlay(panel), 1000));
		BufferedImage hidden = draw(panel, walker);
		// With the flags off, both sampled pixels keep the new image's initial black.
		assertEquals(0, hidden.getRGB(160, 79) & 0xFFFFFF);
		assertEquals(0, hidden.getRGB(6 * 40 + 20, 3 * 40 + 20) & 0xFFFFFF);
	}

	private static boolean overlay(MainPanel panel) {
		try {
			// Read by reflection because the field is private. A missing field fails the test
			// rather than reading as false.
			return (Boolean) GameDriver.field(panel, "drawstate");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// draws the walker with the flags that L set, as Map.draw does
	private static BufferedImage draw(MainPanel panel, Enemy walker) throws ReflectiveOperationException {
		BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		walker.draw(img.getGraphics(), 0, 0, (Boolean) GameDriver.field(panel, "drawstate"), (Boolean) GameDriver.field(panel, "drawline"));
		return img;
	}
}
